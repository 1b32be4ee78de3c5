/*
 * Title-less dialog pinned to the bottom edge at full screen width, with four targets. A tap on
 * any of them closes the dialog first and then calls the matching Callback method, so every click
 * ends in exactly one callback call.
 */
package com.solvanex.duobao.component.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solvanex.duobao.R;

/**
 * Bottom sheet to pick WeChat friends, WeChat moments or QQ.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	public interface Callback {
		void onWeixin();

		void onFriend();

		void onQQ();

		void onCancel();
	}

	/**
	 * Must be non-null, because onClick calls it with no check.
	 */
	private final Callback callback;

	public ShareDialog(Context context, Callback callback) {
		super(context);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		// Window gravity and size are set after setContentView, so the sheet spans the width and
		// wraps its content height at the bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_friend).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.share_weixin) {
			callback.onWeixin();
		} else if (id == R.id.share_friend) {
			callback.onFriend();
		} else if (id == R.id.share_qq) {
			callback.onQQ();
		} else {
			// Every other view, which here is only the cancel view, goes to onCancel.
			callback.onCancel();
		}
	}
}
