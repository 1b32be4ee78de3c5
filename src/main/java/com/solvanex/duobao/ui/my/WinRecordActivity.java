/*
 * Lists the user's won prizes page by page in an XListView and lets the user confirm receipt of
 * shipped ones. The first load, pull-to-refresh and load-more all call getMyWinRecord with an
 * offset and record which kind they are in reqState. The reply in handleStateMessage replaces or
 * appends to the shared list, which the inner WinAdapter reads directly. resetViewState then stops
 * the matching list animation. Confirming a receipt sends the item's codeID and, on success,
 * reloads from offset 0.
 */
package com.solvanex.duobao.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.DbRecordResult;

import java.util.ArrayList;

public class WinRecordActivity extends BaseActivity implements View.OnClickListener {
	/** orderState of a shipped prize awaiting receipt (3 = received). */
	static final int STATE_SHIPPED = 2;

	private XListView listView;
	private WinAdapter adapter = new WinAdapter();
	ArrayList<CartItem> list = new ArrayList<CartItem>();
	/**
	 * Records which kind of request is in flight; it is read when the reply arrives and set back
	 * to None afterwards.
	 */
	ListViewReqState reqState = ListViewReqState.None;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win_record);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.win_record);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.listview_win_record);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reqState = ListViewReqState.Refresh;
				mGoodsLogic.getMyWinRecord(0);
			}

			@Override
			public void onLoadMore() {
				reqState = ListViewReqState.LoadMore;
				// The offset is the number of rows already held: with 20 rows loaded, the next
				// page is asked for from 20.
				mGoodsLogic.getMyWinRecord(list.size());
			}
		});
		showProgressDialog();
		mGoodsLogic.getMyWinRecord(0);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.GET_MYWIN_SUCCESS:
			if (msg.obj != null) {
				// Only load more appends; the first load, a refresh and a reload replace.
				if (reqState != ListViewReqState.LoadMore)
					list.clear();
				list.addAll(((DbRecordResult) msg.obj).recordList);
				adapter.notifyDataSetChanged();
			}
			resetViewState();
			break;
		case GoodsMsg.GET_MYWIN_ERROR:
			resetViewState();
			break;
		case GoodsMsg.RECEIVE_GOOD_SUCCESS:
			toastMsg(msg);
			// None makes the reload replace the list. The progress dialog opened by the confirm
			// click stays up until resetViewState cancels it when the reload answers.
			reqState = ListViewReqState.None;
			mGoodsLogic.getMyWinRecord(0);
			break;
		case GoodsMsg.RECEIVE_GOOD_ERROR:
			cancelProgressDialog();
			toastMsg(msg);
			break;
		}
	}

	private void resetViewState() {
		cancelProgressDialog();
		// Only the animation that was started is stopped; with None, after the first load or a
		// receipt reload, neither is stopped.
		if (reqState == ListViewReqState.Refresh)
			listView.stopRefresh();
		else if (reqState == ListViewReqState.LoadMore)
			listView.stopLoadMore();
		reqState = ListViewReqState.None;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_confirm_receive:
			showProgressDialog();
			// The row's item is the button's tag, set in getView.
			mGoodsLogic.confirmReceived(((CartItem) v.getTag()).codeID);
			break;
		}
	}

	class WinAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_win_record, parent, false);
			CartItem item = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_goodsname)).setText(item.goodsName);
			((TextView) convertView.findViewById(R.id.tv_period))
					.setText(getString(R.string.comp_period, item.codePeriod));
			((TextView) convertView.findViewById(R.id.tv_code_rno))
					.setText(getString(R.string.scr_code_rno_str, item.codeRNO));
			View btn = convertView.findViewById(R.id.btn_confirm_receive);
			// Visibility is set on every bind because rows are recycled; only orderState 2 shows
			// the button.
			btn.setVisibility(item.orderState == STATE_SHIPPED ? View.VISIBLE : View.GONE);
			btn.setTag(item);
			btn.setOnClickListener(WinRecordActivity.this);
			return convertView;
		}
	}
}
