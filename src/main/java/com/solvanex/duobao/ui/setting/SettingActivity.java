/*
 * Settings screen whose only action besides back is logging out. The logout button is shown only
 * when Util.isLogined() reports a logged-in user at creation. Pressing it calls the user logic's
 * logout and closes this screen.
 */
package com.solvanex.duobao.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.util.Util;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.settings);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		View logout = findViewById(R.id.btn_logout);
		logout.setOnClickListener(this);
		// Checked once in onCreate, so the button does not change if the login state changes while
		// the screen is open.
		logout.setVisibility(Util.isLogined() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_logout:
			// MainActivity answers USER_LOGOUT by opening the login screen.
			mUserLogic.logout();
			finish();
			break;
		}
	}
}
