/*
 * Searches from the home tab's search bar. An empty keyword does nothing, and a keyword fills the
 * result list and its count line. Loading more adds nothing once all matches are shown, and a row
 * opens the goods detail, whose picture-detail link carries the goods id.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.goods.PicDetailActivity;
import com.solvanex.duobao.ui.goods.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SearchTest extends BrowseBase {

	// job 18
	@Test
	public void keywordFindsGoodsMoreAppendsAndARowOpensItsDetail() {
		shownTab(startMain()).getView().findViewById(R.id.top_search).performClick();
		SearchActivity search = next(SearchActivity.class);
		View result = search.findViewById(R.id.tv_search_result);
		// Searching with the keyword field empty must open no dialog and leave the result count
		// hidden.
		search.findViewById(R.id.tv_top_right).performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, result.getVisibility());

		((EditText) search.findViewById(R.id.et_center)).setText("苹果");
		search.findViewById(R.id.tv_top_right).performClick();
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("共找到3件与“苹果”相关的商品", text(search.getWindow().getDecorView(), R.id.tv_search_result));
		ListView list = search.findViewById(R.id.lv_search);
		assertEquals(Arrays.asList("苹果 iPhone 7 128G", "苹果 MacBook Air 13英寸", "苹果 iPad mini 4"), rows(list, R.id.tv_goodsname));
		loadMore(list);
		// All 3 matches arrived on the first page, so loading more must leave the list unchanged.
		assertEquals(3, rows(list, R.id.tv_goodsname).size());
		clickRow(list, 2);
		Intent intent = nextIntent();
		assertEquals(115, intent.getIntExtra("detail_codeid", 0));
		// The -1 default makes a missing mode extra fail this check instead of reading as mode 0.
		assertEquals(0, intent.getIntExtra("detail_mode", -1));
		GoodsDeatilActivity detail = open(GoodsDeatilActivity.class, intent);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_goodsname).equals("苹果 MacBook Air 13英寸"));
		detail.findViewById(R.id.tv_detail).performClick();
		assertEquals(6, opened(PicDetailActivity.class).getIntExtra("good_id", 0));
	}
}
