/*
 * Shows a goods item's picture-and-text description in a WebView. The page is loaded from the
 * server path Goods/getGoodsDesc, with the goods id taken from the good_id extra. The back button
 * in the top bar closes the screen.
 */
package com.solvanex.duobao.ui.goods;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.base.HttpFactory;

/** The goods' picture-and-text page, HTML from the server. */
public class PicDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.goods_pic_detail);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links stay in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		// Without a good_id extra the id defaults to 0, giving goodsID=0 in the query.
		webView.loadUrl(HttpFactory.getFullUrl("Goods/getGoodsDesc?goodsID="
				+ getIntent().getIntExtra("good_id", 0)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back)
			finish();
	}
}
