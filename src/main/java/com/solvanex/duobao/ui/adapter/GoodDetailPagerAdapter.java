/*
 * Pager adapter that creates a fit-centre ImageView for each picture URL when the pager needs that
 * page. It adds the view to the pager and returns the view itself as the page key, then removes it
 * again when the pager destroys the page.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures of a goods, one page each.
 */
public class GoodDetailPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> list;

	public GoodDetailPagerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(iv);
		ImageLoader.getInstance().displayImage(list.get(position), iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
