/*
 * Final step of registration or password reset. It takes the SMS code passed from the verify
 * screen, has the user enter a new password twice, and sends it to the user logic together with
 * the phone that LoginActivity stored in ClientConfig.user_phone. The verify type extra chooses
 * the title and whether register or resetPassword is called. The reply arrives in
 * handleStateMessage: success returns to the login screen, and an error toasts the server's
 * message.
 */
package com.solvanex.duobao.ui.logo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.common.ClientConfig;

public class SetpswActivity extends BaseActivity implements View.OnClickListener {
	private int verifyType;
	private String smsStr;
	private EditText etPwd, etPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smsStr = getIntent().getStringExtra("sms_str");
		// A missing extra means 1, so this screen registers unless it is given 2.
		verifyType = getIntent().getIntExtra(VerifyActivity.VERIFY_TYPE, 1);
		setContentView(R.layout.activity_setpsw);
		((TextView) findViewById(R.id.top_text_center))
				.setText(verifyType == 2 ? R.string.scr_reset_pwd : R.string.scr_register);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		etPwd = (EditText) findViewById(R.id.et_password);
		etPwd2 = (EditText) findViewById(R.id.et_password_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.REGISTER_SUCCESS:
		case UserMsg.RESET_PWD_SUCCESS:
			cancelProgressDialog();
			showToast(getString(R.string.scr_set_pwd_success));
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP removes the screens above an existing LoginActivity in the task, so going
			// back from the login screen does not return to this flow.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case UserMsg.REGISTER_ERROR:
		case UserMsg.RESET_PWD_ERROR:
			cancelProgressDialog();
			toastMsg(msg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_submit:
			String pwd = etPwd.getText().toString();
			// The password needs at least 6 characters: "abc12" is rejected as too short, while
			// "abc123" then has to match the second field exactly, without trimming.
			if (pwd.length() < 6) {
				showToast(getString(R.string.scr_pwd_short));
			} else if (!pwd.equals(etPwd2.getText().toString())) {
				showToast(getString(R.string.scr_pwd_not_same));
			} else {
				showProgressDialog();
				if (verifyType == 2)
					mUserLogic.resetPassword(ClientConfig.user_phone, smsStr, pwd);
				else
					mUserLogic.register(ClientConfig.user_phone, smsStr, pwd);
			}
			break;
		}
	}
}
