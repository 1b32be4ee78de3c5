/*
 * Hosts the main screen: five bottom tabs, each backed by one fragment. The first selection adds
 * all fragments to the same frame; after that they are switched by hide and show, so each keeps
 * its views and state. selectTab is the single switching path, used by initView, tab clicks,
 * setCurrentTab and onNewIntent, and it keeps currentFragment and the selected tab view in step.
 * The base class handler drives the timed work: an update check three seconds after creation, the
 * two-press back exit, and the login, logout and update-result messages. Other screens call back
 * in through setGoodSortOrder, getCartView and setCartRedpoint.
 */
package com.solvanex.duobao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragmentActivity;
import com.solvanex.duobao.model.UpdateInfo;
import com.solvanex.duobao.ui.fragment.AllFragment;
import com.solvanex.duobao.ui.fragment.CheckListFragment;
import com.solvanex.duobao.ui.fragment.DuobaoFragment;
import com.solvanex.duobao.ui.fragment.MyFragment;
import com.solvanex.duobao.ui.fragment.NewestFragment;
import com.solvanex.duobao.ui.logo.LoginActivity;
import com.solvanex.duobao.util.Util;
import com.solvanex.duobao.util.VersionUtil;
import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra read in onNewIntent; values 0 to 4 pick a tab as in setCurrentTab, and a
     * missing extra gives 0, the first tab.
     */
    public static final String MAIN_TAB = "main_tab";
    /**
     * IS_SHOWING is true only between onResume and onPause and gates the update dialog;
     * IS_WAIT_BACK is true from the first back press until WAIT_BACK_MSG arrives.
     */
    private boolean IS_SHOWING, IS_WAIT_BACK;
    final long WAIT_BACK_TIME = 2500;
    final int WAIT_BACK_MSG = 2;
    /**
     * All message codes share one handler switch with the MessageType codes, so none of them may
     * equal another.
     */
    private final int MSG_CHECKUPDATE = 132022;
    /**
     * Created once in initView and kept for the activity's life; selectTab and its checks compare
     * by reference, so these instances must not be replaced.
     */
    private Fragment fragDuobao, fragDiscover, fragNewest, fragList, fragMy;
    /**
     * Null until the first selectTab call, which is how selectTab knows it must add all five
     * fragments.
     */
    private Fragment currentFragment;
    private View tab_duobao, tab_newest, tab_discover, tab_list, tab_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initView adds the five tabs afresh, and restored ones
        // would stay in the frame under them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        initView();
        // Handled 3000 ms later as MSG_CHECKUPDATE, which asks mUserLogic to check for an update.
        getHandler().sendEmptyMessageDelayed(MSG_CHECKUPDATE, 3000);
    }

    private void initView() {
        // Clicks are heard on each outer tab button, whose id onClick switches on, while the
        // selected state is set on its inner tab_icon_wrapper view.
        tab_duobao = findViewById(R.id.main_btn_duobao).findViewById(R.id.tab_icon_wrapper);
        tab_newest = findViewById(R.id.main_btn_newest).findViewById(R.id.tab_icon_wrapper);
        tab_discover = findViewById(R.id.main_btn_discover).findViewById(R.id.tab_icon_wrapper);
        tab_list = findViewById(R.id.main_btn_list).findViewById(R.id.tab_icon_wrapper);
        tab_my = findViewById(R.id.main_btn_my).findViewById(R.id.tab_icon_wrapper);
        findViewById(R.id.main_btn_duobao).setOnClickListener(this);
        findViewById(R.id.main_btn_newest).setOnClickListener(this);
        findViewById(R.id.main_btn_discover).setOnClickListener(this);
        findViewById(R.id.main_btn_list).setOnClickListener(this);
        findViewById(R.id.main_btn_my).setOnClickListener(this);

        ((ImageView) tab_duobao.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tab_duobao);
        ((TextView) tab_duobao.findViewById(R.id.tab_label)).setText(R.string.home);
        ((ImageView) tab_newest.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tab_newest);
        ((TextView) tab_newest.findViewById(R.id.tab_label)).setText(R.string.new_result);
        ((ImageView) tab_discover.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tab_discover);
        ((TextView) tab_discover.findViewById(R.id.tab_label)).setText(R.string.goods_whole);
        ((ImageView) tab_list.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tab_checklist);
        ((TextView) tab_list.findViewById(R.id.tab_label)).setText(R.string.cart);
        ((ImageView) tab_my.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tab_my);
        ((TextView) tab_my.findViewById(R.id.tab_label)).setText(R.string.my);

        // Must be found here before setCartRedpoint runs, or that method throws
        // NullPointerException.
        cartRedpoint = (TextView) findViewById(R.id.main_btn_list).findViewById(R.id.tab_redpoint);

        fragDuobao = new DuobaoFragment();
        fragDiscover = new AllFragment();
        fragNewest = new NewestFragment();
        fragList = new CheckListFragment();
        fragMy = new MyFragment();


        // currentFragment is still null, so this call adds all five fragments and shows the first.
        selectTab(fragDuobao);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A value outside 0 to 4 changes nothing, since setCurrentTab ignores it.
        int tab = intent.getIntExtra(MAIN_TAB, 0);
        setCurrentTab(tab);
    }

    protected void onPause() {
        super.onPause();
        IS_SHOWING = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_SHOWING = true;

    }

    protected void handleStateMessage(Message msg) {
        // The base class handles its own messages first; the cases below only add this screen's
        // behaviour.
        super.handleStateMessage(msg);
        switch (msg.what) {
            case WAIT_BACK_MSG:
                IS_WAIT_BACK = false;
                break;
            case MSG_CHECKUPDATE:
                mUserLogic.checkUpdate();
                break;
            // 检查更新结果
            case ClientMsg.UPDATE_HAS:
                // A result that arrives while paused is not queued, so no dialog appears for it
                // later.
                if (IS_SHOWING) {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    VersionUtil.showUpdateDialog(this, info);
                }
                break;
            // 注册推送
            case UserMsg.LOGIN_SUCCESS:
                Util.initXG(this);
                break;
            // 登录失效，回到登录页
            case ClientMsg.USER_LOGOUT:
                Intent intent = new Intent(this, LoginActivity.class);
                // If LoginActivity is already in the task, the activities above it are finished;
                // otherwise a new one starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Undoes the push registration that LOGIN_SUCCESS sets up through Util.initXG.
                XGPushManager.unregisterPush(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2500 ms exit. For example, a press at time 0 shows the toast and
        // schedules WAIT_BACK_MSG for 2500; a second press at 1000 finds IS_WAIT_BACK true and
        // exits, while one at 3000 only shows the toast again.
        if (IS_WAIT_BACK) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.tips_exit_app));
            IS_WAIT_BACK = true;
            getHandler().sendEmptyMessageDelayed(WAIT_BACK_MSG, WAIT_BACK_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are those of the outer tab buttons registered in initView, not of the inner
        // wrapper views.
        switch (v.getId()) {
            case R.id.main_btn_duobao: {
                selectTab(fragDuobao);
            }
            break;
            case R.id.main_btn_discover: {
                selectTab(fragDiscover);
            }
            break;
            case R.id.main_btn_newest: {
                selectTab(fragNewest);
            }
            break;
            case R.id.main_btn_list: {
                selectTab(fragList);
            }
            break;
            case R.id.main_btn_my: {
                selectTab(fragMy);
            }
            break;
        }
    }

    /**
     * Assumes fragDiscover is the AllFragment made in initView; it does not switch to that tab.
     */
    public void setGoodSortOrder(int sort, int order) {
        ((AllFragment) fragDiscover).setSortAndOrder(sort, order);
    }

    public void setCurrentTab(int tab) {

        // The index order is fixed: 0 fragDuobao, 1 fragDiscover, 2 fragNewest, 3 fragList, 4
        // fragMy; senders of MAIN_TAB rely on it.
        if (tab == 0) {
            selectTab(fragDuobao);
        } else if (tab == 1) {
            selectTab(fragDiscover);
        } else if (tab == 2) {
            selectTab(fragNewest);
        } else if (tab == 3) {
            selectTab(fragList);
        } else if (tab == 4) {
            selectTab(fragMy);
        }

    }

    private void selectTab(Fragment tab) {

        // Reselecting the current tab returns here, so repeated clicks start no transaction.
        if (currentFragment == tab) {
            return;
        }

        // Clearing all five first leaves exactly one selected when tab is one of the five
        // fragments, and none otherwise.
        tab_duobao.setSelected(false);
        tab_newest.setSelected(false);
        tab_discover.setSelected(false);
        tab_list.setSelected(false);
        tab_my.setSelected(false);

        if (tab == fragDuobao) {
            tab_duobao.setSelected(true);
        } else if (tab == fragNewest) {
            tab_newest.setSelected(true);
        } else if (tab == fragDiscover) {
            tab_discover.setSelected(true);
        } else if (tab == fragList) {
            tab_list.setSelected(true);
        } else if (tab == fragMy) {
            tab_my.setSelected(true);
        }


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first call adds every fragment, and later calls only hide the current one and show
        // the new one, so fragments are never removed.
        if (currentFragment == null) {
            ft.add(R.id.main_frame, fragDuobao).add(R.id.main_frame, fragDiscover)
                    .add(R.id.main_frame, fragNewest).add(R.id.main_frame, fragList).add(R.id.main_frame, fragMy);
            // fragDuobao is hidden too, so that show(tab) alone decides which fragment is visible,
            // whichever one was asked for.
            ft.hide(fragDiscover).hide(fragNewest).hide(fragList).hide(fragMy).hide(fragDuobao);
            ft.show(tab).commit();

        } else {
            ft.hide(currentFragment).show(tab).commit();
        }
        // commit is asynchronous, but currentFragment changes at once, so a quick second call
        // already hides the right fragment.
        currentFragment = tab;
    }

    /**
     * Returns the cart tab's inner icon wrapper, not the outer button.
     */
    public View getCartView() {
        return tab_list;
    }

    private TextView cartRedpoint;

    /**
     * 设置购物车数量
     */
    public void setCartRedpoint(int num) {
        // Zero or negative hides the badge; a positive count such as 3 shows 3.
        if (num > 0) {
            cartRedpoint.setVisibility(View.VISIBLE);
            cartRedpoint.setText(String.valueOf(num));
        } else {
            cartRedpoint.setVisibility(View.GONE);
        }
    }

}
