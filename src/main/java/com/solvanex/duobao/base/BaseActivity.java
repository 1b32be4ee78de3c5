/*
 * Base screen that connects every activity to the app's message bus. On create it takes the
 * GoodsLogic and UserLogic from LogicFactory and registers its main-thread handler with
 * MessageCenter, so each broadcast logic result reaches handleStateMessage, which subclasses
 * override. On destroy it unregisters the handler, drops any queued copies and dismisses the
 * loading dialog before the activity goes away. It also offers short toasts and one loading dialog
 * that is built lazily and then reused.
 */
package com.solvanex.duobao.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solvanex.duobao.R;
import com.solvanex.duobao.util.StringUtil;

public class BaseActivity extends FragmentActivity {

	protected GoodsLogic mGoodsLogic;
	protected UserLogic mUserLogic;
	private ProgressDialog mProgressDialog;
	/**
	 * Bound to the main looper, so handleStateMessage runs on the UI thread even when a logic
	 * result is sent from a network callback thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoodsLogic = LogicFactory.getLogicByClass(GoodsLogic.class);
		mUserLogic = LogicFactory.getLogicByClass(UserLogic.class);
		MessageCenter.getInstance().addHandler(mHandler);
	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().removeHandler(mHandler);
		// Unregistering stops new copies from arriving; this clears the copies MessageCenter
		// queued before the removal, so none is handled after destroy.
		mHandler.removeCallbacksAndMessages(null);
		cancelProgressDialog();
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	protected void handleStateMessage(Message msg) {
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the server's msg carried by a failure message, or a plain failure text. */
	protected void toastMsg(Message msg) {
		// A null obj, an obj that is not a BaseItem, or an empty msg all fall back to the scr_fail
		// string.
		String s = msg.obj instanceof BaseItem ? ((BaseItem) msg.obj).msg : null;
		showToast(StringUtil.isNotNullAndEmpty(s) ? s : getString(R.string.scr_fail));
	}

	public void showProgressDialog() {
		// Created once and kept for the activity's life; later calls only reshow it, and the
		// isShowing check keeps show from running on a dialog already visible.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.comp_loading));
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
