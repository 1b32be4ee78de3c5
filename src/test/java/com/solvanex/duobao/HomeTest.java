/*
 * Robolectric tests of the home tab of MainActivity: the update dialog shown on launch, the banner
 * pager, the special and mid tiles, the recommend list, the newest-announced strip with
 * pull-to-refresh, and the taps that switch tabs or open other screens. Three tests call
 * startHome, which stores the activity in main and the shown tab's root view in home. The lookups
 * pager, recommend, strip and newest all search that stored home view, so they work only after
 * startHome has run. After a tap leaves the home tab, tests click main_btn_duobao to return before
 * reading home views again.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.component.view.TipViewPager;
import com.solvanex.duobao.component.view.home.LayoutRecommend;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.fragment.AllFragment;
import com.solvanex.duobao.ui.fragment.NewestFragment;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.goods.SearchActivity;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.solvanex.duobao.ui.my.RechargeActivity;
import com.solvanex.duobao.ui.setting.QuestionActivity;
import com.solvanex.duobao.ui.share.ShareListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends BrowseBase {
	/**
	 * Set by startHome; later tab clicks go through this activity, and shownTab(main) tells which
	 * fragment is showing.
	 */
	private MainActivity main;
	private View home;

	/**
	 * Blocks until every home section has content: the newest, special and mid strips have
	 * children, the banner pager has more than one page view, and the recommend list has rows.
	 * Asserting any earlier would race the loads.
	 */
	private void startHome() {
		main = startMain();
		home = shownTab(main).getView();
		waitFor(() -> strip(R.id.ll_home_newest).getChildCount() > 0 && strip(R.id.ll_home_spe).getChildCount() > 0
				&& strip(R.id.ll_home_mid).getChildCount() > 0 && pager().getViewPager().getChildCount() > 1 && recommend().getCount() > 0);
	}

	private TipViewPager pager() {
		return home.findViewById(R.id.duobao_viewpager);
	}

	private ListView recommend() {
		return ((LayoutRecommend) home.findViewById(R.id.duobao_layout_recommend)).getListView();
	}

	private ViewGroup strip(int id) {
		return home.findViewById(id);
	}

	/**
	 * Reads the view with the given id from each child of the newest strip, in display order.
	 * Calls with tv_goodsname and tv_state therefore line up index by index, so a goods name's
	 * position gives the state on the same row.
	 */
	private List<String> newest(int id) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < strip(R.id.ll_home_newest).getChildCount(); i++) {
			r.add(text(strip(R.id.ll_home_newest).getChildAt(i), id));
		}
		return r;
	}

	// job 2
	@Test
	public void updateDialogSureDownloadsTheNewVersion() throws Exception {
		// Deleting the APK first means the content check at the end can only pass if pressing Sure
		// wrote the file again.
		File apk = new File(ClientGlobal.Path.DownloadDir, "duobao.apk");
		apk.delete();
		startMain();
		advance(3000);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The installed version is 1.0, so the update dialog text below describes the newer build.
		assertEquals("1.0", ClientGlobal.VersionName);
		assertEquals("1. 新增晒单分享；2. 开奖更快，修复若干问题。", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = nextIntent();
		// The install intent must point at the file just written, and that file must hold exactly
		// the bytes served for the download path, read as UTF-8.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("duobao /yunshop/download/duobao_1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	// job 3
	@Test
	public void homeShowsItsSectionsAndPullRefreshReloadsThem() throws Exception {
		startHome();
		assertEquals(3, pager().getViewPager().getAdapter().getCount());
		assertEquals(2, strip(R.id.ll_home_spe).getChildCount());
		assertEquals(2, strip(R.id.ll_home_mid).getChildCount());
		assertEquals(6, recommend().getCount());
		assertEquals("苹果 iPhone 7 128G", rows(recommend(), R.id.tv_goodsname).get(0));
		assertEquals("电动牙刷不错", text(strip(R.id.ll_home_shaidan).getChildAt(0), R.id.tv_share_title));
		assertEquals(6, strip(R.id.ll_home_newest).getChildCount());
		// Finds the watch's row through the name list, then reads the state line at that same
		// index.
		assertEquals("获得者：小明同学", newest(R.id.tv_state).get(newest(R.id.tv_goodsname).indexOf("卡西欧 手表")));
		// With no user input, 5000 ms on the clock moves the banner from page 0 to page 1.
		advance(5000);
		assertEquals(1, pager().getViewPager().getCurrentItem());

		// After sellOut(140, 2) and a pull, the first row of the newest strip must show a
		// countdown. Its text is read, the clock is moved 500 ms, and the text must differ,
		// proving the countdown ticks.
		sellOut(140, 2);
		pull(home.findViewById(R.id.duobao_ptr));
		waitFor(() -> newest(R.id.tv_goodsname).get(0).equals("话费充值卡 10元"));
		String state = newest(R.id.tv_state).get(0);
		assertTrue(state, state.startsWith("揭晓倒计时 00:0"));
		advance(500);
		assertNotEquals(state, newest(R.id.tv_state).get(0));
		// Real time is slept and then the clock is advanced 5000 ms; only after both must the
		// first row show a winner line instead of the countdown.
		Thread.sleep(2000);
		advance(5000);
		waitFor(() -> newest(R.id.tv_state).get(0).startsWith("获得者："));
	}

	// job 4
	@Test
	public void adTapsOpenTheCategoryOrTheGoodsDetail() {
		startHome();
		// Banner 0 and the first special tile switch to the AllFragment tab, each with its own
		// preset sort label. Banner 1 and the second mid tile open GoodsDeatilActivity instead,
		// and the banner passes detail_codeid 110.
		pager().getViewPager().getChildAt(0).performClick();
		idle();
		assertTrue(shownTab(main) instanceof AllFragment);
		// The check after the second switch reads this same captured view, so it passes only if
		// the tab's view is reused when the tab is shown again.
		View all = shownTab(main).getView();
		assertEquals(main.getString(R.string.sort_sjsm), text(all, R.id.tv_goods_sort));
		ListView goods = all.findViewById(R.id.allgoods_list);
		waitFor(() -> rows(goods, R.id.tv_goodsname).size() == 5);

		main.findViewById(R.id.main_btn_duobao).performClick();
		strip(R.id.ll_home_spe).getChildAt(0).performClick();
		idle();
		assertTrue(shownTab(main) instanceof AllFragment);
		assertEquals(main.getString(R.string.sort_clxp), text(all, R.id.tv_goods_sort));
		waitFor(() -> rows(goods, R.id.tv_goodsname).contains("大疆 无人机"));

		main.findViewById(R.id.main_btn_duobao).performClick();
		pager().getViewPager().getChildAt(1).performClick();
		assertEquals(110, opened(GoodsDeatilActivity.class).getIntExtra("detail_codeid", 0));
		strip(R.id.ll_home_mid).getChildAt(1).performClick();
		GoodsDeatilActivity detail = next(GoodsDeatilActivity.class);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_goodsname).equals("华为 Mate 9 64G"));
	}

	// job 5
	@Test
	public void shortcutsAndMoreLinksOpenTheirScreens() {
		startHome();
		// Grid positions 0 to 3 lead to the all-goods tab sorted by newest, the login screen, the
		// share list and the questions screen. Position 1 is tried again after login() and must
		// then open recharge instead.
		GridView grid = home.findViewById(R.id.duobao_index_grid);
		clickRow(grid, 0);
		assertTrue(shownTab(main) instanceof AllFragment);
		assertEquals(main.getString(R.string.newest), text(shownTab(main).getView(), R.id.tv_order_sort));
		main.findViewById(R.id.main_btn_duobao).performClick();
		clickRow(grid, 1);
		opened(LoginActivity.class);
		clickRow(grid, 2);
		opened(ShareListActivity.class);
		clickRow(grid, 3);
		opened(QuestionActivity.class);
		home.findViewById(R.id.top_search).performClick();
		opened(SearchActivity.class);
		home.findViewById(R.id.rl_more_shaidan).performClick();
		opened(ShareListActivity.class);
		// The more-announced and more-recommend links switch tabs rather than starting activities,
		// so idle() runs before the shown fragment is checked.
		home.findViewById(R.id.rl_more_announced).performClick();
		idle();
		assertTrue(shownTab(main) instanceof NewestFragment);
		main.findViewById(R.id.main_btn_duobao).performClick();
		home.findViewById(R.id.rl_more_recommend).performClick();
		idle();
		assertTrue(shownTab(main) instanceof AllFragment);
		main.findViewById(R.id.main_btn_duobao).performClick();
		login();
		clickRow(grid, 1);
		opened(RechargeActivity.class);
	}

	@Test
	public void rebuiltHomeViewKeepsFourShortcuts() {
		main = startMain();
		Fragment tab = shownTab(main);
		// commitNow applies each transaction at once, so the attach sees the tab fully detached.
		main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		assertEquals(4, tab.getView().<GridView>findViewById(R.id.duobao_index_grid).getCount());
	}
}
