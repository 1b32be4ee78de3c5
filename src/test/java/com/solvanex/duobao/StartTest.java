/*
 * Checks startup and the main screen. Both logic singletons exist and the home tab shows first.
 * Each bottom button shows its own tab and marks only its own icon as selected. A MAIN_TAB extra
 * picks the tab, recreation keeps one fragment per tab, and back needs two presses within the wait
 * to leave.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solvanex.duobao.base.BaseJsonHttpHandler;
import com.solvanex.duobao.base.GoodsLogic;
import com.solvanex.duobao.base.HttpFactory;
import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.fragment.AllFragment;
import com.solvanex.duobao.ui.fragment.CheckListFragment;
import com.solvanex.duobao.ui.fragment.DuobaoFragment;
import com.solvanex.duobao.ui.fragment.MyFragment;
import com.solvanex.duobao.ui.fragment.NewestFragment;

import org.json.JSONObject;
import org.junit.Test;

/** Job 1: the app starts, shows its home tab, switches tabs, and leaves on a second back. */
public class StartTest extends AppTest {

	@Test
	public void startsOnHomeAndSwitchesTabs() {
		assertNotNull(LogicFactory.getLogicByClass(GoodsLogic.class));
		assertNotNull(LogicFactory.getLogicByClass(UserLogic.class));
		MainActivity main = startMain();
		assertTrue(shownTab(main) instanceof DuobaoFragment);

		main.findViewById(R.id.main_btn_discover).performClick();
		idle();
		assertTrue(shownTab(main) instanceof AllFragment);
		main.findViewById(R.id.main_btn_newest).performClick();
		idle();
		assertTrue(shownTab(main) instanceof NewestFragment);
		main.findViewById(R.id.main_btn_list).performClick();
		idle();
		assertTrue(shownTab(main) instanceof CheckListFragment);
		main.findViewById(R.id.main_btn_my).performClick();
		idle();
		assertTrue(shownTab(main) instanceof MyFragment);
		assertTrue(main.findViewById(R.id.main_btn_my).findViewById(R.id.tab_icon_wrapper).isSelected());
		assertFalse(main.findViewById(R.id.main_btn_duobao).findViewById(R.id.tab_icon_wrapper).isSelected());
	}

	@Test
	public void mainTabExtraOpensThatTab() {
		MainActivity main = startMain();
		Intent intent = new Intent(main, MainActivity.class).putExtra(MainActivity.MAIN_TAB, 3);
		// Index 3 is the fourth button in the order duobao, discover, newest, list, my, so the
		// list tab must show.
		mainController.newIntent(intent);
		idle();
		assertTrue(shownTab(main) instanceof CheckListFragment);
	}

	@Test
	public void recreatedMainHoldsOneSetOfTabs() {
		startMain();
		mainController.recreate();
		idle();
		int tabs = 0;
		// Five tabs live in main_frame. If recreation added a fresh set beside the restored one,
		// this count would be 10.
		for (Fragment f : mainController.get().getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.main_frame) {
				tabs++;
			}
		}
		assertEquals(5, tabs);
	}

	/** Requests go over HTTPS unless the setting names another server; a reply without a code is a failure. */
	@Test
	public void transportAndReplyRules() throws Exception {
		// Clearing the server setting makes the built-in default server apply.
		System.clearProperty("duobao.server");
		assertTrue(HttpFactory.getFullUrl("Index/getHomePage").startsWith("https://"));
		BaseJsonHttpHandler handler = new BaseJsonHttpHandler("Index/getHomePage");
		handler.onSuccess(500, null, new JSONObject("{\"msg\":\"error\"}"));
		assertFalse(handler.success());
	}

	@Test
	public void backTwiceWithinTheWaitLeaves() {
		MainActivity main = startMain();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.tips_exit_app), lastToast());
		// After 3 seconds the first press no longer counts. The next press only warns again, and
		// the one after it, within the wait, finishes the activity.
		advance(3000);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
