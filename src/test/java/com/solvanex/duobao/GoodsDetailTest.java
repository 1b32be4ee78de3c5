/*
 * Tests the goods detail screen and the screens it opens, reaching each the way a user would.
 * ongoingDetail goes through the home recommend list to period 110 of goods 1, and announcedDetail
 * goes through the newest tab to period 108. The tests cover an ongoing period's fields and cart
 * actions, a countdown that turns to calculating and then shows the draw, and the announced winner
 * with the jump to the next period. They also cover paged buyer and earlier-winner lists, the
 * winner's codes, the picture page URL, a first period with no previous winner, and a GoodsLogic
 * message read directly.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.solvanex.duobao.base.GoodsLogic;
import com.solvanex.duobao.base.HttpFactory;
import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.base.MessageCenter;
import com.solvanex.duobao.component.view.TipViewPager;
import com.solvanex.duobao.component.view.home.LayoutRecommend;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.CodeListActivity;
import com.solvanex.duobao.ui.goods.EarlyWinActivity;
import com.solvanex.duobao.ui.goods.GoodBuyerActivity;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.goods.PicDetailActivity;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.solvanex.duobao.ui.share.GoodShareActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetailTest extends BrowseBase {
	private MainActivity main;

	/** The first recommended goods of the home page: period 110 of goods 1, ongoing. */
	private GoodsDeatilActivity ongoingDetail() {
		main = startMain();
		ListView recommend = ((LayoutRecommend) main.findViewById(R.id.duobao_layout_recommend)).getListView();
		waitFor(() -> recommend.getCount() > 0);
		clickRow(recommend, 0);
		// next checks that the detail screen was the one started, then shown waits for the
		// expected goods name.
		return shown(next(GoodsDeatilActivity.class), R.id.tv_goodsname, "苹果 iPhone 7 128G");
	}

	/** Period 108 from the newest tab: announced. */
	private GoodsDeatilActivity announcedDetail() {
		main = startMain();
		main.findViewById(R.id.main_btn_newest).performClick();
		idle();
		ListView list = shownTab(main).getView().findViewById(R.id.recylerview_newest);
		waitFor(() -> rows(list, R.id.tv_goodsname).contains("卡西欧 手表"));
		// Adding 2 turns the data index into an adapter position by skipping the two leading
		// entries.
		clickRow(list, 2 + rows(list, R.id.tv_goodsname).indexOf("卡西欧 手表"));
		// The winner's nickname, not the goods name, marks that the announced data has loaded.
		return shown(next(GoodsDeatilActivity.class), R.id.tv_nickname, "小明同学");
	}

	private static GoodsDeatilActivity shown(GoodsDeatilActivity detail, int id, String value) {
		waitFor(() -> text(detail.getWindow().getDecorView(), id).equals(value));
		return detail;
	}

	private static int visibility(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	// job 11
	@Test
	public void ongoingDetailShowsTheGoodsAndItsActions() {
		GoodsDeatilActivity detail = ongoingDetail();
		View v = detail.getWindow().getDecorView();
		assertEquals("全网通 亮黑色", text(v, R.id.tv_goods_price));
		assertEquals("已参与3210", text(v, R.id.tv_joined));
		assertEquals("剩余2678", text(v, R.id.tv_remain));
		assertEquals(3, ((TipViewPager) v.findViewById(R.id.good_viewpager)).getViewPager().getAdapter().getCount());
		View previous = v.findViewById(R.id.layout_previous_period_gainer);
		assertEquals(View.VISIBLE, previous.getVisibility());
		assertEquals("幸运星", text(previous, R.id.tv_gainer_nickname));
		assertEquals("幸运号码：10000018", text(previous, R.id.tv_announced_code));
		assertEquals(View.GONE, visibility(v, R.id.btn_check_next));
		v.findViewById(R.id.tv_shaidan).performClick();
		assertEquals(1, opened(GoodShareActivity.class).getIntExtra("good_id", 0));

		// The first add, made while logged out, starts LoginActivity; after login() the same
		// button adds the goods and the cart count shows 1.
		v.findViewById(R.id.btn_add_to_cart).performClick();
		opened(LoginActivity.class);
		login();
		v.findViewById(R.id.btn_add_to_cart).performClick();
		assertEquals("已加入清单", lastToast());
		assertEquals("1", text(v, R.id.tv_cart_count));
		// Go shopping finishes the detail and returns to MainActivity with main_tab set to 3.
		v.findViewById(R.id.btn_go_shopping).performClick();
		assertTrue(detail.isFinishing());
		Intent intent = opened(MainActivity.class);
		assertEquals(3, intent.getIntExtra("main_tab", 0));
	}

	// job 12
	@Test
	public void countdownTurnsToCalculatingThenLoadsTheDraw() throws Exception {
		main = startMain();
		ViewGroup newest = main.findViewById(R.id.ll_home_newest);
		waitFor(() -> newest.getChildCount() > 0);
		// sellOut buys the last 2 shares of period 140, so that period counts down alone; pulling
		// the home frame refreshes the newest strip so the card shows first.
		sellOut(140, 2);
		pull(main.findViewById(R.id.duobao_ptr));
		waitFor(() -> text(newest.getChildAt(0), R.id.tv_goodsname).equals("话费充值卡 10元"));
		newest.getChildAt(0).performClick();
		GoodsDeatilActivity detail = shown(next(GoodsDeatilActivity.class), R.id.tv_goodsname, "话费充值卡 10元");
		View v = detail.getWindow().getDecorView();
		assertEquals(View.VISIBLE, visibility(v, R.id.rl_countdown));
		// Period 4 of the same goods is already ongoing, so the next-period button is enabled even
		// during the countdown.
		assertEquals("第4期正在进行，立即前往", text(v, R.id.btn_check_next));
		assertTrue(v.findViewById(R.id.btn_check_next).isEnabled());
		// After 300 ms the minutes read 00, and a second 300 ms changes the seconds or hundredths,
		// which shows the countdown is ticking.
		advance(300);
		assertEquals("00", text(v, R.id.tv_min));
		String sec = text(v, R.id.tv_sec) + text(v, R.id.tv_msec);
		advance(300);
		assertFalse(sec.equals(text(v, R.id.tv_sec) + text(v, R.id.tv_msec)));

		// The real 2 s sleep lets the server run out its countdown, and advance moves the app's
		// clock by the same amount.
		Thread.sleep(2000);
		advance(2000);
		assertEquals(View.GONE, visibility(v, R.id.rl_countdown));
		assertEquals(View.VISIBLE, visibility(v, R.id.rl_calculating));
		// Five more seconds of app time let the screen load the draw; the expected winner and code
		// come from the server's own answer.
		advance(5000);
		JSONObject draw = api("Lottery/getRaffleBaseInfo?codeID=140").getJSONObject("Rows2");
		shown(detail, R.id.tv_nickname, draw.getString("userName"));
		assertEquals(draw.getString("codeRNO"), text(v, R.id.tv_announced_code));
		assertEquals(View.GONE, visibility(v, R.id.rl_calculating));
		assertEquals("第4期正在进行，立即前往", text(v, R.id.btn_check_next));
		assertTrue(v.findViewById(R.id.btn_check_next).isEnabled());
	}

	// job 13
	@Test
	public void announcedDetailShowsTheWinnerAndOpensTheNextPeriod() {
		GoodsDeatilActivity detail = announcedDetail();
		View v = detail.getWindow().getDecorView();
		assertEquals("上海", text(v, R.id.tv_gainer_address));
		assertEquals("10000021", text(v, R.id.tv_announced_code));
		assertEquals(View.GONE, visibility(v, R.id.layout_previous_period_gainer));
		assertEquals("本期参与：196人次", text(v, R.id.tv_buy_count));
		ViewGroup codes = v.findViewById(R.id.ll_codes);
		// Only 3 rows of the winner's codes are shown here, and fl_view_more leads to the full
		// list.
		assertEquals(3, codes.getChildCount());
		assertEquals("10000012", text(codes.getChildAt(2), R.id.tv4));
		assertEquals(View.VISIBLE, visibility(v, R.id.fl_view_more));
		assertEquals("第2期正在进行，立即前往", text(v, R.id.btn_check_next));
		// Opening the next period finishes this screen, and the new period's previous winner is
		// the one just announced.
		v.findViewById(R.id.btn_check_next).performClick();
		assertTrue(detail.isFinishing());
		Intent intent = nextIntent();
		assertEquals(131, intent.getIntExtra("detail_codeid", 0));
		assertEquals(0, intent.getIntExtra("detail_mode", 0));
		GoodsDeatilActivity next = shown(open(GoodsDeatilActivity.class, intent), R.id.tv_goodsname, "卡西欧 手表");
		assertEquals("小明同学", text(next.findViewById(R.id.layout_previous_period_gainer), R.id.tv_gainer_nickname));
	}

	// job 14
	@Test
	public void buyRecordsArePaged() {
		ongoingDetail().findViewById(R.id.tv_shopping_record).performClick();
		GoodBuyerActivity buyers = next(GoodBuyerActivity.class);
		ListView list = buyers.findViewById(R.id.listview_buyer);
		waitFor(() -> list.getCount() > 2);
		List<String> names = rows(list, R.id.tv_username);
		// The first page holds 30 buyers, and load more adds 20, for 50 in all.
		assertEquals(30, names.size());
		assertEquals("好运来", names.get(0));
		// Each info text starts with the area, then a line break, then the bought count.
		assertTrue(rows(list, R.id.tv_info).get(0).startsWith("四川成都\n参与63人次 "));
		loadMore(list);
		assertEquals(50, rows(list, R.id.tv_username).size());
		assertTrue(rows(list, R.id.tv_info).get(30).startsWith("四川成都\n参与122人次 "));
	}

	// job 15
	@Test
	public void earlierWinnersAreListed() {
		ongoingDetail().findViewById(R.id.layout_previous_period_gainer).performClick();
		EarlyWinActivity early = next(EarlyWinActivity.class);
		ListView list = early.findViewById(R.id.early_list);
		waitFor(() -> rows(list, R.id.tv_username).size() == 3);
		assertEquals(Arrays.asList("幸运星", "小明同学", "幸运星"), rows(list, R.id.tv_username));
		assertTrue(rows(list, R.id.tv_info).get(0).startsWith("期号：3\n幸运号码：10000018\n揭晓时间："));
		// With only 3 earlier winners, load more leaves the count unchanged.
		loadMore(list);
		assertEquals(3, rows(list, R.id.tv_username).size());
	}

	// job 16
	@Test
	public void codeListShowsTheWinnersNumbers() {
		announcedDetail().findViewById(R.id.fl_view_more).performClick();
		Intent intent = nextIntent();
		// code_count carries the 196 participations to CodeListActivity.
		assertEquals(196, intent.getIntExtra("code_count", 0));
		CodeListActivity codes = open(CodeListActivity.class, intent);
		assertEquals("本期参与：196人次", text(codes.getWindow().getDecorView(), R.id.tv_buy_count));
		ExpandableListView list = codes.findViewById(R.id.elv_code);
		// getCount counts group rows plus visible children, so subtracting the 11 groups leaves
		// the 196 codes only when every group is expanded; group row 0 ends with its 22.
		assertEquals(11, list.getExpandableListAdapter().getGroupCount());
		assertTrue(text(list.getAdapter().getView(0, null, list), android.R.id.text1).endsWith(" 参与22人次"));
		assertEquals("10000001", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
		assertEquals(196, list.getCount() - 11);
	}

	// job 17
	@Test
	public void picDetailLoadsTheGoodsPage() throws Exception {
		ongoingDetail().findViewById(R.id.tv_detail).performClick();
		PicDetailActivity pic = next(PicDetailActivity.class);
		// The WebView's last URL must be the goods description path, and fetching it directly
		// shows that the page holds this goods' name.
		String url = shadowOf((WebView) pic.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(HttpFactory.getFullUrl("Goods/getGoodsDesc?goodsID=1"), url);
		assertTrue(get(url).contains("<h3>苹果 iPhone 7 128G</h3>"));
	}

	// previous winner only after an earlier draw
	@Test
	public void firstPeriodShowsNoPreviousWinner() {
		main = startMain();
		main.findViewById(R.id.main_btn_discover).performClick();
		idle();
		ListView list = shownTab(main).getView().findViewById(R.id.allgoods_list);
		waitFor(() -> rows(list, R.id.tv_goodsname).contains("华为 Mate 9 64G"));
		// Adding 1 skips the all-goods list's single header.
		clickRow(list, 1 + rows(list, R.id.tv_goodsname).indexOf("华为 Mate 9 64G"));
		View v = shown(next(GoodsDeatilActivity.class), R.id.tv_goodsname, "华为 Mate 9 64G").getWindow().getDecorView();
		// A first period has no earlier draw, so no previous winner is shown, while add to cart
		// stays visible.
		assertEquals(View.GONE, visibility(v, R.id.layout_previous_period_gainer));
		assertEquals(View.VISIBLE, visibility(v, R.id.btn_add_to_cart));
	}

	@Test
	public void winnerInfoReachesTheCaller() {
		List<Object> got = new ArrayList<>();
		// The handler on the main looper keeps only what GET_BARCODE_RNOINFO_SUCCESS carries.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == GoodsMsg.GET_BARCODE_RNOINFO_SUCCESS) {
					got.add(msg.obj);
				}
			}
		};
		MessageCenter.getInstance().addHandler(handler);
		// GoodsLogic is called directly for period 108, and the winner info is expected to arrive
		// as a CartItem whose userName is the winner.
		LogicFactory.getLogicByClass(GoodsLogic.class).getBarcodeRNOinfo(108);
		waitFor(() -> !got.isEmpty());
		// Removing the handler detaches it from the shared MessageCenter.
		MessageCenter.getInstance().removeHandler(handler);
		assertEquals("小明同学", ((CartItem) got.get(0)).userName);
	}
}
