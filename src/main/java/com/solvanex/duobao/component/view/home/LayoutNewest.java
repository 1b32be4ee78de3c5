/*
 * Shows up to six CartItem rows as RaffleViews in a vertical container, and each row opens the
 * goods detail screen on tap. While any shown item is unannounced with seconds left, a main-thread
 * Handler reposts tick every 100 ms. Each tick sends a countdown message to every row's own
 * handler. setGoodList cancels a pending tick before rebuilding, so only one tick loop runs at a
 * time.
 */
package com.solvanex.duobao.component.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.component.view.RaffleView;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home "newest" section: counting-down goods and announced ones with their winner.
 */
public class LayoutNewest extends LinearLayout {
	/** The home page shows the first six; "更多" opens the newest tab. */
	private static final int MAX_SHOWN = 6;
	private LinearLayout container;
	private final List<CartItem> shown = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Redraws the rows every 100 ms while one counts down (ClientService lowers the seconds). */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < container.getChildCount(); i++) {
				((RaffleView) container.getChildAt(i)).getCountHandler().sendEmptyMessage(ClientMsg.GOOD_COUNTDOWN);
			}
			// The loop ends by itself once every shown item is announced or at zero seconds; only
			// setGoodList starts it again.
			if (hasCounting()) {
				handler.postDelayed(this, 100);
			}
		}
	};

	public LayoutNewest(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.layout_home_newest, this);
		container = (LinearLayout) findViewById(R.id.ll_home_newest);
	}

	public void setGoodList(List<CartItem> list) {
		// Dropping the pending tick first keeps two loops from running at once over the new rows.
		handler.removeCallbacks(tick);
		container.removeAllViews();
		shown.clear();
		// Keeps at most six items: a list of ten keeps items 0 to 5, and a list of four keeps all
		// four.
		shown.addAll(list.subList(0, Math.min(MAX_SHOWN, list.size())));
		for (final CartItem item : shown) {
			RaffleView row = new RaffleView(getContext());
			row.setGood(item);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getContext(), GoodsDeatilActivity.class);
					i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, item.codeID);
					i.putExtra(GoodsDeatilActivity.DETAIL_GOODID, item.goodsID);
					// Announced items open the detail in mode 1, all others in mode 2.
					i.putExtra(GoodsDeatilActivity.DETAIL_MODE, item.announced ? 1 : 2);
					getContext().startActivity(i);
				}
			});
			container.addView(row);
		}
		if (hasCounting()) {
			handler.postDelayed(tick, 100);
		}
	}

	/**
	 * True if any shown item is not yet announced and still has seconds above zero; this decides
	 * whether tick is posted.
	 */
	private boolean hasCounting() {
		for (CartItem item : shown) {
			if (!item.announced && item.seconds > 0) {
				return true;
			}
		}
		return false;
	}
}
