/*
 * Share list of the user's own shares: supplies the base list its title and result messages, and
 * asks for each page by index alone.
 */
package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;

/** Lists the user's own shares. */
public class MyShareActivity extends BaseShareListActivity {

	public MyShareActivity() {
		super(R.string.my_share, UserMsg.GET_MY_SHARELIST_SUCCESS, UserMsg.GET_MY_SHARELIST_ERROR);
	}

	@Override
	protected void request(int index) {
		mUserLogic.getMyShareList(index);
	}
}
