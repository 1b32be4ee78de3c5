// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a row menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	int background;
	int width;
	int title;
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		background = resId;
	}

	public void setWidth(int px) {
		width = px;
	}

	public void setTitle(int resId) {
		title = resId;
	}

	public void setTitleSize(int sp) {
		titleSize = sp;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}
}
