/*
 * Inflates the shares section. Each setList replaces its rows with one inflated item per
 * ShareItem, showing that post's image, title and time.
 */
package com.solvanex.duobao.component.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvanex.duobao.R;
import com.solvanex.duobao.model.ShareItem;

import java.util.List;

/**
 * Home "shares" section: picture, title and time of each shared post.
 */
public class LayoutShaidan extends LinearLayout {
	private LinearLayout container;

	public LayoutShaidan(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_home_shaidan, this);
		container = (LinearLayout) findViewById(R.id.ll_home_shaidan);
	}

	public void setList(List<ShareItem> list) {
		// Clearing first makes setList a full replacement; an empty list leaves the section with
		// no rows.
		container.removeAllViews();
		for (ShareItem item : list) {
			// Passing the container as parent with attachToRoot false gives the row the
			// container's layout params before addView attaches it.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.item_home_shaidan, container, false);
			ImageLoader.getInstance().displayImage(item.postImg, (ImageView) row.findViewById(R.id.iv_share_img));
			((TextView) row.findViewById(R.id.tv_share_title)).setText(item.postTitle);
			((TextView) row.findViewById(R.id.tv_share_time)).setText(item.postTime);
			container.addView(row);
		}
	}
}
