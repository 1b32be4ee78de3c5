/*
 * Supplies ViewPager pages that each show one HomeAdItem image and report taps by position to an
 * optional PagerCallback. Each page view is inflated and added to the container the first time its
 * position is requested. It is then kept in viewMap, so later requests for that position reuse it
 * and only reload the image. Because destroyItem does nothing, each visited page stays attached
 * for the adapter's lifetime.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.component.PagerCallback;
import com.solvanex.duobao.model.HomeAdItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<HomeAdItem> array;
    private PagerCallback callback;
    /**
     * Page views keyed by position; an entry is written once, when its page is first built.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    public ViewPagerAdapter(Context context, ArrayList<HomeAdItem> array) {
        this.context = context;
        this.array = array;
    }

    public void setCallback(PagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are cached in viewMap and never removed
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = viewMap.get(position);
        final HomeAdItem ad = array.get(position);
        if (view == null) {
            view = View.inflate(context, R.layout.item_viewpager, null);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback is read when the tap happens, so a callback set after the page
                    // was built still receives its clicks.
                    if (callback != null) {
                        callback.onClick(position);
                    }
                }
            });
            container.addView(view);
            viewMap.put(position, view);
        }
        ImageView iv = ((ImageView) view.findViewById(R.id.pager_item_image));
        // The image is requested again on every instantiateItem call, including for a cached page.
        ImageLoader.getInstance().displayImage(ad.src, iv);
        return view;
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // each page.
        return view == object;
    }

}
