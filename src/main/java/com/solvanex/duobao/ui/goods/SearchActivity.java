/*
 * Searches goods by keyword and lists the results page by page; tapping a row opens the goods
 * detail screen. The search button starts a fresh query at offset 0, and load-more asks for the
 * same keyword starting at the current item count. reqState records which kind of request is
 * pending, so the reply either replaces or extends arrayList. keyword keeps the submitted text, so
 * later pages follow that search even if the field is edited.
 */
package com.solvanex.duobao.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.model.GoodsListResult;
import com.solvanex.duobao.ui.adapter.SearchAdapter;
import com.solvanex.duobao.util.StringUtil;

import java.util.ArrayList;

/**
 * 商品搜索
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	EditText editText;
	XListView listView;
	SearchAdapter adapter;
	TextView tv_result;
	View layoutResult;

	ArrayList<GoodsItem> arrayList = new ArrayList<GoodsItem>();

	/**
	 * Set before each request; the success handler clears the list only for Refresh.
	 */
	ListViewReqState reqState = ListViewReqState.None;
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.tv_top_right).setOnClickListener(this);

		editText = (EditText) findViewById(R.id.et_center);
		layoutResult = findViewById(R.id.layout_result);
		tv_result = (TextView) findViewById(R.id.tv_search_result);
		listView = (XListView) findViewById(R.id.lv_search);
		// Pull-to-refresh is turned off here; new searches come from the search button instead.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new SearchAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				reqState = ListViewReqState.LoadMore;
				// The offset equals the items already held: with 20 loaded rows, results are
				// requested from 20 on.
				mGoodsLogic.searchGood(keyword,
						arrayList.size());
			}
		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.SEARCH_GOOD_SUCCESS:
			cancelProgressDialog();
			// stopLoadMore runs on success and error alike.
			listView.stopLoadMore();
			if (msg.obj != null) {
				GoodsListResult result = (GoodsListResult)msg.obj;
				// The count text uses result.count and the keyword and is shown as soon as a
				// successful reply arrives.
				tv_result.setText(String.format(getString(R.string.msg_search_result),result.count, keyword));
				tv_result.setVisibility(View.VISIBLE);
				
				// Refresh replaces the results; LoadMore appends to them.
				if (reqState == ListViewReqState.Refresh) {
					arrayList.clear();
				}
				arrayList.addAll(result.goodsList);
				adapter.notifyDataSetChanged();
			}
			break;
		case GoodsMsg.SEARCH_GOOD_ERROR:
			cancelProgressDialog();
			listView.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.tv_top_right:
			keyword = editText.getEditableText().toString();
			// Empty input starts no request and leaves the keyboard open.
			if (StringUtil.isNotNullAndEmpty(keyword)) {
				showProgressDialog();
				reqState = ListViewReqState.Refresh;
				mGoodsLogic.searchGood(
						keyword,
						0);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list index is position minus one, so row 1 opens arrayList item 0.
		GoodsItem good = arrayList.get(position - 1);
		Intent i = new Intent(this, GoodsDeatilActivity.class);

		// The detail screen gets the item's isEnd flag as its mode, plus its codeID.
		i.putExtra(GoodsDeatilActivity.DETAIL_MODE, good.isEnd);
		i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, good.codeID);
		startActivity(i);
	}
}
