/*
 * Service that runs a single main-thread loop every 100 ms once it is created. Each tick lowers
 * the seconds of every countdown goods item and notifies the detail page and the registered row
 * handlers. It schedules an announce refresh three seconds after any item reaches zero, and
 * broadcasts a pager scroll every 50 ticks. The list and handlers are static so screens can set
 * them without binding, and onDestroy stops the loop.
 */
package com.solvanex.duobao.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageCenter;
import com.solvanex.duobao.model.CartItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 100 ms timer: counts down the countdown goods and tells the screens that show them.
 */
public class ClientService extends Service {
	private static final int TICK = 100;
	/** Goods detail page in countdown mode, null otherwise. */
	public static Handler detailHandler;
	/**
	 * Replaced whole by setCountdownList. The tick changes the caller's CartItem objects in place,
	 * which is how RaffleView sees the new seconds.
	 */
	private static List<CartItem> countdownList = new ArrayList<>();
	private static final List<Handler> countdownHandlers = new CopyOnWriteArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int ticks;

	private final Runnable announceRunnable = new Runnable() {
		@Override
		public void run() {
			MessageCenter.getInstance().sendEmptyMessage(ClientMsg.ANNOUNCE_REFRESH);
		}
	};

	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			boolean ended = false;
			for (CartItem item : countdownList) {
				// Only items still above zero are lowered, so ended becomes true on the single
				// tick where an item crosses zero: 250 goes to 150, then 50, then -50, and only
				// that last step sets ended.
				if (item.seconds > 0) {
					item.seconds -= TICK;
					ended |= item.seconds <= 0;
				}
			}
			// Read once into a local, so the check and the send use the same handler even if
			// detailHandler is reassigned meanwhile.
			Handler h = detailHandler;
			if (h != null) {
				h.sendEmptyMessage(ClientMsg.GOOD_COUNTDOWN);
			}
			for (Handler ch : countdownHandlers) {
				ch.sendEmptyMessage(ClientMsg.GOOD_COUNTDOWN);
			}
			if (ended) {
				// the server needs a moment to draw the winner
				handler.postDelayed(announceRunnable, 3000);
			}
			if (++ticks % 50 == 0) {
				MessageCenter.getInstance().sendEmptyMessage(ClientMsg.VIEWPAGER_SCROOL);// every 5 s
			}
			// The runnable reposts itself; removeCallbacksAndMessages in onDestroy ends the loop
			// and also drops any pending announce refresh.
			handler.postDelayed(this, TICK);
		}
	};

	public static void setCountdownList(List<CartItem> list) {
		// null becomes an empty list, so the tick loop never iterates over null.
		countdownList = list == null ? new ArrayList<CartItem>() : list;
	}

	public static void addCountdownHandler(Handler h) {
		countdownHandlers.add(h);
	}

	/**
	 * Removes every row handler at once; individual handlers cannot be removed.
	 */
	public static void clearCountdownHandler() {
		countdownHandlers.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler.postDelayed(tickRunnable, TICK);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
