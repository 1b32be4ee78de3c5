/*
 * Checks the share lists, the common-questions page, sharing the app to WeChat and QQ from the My
 * page, and the photo browser. The home grid's entries at positions 2 and 3 open the share list
 * and the questions page. The share payloads must point at the download link and logo under the
 * local server's port.
 */
package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.goods.PhotoBrowserActivity;
import com.solvanex.duobao.ui.setting.QuestionActivity;
import com.solvanex.duobao.ui.share.GoodShareActivity;
import com.solvanex.duobao.ui.share.MyShareActivity;
import com.solvanex.duobao.ui.share.ShareListActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 30 to 32 and 34: share lists, common questions, sharing the app, the photo browser. */
public class ShareTest extends AccountBase {

	/**
	 * Clicks a grid entry using the view the adapter builds for that position, and passes the
	 * position as both the position and the id.
	 */
	private void homeGrid(MainActivity main, int pos) {
		GridView grid = (GridView) main.findViewById(R.id.duobao_index_grid);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	private static String share(ListView lv, int pos) {
		View row = row(lv, pos);
		return text(row, R.id.tv_nickname) + ":" + text(row, R.id.tv_shaidan_title);
	}

	@Test
	public void shareListsAllMineAndAGoods() {
		MainActivity main = startMain();
		homeGrid(main, 2);
		ListView all = (ListView) next(ShareListActivity.class).findViewById(R.id.listview_share);
		waitFor(() -> rows(all) == 5);
		assertEquals("好运来:电动牙刷不错", share(all, 1));
		// The full share list is read before login; logging in is needed only to open the user's
		// own shares from the My tab.
		login();
		myTab(main).findViewById(R.id.user_share).performClick();
		ListView mine = (ListView) next(MyShareActivity.class).findViewById(R.id.listview_share);
		waitFor(() -> rows(mine) == 1);
		assertEquals("夺宝达人:十块钱中了话费", share(mine, 1));
		// Opens a goods detail directly with code id 110 and goods id 1; its share link must list
		// exactly the two shares of that goods.
		Intent goods = new Intent().putExtra("detail_codeid", 110).putExtra("detail_goodid", 1);
		open(GoodsDeatilActivity.class, goods).findViewById(R.id.tv_shaidan).performClick();
		ListView ofGoods = (ListView) next(GoodShareActivity.class).findViewById(R.id.listview_share);
		waitFor(() -> rows(ofGoods) == 2);
		assertEquals("小明同学:又中一台苹果", share(ofGoods, 1));
		assertEquals("幸运星:iPhone 7 到手", share(ofGoods, 2));
	}

	@Test
	public void commonQuestionsShowTheServersHelp() {
		homeGrid(startMain(), 3);
		QuestionActivity q = next(QuestionActivity.class);
		waitFor(() -> "常见问题".equals(text(q, R.id.tv_title)));
		assertTrue(text(q, R.id.tv_content).startsWith("什么是一元夺宝？"));
	}

	@Test
	public void shareTheAppToWeChatAndQQ() {
		MainActivity main = startMain();
		// Moves the clock 3 seconds and then waits until the share_url setting is filled, before
		// any share button is pressed.
		advance(3000);
		waitFor(() -> !ClientConfig.getString("share_url").isEmpty());
		String url = "http://127.0.0.1:" + server.getPort() + "/yunshop/download/duobao_1.1.0.apk";
		View my = myTab(main);
		UserLogic logic = LogicFactory.getLogicByClass(UserLogic.class);
		int[] buttons = {R.id.share_weixin, R.id.share_friend};
		int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
		// Each pass reopens the share dialog from the My page, picks one WeChat target, and checks
		// the request the WeChat API object last received. The first button must target a chat
		// session, the second the timeline.
		for (int i = 0; i < 2; i++) {
			my.findViewById(R.id.user_hyfx).performClick();
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) logic.getWxapi().getLastReq();
			assertEquals(scenes[i], req.scene);
			assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("一元夺宝，好运等你来！", req.message.description);
			assertTrue(req.message.thumbData.length > 0);
		}
		my.findViewById(R.id.user_hyfx).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		// The QQ share is read from the parameters the Tencent object last kept, under the keys
		// targetUrl, summary, imageUrl and title.
		Bundle qq = logic.getmTencent().lastShareParams;
		assertEquals(url, qq.getString("targetUrl"));
		assertEquals("一元夺宝，好运等你来！", qq.getString("summary"));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/yunshop/uploads/share_logo.png", qq.getString("imageUrl"));
		assertEquals(main.getString(R.string.app_name), qq.getString("title"));
	}

	@Test
	public void photoBrowserOpensItsLayout() {
		// Started with an empty intent, the browser must still show an image in the first child of
		// its root layout.
		PhotoBrowserActivity photo = open(PhotoBrowserActivity.class, new Intent());
		ViewGroup frame = (ViewGroup) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((ImageView) frame.getChildAt(0)).getDrawable() != null);
	}
}
