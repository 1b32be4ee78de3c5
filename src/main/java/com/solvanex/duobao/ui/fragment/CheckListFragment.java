/*
 * Shows the shopping cart as a swipe-to-delete list with an item count, a summed total and a pay
 * button, or an empty view with a login prompt when nothing is in it. Every refresh ends in
 * setList, which refills cartList in place from Util.getCartList(), so the adapter built on that
 * same list object sees the new data. Server replies and local cart events arrive as messages in
 * handleStateMessage. Holding a quantity button starts a background thread that posts repeat
 * messages every TIME_DELAY ms until onStop clears the press flags.
 */
package com.solvanex.duobao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragment;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.component.view.dialog.ConfirmDialog;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.adapter.CartListAdapter;
import com.solvanex.duobao.ui.goods.PayActivity;
import com.solvanex.duobao.util.DensityUtil;
import com.solvanex.duobao.util.PassValueUtil;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.Util;

import java.util.ArrayList;

/**
 * Acts as the click listener for the login and pay buttons and as the listener for the swipe
 * menu's delete item.
 */
public class CheckListFragment extends BaseFragment implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView listView;
    private TextView tv_totalPrice, tv_totalCount;
    private View viewPay;
    private View emptyView;
    private Button loginBtn;
    private View notLoginTip;

    /**
     * This one object is shared with CartListAdapter and handed to PayActivity, so it is cleared
     * and refilled, never reassigned; a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<CartItem> cartList = new ArrayList<>();
    private CartListAdapter listAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_checklist, null);
        initView(root);
        // The server cart is fetched only when logged in (see getServerList); the address list is
        // requested regardless.
        getServerList();
        mUserLogic.getAddrList();
        return root;
    }

    @Override   //在fragment切换中隐藏时，fragment没有被销毁
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Util.submitCart();
        } else {    //正在提交购物车时不刷新数据
            if (!ClientGlobal.submitCarting) {
                getServerList();
            }
        }
    }

    /**
     * Does nothing when a fetch is already pending or the user is logged out; requesting is
     * cleared again only by the GET_CARTLIST_BYUSERID success or error message.
     */
    private void getServerList() {
        if (!requesting) {
            if (Util.isLogined()) {
                mGoodsLogic.getCartListByUserId();
                requesting = true;
            }
        }
    }

    private void refreshLocal() {
    }

    private void initView(View root) {
        TextView tv_topCenter = (TextView) root.findViewById(R.id.top_text_center);
        tv_topCenter.setText(R.string.cart);

        listView = (SwipeMenuListView) root.findViewById(R.id.lv_cart);
        tv_totalCount = (TextView) root.findViewById(R.id.tv_statistics);
        tv_totalPrice = (TextView) root.findViewById(R.id.tv_statistics_price);
        viewPay = root.findViewById(R.id.layout_pay);
        emptyView = root.findViewById(R.id.emptyview);
        notLoginTip = root.findViewById(R.id.tv_not_login_tips);
        loginBtn = (Button) root.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext().getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.bg_red);
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getContext(), 80));

                //item的标题
                deleteItem.setTitle(R.string.delete);
                //item的标题大小
                deleteItem.setTitleSize(20);
                //item的标题颜色
                deleteItem.setTitleColor(getResources().getColor(R.color.white_text));

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);

        // Filled once before the adapter is built so the first layout already has rows; setList
        // below refills it anyway.
        cartList.addAll(Util.getCartList());
        listAdapter = new CartListAdapter(getContext(), cartList);
        listAdapter.setCallBack(new CartListAdapter.CallBack() {

            @Override
            public void onAll(int position) {
                CartItem item = cartList.get(position);

                Util.editCartbuyNum(item, item.surplus);
                setList();
            }

            @Override
            public void onPress(final int position, boolean increase) {
                // Exactly one flag is true after this, which picks the message type the repeat
                // thread sends.
                increasePress = increase;
                decreasePress = !increase;

                // The position is captured when the press starts, so every repeat targets that
                // row; holding for one second sends about four messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //一直长按状态开启循环
                        while (increasePress || decreasePress) {
                            Message message = getHandler().obtainMessage();
                            message.arg1 = position;
                            if (increasePress) {
                                message.what = MSG_INCREASE;
                            } else {
                                message.what = MSG_DECREASE;
                            }

                            getHandler().sendMessage(message);
                            try {
                                Thread.sleep(TIME_DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onStop() {
                // Clearing both flags ends the repeat thread's loop after its current sleep.
                increasePress = false;
                decreasePress = false;
            }
        });
        listView.setAdapter(listAdapter);
        setList();

        root.findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    /**
     * Press state written by onPress and onStop on the adapter's callback and read by the repeat
     * thread.
     */
    boolean increasePress = false;
    boolean decreasePress = false;
    /**
     * Message codes for the repeat thread; handleStateMessage matches them by what and reads the
     * row from arg1.
     */
    final int MSG_DECREASE = 1010;
    final int MSG_INCREASE = 1011;
    /**
     * 250 ms gives four quantity steps per second of holding.
     */
    final long TIME_DELAY = 250L;   //长按时消息执行时间间距

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);

        CartItem item;
        switch (message.what) {
            // Increase stops at surplus: buyNum 4 with surplus 5 becomes 5, and later messages
            // change nothing.
            case MSG_INCREASE:
                item = cartList.get(message.arg1);
                if (item.buyNum < item.surplus) {
                    item.buyNum++;

                    // The new count is saved through Util.editCartbuyNum before setList reloads
                    // cartList from Util.getCartList().
                    Util.editCartbuyNum(cartList.get(message.arg1), cartList.get(message.arg1).buyNum);
                    setList();
                }
                break;
            case MSG_DECREASE:
                // Decrease stops at 1; removing a row is left to the swipe delete.
                if (cartList.get(message.arg1).buyNum > 1) {
                    cartList.get(message.arg1).buyNum--;

                    Util.editCartbuyNum(cartList.get(message.arg1), cartList.get(message.arg1).buyNum);
                    setList();
                }
                break;
            case GoodsMsg.GET_CARTLIST_BYUSERID_SUCCESS:
                // Clearing requesting lets the next getServerList call fetch again.
                requesting = false;
                setList();
                break;
            case GoodsMsg.GET_CARTLIST_BYUSERID_ERROR:
                // On error only the guard is cleared, so the list keeps its current contents and a
                // later show can retry.
                requesting = false;
                break;
            case GoodsMsg.ADDTO_LOCALCART:
            case UserMsg.BUY_CART_SUCCESS:
                setList();
                break;
            case ClientMsg.USER_LOGOUT:
                setList();
                break;
            default:
                break;
        }
    }

    private float totalPrice;
    private boolean requesting;

    /**
     * Reloads cartList, then either shows list, count, total and pay bar, or shows the empty view
     * with the login tip only for logged-out users.
     */
    private void setList() {
        cartList.clear();
        cartList.addAll(Util.getCartList());
        listAdapter.notifyDataSetChanged();

        if (cartList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            viewPay.setVisibility(View.VISIBLE);
            tv_totalCount.setText(String.format(getString(R.string.cart_number_desc), cartList.size()));

            // Adds up buyNum over all items, e.g. two items with 2 and 3 give 5, which is
            // formatted by StringUtil.formatTwoPoint and shown as the total.
            int total = 0;
            for (CartItem c : cartList) {
                total += c.buyNum;
            }

            String totalStr = StringUtil.formatTwoPoint(total);
            // totalPrice is parsed from the formatted text; if parsing fails it keeps its previous
            // value while the text is still shown.
            try {
                totalPrice = Float.valueOf(totalStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            tv_totalPrice.setText(totalStr);
        } else {
            listView.setVisibility(View.GONE);
            viewPay.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (Util.isLogined()) {
                notLoginTip.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
            } else {
                notLoginTip.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.VISIBLE);
            }
        }

        ((MainActivity) getActivity()).setCartRedpoint(cartList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Util.checkLoginedAndLogin(getContext());
                break;
            case R.id.btn_pay:
                // Pay opens only when checkLoginedAndLogin returns true.
                if (Util.checkLoginedAndLogin(getContext())) {
                    // PayActivity receives this same cartList reference under KEY_PAY_CARTS.
                    PassValueUtil.putValue(PayActivity.KEY_PAY_CARTS, cartList);
                    startActivity(new Intent(getContext(), PayActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setContent(getString(R.string.confirm_delete));
        }

        confirmDialog.setCallBack(new ConfirmDialog.DialogCallBack() {
            @Override
            public void onSure() {
                // Deletes the item locally through Util.deleteCart with a one-item list, reloads
                // the view, then asks the server to delete by codeID, which was read before the
                // row was removed.
                ArrayList<CartItem> list = new ArrayList<>();
                CartItem delItem = cartList.get(position);
                list.add(delItem);
                Util.deleteCart(list);
                cartList.remove(position);
                setList();

                mGoodsLogic.deleteCartGoods(delItem.codeID);
            }

            @Override
            public void onCancel() {

            }
        });

        confirmDialog.show();

        return false;
    }

    ConfirmDialog confirmDialog;
}
