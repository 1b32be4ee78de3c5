/*
 * Drives the recharge screen from the My tab through its outcomes. A zero amount is refused with
 * the amount-error toast. An empty amount, or the WeChat option, ends with the pay-failed toast
 * and the screen stays open. Under the PaidAlipay shadow, a payment closes the screen with the
 * success toast.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.my.RechargeActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 29: recharge through the billing stand-ins. */
public class RechargeTest extends AppTest {

	@Test
	public void job29RechargeEndsUnpaidThroughStandIns() {
		RechargeActivity r = openRecharge();
		((EditText) r.findViewById(R.id.et_other_amount)).setText("0");
		r.findViewById(R.id.btn_recharge).performClick();
		assertEquals(r.getString(R.string.scr_amount_error), lastToast());

		((EditText) r.findViewById(R.id.et_other_amount)).setText("");
		// With the amount field now empty, the click must get past the amount check and reach
		// payment, which is expected to end as failed.
		r.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> r.getString(R.string.scr_pay_fail).equals(lastToast()));

		r.findViewById(R.id.rb_wxpay).performClick();
		((EditText) r.findViewById(R.id.et_other_amount)).setText("35");
		// The last toast already reads pay-failed, so comparing its text would pass before the
		// WeChat attempt answers; the wait counts toasts instead.
		int toasts = ShadowToast.shownToastCount();
		r.findViewById(R.id.btn_recharge).performClick();
		IWXAPI wx = LogicFactory.getLogicByClass(UserLogic.class).getWxapi();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(r.getString(R.string.scr_pay_fail), lastToast());
		assertEquals("wxstubduobao0001", ((PayReq) wx.getLastReq()).appId);
		assertFalse(r.isFinishing());
	}

	@Test
	@Config(shadows = PayTest.PaidAlipay.class, instrumentedPackages = "com.alipay")
	public void paidRechargeClosesWithSuccess() {
		RechargeActivity r = openRecharge();
		r.findViewById(R.id.btn_recharge).performClick();
		waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.scr_pay_success), lastToast());
	}

	private RechargeActivity openRecharge() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.main_btn_my).performClick();
		// The balance must read 200.00 before the charge entry is clicked, so the My page has
		// loaded the logged-in user first.
		waitFor(() -> "余额：200.00".equals(text(main, R.id.user_info_balance)));
		main.findViewById(R.id.user_charge).performClick();
		return next(RechargeActivity.class);
	}
}
