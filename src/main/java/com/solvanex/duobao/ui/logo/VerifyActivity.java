/*
 * Runs the screen where the user enters an SMS code sent to ClientConfig.user_phone, with a resend
 * button locked behind a countdown that ticks once per second. Button taps go to mUserLogic, and
 * its results come back as messages to handleStateMessage. The same handler also receives the
 * delayed tick messages that drive the countdown. A verified code's smsStr is passed to
 * SetpswActivity along with the verify type this screen was started with.
 */
package com.solvanex.duobao.ui.logo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.model.AuthResult;
import com.solvanex.duobao.util.StringUtil;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {
	public static final String VERIFY_TYPE = "verify_type";

	/**
	 * What code for the delayed tick; it shares the switch in handleStateMessage with the UserMsg
	 * codes, so its value must differ from all of theirs.
	 */
	final int MSG_COUNT_SMS = 102;
	private int verifyType;

	private EditText etCode;
	private Button btnResend;

	/**
	 * Seconds left before resend is allowed; startCountdown decrements it before each tick, so the
	 * button shows 60, 59, down to 1 and then the resend text.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the starting intent carries no type; the value goes unchanged into
		// both requests and onto the next screen.
		verifyType = getIntent().getIntExtra(VERIFY_TYPE, 1);
		setContentView(R.layout.activity_verify);
		TextView mTextTitle = (TextView) findViewById(R.id.top_text_center);
		mTextTitle.setText(R.string.verify_code);

		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		etCode = (EditText) findViewById(R.id.edit_text);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_resend).setOnClickListener(this);
		btnResend = (Button) findViewById(R.id.btn_resend);
		btnResend.setText(String.format(getString(R.string.sms_time_str), time));
		startCountdown();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case MSG_COUNT_SMS:
			// Example: the tick posted when time went from 1 to 0 arrives here with time 0, so it
			// unlocks the button instead of scheduling another tick.
			if (time > 0) {
				btnResend.setText(String.format(
						getString(R.string.sms_time_str), time));
				startCountdown();
			} else {
				btnResend.setText(R.string.resend);
				btnResend.setEnabled(true);
			}
			break;
		case UserMsg.GET_SMSCODE_ERROR:
			cancelProgressDialog();
			// Both a failed and a successful resend restart the lock; time was reset to 60 on the
			// click, so the first tick shows 59.
			startCountdown();
			showToast(getString(R.string.get_verify_code_error));
			break;
		case UserMsg.GET_SMSCODE_SUCCESS:
			cancelProgressDialog();
			startCountdown();
			showToast(getString(R.string.tips_has_send_msg));
			break;
		case UserMsg.VERIFY_SMSCODE_SUCCESS:
			cancelProgressDialog();
			// A success that carries no result object only closes the dialog and leaves the user
			// on this screen.
			if (null != msg.obj) {
				AuthResult result = (AuthResult) msg.obj;
				Intent intent = new Intent(this, SetpswActivity.class);
				intent.putExtra("sms_str", result.smsStr);
				intent.putExtra(VERIFY_TYPE, verifyType);
				startActivity(intent);
			}
			break;
		case UserMsg.VERIFY_SMSCODE_ERROR:
			cancelProgressDialog();
			showToast(getString(R.string.mobile_verifycode_error));
			break;
		}
	}

	/**
	 * Each call schedules exactly one tick a second later, and each tick with time left calls back
	 * here, which chains the countdown.
	 */
	void startCountdown() {
		time--;
		btnResend.setEnabled(false);
		this.getHandler().sendEmptyMessageDelayed(MSG_COUNT_SMS, 1 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String smsCode = etCode.getEditableText().toString();
			// A code that fails the local format check never reaches the server and gets the same
			// toast as a code the server rejects.
			if (StringUtil.checkSmsCode(smsCode)) {
				showProgressDialog();
				mUserLogic.verifySmsCode(ClientConfig.user_phone, smsCode,
						verifyType);
			} else {
				showToast(getString(R.string.mobile_verifycode_error));
			}
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_resend:
			// Reachable only after the countdown ends, because the button stays disabled while
			// ticks are running.
			time = 60;
			showProgressDialog();
			mUserLogic.getSmsCode(ClientConfig.user_phone, verifyType);
			break;
		default:
			break;
		}
	}
}
