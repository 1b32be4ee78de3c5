/*
 * Modal dialog with no title bar that shows a message and closes itself on either button, then
 * passes the choice to an optional DialogCallBack.
 */
package com.solvanex.duobao.component.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvanex.duobao.R;

/**
 * Message with sure and cancel buttons; setSingle(true) leaves only sure.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface DialogCallBack {
		void onSure();

		void onCancel();
	}

	private DialogCallBack callBack;
	private TextView tvContent;
	private View btnCancel;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
	 */
	public void setSingle(boolean single) {
		btnCancel.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// The dialog is already closed when onSure or onCancel runs. Any view other than the sure
		// button, which here is the cancel button, counts as cancel, and with no callback a click
		// only closes the dialog.
		dismiss();
		if (callBack != null) {
			if (v.getId() == R.id.btn_sure) {
				callBack.onSure();
			} else {
				callBack.onCancel();
			}
		}
	}
}
