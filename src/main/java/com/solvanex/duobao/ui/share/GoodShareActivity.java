package com.solvanex.duobao.ui.share;

import com.solvanex.duobao.R;

/** Lists the shares of one goods (extra good_id). */
public class GoodShareActivity extends BaseShareListActivity {

	public GoodShareActivity() {
		super(R.string.scr_good_share, 536870946, 536870947);
	}

	@Override
	protected void request(int index) {
		mUserLogic.getGoodShareList(getIntent().getIntExtra("good_id", 0), index);
	}
}
