/*
 * A row for one CartItem that shows its picture, name, period and a live state line. setGood binds
 * the item and draws the state at once. After that, each GOOD_COUNTDOWN on getCountHandler redraws
 * the state from the same object, whose seconds ClientService lowers in place. When the time is up
 * or the item is announced, the line switches to the winner's name, or to the announced text when
 * the winner is not known.
 */
package com.solvanex.duobao.component.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.util.CountDownUtil;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.DensityUtil;

/**
 * One counting-down goods row. ClientService lowers item.seconds and ticks getCountHandler().
 */
public class RaffleView extends LinearLayout {
	/**
	 * Null until setGood is called; the handler ignores ticks that arrive before then.
	 */
	private CartItem good;
	private ImageView ivGood;
	private TextView tvName, tvPeriod, tvState;

	/**
	 * Uses the main looper, so ticks sent from ClientService update the TextView on the UI thread;
	 * other message ids are ignored.
	 */
	private final Handler countHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ClientMsg.GOOD_COUNTDOWN && good != null) {
				tvState.setText(getStateText(getContext(), good));
			}
		}
	};

	public RaffleView(Context context) {
		super(context);
		inflate(context, R.layout.view_raffle, this);
		// 8 dp of padding, converted to pixels for the screen density.
		int pad = DensityUtil.dip2px(context, 8);
		setPadding(pad, pad, pad, pad);
		ivGood = (ImageView) findViewById(R.id.iv_goodspic);
		tvName = (TextView) findViewById(R.id.tv_goodsname);
		tvPeriod = (TextView) findViewById(R.id.tv_period);
		tvState = (TextView) findViewById(R.id.tv_state);
	}

	public void setGood(CartItem good) {
		this.good = good;
		// ImageLoader loads goodsPic asynchronously into ivGood.
		ImageLoader.getInstance().displayImage(good.goodsPic, ivGood);
		tvName.setText(good.goodsName);
		tvPeriod.setText(getContext().getString(R.string.comp_period, good.codePeriod));
		tvState.setText(getStateText(getContext(), good));
	}

	public Handler getCountHandler() {
		return countHandler;
	}

	/**
	 * "min:sec:ms" while seconds are left, else the winner (or "已揭晓" when not known yet).
	 */
	private static String getStateText(Context context, CartItem item) {
		// announced takes priority even with time left, and seconds at or below zero count as
		// ended, which matches the tick that first makes them non-positive.
		if (item.announced || item.seconds <= 0) {
			return StringUtil.isNotNullAndEmpty(item.userName)
					? context.getString(R.string.comp_winner, item.userName)
					: context.getString(R.string.rb_announced);
		}
		// All three parts are taken from the same seconds value, so minutes, seconds and
		// milliseconds agree within one redraw.
		return context.getString(R.string.comp_countdown, CountDownUtil.formatMin(item.seconds),
				CountDownUtil.formatSec(item.seconds), CountDownUtil.formatMsec(item.seconds));
	}
}
