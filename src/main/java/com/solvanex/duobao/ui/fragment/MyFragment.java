/*
 * Runs the user's profile tab. It switches between a logged-in panel and a logged-out panel, fills
 * the name, points, balance and avatar from Util.getUserInfo(), and sends taps to the other
 * account screens, most of them behind a login check. onCreateView builds the views and asks
 * mUserLogic for user info. The reply arrives later as a GET_USERINFO_SUCCESS message in
 * handleStateMessage, which fills the views. Login, logout, purchase, recharge and profile-update
 * messages either fetch the info again or swap the panels. A share entry opens a dialog, created
 * on first use, that sends a link to a WeChat chat, the WeChat timeline or QQ.
 */
package com.solvanex.duobao.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragment;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.component.view.dialog.ShareDialog;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.solvanex.duobao.ui.my.AccountDetailActivity;
import com.solvanex.duobao.ui.my.DbRecordActivity;
import com.solvanex.duobao.ui.my.RechargeActivity;
import com.solvanex.duobao.ui.my.WinRecordActivity;
import com.solvanex.duobao.ui.setting.AddressMgrActivity;
import com.solvanex.duobao.ui.setting.MyInfoActivity;
import com.solvanex.duobao.ui.setting.SettingActivity;
import com.solvanex.duobao.ui.share.MyShareActivity;
import com.solvanex.duobao.util.ImageUtil;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class MyFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Only one of these two panels is visible at a time: initView, LOGIN_SUCCESS and USER_LOGOUT
     * each set one to VISIBLE and the other to GONE.
     */
    private View view_logined, view_nologin;

    private ImageView iv_head;

    private TextView tv_name, tv_jf, tv_balance;

    /**
     * Width and height in pixels of the square thumbnail attached to WeChat shares.
     */
    private static final int THUMB_SIZE = 150;

    //分享弹窗
    private ShareDialog mShareDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_my, null);
        initView(view);

        // The request is asynchronous, and the views are filled only when GET_USERINFO_SUCCESS
        // reaches handleStateMessage. initView must run first so that the view fields are set
        // before that message is handled.
        mUserLogic.getUserInfo();
        return view;
    }

    private void initView(View view)
    {
        view_logined = view.findViewById(R.id.user_info_has_login);
        view_nologin = view.findViewById(R.id.user_info_no_login);
        iv_head = (ImageView) view.findViewById(R.id.user_avatar);
        tv_name = (TextView) view.findViewById(R.id.user_name);
        tv_jf = (TextView) view.findViewById(R.id.user_info_jf);
        tv_balance = (TextView) view.findViewById(R.id.user_info_balance);

        view.findViewById(R.id.user_login).setOnClickListener(this);
        view.findViewById(R.id.user_charge).setOnClickListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        view.findViewById(R.id.user_duobao_record).setOnClickListener(this);
        view.findViewById(R.id.user_win_record).setOnClickListener(this);
        view.findViewById(R.id.user_cost_record).setOnClickListener(this);
        view.findViewById(R.id.user_share).setOnClickListener(this);
        view.findViewById(R.id.user_addr).setOnClickListener(this);
        view.findViewById(R.id.user_hyfx).setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        view.findViewById(R.id.user_info_wrapper).setOnClickListener(this);

        // Sets the starting panel from the current login state; later changes arrive only through
        // handleStateMessage.
        if(Util.isLogined()) {
            view_logined.setVisibility(View.VISIBLE);
            view_nologin.setVisibility(View.GONE);
        }
        else {
            view_logined.setVisibility(View.GONE);
            view_nologin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleStateMessage(Message msg)
    {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case UserMsg.GET_USERINFO_SUCCESS:
                setUserInfo();
                break;
            case UserMsg.LOGIN_SUCCESS:
                // After login, both the user info and the address list are fetched again. The
                // panels switch at once, while the name, points and balance fill in only when the
                // info reply arrives.
                mUserLogic.getUserInfo();
                mUserLogic.getAddrList();
                view_logined.setVisibility(View.VISIBLE);
                view_nologin.setVisibility(View.GONE);
                break;
            case ClientMsg.USER_LOGOUT:
                view_logined.setVisibility(View.GONE);
                view_nologin.setVisibility(View.VISIBLE);
                // Resets the avatar so the previous user's photo is not left behind. The name and
                // balance text are not cleared; they are only hidden along with the panel.
                iv_head.setImageResource(R.mipmap.ic_avatar_default);
                break;
            // Purchases and recharges change the balance and points, so the user info is fetched
            // again and setUserInfo redraws them.
            case UserMsg.BUY_CART_SUCCESS:
            case UserMsg.RECHARGE_SUCCESS:
                mUserLogic.getUserInfo();
                break;
            // A changed profile or avatar is shown by fetching the user info again, not by
            // updating the views directly.
            case UserMsg.UPDATE_USERINFO_SUCCESS:
            case UserMsg.UPDATE_USERHEAD_SUCCESS:
                mUserLogic.getUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.user_login:
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.user_charge:
                // Each guarded entry opens its screen only when
                // Util.checkLoginedAndLogin(getContext()) returns true; otherwise the click does
                // nothing more here.
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), RechargeActivity.class));
                }
                break;
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            // The avatar opens MyInfoActivity only after the login check, but the name and the
            // wrapper (next case) open it without any check.
            case R.id.user_avatar:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), MyInfoActivity.class));
                }
                break;
            case R.id.user_name:
            case R.id.user_info_wrapper:
                startActivity(new Intent(getContext(), MyInfoActivity.class));
                break;
            case R.id.user_duobao_record:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), DbRecordActivity.class));
                }
                break;
            case R.id.user_win_record:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), WinRecordActivity.class));
                }
                break;
            case R.id.user_share:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), MyShareActivity.class));
                }
                break;
            case R.id.user_addr:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), AddressMgrActivity.class));
                }
                break;
            // Sharing the app has no login check.
            case R.id.user_hyfx:
                showShare();
                break;
            case R.id.user_cost_record:
                if(Util.checkLoginedAndLogin(getContext())) {
                    startActivity(new Intent(getContext(), AccountDetailActivity.class));
                }
                break;
        }
    }

    //显示分享界面
    private void showShare() {
        // The dialog is built once and reused on later taps. Its callbacks turn each choice into a
        // WeChat or QQ share.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(getContext(), new ShareDialog.Callback()
            {
                @Override
                public void onWeixin() {
                    // false sends to a WeChat chat session; onFriend passes true, which sends to
                    // the timeline.
                    sendToWx(false);
                }

                @Override
                public void onFriend() {
                    sendToWx(true);
                }

                @Override
                public void onQQ() {
                    sendQQ();
                }

                @Override
                public void onCancel() {}
            });
        }
        mShareDialog.show();
    }

    //微信分享
    private void sendToWx(boolean isFriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link and its description come from ClientConfig keys, so what is shared
        // changes with configuration and not with code.
        webpage.webpageUrl = ClientConfig.getString("share_url");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;

        // Decodes the app icon, scales it to THUMB_SIZE by THUMB_SIZE with filtering, then
        // recycles the full-size source. Only the scaled copy bm is used after this point.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_squre);
        //设置缩略图
        Bitmap bm = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = ImageUtil.bmpToByteArray(bm);
        msg.description = ClientConfig.getString("share_title");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current time in milliseconds, so
        // repeated shares get different tags.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.openId = ClientConfig.getString("wx_openid");
        // The request goes through the API object held by mUserLogic; this method does not check
        // the result.
        mUserLogic.getWxapi().sendReq(req);
    }

    //qq分享
    private void sendQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", ClientConfig.getString("share_title"));
        params.putString("targetUrl", ClientConfig.getString("share_url"));
        params.putString("imageUrl", ClientConfig.getString("share_img"));
        // All three listener callbacks are empty, so success, error and cancel from QQ give no
        // feedback on this screen.
        mUserLogic.getmTencent().shareToQQ(getActivity(), params, new IUiListener()
        {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A null type gives only the millisecond count. Any other type is used as a prefix, for
     * example "webpage" followed by the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void setUserInfo() {
        // With no user info nothing is updated, so the views keep their previous text and image.
        if(Util.getUserInfo() != null) {
            // The avatar is loaded only when userPhoto is non-empty; otherwise the current image
            // stays, such as the default set on logout.
            if(StringUtil.isNotNullAndEmpty(Util.getUserInfo().userPhoto))   ImageLoader.getInstance().displayImage(Util.getUserInfo().userPhoto, iv_head);
            tv_name.setText(Util.getUserInfo().userName);
            tv_jf.setText(getString(R.string.can_used_jf) + Util.getUserInfo().points);
            // Points are appended as they are, while the balance is first formatted by
            // StringUtil.formatTwoPoint. Both follow a label taken from string resources.
            tv_balance.setText(getString(R.string.can_used_balance) + StringUtil.formatTwoPoint(Util.getUserInfo().balance));
        }
    }
}
