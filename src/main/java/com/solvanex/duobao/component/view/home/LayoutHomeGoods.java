/*
 * Inflates a layout holding two horizontal strips. Each strip is filled with equal-width, 90 dip
 * tall, centre-cropped images loaded from its ad items' src values. A tap on an image looks up
 * that strip's callback at tap time and passes the image's index in its list, so the callbacks may
 * be set before or after the lists. Refilling a strip first removes its old images.
 */
package com.solvanex.duobao.component.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvanex.duobao.R;
import com.solvanex.duobao.component.PagerCallback;
import com.solvanex.duobao.model.HomeAdItem;
import com.solvanex.duobao.util.Util;
import com.solvanex.duobao.util.DensityUtil;

import java.util.List;

/**
 * The two home ad strips (special and middle); a tap reports the ad's position.
 */
public class LayoutHomeGoods extends LinearLayout {
	private LinearLayout speLayout, midLayout;
	private PagerCallback speCallback, midCallback;

	public LayoutHomeGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_home_goods, this);
		speLayout = (LinearLayout) findViewById(R.id.ll_home_spe);
		midLayout = (LinearLayout) findViewById(R.id.ll_home_mid);
	}

	public void setSpeImgList(List<HomeAdItem> list) {
		fill(speLayout, list, true);
	}

	public void setMidImgList(List<HomeAdItem> list) {
		fill(midLayout, list, false);
	}

	public void setSpeCallback(PagerCallback callback) {
		speCallback = callback;
	}

	public void setMidCallback(PagerCallback callback) {
		midCallback = callback;
	}

	private void fill(LinearLayout strip, List<HomeAdItem> list, final boolean spe) {
		strip.removeAllViews();
		int height = DensityUtil.dip2px(getContext(), 90);
		// A null list throws here; an empty one leaves the strip blank.
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback is read when tapped rather than captured, so a callback set
					// after fill still gets the clicks.
					PagerCallback callback = spe ? speCallback : midCallback;
					if (callback != null) {
						callback.onClick(position);
					}
				}
			});
			// Width 0 with weight 1 splits the strip evenly, so three ads each get a third of the
			// width.
			strip.addView(iv, new LayoutParams(0, height, 1));
			ImageLoader.getInstance().displayImage(Util.getImageUrl(list.get(i).src), iv);
		}
	}
}
