/*
 * Fills the record row layout with the buyer's photo URL, user name and one formatted line of IP
 * address, buy count and buy time. It passes the layout and view ids on to RecordAdapter.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.util.Util;

import java.util.ArrayList;

/**
 * Buy records of a period: buyer, place, count and time.
 */
public class BuyerAdapter extends RecordAdapter {

	public BuyerAdapter(Context context, ArrayList<CartItem> list) {
		super(context, list, R.layout.item_user_record, R.id.iv_avatar, R.id.tv_username);
	}

	@Override
	protected String imageUrl(CartItem item) {
		return Util.getImageUrl(item.userPhoto);
	}

	@Override
	protected String title(CartItem item) {
		return item.userName;
	}

	@Override
	protected String info(CartItem item) {
		return context.getString(R.string.comp_buyer_info, item.ipAddr, item.buyNum, item.buyTime);
	}
}
