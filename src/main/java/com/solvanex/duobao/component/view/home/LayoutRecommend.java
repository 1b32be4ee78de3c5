/*
 * Inflates the recommended section and adds to it a ListView that measures to the full height of
 * its rows, so it can sit inside a scrolling page without scrolling itself. Callers set the
 * adapter through getListView. Tapping a row starts the goods detail activity with that row's
 * codeID and codeGoodsID.
 */
package com.solvanex.duobao.component.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;

/**
 * Home "recommended" section: a list as tall as its rows; a row opens the goods detail.
 */
public class LayoutRecommend extends LinearLayout {
	private ListView listView;

	public LayoutRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_home_recommend, this);
		listView = new ListView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// AT_MOST with Integer.MAX_VALUE >> 2 lets the list take the height of every row.
				// The shift keeps the size inside the bits a MeasureSpec can hold, because its top
				// two bits carry the mode.
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items must be GoodsItem objects, or this cast throws.
				GoodsItem item = (GoodsItem) parent.getItemAtPosition(position);
				Intent i = new Intent(getContext(), GoodsDeatilActivity.class);
				i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, item.codeID);
				i.putExtra(GoodsDeatilActivity.DETAIL_GOODID, item.codeGoodsID);
				getContext().startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_home_recommend)).addView(listView);
	}

	public ListView getListView() {
		return listView;
	}
}
