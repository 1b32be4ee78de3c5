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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhone, etPwd;
	/** The verify type whose SMS code was asked for here, until the answer; 0 when none. */
	private int smsType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.login);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etPwd = (EditText) findViewById(R.id.et_password);
		// Back from register or reset, the phone used there is filled in.
		etPhone.setText(ClientConfig.user_phone);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.LOGIN_SUCCESS:
			cancelProgressDialog();
			finish();
			break;
		case UserMsg.GET_SMSCODE_SUCCESS: // VerifyActivity counts down from the code sent
			if (smsType != 0) {
				cancelProgressDialog();
				Intent intent = new Intent(this, VerifyActivity.class);
				intent.putExtra(VerifyActivity.VERIFY_TYPE, smsType);
				startActivity(intent);
				smsType = 0;
			}
			break;
		case UserMsg.GET_SMSCODE_ERROR:
			if (smsType == 0)
				break;
			smsType = 0; // falls through: the server's msg is shown
		case UserMsg.LOGIN_ERROR:
			cancelProgressDialog();
			toastMsg(msg);
			break;
		}
	}

	/** The phone field when it holds 11 digits, else null after a toast. */
	private String getPhone() {
		String phone = etPhone.getText().toString().trim();
		if (!phone.matches("\\d{11}")) {
			showToast(getString(R.string.scr_phone_error));
			return null;
		}
		return phone;
	}

	/** type 1 register, 2 reset password. */
	private void toVerify(int type) {
		String phone = getPhone();
		if (phone == null)
			return;
		ClientConfig.user_phone = phone;
		smsType = type;
		showProgressDialog();
		mUserLogic.getSmsCode(phone, type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_login:
			String phone = getPhone();
			if (phone == null)
				break;
			String pwd = etPwd.getText().toString();
			if (pwd.length() == 0) {
				showToast(getString(R.string.scr_pwd_hint));
				break;
			}
			showProgressDialog();
			mUserLogic.login(phone, pwd);
			break;
		case R.id.btn_register:
			toVerify(1);
			break;
		case R.id.btn_forget:
			toVerify(2);
			break;
		}
	}
}
