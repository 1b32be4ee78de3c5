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
import com.solvanex.duobao.model.CartListResult;
import com.solvanex.duobao.ui.adapter.BuyerAdapter;

import java.util.ArrayList;

public class GoodBuyerActivity extends BaseActivity implements View.OnClickListener {
	public static final String GOOD_CODEID = "good_codeid";
	XListView listView;
	BuyerAdapter adapter;
	int codeID;
	ArrayList<CartItem> arrayList=new ArrayList<CartItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_buyer);
		((TextView) findViewById(R.id.top_text_center))
				.setText(R.string.all_shopping_record);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listview_buyer);
		adapter = new BuyerAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// codeID is read when the callback runs, so it holds the intent value even though
				// it is assigned after this listener is set up.
				mGoodsLogic.getGoodBuyer(codeID, arrayList.size());
			}
		});
		codeID=getIntent().getIntExtra(GOOD_CODEID, 0);
		// The first page is requested with whatever ID the intent carried, 0 if absent, and this
		// screen shows no progress dialog while it loads.
		mGoodsLogic.getGoodBuyer(codeID,0);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.GET_GOOD_BUYER_SUCCESS:
			// A null payload leaves the list as it is, but the load-more footer is still stopped
			// below.
			if(msg.obj!=null){
				CartListResult result=(CartListResult)msg.obj;
				// Appends the page; 20 held records plus 20 more give 40, and 40 becomes the next
				// load-more offset.
				arrayList.addAll(result.cartList);
				adapter.notifyDataSetChanged();
			}
			listView.stopLoadMore();
			break;

		case GoodsMsg.GET_GOOD_BUYER_ERROR:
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
