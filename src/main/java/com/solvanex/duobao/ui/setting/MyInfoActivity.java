/*
 * Shows and edits the user's profile: avatar, name and nickname. The displayed values come from
 * the user info cached through Util.getUserInfo; when nothing is cached on create, the user logic
 * fetches it and GET_USERINFO_SUCCESS redraws. Saving sends the trimmed nickname. Tapping the
 * avatar opens the system image picker, whose result is copied to a cache file and uploaded. Both
 * saves finish in handleStateMessage, which closes the progress dialog and toasts success or the
 * server's message.
 */
package com.solvanex.duobao.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.model.UserItem;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the picker's result to this screen in onActivityResult.
	 */
	static final int REQ_PICK_IMAGE = 1;

	private ImageView ivAvatar;
	private TextView tvName;
	private EditText etNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.scr_my_info);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		tvName = (TextView) findViewById(R.id.tv_name);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		ivAvatar.setOnClickListener(this);
		findViewById(R.id.btn_save_nickname).setOnClickListener(this);

		showInfo();
		// Without cached info the screen stays blank until the fetch reply calls showInfo again.
		if (Util.getUserInfo() == null)
			mUserLogic.getUserInfo();
	}

	private void showInfo() {
		UserItem user = Util.getUserInfo();
		if (user == null)
			return;
		// A missing or empty photo address leaves the ImageView as it is.
		if (StringUtil.isNotNullAndEmpty(user.userPhoto))
			ImageLoader.getInstance().displayImage(user.userPhoto, ivAvatar);
		tvName.setText(user.userName);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.GET_USERINFO_SUCCESS:
			showInfo();
			break;
		case UserMsg.UPDATE_USERINFO_SUCCESS:
		case UserMsg.UPDATE_USERHEAD_SUCCESS:
			cancelProgressDialog();
			showToast(getString(R.string.scr_save_success));
			break;
		case UserMsg.UPDATE_USERINFO_ERROR:
		case UserMsg.UPDATE_USERHEAD_ERROR:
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
		case R.id.btn_save_nickname:
			String name = etNickname.getText().toString().trim();
			if (name.length() == 0) {
				showToast(getString(R.string.scr_nickname_hint));
				break;
			}
			showProgressDialog();
			mUserLogic.updateNickname(name);
			break;
		case R.id.iv_avatar:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK_IMAGE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a reply without data does nothing.
		if (requestCode != REQ_PICK_IMAGE || resultCode != RESULT_OK || data == null
				|| data.getData() == null)
			return;
		// The picked Uri may be a content Uri: its bytes are copied to a file to upload.
		File file = new File(getCacheDir(), "head.jpg");
		// Every pick overwrites the same head.jpg in the cache directory, and try-with-resources
		// closes both streams, also when copying fails.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop, and each chunk writes
			// only the n bytes actually read.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (IOException e) {
			// After a failed copy nothing is uploaded, and no progress dialog has been opened yet.
			showToast(getString(R.string.scr_fail));
			return;
		}
		showProgressDialog();
		mUserLogic.uploadUserHead(file.getPath());
	}
}
