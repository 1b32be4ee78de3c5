package com.solvanex.duobao;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvanex.duobao.ui.MainActivity;

/** Small helpers of the account tests. */
abstract class AccountBase extends AppTest {

	protected View myTab(MainActivity main) {
		main.findViewById(R.id.main_btn_my).performClick();
		idle();
		return shownTab(main).getView();
	}

	/** Logs in, then opens the screen an entry of my page starts. */
	protected <T extends Activity> T fromMyPage(int id, Class<T> type) {
		MainActivity main = startMain();
		login();
		myTab(main).findViewById(id).performClick();
		return next(type);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The view the list shows at a position (its header counts). */
	protected static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	protected static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static void loadMore(ListView lv) {
		row(lv, lv.getAdapter().getCount() - 1).performClick();
	}
}
