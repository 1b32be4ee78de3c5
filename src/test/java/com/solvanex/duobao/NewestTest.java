/*
 * Robolectric tests of the newest-announced tab. A raffle sold out and refreshed on the home tab
 * appears as a ticking countdown in the list's header, which opens detail in one mode, and once
 * drawn it moves into the list, which opens the other mode. A second test checks that the category
 * dropdown filters the results.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvanex.duobao.ui.MainActivity;

import org.junit.Test;

import java.util.Arrays;

public class NewestTest extends BrowseBase {

	// job 8
	@Test
	public void countingDownHeaderTicksAndTheListRefreshesOnTheDraw() throws Exception {
		MainActivity main = startMain();
		View home = shownTab(main).getView();
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.ll_home_newest)).getChildCount() > 0);
		sellOut(140, 2);
		pull(home.findViewById(R.id.duobao_ptr));
		main.findViewById(R.id.main_btn_newest).performClick();
		idle();
		ListView list = shownTab(main).getView().findViewById(R.id.recylerview_newest);
		// The adapter view at position 1 holds the counting-down raffles. The test keeps this one
		// view and watches its children change.
		ViewGroup header = (ViewGroup) list.getAdapter().getView(1, null, list);
		waitFor(() -> header.getChildCount() == 1 && text(header.getChildAt(0), R.id.tv_goodsname).equals("话费充值卡 10元"));
		View raffle = header.getChildAt(0);
		String state = text(raffle, R.id.tv_state);
		advance(500);
		assertNotEquals(state, text(raffle, R.id.tv_state));
		// Tapping the counting-down raffle opens detail with mode 2 for code 140 and goods 31;
		// tapping the same code later in the drawn list gives mode 1.
		raffle.performClick();
		Intent intent = nextIntent();
		assertEquals(140, intent.getIntExtra("detail_codeid", 0));
		assertEquals(31, intent.getIntExtra("detail_goodid", 0));
		assertEquals(2, intent.getIntExtra("detail_mode", 0));

		// Real time is slept and then the clock is moved 5000 ms. After that the raffle must lead
		// the list and the header must be empty.
		Thread.sleep(2000);
		advance(5000);
		waitFor(() -> rows(list, R.id.tv_goodsname).get(0).equals("话费充值卡 10元") && header.getChildCount() == 0);
		assertEquals(10, rows(list, R.id.tv_goodsname).size());
		// Ten rows before and after loadMore, so no further rows are added.
		loadMore(list);
		assertEquals(10, rows(list, R.id.tv_goodsname).size());
		clickRow(list, 2);
		intent = nextIntent();
		assertEquals(140, intent.getIntExtra("detail_codeid", 0));
		assertEquals(1, intent.getIntExtra("detail_mode", 0));
	}

	@Test
	public void categoryFiltersTheResults() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_newest).performClick();
		idle();
		View tab = shownTab(main).getView();
		ListView list = tab.findViewById(R.id.recylerview_newest);
		waitFor(() -> rows(list, R.id.tv_goodsname).size() > 1);
		tab.findViewById(R.id.rl_goods_sort).performClick();
		// Row 3 of the sort dropdown picks a category that returns only the toothbrush. The
		// dropdown is hidden as soon as a row is chosen.
		clickRow(tab.findViewById(R.id.lv_goods_sort), 3);
		assertEquals(View.GONE, tab.findViewById(R.id.lv_goods_sort).getVisibility());
		waitFor(() -> rows(list, R.id.tv_goodsname).equals(Arrays.asList("飞利浦 电动牙刷")));
	}
}
