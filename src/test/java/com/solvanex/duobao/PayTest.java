/*
 * Robolectric tests of PayActivity, reached from the cart tab through btn_pay. They cover paying
 * by balance, the Alipay and WeChat paths, a balance smaller than the total, the collapsed goods
 * list, and an order that is never submitted. Three tests use openPay for the logged-in user's
 * two-entry cart, which totals 3.00. Results are checked through the toast, the cart badge and
 * empty view, the My tab balance, and a buy-detail query made through CartTest.api.
 */
package com.solvanex.duobao;

import static com.solvanex.duobao.CartTest.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.PayActivity;
import com.solvanex.duobao.ui.setting.AddressMgrActivity;
import com.solvanex.duobao.util.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: paying the cart by balance, Alipay or WeChat (stand-ins unpaid unless a test shadows Alipay). */
public class PayTest extends AppTest {

	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			return "resultStatus={9000};result={};memo={}";
		}
	}

	@Test
	public void job10BalancePaysTheCart() {
		login();
		MainActivity main = startMain();
		PayActivity pay = openPay(main);
		// The 3.00 total is taken from the 200.00 balance, so the My tab must later read 197.00.
		assertEquals("3.00", text(pay, R.id.total_price));
		pay.findViewById(R.id.rl_yue).performClick();
		// The balance covers the whole total, so the panel for paying the rest another way stays
		// hidden.
		assertFalse(pay.findViewById(R.id.layout_otherpay).isShown());
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", lastToast());
		assertFalse(badge(main).isShown());
		assertTrue(main.findViewById(R.id.emptyview).isShown());
		waitFor(() -> "余额：197.00".equals(text(main, R.id.user_info_balance)));
		String bought = CartTest.api("Member/getMemberCenterUserBuyDetail?codeID=140");
		// The buy detail for code 140 must contain these exact sales and number fields, showing
		// the purchase was recorded.
		assertTrue(bought, bought.contains("\"codeSales\":9,") && bought.contains("\"RNOs\":\"10000009\""));
	}

	@Test
	public void job10AlipayAndWechatEndUnpaid() {
		login();
		MainActivity main = startMain();
		PayActivity pay = openPay(main);
		pay.findViewById(R.id.rl_pay_ali).performClick();
		// A second tap must leave Alipay checked rather than toggle it off.
		pay.findViewById(R.id.rl_pay_ali).performClick();
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_ali)).isChecked());
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		waitFor(() -> "支付失败".equals(lastToast()));
		// Choosing WeChat unchecks Alipay. Confirming sends a PayReq carrying the configured app
		// id, while the screen stays open and the badge still reads 2.
		pay.findViewById(R.id.rl_pay_wx).performClick();
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_ali)).isChecked());
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		IWXAPI wx = LogicFactory.getLogicByClass(UserLogic.class).getWxapi();
		waitFor(() -> wx.getLastReq() != null);
		assertEquals("wxstubduobao0001", ((PayReq) wx.getLastReq()).appId);
		assertFalse(pay.isFinishing());
		assertEquals("2", badge(main).getText().toString());
	}

	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay")
	public void paidAlipayEndsLikeBalance() {
		login();
		MainActivity main = startMain();
		PayActivity pay = openPay(main);
		pay.findViewById(R.id.rl_pay_ali).performClick();
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", lastToast());
		assertFalse(badge(main).isShown());
	}

	@Test
	public void shortBalanceLeavesTheRestAndNoAddressLeadsToAddresses() {
		UserLogic logic = LogicFactory.getLogicByClass(UserLogic.class);
		logic.login("13900000005", "123456");
		waitFor(Util::isLogined);
		logic.getUserInfo();
		// This account has a balance of exactly 10, which makes the split below: 199.00 − 10.00 =
		// 189.00.
		waitFor(() -> Util.getUserInfo() != null && Util.getUserInfo().balance == 10);
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_discover).performClick();
		CartTest.goodsRow(main, 0).findViewById(R.id.btn_add_cart).performClick();
		advance(500);
		main.findViewById(R.id.main_btn_list).performClick();
		idle();
		CartTest.cart(main).getChildAt(0).findViewById(R.id.btn_all).performClick();
		main.findViewById(R.id.btn_pay).performClick();
		PayActivity pay = next(PayActivity.class);
		waitFor(() -> "199.00".equals(text(pay, R.id.total_price)));

		// Selecting balance opens the other-pay panel for the 189.00 the balance can't cover and
		// checks Alipay for it. Deselecting balance puts the full 199.00 on other pay and unchecks
		// Alipay.
		pay.findViewById(R.id.rl_yue).performClick();
		assertTrue(pay.findViewById(R.id.layout_otherpay).isShown());
		assertEquals("189.00", text(pay, R.id.other_price));
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_ali)).isChecked());
		pay.findViewById(R.id.rl_yue).performClick();
		assertEquals("199.00", text(pay, R.id.other_price));
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_ali)).isChecked());

		pay.findViewById(R.id.rl_pay_ali).performClick();
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		// This account has no address, so confirming shows a dialog instead of paying, and its
		// Sure button opens AddressMgrActivity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.prefect_address), text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.findViewById(R.id.btn_sure).performClick();
		next(AddressMgrActivity.class);
	}

	@Test
	public void collapsedGoodsListStillCountsEveryGoods() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_discover).performClick();
		// Three goods are added at 500 ms steps on top of the two already in the cart. The pay
		// screen shows three rows collapsed and all five after fl_check_more, and the 6.00 total
		// already counts every goods.
		for (int i = 0; i < 3; i++) {
			CartTest.goodsRow(main, i).findViewById(R.id.btn_add_cart).performClick();
			advance(500);
		}
		main.findViewById(R.id.main_btn_list).performClick();
		main.findViewById(R.id.btn_pay).performClick();
		PayActivity pay = next(PayActivity.class);
		waitFor(() -> "6.00".equals(text(pay, R.id.total_price)));
		assertEquals(3, pay.<ViewGroup>findViewById(R.id.goods_layout).getChildCount());
		pay.findViewById(R.id.fl_check_more).performClick();
		assertEquals(5, pay.<ViewGroup>findViewById(R.id.goods_layout).getChildCount());
		assertEquals("6.00", text(pay, R.id.total_price));
	}

	@Test
	public void cartNotSubmittedIsNotPaid() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_list).performClick();
		waitFor(() -> CartTest.cart(main).getChildCount() == 2);
		// Points the duobao.server property at a /down path before paying. Confirming by balance
		// must then leave the pay screen open.
		System.setProperty("duobao.server", System.getProperty("duobao.server") + "/down");
		main.findViewById(R.id.btn_pay).performClick();
		PayActivity pay = next(PayActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pay.findViewById(R.id.rl_yue).performClick();
		pay.findViewById(R.id.btn_confirm_to_pay).performClick();
		assertFalse(pay.isFinishing());
	}

	/**
	 * Returns only once the cart shows its two entries and the pay screen has laid out both goods,
	 * so callers can read totals and choose a method right away.
	 */
	private PayActivity openPay(MainActivity main) {
		main.findViewById(R.id.main_btn_list).performClick();
		waitFor(() -> CartTest.cart(main).getChildCount() == 2);
		main.findViewById(R.id.btn_pay).performClick();
		PayActivity pay = next(PayActivity.class);
		waitFor(() -> pay.<ViewGroup>findViewById(R.id.goods_layout).getChildCount() == 2);
		return pay;
	}
}
