/*
 * Drives the cart tab with the seeded user logged in, whose server cart is expected to hold two
 * goods: the iPhone and the phone card. The tests check the tab badge, the plus and minus buttons
 * held down to repeat, the all button, swipe delete with its confirm dialog, and submission when
 * the tab is left. api reads the server cart with the current auth so a test can wait until a
 * change reaches it.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvanex.duobao.base.HttpFactory;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.logo.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** Jobs 7 and 9: the local cart filled from the list and the detail, merged with the server cart. */
public class CartTest extends AppTest {
	static final String PHONE_NAME = "苹果 iPhone 7 128G", CARD = "话费充值卡 10元";

	@Test
	public void job7AddFromListFliesToCartAndBadge() {
		// Login happens before the main screen starts, and the badge is then expected to show the
		// 2 goods of the server cart.
		login();
		MainActivity main = startMain();
		TextView badge = badge(main);
		waitFor(() -> "2".equals(badge.getText().toString()));
		main.findViewById(R.id.main_btn_discover).performClick();
		View first = goodsRow(main, 0);
		String name = text(first, R.id.tv_goodsname);
		first.findViewById(R.id.btn_add_cart).performClick();
		// Right after the click the badge still reads 2; it reads 3 only after 500 ms of app time.
		assertEquals("2", badge.getText().toString());
		advance(500);
		assertEquals("3", badge.getText().toString());
		main.findViewById(R.id.main_btn_list).performClick();
		idle();
		// The added goods is listed in the cart with a buyNum of 1.
		assertEquals("1", text(row(main, name), R.id.tv_buy_num));
	}

	@Test
	public void job9CartMergedEditedDeletedAndSubmittedOnLeave() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_list).performClick();
		waitFor(() -> cart(main).getChildCount() == 2);
		assertEquals("2", num(main, PHONE_NAME));
		assertEquals("剩余2人次", text(row(main, CARD), R.id.tv_surplus));
		assertEquals("共2件商品", text(main, R.id.tv_statistics));
		assertEquals("3.00", text(main, R.id.tv_statistics_price));

		// Holding minus repeats: the iPhone count is expected to drop from 2 to 1 while the button
		// stays pressed.
		touch(row(main, PHONE_NAME).findViewById(R.id.btn_minus), MotionEvent.ACTION_DOWN);
		waitFor(() -> "1".equals(num(main, PHONE_NAME)));
		touch(row(main, PHONE_NAME).findViewById(R.id.btn_minus), MotionEvent.ACTION_UP);
		// hold spins the looper for a while between presses.
		hold();
		touch(row(main, PHONE_NAME).findViewById(R.id.btn_plus), MotionEvent.ACTION_DOWN);
		waitFor(() -> "3".equals(num(main, PHONE_NAME)));
		touch(row(main, PHONE_NAME).findViewById(R.id.btn_plus), MotionEvent.ACTION_UP);
		// The all button raises the card to its surplus of 2, so the total becomes 5.00 for 3
		// iPhone shares plus 2 card shares.
		row(main, CARD).findViewById(R.id.btn_all).performClick();
		idle();
		assertEquals("2", num(main, CARD));
		assertEquals("5.00", text(main, R.id.tv_statistics_price));

		row(main, CARD).findViewById(SwipeMenuListView.MENU_ITEM_ID).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.confirm_delete), text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.findViewById(R.id.btn_sure).performClick();
		idle();
		assertEquals(1, cart(main).getChildCount());
		assertEquals("1", badge(main).getText().toString());
		// A local delete is expected to remove codeID 140 from the server cart as well.
		waitFor(() -> !api("ShopCart/getCartListByUserID").contains("\"codeID\":140"));

		// Leaving the cart for the my tab is expected to submit the iPhone's 3 shares.
		main.findViewById(R.id.main_btn_my).performClick();
		waitFor(() -> api("ShopCart/getCartListByUserID").contains("\"shopNum\":3"));
		// Waiting for submitCarting to clear keeps the submission from overlapping teardown, which
		// resets the flag.
		waitFor(() -> !ClientGlobal.submitCarting);
	}

	@Test
	public void buyNumStaysWithinOneAndSurplus() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_list).performClick();
		waitFor(() -> cart(main).getChildCount() == 2);
		touch(row(main, CARD).findViewById(R.id.btn_minus), MotionEvent.ACTION_DOWN);
		hold();
		touch(row(main, CARD).findViewById(R.id.btn_minus), MotionEvent.ACTION_UP);
		assertEquals("1", num(main, CARD));
		hold();

		// codeID 140 of goods 31 is the card; two adds from the detail reach 2, its surplus cap,
		// which the cart row shows after idle.
		GoodsDeatilActivity detail = open(GoodsDeatilActivity.class, new Intent()
				.putExtra(GoodsDeatilActivity.DETAIL_CODEID, 140).putExtra(GoodsDeatilActivity.DETAIL_GOODID, 31));
		waitFor(() -> detail.findViewById(R.id.btn_add_to_cart).isShown());
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		assertEquals("2", text(detail, R.id.tv_cart_count));
		idle();
		assertEquals("2", num(main, CARD));

		// Plus at the surplus leaves the count at 2.
		touch(row(main, CARD).findViewById(R.id.btn_plus), MotionEvent.ACTION_DOWN);
		hold();
		touch(row(main, CARD).findViewById(R.id.btn_plus), MotionEvent.ACTION_UP);
		assertEquals("2", num(main, CARD));
	}

	@Test
	public void loggedOutCartAsksToLogin() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_list).performClick();
		idle();
		assertTrue(main.findViewById(R.id.tv_not_login_tips).isShown());
		assertFalse(main.findViewById(R.id.layout_pay).isShown());
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	private static void hold() {
		// A one-element array lets the lambda count its calls; the 36th call ends the wait, after
		// 35 sleeps of 20 ms, about 700 ms.
		int[] n = {0};
		waitFor(() -> ++n[0] > 35);
	}

	static TextView badge(MainActivity main) {
		return main.findViewById(R.id.main_btn_list).findViewById(R.id.tab_redpoint);
	}

	static ListView cart(MainActivity main) {
		return main.findViewById(R.id.lv_cart);
	}

	static View row(MainActivity main, String name) {
		ListView list = cart(main);
		// Only the list's child views are searched, so the row must be on screen; a name that is
		// not found raises an AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tv_goodsname);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	static View goodsRow(MainActivity main, int i) {
		ListView list = main.findViewById(R.id.allgoods_list);
		View[] row = {null};
		// Child indexes start at the first visible position, so header count plus i minus that
		// position finds the i-th data row, and it must have btn_add_cart.
		waitFor(() -> (row[0] = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition())) != null
				&& row[0].findViewById(R.id.btn_add_cart) != null);
		return row[0];
	}

	static String num(MainActivity main, String name) {
		return text(row(main, name), R.id.tv_buy_num);
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	static String api(String path) {
		// The auth is added with & or ?, depending on whether the path already has a query.
		String url = HttpFactory.getFullUrl(path) + (path.contains("?") ? "&" : "?") + "auth=" + ClientConfig.getString("user_auth");
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response body.
			return s.useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
