package com.solvanex.duobao.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class BaseActivity extends Activity {

	protected GoodsLogic mGoodsLogic;
	protected UserLogic mUserLogic;
	private ProgressDialog mProgressDialog;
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

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("加载中…");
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
