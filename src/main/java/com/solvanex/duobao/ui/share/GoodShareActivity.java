/*
 * Share list of one goods: supplies the base list its title and result messages, and asks for each
 * page by the intent's good_id.
 */
package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;

/** Lists the shares of one goods (extra good_id). */
public class GoodShareActivity extends BaseShareListActivity {

	public GoodShareActivity() {
		super(R.string.scr_good_share, UserMsg.GET_GOOD_SHARELIST_SUCCESS, UserMsg.GET_GOOD_SHARELIST_ERROR);
	}

	@Override
	protected void request(int index) {
		// good_id falls back to 0 when the extra is missing.
		mUserLogic.getGoodShareList(getIntent().getIntExtra("good_id", 0), index);
	}
}
