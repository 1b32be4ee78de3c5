package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.R;

/** Lists the user's own shares. */
public class MyShareActivity extends BaseShareListActivity {

	public MyShareActivity() {
		super(R.string.my_share, 536870944, 536870945);
	}

	@Override
	protected void request(int index) {
		mUserLogic.getMyShareList(index);
	}
}
