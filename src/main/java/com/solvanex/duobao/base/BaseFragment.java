/*
 * Fragment counterpart of BaseActivity. In onCreate it takes the same two logic objects and
 * registers a main-thread handler with MessageCenter, so broadcast results arrive in
 * handleStateMessage; onDestroy unregisters that handler and flushes it. The loading dialog is
 * delegated to the host activity when that activity is a BaseFragmentActivity, and the call is
 * skipped otherwise.
 */
package com.solvanex.duobao.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	protected GoodsLogic mGoodsLogic;
	protected UserLogic mUserLogic;
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleStateMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoodsLogic = LogicFactory.getLogicByClass(GoodsLogic.class);
		mUserLogic = LogicFactory.getLogicByClass(UserLogic.class);
		MessageCenter.getInstance().addHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		MessageCenter.getInstance().removeHandler(mHandler);
		// Clears copies that were queued before the removal, so none is handled after the fragment
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	protected void handleStateMessage(Message msg) {
	}

	public void showToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	// The progress dialog is the host activity's.
	public void showProgressDialog() {
		// instanceof is also false when the fragment is detached and getActivity returns null, so
		// the call then does nothing.
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).showProgressDialog();
		}
	}

	public void cancelProgressDialog() {
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).cancelProgressDialog();
		}
	}
}
