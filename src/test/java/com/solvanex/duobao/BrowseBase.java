package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.base.HttpFactory;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the browsing tests: list rows, row clicks, a pull gesture, the server's answers. */
abstract class BrowseBase extends AppTest {

	protected static List<String> rows(ListView list, int id) {
		List<String> r = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			r.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return r;
	}

	protected static void clickRow(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps the load-more footer and waits until the answer has reset it. */
	protected static void loadMore(ListView list) {
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> footer.getText().toString().equals(footer.getContext().getString(R.string.view_more)));
	}

	/** A pull down; the pull-refresh frame's scroll-back runs without animation, as it reposts itself at once. */
	protected static void pull(View v) {
		if (v instanceof PtrFrameLayout) {
			((PtrFrameLayout) v).setDurationToClose(0);
			((PtrFrameLayout) v).setDurationToCloseHeader(0);
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 1000; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		idle();
	}

	protected Intent opened(Class<?> type) {
		Intent intent = nextIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	protected static JSONObject api(String path) throws Exception {
		return new JSONObject(get(HttpFactory.getFullUrl(path)));
	}

	/** Once the seeded countdown is drawn, another buyer takes the last shares of a period: it counts down alone. */
	protected static void sellOut(int codeID, int num) throws Exception {
		while (api("Index/getStartRaffleGoodsLists").getJSONArray("listItems").length() > 0) {
			Thread.sleep(100);
		}
		String auth = api("User/login?phone=13900000002&password=123456").getString("auth");
		String pay = api("ShopCart/submitCartNum?items=" + codeID + "," + num + "&auth=" + auth).getString("paycode");
		api("Pay/payByAccount?paycode=" + pay + "&auth=" + auth);
	}
}
