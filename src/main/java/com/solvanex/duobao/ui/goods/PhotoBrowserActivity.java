/*
 * Opens a screen with the activity_photo_browser layout; no other behavior is set up here.
 */
package com.solvanex.duobao.ui.goods;

import android.os.Bundle;

import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;

/**
 * 查看大图
 * */
public class PhotoBrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browser);
	}
}
