/*
 * Robolectric tests of the My tab and the account screens it opens: the logged-out and logged-in
 * header, MyInfoActivity changing the nickname and avatar with each change reflected on the My
 * tab, and AddressMgrActivity listing, adding and editing addresses. Each test starts MainActivity
 * and logs in, either through login() or directly through UserLogic with a second account.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.setting.AddressMgrActivity;
import com.solvanex.duobao.ui.setting.MyInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 19, 24 and 25: my page, my info, addresses. */
public class MyPageTest extends AccountBase {

	/**
	 * Gives the shown bitmap's pixel width, or 0 while the drawable is not a BitmapDrawable. The
	 * tests use it to tell the first avatar (32) from the picked one (48) without comparing
	 * images.
	 */
	private static int width(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void myPageShowsTheLoggedInUser() {
		MainActivity main = startMain();
		View my = myTab(main);
		assertEquals(View.VISIBLE, my.findViewById(R.id.user_info_no_login).getVisibility());
		login();
		// The header fills in only after the user info arrives, so the name is awaited before the
		// points and the balance, which is shown with two decimals.
		waitFor(() -> "夺宝达人".equals(text(my, R.id.user_name)));
		assertEquals(View.VISIBLE, my.findViewById(R.id.user_info_has_login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.user_info_no_login).getVisibility());
		assertEquals("积分：1280", text(my, R.id.user_info_jf));
		assertEquals("余额：200.00", text(my, R.id.user_info_balance));
	}

	@Test
	public void myInfoChangesNicknameAndAvatar() {
		MainActivity main = startMain();
		login();
		View my = myTab(main);
		my.findViewById(R.id.user_name).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		assertEquals("夺宝达人", text(info, R.id.tv_name));
		type(info, R.id.et_nickname, "幸运儿");
		click(info, R.id.btn_save_nickname);
		// The nickname saved in MyInfoActivity must appear on the My tab as well as in the info
		// screen's own label.
		waitFor(() -> "幸运儿".equals(text(my, R.id.user_name)));
		assertEquals("幸运儿", text(info, R.id.tv_name));
		ImageView head = (ImageView) my.findViewById(R.id.user_avatar);
		waitFor(() -> width(head) == 32);
		click(info, R.id.iv_avatar);
		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A PNG from the app's resources is handed back as the ACTION_PICK result. The My tab
		// avatar must then switch to it, seen as width 48.
		Uri png = Uri.fromFile(new File("src/main/res/mipmap/icon_squre.png"));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png));
		waitFor(() -> width(head) == 48);
	}

	@Test
	public void addressesListAddEdit() {
		MainActivity main = startMain();
		// Logs in a second account through UserLogic. has_addr is read with a default of true, so
		// seeing it false shows the account's address state was stored and the account has no
		// address.
		LogicFactory.getLogicByClass(UserLogic.class).login("13900000002", "123456");
		waitFor(() -> !ClientConfig.getBoolean("has_addr", true));
		myTab(main).findViewById(R.id.user_addr).performClick();
		AddressMgrActivity addr = next(AddressMgrActivity.class);
		ListView lv = (ListView) addr.findViewById(R.id.lv_addr);
		// The list is counted only after the loading dialog closes, so 0 means an empty result
		// rather than an unfinished load.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, lv.getCount());
		click(addr, R.id.btn_add_addr);
		type(addr, R.id.et_addr_name, "李四");
		type(addr, R.id.et_addr_mobile, "13900000002");
		type(addr, R.id.et_addr_address, "长安街1号");
		click(addr, R.id.btn_save_addr);
		waitFor(() -> lv.getCount() == 1);
		assertTrue(ClientConfig.getBoolean("has_addr", false));
		// Each row reads name, two spaces, mobile, a line break, then the address.
		assertEquals("李四  13900000002\n长安街1号", text(row(lv, 0), android.R.id.text1));
		// Tapping a row fills the form for editing. Saving then replaces that address in place,
		// leaving one row and hiding the form.
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("长安街1号", text(addr, R.id.et_addr_address));
		type(addr, R.id.et_addr_address, "长安街2号");
		click(addr, R.id.btn_save_addr);
		waitFor(() -> text(row(lv, 0), android.R.id.text1).endsWith("长安街2号"));
		assertEquals(1, lv.getCount());
		assertFalse(addr.findViewById(R.id.layout_addr_form).isShown());
	}
}
