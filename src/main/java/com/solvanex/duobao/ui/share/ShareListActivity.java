package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.R;

/** Lists all shares. */
public class ShareListActivity extends BaseShareListActivity {

	public ShareListActivity() {
		super(R.string.goods_shaidan, 536870948, 536870949);
	}

	@Override
	protected void request(int index) {
		mUserLogic.getShareList(index);
	}
}
