/*
 * Tracks vertical finger movement to stretch a text header at the top of the list. Pulling it past
 * 60 dip and releasing enters the refreshing state, holds the header at 60 dip and calls
 * onRefresh; a shorter pull collapses it. The header stays open until stopRefresh. A footer, added
 * or removed by setPullLoadEnable, shows loading text and calls onLoadMore when tapped, and
 * stopLoadMore restores its text. setHeaderHeight picks the header text from the refreshing flag
 * and the new height.
 */
package com.solvanex.duobao.component.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.util.DensityUtil;

/**
 * ListView with a pull-to-refresh header (its only own header, so positions start at 1) and a
 * "load more" footer shown while setPullLoadEnable(true).
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mHeaderHeight;
	/**
	 * -1 means no gesture is being tracked; it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private boolean mRefreshEnable = true, mRefreshing, mLoadEnable;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = DensityUtil.dip2px(context, 60);
		View header = LayoutInflater.from(context).inflate(R.layout.view_xlistview_header, null);
		mHeader = (TextView) header.findViewById(R.id.xlistview_header);
		// Added as not selectable, so the header takes no clicks or selection.
		addHeaderView(header, null, false);
		mFooter = (TextView) LayoutInflater.from(context).inflate(R.layout.view_xlistview_footer, null);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mFooter.setText(R.string.comp_loading);
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// Comparing with mLoadEnable makes repeated calls with the same value do nothing, so the
		// footer is never added or removed twice.
		if (enable && !mLoadEnable) {
			addFooterView(mFooter, null, false);
		} else if (!enable && mLoadEnable) {
			removeFooterView(mFooter);
		}
		mLoadEnable = enable;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mFooter.setText(R.string.view_more);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
		// When not refreshing, a header taller than 60 dip shows the release-to-refresh text, and
		// any height up to 60 dip shows pull-to-refresh.
		mHeader.setText(mRefreshing ? R.string.comp_refreshing
				: height > mHeaderHeight ? R.string.comp_release_refresh : R.string.comp_pull_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a starting point when the gesture began without ACTION_DOWN reaching this method.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// The header grows only while the list is at its top and the drag is downward, or
			// changes when it is already open; an upward drag with a closed header just scrolls
			// the list.
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list pinned to its top while the header is being stretched.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// While refreshing, a release leaves the header at 60 dip.
			if (!mRefreshing) {
				if (mRefreshEnable && mHeader.getLayoutParams().height > mHeaderHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
