/*
 * Lists the user's records under three filters (all, in progress and finished), numbered 0, 1 and
 * 2 in every call to mGoodsLogic.getDuobaoRecord. Each filter has its own cache list that grows
 * page by page. adapterList is the copy the list view shows, rebuilt from the cache of the
 * selected filter. currentState holds the selected number; it sets the load-more offset and
 * decides whether a reply is shown at once. Switching filters only copies a cache, so changing
 * tabs sends no request.
 */
package com.solvanex.duobao.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.DbRecordResult;
import com.solvanex.duobao.ui.adapter.DbRecordAdapter;
import com.solvanex.duobao.ui.goods.DbDetailActivity;

import java.util.ArrayList;

public class DbRecordActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private XListView listView;
	private DbRecordAdapter adapter;
	/**
	 * This is the only list bound to the adapter; it is cleared and refilled from a cache, never
	 * paged on its own.
	 */
	ArrayList<CartItem> adapterList = new ArrayList<CartItem>();
	ArrayList<CartItem> allList = new ArrayList<CartItem>();
	ArrayList<CartItem> proList = new ArrayList<CartItem>();
	ArrayList<CartItem> doneList = new ArrayList<CartItem>();

	private RadioGroup radioGroup;
	private RadioButton rb_all, rb_progress, rb_finish;
	/**
	 * Starts at 0, so replies for filter 0 are shown as they arrive until another button is
	 * picked; switchList keeps it in step with the checked button.
	 */
	private int currentState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_record);
		initView();
		showProgressDialog();
		// Three separate requests share one progress dialog, and the first reply to arrive
		// dismisses it, either in addList or in an error branch.
		mGoodsLogic.getDuobaoRecord(0, 0); // 0 to load all
		mGoodsLogic.getDuobaoRecord(0, 1); // 1 to only load in progress
		mGoodsLogic.getDuobaoRecord(0, 2); // 2 to only load finished
	}

	private void initView() {
		TextView mTextTitle = (TextView) findViewById(R.id.top_text_center);
		mTextTitle.setText(R.string.title_activity_duobao_record);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		radioGroup = (RadioGroup) findViewById(R.id.rg_type);
		rb_all = (RadioButton) findViewById(R.id.rb_whole);
		rb_progress = (RadioButton) findViewById(R.id.rb_progress);
		rb_finish = (RadioButton) findViewById(R.id.rb_announced);
		radioGroup.setOnCheckedChangeListener(this);

		listView = (XListView) findViewById(R.id.listview_myrecord);
		// Pull to refresh is switched off, which is why onRefresh below is left empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new DbRecordAdapter(this, adapterList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Each filter pages from the size of its own cache, e.g. with 10 finished items
				// and 30 in total, load more on the finished tab asks for offset 10 with filter 2.
				if (currentState == 0) {
					mGoodsLogic
							.getDuobaoRecord(allList.size(), currentState); // 0
																			// to
																			// load
																			// all
				} else if (currentState == 1) {
					mGoodsLogic.getDuobaoRecord(proList.size(), currentState); // 1
																				// to
																				// only
																				// load
																				// in
																				// progress
				} else if (currentState == 2) {
					mGoodsLogic.getDuobaoRecord(doneList.size(), currentState); // 2
																				// to
																				// only
																				// load
																				// finished
				}
			}

		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.GET_DBRECORD_ALL_SUCCESS:
			addList(msg, allList, 0);
			break;
		case GoodsMsg.GET_DBRECORD_ALL_ERROR:
			// Errors leave the caches as they are, so the next load more retries from the same
			// offset.
			cancelProgressDialog();
			listView.stopLoadMore();
			break;
		case GoodsMsg.GET_DBRECORD_ING_SUCCESS:
			addList(msg, proList, 1);
			break;
		case GoodsMsg.GET_DBRECORD_ING_ERROR:
			cancelProgressDialog();
			listView.stopLoadMore();
			break;
		case GoodsMsg.GET_DBRECORD_DONE_SUCCESS:
			addList(msg, doneList, 2);
			break;
		case GoodsMsg.GET_DBRECORD_DONE_ERROR:
			cancelProgressDialog();
			listView.stopLoadMore();
			break;
		}
	}

	/**
	 * Each reply appends to its filter's cache, as load more asks from the cache's size. The screen
	 * is updated only when that filter is selected; a reply for a hidden filter waits until
	 * switchList copies it.
	 */
	private void addList(Message msg, ArrayList<CartItem> arrayList,
			int listIndex) {
		cancelProgressDialog();
		// Runs for every reply, even one for a hidden filter, so it also stops the loading footer
		// of the list currently shown.
		listView.stopLoadMore();
		if (msg.obj != null) {
			DbRecordResult res = (DbRecordResult) msg.obj;
			arrayList.addAll(res.recordList);

			if (currentState == listIndex) {
				adapterList.clear();
				adapterList.addAll(arrayList);
				adapter.notifyDataSetChanged();
			}
		}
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, such as -1 when the group is cleared, falls through without
		// changing the list.
		switch (checkedId) {
		case R.id.rb_whole:
		case R.id.rb_progress:
		case R.id.rb_announced:
			switchList(checkedId);
			break;
		}
	}

	private void switchList(int rbId) {
		// The view is rebuilt from the chosen cache rather than reloaded, so items already fetched
		// for that filter appear at once.
		adapterList.clear();

		if (rbId == R.id.rb_whole) {
			rb_all.setChecked(true);
			adapterList.addAll(allList);
			currentState = 0;
		} else if (rbId == R.id.rb_progress) {
			rb_progress.setChecked(true);
			adapterList.addAll(proList);
			currentState = 1;
		} else if (rbId == R.id.rb_announced) {
			rb_finish.setChecked(true);
			adapterList.addAll(doneList);
			currentState = 2;
		}

		adapter.notifyDataSetChanged();
		// Scrolls back to the top because the list contents were just replaced.
		listView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// position 0 is the list header
		CartItem cartItem = adapterList.get(pos - 1);
		// The item is taken from adapterList, so it belongs to the filter now shown; only its
		// codeID is handed to the detail screen.
		Intent intent = new Intent(this, DbDetailActivity.class);
		intent.putExtra(DbDetailActivity.DB_DETAIL_CODEID, cartItem.codeID);
		startActivity(intent);
	}
}
