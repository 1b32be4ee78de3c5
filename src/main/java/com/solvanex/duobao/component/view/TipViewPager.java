/*
 * Stacks a ViewPager that fills the frame with a row of dots centred along its bottom edge, one
 * dot per adapter page. setAdapter and notifyDataSetChanged both rebuild the dots from the
 * adapter's current count. A page-change listener recolours them so the selected dot is red and
 * the rest light grey. Callers that change the pager's data should call notifyDataSetChanged here
 * rather than on the adapter alone, or the number of dots no longer matches the pages.
 */
package com.solvanex.duobao.component.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvanex.duobao.util.DensityUtil;

/**
 * A ViewPager with a row of dots marking the current page.
 */
public class TipViewPager extends FrameLayout {
	private ViewPager viewPager;
	private LinearLayout dots;

	public TipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = DensityUtil.dip2px(getContext(), 6);
		addView(dots, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		buildDots();
	}

	public void notifyDataSetChanged() {
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
		}
		buildDots();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	private void buildDots() {
		dots.removeAllViews();
		// With no adapter the count is 0, so the dot row is left empty.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 6));
			lp.leftMargin = lp.rightMargin = DensityUtil.dip2px(getContext(), 3);
			dots.addView(new View(getContext()), lp);
		}
		// New dots start with no background, so they are recoloured right after the rebuild; if
		// the current item is past the new count, no dot turns red.
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.RED : Color.LTGRAY);
		}
	}
}
