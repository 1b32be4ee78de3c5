/*
 * Walks the record screens reached from the My page: the duobao record list with paging and
 * filters, the code detail of one record, and the win records with confirm-receipt. It also covers
 * the account detail's cost and recharge lists and record loads that fail. Rows are read from
 * position 1 upward. The expected counts are a first page of 30 rows, 15 more on loading, and 45
 * in all.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.DbDetailActivity;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.my.AccountDetailActivity;
import com.solvanex.duobao.ui.my.DbRecordActivity;
import com.solvanex.duobao.ui.my.WinRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 26 to 28: duobao records, win records, account detail; the record filters. */
public class RecordsTest extends AccountBase {

	private static String info(ListView lv, int pos) {
		return text(row(lv, pos), R.id.tv_info);
	}

	/**
	 * Sends one downward drag of 400 pixels from the list's top-left corner, with all three events
	 * stamped with the same time. The account test expects this to reload the cost list back to
	 * its first page.
	 */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	@Test
	public void duobaoRecordsLoadMoreAndOpenMyNumbers() {
		DbRecordActivity rec = fromMyPage(R.id.user_duobao_record, DbRecordActivity.class);
		ListView lv = (ListView) rec.findViewById(R.id.listview_myrecord);
		waitFor(() -> rows(lv) == 30);
		String first = text(row(lv, 1), R.id.tv_goodsname);
		loadMore(lv);
		waitFor(() -> rows(lv) == 45);
		assertEquals(first, text(row(lv, 1), R.id.tv_goodsname));
		// Keeps only the digits of the participation count. The (?s) flag lets the pattern span
		// line breaks in the info text. If the pattern does not match, the whole text is kept and
		// the parseInt further down throws.
		String num = info(lv, 1).replaceAll("(?s).*本期参与：(\\d+)人次.*", "$1");
		lv.performItemClick(row(lv, 1), 1, 0);
		DbDetailActivity detail = next(DbDetailActivity.class);
		ExpandableListView elv = (ExpandableListView) detail.findViewById(R.id.elv_record_detail);
		ExpandableListAdapter codes = elv.getExpandableListAdapter();
		waitFor(() -> codes.getGroupCount() > 0);
		View head = row(elv, 0);
		assertEquals(first, text(head, R.id.tv_goodsname));
		assertEquals("本期参与" + num + "人次", text(head, R.id.tv_code_num));
		assertEquals(View.GONE, head.findViewById(R.id.ll_wincode).getVisibility());
		int n = 0;
		// Each group's first code must be 1000 followed by four digits. The codes of all groups
		// together must number exactly the participation count read from the list, e.g. groups of
		// 10, 10 and 5 codes for a count of 25.
		for (int g = 0; g < codes.getGroupCount(); g++) {
			n += codes.getChildrenCount(g);
			assertTrue(((TextView) codes.getChildView(g, 0, false, null, elv)).getText().toString().matches("1000\\d{4}"));
		}
		assertEquals(Integer.parseInt(num), n);
		head.findViewById(R.id.btn_current_period).performClick();
		assertEquals(GoodsDeatilActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void recordFiltersShowTheirOwnRecords() throws InterruptedException {
		Thread.sleep(2000);
		DbRecordActivity rec = fromMyPage(R.id.user_duobao_record, DbRecordActivity.class);
		ListView lv = (ListView) rec.findViewById(R.id.listview_myrecord);
		waitFor(() -> rows(lv) == 30);
		click(rec, R.id.rb_announced);
		waitFor(() -> rows(lv) > 0);
		int done = rows(lv);
		for (int i = 1; i <= done; i++)
			assertTrue(info(lv, i).contains("已揭晓 获得者："));
		click(rec, R.id.rb_progress);
		waitFor(() -> rows(lv) == 30);
		loadMore(lv);
		// Both filters split the same 45 records. If 5 are announced, the in-progress filter shows
		// 30 rows, then 40 after loading more, each ending with the in-progress mark.
		waitFor(() -> rows(lv) == 45 - done);
		for (int i = 1; i <= 45 - done; i++)
			assertTrue(info(lv, i).endsWith("进行中"));
		click(rec, R.id.rb_whole);
		// Checked with no wait, so going back to the whole filter must show its 30 rows at once,
		// without a reload finishing first.
		assertEquals(30, rows(lv));
	}

	/**
	 * Scans from the last row down to row 1 and overwrites found on each match. It therefore
	 * returns the lowest position whose confirm-receipt button is visible, or 0 when none is: with
	 * buttons at rows 2 and 4 it sets 4, then 2.
	 */
	private static int shipped(ListView lv) {
		int found = 0;
		for (int i = rows(lv); i > 0; i--)
			if (row(lv, i).findViewById(R.id.btn_confirm_receive).getVisibility() == View.VISIBLE)
				found = i;
		return found;
	}

	@Test
	public void winRecordsConfirmReceipt() {
		WinRecordActivity win = fromMyPage(R.id.user_win_record, WinRecordActivity.class);
		ListView lv = (ListView) win.findViewById(R.id.listview_win_record);
		waitFor(() -> rows(lv) >= 2);
		View shipped = row(lv, shipped(lv));
		assertEquals("话费充值卡 10元", text(shipped, R.id.tv_goodsname));
		assertEquals("期号：2", text(shipped, R.id.tv_period));
		assertTrue(text(shipped, R.id.tv_code_rno).matches("幸运号码：1000000\\d"));
		shipped.findViewById(R.id.btn_confirm_receive).performClick();
		waitFor(() -> "确认收货成功".equals(lastToast()));
		waitFor(() -> shipped(lv) == 0);
	}

	@Test
	public void accountDetailListsRechargeAndCost() {
		AccountDetailActivity acc = fromMyPage(R.id.user_cost_record, AccountDetailActivity.class);
		ListView cost = (ListView) acc.findViewById(R.id.listview_cost_record);
		ListView charge = (ListView) acc.findViewById(R.id.listview_recharge_record);
		waitFor(() -> rows(cost) == 30 && rows(charge) == 3);
		assertTrue(cost.isShown());
		assertTrue(text(row(cost, 1), android.R.id.text1).matches("消费 \\d+\\.00元"));
		click(acc, R.id.rb_recharge);
		assertTrue(charge.isShown());
		assertEquals("充值 200.00元", text(row(charge, 1), android.R.id.text1));
		assertTrue(text(row(charge, 1), android.R.id.text2).startsWith("支付宝  "));
		loadMore(cost);
		waitFor(() -> rows(cost) == 60);
		pull(cost);
		waitFor(() -> rows(cost) == 30);
	}

	@Test
	public void failedRecordLoadsCloseTheDialog() {
		MainActivity main = startMain();
		login();
		View my = myTab(main);
		// From here on, requests go to the configured server with /down appended, so the record
		// loads fail. Each screen's loading dialog must still end up closed.
		System.setProperty("duobao.server", System.getProperty("duobao.server") + "/down");
		my.findViewById(R.id.user_duobao_record).performClick();
		next(DbRecordActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		my.findViewById(R.id.user_win_record).performClick();
		next(WinRecordActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
