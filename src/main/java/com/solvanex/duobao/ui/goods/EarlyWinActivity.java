/*
 * Lists earlier winning records for one goods ID with paging. onCreate requests the first page at
 * offset 0, and the list's load-more callback requests the next page at an offset equal to the
 * number of records already held. handleStateMessage appends each returned page to the shared list
 * and ends the load-more state on both success and error.
 */
package com.solvanex.duobao.ui.goods;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.DbRecordResult;
import com.solvanex.duobao.ui.adapter.EarlyWinAdapter;

import java.util.ArrayList;

public class EarlyWinActivity extends BaseActivity implements View.OnClickListener {
	public static final String GOOD_ID="good_id";
	XListView listView;
	EarlyWinAdapter adapter;
	int goodID;
	ArrayList<CartItem> list=new ArrayList<CartItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_early_win);
		// A missing GOOD_ID gives 0, and only a positive ID triggers the first request.
		goodID=getIntent().getIntExtra(GOOD_ID, 0);
		initView();
		if(goodID>0){
			showProgressDialog();
			mGoodsLogic.getEarlyWin(goodID,0);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.early_win_record);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.early_list);
		// Only pulling up to load more is enabled; pull-to-refresh is off, which is why onRefresh
		// does nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new EarlyWinAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// The offset is the current list size, so after a first page of 10 records the
				// next request asks from offset 10.
				mGoodsLogic.getEarlyWin(goodID,list.size());
			}
		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.EARLY_WIN_SUCCESS:
			cancelProgressDialog();
			// The load-more state is ended before the payload is checked, so the footer resets
			// even when the result is null.
			listView.stopLoadMore();
			DbRecordResult result=(DbRecordResult)msg.obj;
			if(result!=null){
				// Pages are appended in the order they arrive, and the adapter reads this same
				// list.
				list.addAll(result.recordList);
				adapter.notifyDataSetChanged();
			}
			break;

		case GoodsMsg.EARLY_WIN_ERROR:
			cancelProgressDialog();
			listView.stopLoadMore();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
