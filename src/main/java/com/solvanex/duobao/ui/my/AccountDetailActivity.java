/*
 * Shows two paged record lists, consumption and recharge, on one screen, and a radio group toggles
 * which XListView is visible. Each list owns a backing ArrayList, an adapter over it and a
 * ListViewReqState that records whether its outstanding request is a refresh or a load more. A
 * pull gesture sets that state and asks mUserLogic for records at an offset. When the reply
 * reaches handleStateMessage, the state decides whether the items replace the list or are appended
 * to it. The matching reset helper then stops the pull indicator and returns the state to None.
 */
package com.solvanex.duobao.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.RechargeRecordItem;
import com.solvanex.duobao.model.RechargeRecordResult;
import com.solvanex.duobao.ui.adapter.RechargeRecordAdapter;

import java.util.ArrayList;

public class AccountDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView chargeListView;
	RechargeRecordAdapter chargeAdapter;
	ArrayList<RechargeRecordItem> chargeArrayList = new ArrayList<RechargeRecordItem>();
	/**
	 * None means no pull gesture is pending; the first load from onCreate runs in this state, so
	 * its reply is appended to the empty list and no indicator is stopped.
	 */
	ListViewReqState chargeReqState = ListViewReqState.None;

	private XListView costListView;
	RechargeRecordAdapter costAdapter;
	ArrayList<RechargeRecordItem> costArrayList = new ArrayList<RechargeRecordItem>();
	ListViewReqState costReqState = ListViewReqState.None;

	private RadioGroup radioGroup;
	private View viewChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		initView();
		showProgressDialog();
		// Both first pages are requested under one progress dialog, and whichever reply arrives
		// first dismisses it through a reset helper.
		mUserLogic.getCostRecord(0);
		mUserLogic.getRechargeRecord(0);
	}

	private void initView() {
		TextView mTextTitle = (TextView) findViewById(R.id.top_text_center);
		mTextTitle.setText(R.string.consume_detail);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		// cost list init start
		costListView = (XListView) findViewById(R.id.listview_cost_record);
		costAdapter = new RechargeRecordAdapter(this, costArrayList);
		// Both lists use the same adapter class; only this flag marks the consumption list.
		costAdapter.setIsCost(true);
		costListView.setAdapter(costAdapter);
		costListView.setPullLoadEnable(true);
		costListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				costReqState = ListViewReqState.Refresh;
				// Offset 0 fetches the first page again; the success handler clears the old items
				// only because the state is Refresh.
				mUserLogic.getCostRecord(0);
			}

			@Override
			public void onLoadMore() {
				costReqState = ListViewReqState.LoadMore;
				// The offset is the count already loaded, e.g. with 20 items held the request
				// starts at 20 and the reply is appended after them.
				mUserLogic.getCostRecord(costArrayList.size());
			}
		});
		// cost list init end.

		// recharge list init start.
		chargeListView = (XListView) findViewById(R.id.listview_recharge_record);
		chargeAdapter = new RechargeRecordAdapter(this, chargeArrayList);
		chargeListView.setAdapter(chargeAdapter);
		chargeListView.setPullLoadEnable(true);
		chargeListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				chargeReqState = ListViewReqState.Refresh;
				mUserLogic.getRechargeRecord(0);
			}

			@Override
			public void onLoadMore() {
				chargeReqState = ListViewReqState.LoadMore;
				mUserLogic.getRechargeRecord(chargeArrayList.size());
			}
		});
		// recharge list init end.

		viewChannel = findViewById(R.id.tv_channel);
		radioGroup = (RadioGroup) findViewById(R.id.rg_type);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_recharge) {
					chargeListView.setVisibility(View.VISIBLE);
					costListView.setVisibility(View.GONE);
					// The tv_channel view appears only with the recharge list; otherwise it is
					// INVISIBLE rather than GONE, so it keeps its space in the layout.
					viewChannel.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.rb_consume) {
					chargeListView.setVisibility(View.GONE);
					costListView.setVisibility(View.VISIBLE);
					viewChannel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.GET_COST_RECORD_ERROR:
			// On failure the list keeps its items; only the dialog and the pull indicator are
			// cleared.
			resetCostViewState();
			break;
		case UserMsg.GET_COST_RECORD_SUCCESS:
			if (msg.obj != null) {
				RechargeRecordResult resultParam = (RechargeRecordResult) msg.obj;

				if (costReqState == ListViewReqState.Refresh) {
					costArrayList.clear();
				}
				// A null msg.obj skips the list update, but the state is still reset below.
				costArrayList.addAll(resultParam.list);
				costAdapter.notifyDataSetChanged();
			}
			resetCostViewState();
			break;
		case UserMsg.GET_RECHARGE_RECORD_ERROR:
			resetChargeViewState();
			break;
		case UserMsg.GET_RECHARGE_RECORD_SUCCESS:
			if (msg.obj != null) {
				RechargeRecordResult resultParam = (RechargeRecordResult) msg.obj;

				if (chargeReqState == ListViewReqState.Refresh) {
					chargeArrayList.clear();
				}
				chargeArrayList.addAll(resultParam.list);
				chargeAdapter.notifyDataSetChanged();

			}
			resetChargeViewState();
			break;
		default:
			break;
		}
	}

	/**
	 * The state goes back to None last, so a later reply that no new gesture started stops no
	 * indicator and is appended.
	 */
	private void resetCostViewState() {
		cancelProgressDialog();
		if (costReqState == ListViewReqState.Refresh) {
			costListView.stopRefresh();
		} else if (costReqState == ListViewReqState.LoadMore) {
			costListView.stopLoadMore();
		}
		costReqState = ListViewReqState.None;
	}

	/**
	 * Same steps as resetCostViewState, applied to the recharge list.
	 */
	private void resetChargeViewState() {
		cancelProgressDialog();
		if (chargeReqState == ListViewReqState.Refresh) {
			chargeListView.stopRefresh();
		} else if (chargeReqState == ListViewReqState.LoadMore) {
			chargeListView.stopLoadMore();
		}
		chargeReqState = ListViewReqState.None;
	}
}
