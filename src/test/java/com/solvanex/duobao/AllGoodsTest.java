/*
 * Exercises the all-goods tab against the test server. startAllGoods opens the discover tab and
 * waits for a first page of 30 names. The tests then pick a category and an order from the
 * drop-down menus and open a row's detail, and they check that load more appends rows while a pull
 * refresh goes back to one page.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;

import org.junit.Test;

import java.util.List;

public class AllGoodsTest extends BrowseBase {
	private View all;
	private ListView list;

	private void startAllGoods() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_discover).performClick();
		idle();
		all = shownTab(main).getView();
		list = all.findViewById(R.id.allgoods_list);
		// The first page is expected to hold 30 rows, and later loads are measured against that
		// size.
		waitFor(() -> names().size() == 30);
	}

	private List<String> names() {
		return rows(list, R.id.tv_goodsname);
	}

	// job 6
	@Test
	public void menusPickTheGoodsAndARowOpensItsDetail() {
		startAllGoods();
		assertEquals("小米5s 手机", names().get(0));
		all.findViewById(R.id.rl_goods_sort).performClick();
		ListView sorts = all.findViewById(R.id.lv_goods_sort);
		assertEquals(View.VISIBLE, sorts.getVisibility());
		// Row 1 of the category menu picks sort_sjsm; the menu hides and the list is expected to
		// shrink to 5.
		clickRow(sorts, 1);
		assertEquals(View.GONE, sorts.getVisibility());
		assertEquals(all.getContext().getString(R.string.sort_sjsm), text(all, R.id.tv_goods_sort));
		waitFor(() -> names().size() == 5);

		all.findViewById(R.id.rl_order_sort).performClick();
		clickRow((ListView) all.findViewById(R.id.lv_order_sort), 3);
		waitFor(() -> names().get(0).equals("苹果 iPhone 7 128G"));
		assertEquals("华为 Mate 9 64G", names().get(1));

		// Position 1 counts one header row, so the click opens the top goods, which is codeID 110
		// of goods 1.
		clickRow(list, 1);
		Intent intent = nextIntent();
		assertEquals(110, intent.getIntExtra("detail_codeid", 0));
		assertEquals(1, intent.getIntExtra("detail_goodid", 0));
		GoodsDeatilActivity detail = open(GoodsDeatilActivity.class, intent);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_goodsname).equals("苹果 iPhone 7 128G"));
	}

	// job 6: load more appends from the rows shown, pull to refresh replaces them
	@Test
	public void loadMoreAppendsAndRefreshReplaces() {
		startAllGoods();
		loadMore(list);
		assertEquals("小米5s 手机", names().get(0));
		assertEquals("戴森 吸尘器 V8", names().get(30));
		// Fewer than 60 rows means the second page was shorter than the first.
		assertTrue(names().size() < 60);
		pull(list);
		waitFor(() -> names().size() == 30);
		assertEquals("小米5s 手机", names().get(0));
	}
}
