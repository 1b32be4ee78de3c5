package com.solvanex.duobao.ui.adapter;

import android.content.Context;

import com.solvanex.duobao.model.GoodsItem;

import java.util.ArrayList;

/**
 * Search results: the all-goods row without the add-to-cart button (no callback set).
 */
public class SearchAdapter extends AllGoodsAdapter {

	public SearchAdapter(Context context, ArrayList<GoodsItem> list) {
		super(context, list);
	}
}
