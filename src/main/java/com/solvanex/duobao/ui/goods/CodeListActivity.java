/*
 * Shows a list of purchase records whose codes the ExpandableListView displays, with a
 * bought-count line above it. The records come from PassValueUtil under CODE_ARRAY and the count
 * comes from the launching intent under CODE_COUNT, so the caller must store the list under that
 * key before starting this screen.
 */
package com.solvanex.duobao.ui.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.model.BuyRecordItem;
import com.solvanex.duobao.ui.adapter.DbDetailAdapter;
import com.solvanex.duobao.util.PassValueUtil;

import java.util.ArrayList;

public class CodeListActivity extends BaseActivity implements View.OnClickListener {
	public static final String CODE_ARRAY = "code_array";
	public static final String CODE_COUNT = "code_count";
	private ArrayList<BuyRecordItem> buyRecordList;
	private ExpandableListView listView;
	private DbDetailAdapter adapter;
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_list);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.title_activity_code_detail);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		tv_count = (TextView) findViewById(R.id.tv_buy_count);
		listView = (ExpandableListView) findViewById(R.id.elv_code);
		buyRecordList = (ArrayList<BuyRecordItem>) PassValueUtil
				.getValue(CODE_ARRAY, true);
		int count = getIntent().getIntExtra(CODE_COUNT, 0);
		// When no list was stored under CODE_ARRAY, no adapter is set and the list stays empty,
		// but the count line below is still filled in.
		if(buyRecordList!=null){
		adapter = new DbDetailAdapter(this, buyRecordList);
		listView.setAdapter(adapter);
		// Every group is expanded up front, so all codes show without tapping; three records call
		// expandGroup(0), (1) and (2).
		for (int i = 0; i < buyRecordList.size(); i++) {
			listView.expandGroup(i);
		}
		}
		// The count defaults to 0 when the intent lacks CODE_COUNT, so the line then shows 0
		// rather than the list size.
		tv_count.setText(String.format(getString(R.string.the_gainer_buycount_str),count));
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
