package com.solvanex.duobao.ui.adapter;

import android.content.Context;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;

import java.util.ArrayList;

/**
 * Earlier winners of a goods: winner, period, lucky number and time.
 */
public class EarlyWinAdapter extends BuyerAdapter {

	public EarlyWinAdapter(Context context, ArrayList<CartItem> list) {
		super(context, list);
	}

	@Override
	protected String info(CartItem item) {
		return context.getString(R.string.comp_early_info, item.codePeriod, item.codeRNO, item.codeRTime);
	}
}
