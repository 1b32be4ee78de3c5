/*
 * Share list of all shares: supplies the base list its title and result messages, and asks for
 * each page by index only.
 */
package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;

/** Lists all shares. */
public class ShareListActivity extends BaseShareListActivity {

	public ShareListActivity() {
		super(R.string.goods_shaidan, UserMsg.GET_SHARELIST_SUCCESS, UserMsg.GET_SHARELIST_ERROR);
	}

	@Override
	protected void request(int index) {
		mUserLogic.getShareList(index);
	}
}
