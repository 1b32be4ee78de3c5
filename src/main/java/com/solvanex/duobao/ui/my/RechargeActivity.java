/*
 * Recharges the account: the user picks or types an amount and a pay method, and the user logic is
 * asked for a recharge order. The replies come back through handleStateMessage in steps. The order
 * reply starts either an Alipay payment or a WeChat pay request. WeChat then returns a PayReq to
 * send through the WeChat API, and Alipay returns a result string on this screen's handler. A
 * successful Alipay result broadcasts RECHARGE_SUCCESS through MessageCenter and closes the
 * screen.
 */
package com.solvanex.duobao.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.base.MessageCenter;
import com.solvanex.duobao.component.alipay.AliUtils;
import com.solvanex.duobao.component.alipay.PayResult;
import com.solvanex.duobao.model.OrderItem;
import com.tencent.mm.sdk.modelpay.PayReq;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rgAmount, rgPayType;
	private EditText etOther;
	/** alipay or weixinpay, fixed when the order is asked for. */
	private String payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.index_tab_cz);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		rgAmount = (RadioGroup) findViewById(R.id.rg_amount);
		rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
		etOther = (EditText) findViewById(R.id.et_other_amount);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_recharge:
			// A typed amount wins over the chosen one; each amount button carries its value as tag.
			String amount = etOther.getText().toString().trim();
			// The checked button's tag is read only when the field is empty; -1 means no button is
			// checked.
			if (amount.length() == 0 && rgAmount.getCheckedRadioButtonId() != -1)
				amount = (String) findViewById(rgAmount.getCheckedRadioButtonId()).getTag();
			// Accepts 1 to 999999 with no leading zero: "50" passes, while "0", "05", "12.5" and
			// "1000000" fail.
			if (!amount.matches("[1-9]\\d{0,5}")) {
				showToast(getString(R.string.scr_amount_error));
				break;
			}
			// Any choice other than the WeChat button, including no choice, pays with Alipay.
			payType = rgPayType.getCheckedRadioButtonId() == R.id.rb_wxpay ? "weixinpay" : "alipay";
			showProgressDialog();
			mUserLogic.getPayOrder("recharge", payType, amount, false);
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.GET_PAYORDER_SUCCESS:
			cancelProgressDialog();
			if (msg.obj != null) {
				OrderItem order = (OrderItem) msg.obj;
				String subject = getString(R.string.index_tab_cz);
				if ("alipay".equals(payType)) {
					// The same subject serves as both title and body of the Alipay order, and the
					// amount comes from the server's order rather than from the typed value.
					AliUtils.doAlipay(this, AliUtils.getOrderInfo(subject, subject,
							String.valueOf(order.money), order.orderCode), getHandler());
				} else {
					mUserLogic.requestWxPay("", "recharge", subject, order.orderCode);
				}
			}
			break;
		case UserMsg.GET_PAYORDER_ERROR:
		case UserMsg.REQUEST_WEIXINPAY_ERROR:
			cancelProgressDialog();
			showToast(getString(R.string.scr_pay_fail));
			break;
		case 1109: // Alipay result
			PayResult payResult = new PayResult((String) msg.obj);
			// Only status 9000 counts as paid; every other status toasts a failure and keeps the
			// screen open.
			if (TextUtils.equals(payResult.getResultStatus(), "9000"))
				paySuccess();
			else
				showToast(getString(R.string.scr_pay_fail));
			break;
		case UserMsg.REQUEST_WEIXINPAY_SUCCESS: // PayReq for WeChat
			// A null PayReq is ignored; a false return from sendReq toasts a failure.
			if (msg.obj != null && !mUserLogic.getWxapi().sendReq((PayReq) msg.obj))
				showToast(getString(R.string.scr_pay_fail));
			break;
		}
	}

	private void paySuccess() {
		// Screens listening on MessageCenter are told of the recharge before this screen closes.
		MessageCenter.getInstance().sendEmptyMessage(UserMsg.RECHARGE_SUCCESS);
		showToast(getString(R.string.scr_pay_success));
		finish();
	}
}
