/*
 * Fills the record row with the goods picture, the goods name and one line of period, buy count
 * and state. The state reads announced plus the winner's name when codeState is 2, and in progress
 * for any other value.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;

import java.util.ArrayList;

/**
 * My duobao records: goods, period, my buy count and state (winner once announced).
 */
public class DbRecordAdapter extends RecordAdapter {

	public DbRecordAdapter(Context context, ArrayList<CartItem> list) {
		super(context, list, R.layout.item_record, R.id.iv_goodspic, R.id.tv_goodsname);
	}

	@Override
	protected String imageUrl(CartItem item) {
		return item.goodsPic;
	}

	@Override
	protected String title(CartItem item) {
		return item.goodsName;
	}

	@Override
	protected String info(CartItem item) {
		// codeState 2 is announced
		String state = item.codeState == 2
				? context.getString(R.string.rb_announced) + " " + context.getString(R.string.comp_winner, item.userName)
				: context.getString(R.string.rb_progress);
		// The state text goes in as the last argument to comp_record_info.
		return context.getString(R.string.comp_record_info, item.codePeriod, item.buyNum, state);
	}
}
