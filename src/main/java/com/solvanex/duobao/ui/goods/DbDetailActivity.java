/*
 * Loads and shows one draw's details for the code ID passed in the intent: a header with goods
 * image, name, the user's buy count, state, period button and win code, and under it the
 * expandable list of buy records. onCreate starts the request through mGoodsLogic, the reply comes
 * back in handleStateMessage, and that handler stores it in result and calls setData to fill the
 * header and append the records. The period button then opens GoodsDeatilActivity for the draw's
 * current period.
 */
package com.solvanex.duobao.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.view.ParticipationNumBig;
import com.solvanex.duobao.model.BuyRecordItem;
import com.solvanex.duobao.model.DbDetailResult;
import com.solvanex.duobao.ui.adapter.DbDetailAdapter;
import com.solvanex.duobao.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DbDetailActivity extends BaseActivity implements View.OnClickListener {
	public static final String DB_DETAIL_CODEID = "db_detail_codeid";
	ExpandableListView listView;
	DbDetailAdapter adapter;
	
	ImageView goodImg;
	TextView goodName;
	TextView myParted;
	TextView gainerName;
	TextView gainTime;
	Button stateButton;
	ParticipationNumBig participationNumBig;
	TextView tvWincode;
	
	View viewAnnounced;
	View viewMybuy;
	View viewWincode;
	/**
	 * Stays 0 when the intent lacks DB_DETAIL_CODEID, and then no request is sent and the screen
	 * keeps its empty layout.
	 */
	private int codeID;
	/**
	 * The adapter holds this same list, so setData appends to it and only notifies the adapter
	 * rather than building a new adapter.
	 */
	private List<BuyRecordItem> buyList=new ArrayList<BuyRecordItem>();
	private DbDetailResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_detail);
		initView();
		codeID=getIntent().getIntExtra(DB_DETAIL_CODEID, 0);
		if(codeID!=0){
			showProgressDialog();
			mGoodsLogic.getDuobaoDetail(codeID);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.top_text_center))
				.setText(R.string.activity_order_code_list);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		listView = (ExpandableListView) findViewById(R.id.elv_record_detail);
		// Inflated without a parent and attached as the list header, so the header scrolls with
		// the buy records.
		View headView=LayoutInflater.from(this).inflate(R.layout.item_header_record_detail, null);
		goodImg = (ImageView) headView.findViewById(R.id.iv_goodspic);
		goodName = (TextView) headView.findViewById(R.id.tv_goodsname);
		myParted = (TextView) headView.findViewById(R.id.tv_code_num);
		gainerName= (TextView) headView.findViewById(R.id.tv_getter);
		gainTime= (TextView) headView.findViewById(R.id.tv_announced_time);
		stateButton=(Button) headView.findViewById(R.id.btn_current_period);
		participationNumBig=(ParticipationNumBig) headView.findViewById(R.id.pn_goods);
		viewAnnounced=headView.findViewById(R.id.layout_announced);
		viewMybuy=headView.findViewById(R.id.tv_mybuy);
		viewWincode=headView.findViewById(R.id.ll_wincode);
		tvWincode=(TextView) headView.findViewById(R.id.tv_wincode);
		headView.findViewById(R.id.btn_current_period).setOnClickListener(this);
		adapter = new DbDetailAdapter(this, buyList);
		// The header is added before setAdapter because older Android ListView versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		
	}

	private void setData() {
		ImageLoader.getInstance().displayImage(result.cart.goodsPic, goodImg);
		goodName.setText(result.cart.goodsName);
		myParted.setText(String.format(getString(R.string.tips_cart_active), result.cart.buyNum));
		// Only states 2 and 1 change visibility; for any other codeState both the progress view
		// and the announced block keep their layout defaults.
		if(result.cart.codeState==2){//已揭晓
			gainerName.setText(getString(R.string.msg_gainer)+result.cart.userName);
			gainTime.setText(getString(R.string.announced_time)+result.cart.codeRTime);
			participationNumBig.setVisibility(View.INVISIBLE);
			viewAnnounced.setVisibility(View.VISIBLE);
		}else if (result.cart.codeState==1) {
			participationNumBig.setNum(result.cart.salesNum, result.cart.codeQuantity);
			viewAnnounced.setVisibility(View.INVISIBLE);
			participationNumBig.setVisibility(View.VISIBLE);
		}
		
		// A positive codePerioding means a current period exists, for example 12 formats the
		// button text with 12; 0 or less marks the goods as no longer sold and disables the
		// button.
		if(result.cart.codePerioding>0){
			stateButton.setText(String.format(getString(R.string.current_period_str), result.cart.codePerioding));
		}else {
			stateButton.setText(R.string.has_stop_selling);
			stateButton.setEnabled(false);
		}

		// The win code is shown only when it is non-empty and not the literal text "null", so a
		// null sent as a string keeps the block hidden.
		if(StringUtil.isNotNullAndEmpty(result.cart.codeRNO)&&!result.cart.codeRNO.equalsIgnoreCase("null")){
			viewWincode.setVisibility(View.VISIBLE);
			tvWincode.setText(result.cart.codeRNO);
		}
		viewMybuy.setVisibility(View.VISIBLE);
		stateButton.setVisibility(View.VISIBLE);
		
		// Appends rather than replaces, so each success message adds its records after those
		// already shown.
		buyList.addAll(result.buyList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GoodsMsg.GET_DB_DETAIL_SUCCESS:
			cancelProgressDialog();
			// A success message without a payload only closes the dialog, leaving result
			// unchanged.
			if(msg.obj!=null){
				result=(DbDetailResult)msg.obj;
				setData();
				
			}
			break;

		case GoodsMsg.GET_DB_DETAIL_ERROR:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_current_period:
			// Opens the detail of the current period using codeIDing from the loaded result, not
			// the codeID this screen was opened with.
			Intent i=new Intent(this,GoodsDeatilActivity.class);
			i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, result.cart.codeIDing);
			startActivity(i);
			break;
		}
	}
}
