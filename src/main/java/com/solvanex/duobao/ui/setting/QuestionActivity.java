/*
 * Shows the help page: on create it asks the user logic for help content, and the reply fills a
 * title view and a body view, rendering the body from HTML. An error reply only closes the
 * progress dialog and leaves the views as the layout defines them.
 */
package com.solvanex.duobao.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.model.WebResult;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.index_tab_qa);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		showProgressDialog();
		mUserLogic.getHelp();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.GET_HELP_SUCCESS:
			cancelProgressDialog();
			if (msg.obj != null) {
				// Null content becomes an empty string before Html.fromHtml, giving an empty body.
				WebResult result = (WebResult) msg.obj;
				((TextView) findViewById(R.id.tv_title)).setText(result.title);
				// content is HTML
				((TextView) findViewById(R.id.tv_content))
						.setText(Html.fromHtml(result.content == null ? "" : result.content));
			}
			break;
		case UserMsg.GET_HELP_ERROR:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back)
			finish();
	}
}
