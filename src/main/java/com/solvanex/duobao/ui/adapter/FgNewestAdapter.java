package com.solvanex.duobao.ui.adapter;

import android.content.Context;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;

import java.util.ArrayList;

/**
 * Announced goods: picture, name, winner, winner's buy count, lucky number and time.
 */
public class FgNewestAdapter extends DbRecordAdapter {

	public FgNewestAdapter(Context context, ArrayList<CartItem> list) {
		super(context, list);
	}

	@Override
	protected String info(CartItem item) {
		return context.getString(R.string.comp_newest_info, item.codePeriod, item.userName,
				item.buyNum, item.codeRNO, item.codeRTime);
	}
}
