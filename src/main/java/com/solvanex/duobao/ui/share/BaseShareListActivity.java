/*
 * Base for screens that show a paged list of shares in an XListView through ShareAdapter. A
 * subclass passes its title and the two message codes of its reply through the constructor and
 * implements request(index). The base calls request with 0 for the first load and for
 * pull-to-refresh, and with the current row count for load-more. Replies matching successCode
 * replace or append to the shared list, and resetViewState closes the dialog and stops the running
 * list animation.
 */
package com.solvanex.duobao.ui.share;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.ShareItem;
import com.solvanex.duobao.model.ShareListResult;
import com.solvanex.duobao.ui.adapter.ShareAdapter;

import java.util.ArrayList;

/**
 * A paged share list; each subclass gives its title, request and reply codes.
 */
public abstract class BaseShareListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The reply codes differ per subclass, so handleStateMessage compares against them with
	 * if/else instead of a switch on constants.
	 */
	private final int titleRes, successCode, errorCode;
	private XListView listView;
	private ShareAdapter adapter;
	ArrayList<ShareItem> list = new ArrayList<ShareItem>();
	ListViewReqState reqState = ListViewReqState.None;

	protected BaseShareListActivity(int titleRes, int successCode, int errorCode) {
		this.titleRes = titleRes;
		this.successCode = successCode;
		this.errorCode = errorCode;
	}

	/** Asks for the page starting at index. */
	protected abstract void request(int index);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_list);
		((TextView) findViewById(R.id.top_text_center)).setText(titleRes);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.listview_share);
		adapter = new ShareAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reqState = ListViewReqState.Refresh;
				request(0);
			}

			@Override
			public void onLoadMore() {
				reqState = ListViewReqState.LoadMore;
				// With 15 rows loaded, the next page is asked for from index 15.
				request(list.size());
			}
		});
		showProgressDialog();
		request(0);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		if (msg.what == successCode) {
			if (msg.obj != null) {
				// Only a load-more reply keeps the rows already held; the first load and a refresh
				// replace them.
				if (reqState != ListViewReqState.LoadMore)
					list.clear();
				list.addAll(((ShareListResult) msg.obj).list);
				adapter.notifyDataSetChanged();
			}
			resetViewState();
		} else if (msg.what == errorCode) {
			// An error keeps the current rows and only resets the dialog and list state.
			resetViewState();
		}
	}

	private void resetViewState() {
		cancelProgressDialog();
		if (reqState == ListViewReqState.Refresh)
			listView.stopRefresh();
		else if (reqState == ListViewReqState.LoadMore)
			listView.stopLoadMore();
		reqState = ListViewReqState.None;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back)
			finish();
	}
}
