package com.solvanex.duobao.component.view.home;

import android.content.Context;

import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.ui.adapter.AllGoodsAdapter;

import java.util.ArrayList;

/**
 * Recommended goods rows: the all-goods row without the add-to-cart button (no callback set).
 */
public class HomeRecommendAdapter extends AllGoodsAdapter {

	public HomeRecommendAdapter(Context context, ArrayList<GoodsItem> list) {
		super(context, list);
	}
}
