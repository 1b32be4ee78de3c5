/*
 * Drives a goods screen that loads pages of goods filtered by a category id and ordered by an
 * order id, with two dropdown lists for picking those ids. Requests go through
 * mGoodsLogic.getAllGoods with an offset. Results come back as messages to handleStateMessage,
 * which uses reqState to decide whether to replace or append goodsList and which XListView
 * indicator to stop. A cart tap in a goods row flies a copy of the goods image to the cart view on
 * a window overlay and adds the item to the cart when the animation ends.
 */
package com.solvanex.duobao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragment;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.model.GoodsListResult;
import com.solvanex.duobao.model.SortItem;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.adapter.AllGoodsAdapter;
import com.solvanex.duobao.ui.adapter.SortAdapter;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private XListView listView;
    private ListView goodSortList;
    private ListView goodOrderList;

    private AllGoodsAdapter adapter;
    private ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();

    private SortAdapter sortAdapter;
    private ArrayList<SortItem> sortList = new ArrayList<SortItem>();

    private SortAdapter orderAdapter;
    private ArrayList<SortItem> orderList = new ArrayList<SortItem>();

    private TextView tvGoodSort;
    private TextView tvGoodOrder;
    private View viewSort;
    /**
     * Category and order ids sent with every request; initSortView sets them to 0 and 1, which
     * match the first entry of each dropdown list.
     */
    int selectGoodId, selectOrderId;

    /**
     * Kind of request in flight: Refresh replaces the list, while LoadMore and None append to it.
     * It goes back to None after each response.
     */
    ListViewReqState reqState = ListViewReqState.None;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fg_discover, null);
        initView(root);
        // The first load runs with reqState None, so the result is appended to the emptied list
        // and no pull indicator is stopped.
        goodsList.clear();
        mGoodsLogic.getAllGoods(0, selectGoodId, selectOrderId);
        return root;
    }

    private void initView(View root) {
        ((TextView) root.findViewById(R.id.top_text_center)).setText(R.string.goods_whole);
        listView = (XListView) root.findViewById(R.id.allgoods_list);
        viewSort = root.findViewById(R.id.view_categories);
        goodSortList = (ListView) root.findViewById(R.id.lv_goods_sort);
        goodOrderList = (ListView) root.findViewById(R.id.lv_order_sort);

        tvGoodSort = (TextView) root.findViewById(R.id.tv_goods_sort);
        tvGoodOrder = (TextView) root.findViewById(R.id.tv_order_sort);

        root.findViewById(R.id.rl_goods_sort).setOnClickListener(AllFragment.this);
        root.findViewById(R.id.rl_order_sort).setOnClickListener(AllFragment.this);
        initGoodView();
        initSortView();
    }

    private void initGoodView() {

        // The adapter is given this same goodsList instance, so responses update it in place and
        // only need notifyDataSetChanged.
        adapter = new AllGoodsAdapter(getContext(), goodsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.setCallback(new AllGoodsAdapter.Callback() {
            @Override
            public void onAnima(final GoodsItem item, final int[] loc) {
                // Nothing happens when Util.checkLoginedAndLogin returns false or when a flying
                // image is already in motion, so at most one animation runs at a time.
                if (!Util.checkLoginedAndLogin(getContext()) || isCartAnimShow) {
                    return;
                }

                final ImageView iv = new ImageView(getContext());
                ImageLoader.getInstance().displayImage(item.goodsPic, iv);
                // Places the copy at the tapped row's window coordinates with a size of 200 by 200
                // pixels.
                setViewPosition(iv, loc);
                int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标

                ((MainActivity) getActivity()).getCartView().getLocationInWindow(end_location);
                // The move is the distance from the start point to the cart view. For example, a
                // start at (100, 800) and a cart at (540, 1700) give a move of (440, 900).
                float to_x = end_location[0] - loc[0];
                float to_y = end_location[1] - loc[1];
                TranslateAnimation translateAnimation = new TranslateAnimation(0, to_x, 0, to_y);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                translateAnimation.setRepeatCount(0);
                translateAnimation.setFillAfter(true);

                // No pivot is given, so the image shrinks to 20% toward its top-left corner while
                // it moves.
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f);
                scaleAnim.setDuration(100);

                // false lets each child keep its own interpolator, so only the translation
                // accelerates.
                AnimationSet set = new AnimationSet(false);
                set.setFillAfter(false);
                set.addAnimation(scaleAnim);
                set.addAnimation(translateAnimation);
                // The set's duration is applied to both children, so the scale and the move run
                // together over 300 ms.
                set.setDuration(300);

                // The overlay is built once and then reused; clearing it removes the previous
                // flying image before the new one is added.
                if (anim_mask_layout == null) {
                    anim_mask_layout = createAnimLayout();
                } else {
                    anim_mask_layout.removeAllViews();
                }
                anim_mask_layout.addView(iv);
                iv.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        iv.setVisibility(View.VISIBLE);
                        // The flag is raised here and cleared when the animation ends, which
                        // bounds the time during which new cart taps are ignored.
                        isCartAnimShow = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv.setVisibility(View.GONE);
                        isCartAnimShow = false;
                        // The item is added to the cart only after the image has reached the cart.
                        Util.addToCart(item);
                    }
                });

            }
        });

        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                reqState = ListViewReqState.Refresh;
                mGoodsLogic.getAllGoods(0, selectGoodId, selectOrderId);
            }

            @Override
            public void onLoadMore() {
                reqState = ListViewReqState.LoadMore;
                // The offset is the number of rows already loaded. With 20 goods shown, the next
                // request starts at 20 and its results are appended.
                mGoodsLogic.getAllGoods(goodsList.size(), selectGoodId, selectOrderId);
            }
        });
    }

    private void initSortView() {

        // These ids are passed unchanged to getAllGoods, and the list order is only the on-screen
        // order. setSelected works by position, so setSortAndOrder must search these lists to map
        // an id back to a position.
        selectGoodId = 0;
        tvGoodSort.setText(R.string.sort_all);
        sortList.clear();
        SortItem item1 = new SortItem();
        item1.sortName = getString(R.string.sort_all);
        item1.sortPic = R.drawable.sort_all_bg;
        item1.sortID = 0;
        sortList.add(item1);

        SortItem item2 = new SortItem();
        item2.sortName = getString(R.string.sort_sjsm);
        item2.sortPic = R.drawable.sort_sjsm_bg;
        item2.sortID = 12;
        sortList.add(item2);

        SortItem item3 = new SortItem();
        item3.sortName = getString(R.string.sort_dnbg);
        item3.sortPic = R.drawable.sort_dnbg_bg;
        item3.sortID = 6;
        sortList.add(item3);

        SortItem item4 = new SortItem();
        item4.sortName = getString(R.string.sort_jydq);
        item4.sortPic = R.drawable.sort_jydq_bg;
        item4.sortID = 13;
        sortList.add(item4);

        SortItem item5 = new SortItem();
        item5.sortName = getString(R.string.sort_hzgh);
        item5.sortPic = R.drawable.sort_hzgh_bg;
        item5.sortID = 14;
        sortList.add(item5);

        SortItem item6 = new SortItem();
        item6.sortName = getString(R.string.sort_zbss);
        item6.sortPic = R.drawable.sort_mstd_bg;
        item6.sortID = 5;
        sortList.add(item6);

        SortItem item8 = new SortItem();
        item8.sortName = getString(R.string.sort_clxp);
        item8.sortPic = R.drawable.sort_clxp_bg;
        item8.sortID = 41;
        sortList.add(item8);

        SortItem item7 = new SortItem();
        item7.sortName = getString(R.string.sort_other);
        item7.sortPic = R.drawable.sort_other_bg;
        item7.sortID = 15;
        sortList.add(item7);

        // In the order list, positions and ids differ: the low-price entry sits at position 2 with
        // id 4, and the high-price entry sits at position 3 with id 3.
        selectOrderId = 1;
        tvGoodOrder.setText(R.string.announce);
        orderList.clear();

        SortItem item9 = new SortItem();
        item9.sortName = getString(R.string.announce);
        item9.sortID = 1;
        orderList.add(item9);

        SortItem item10 = new SortItem();
        item10.sortName = getString(R.string.popular);
        item10.sortID = 2;
        orderList.add(item10);


        SortItem item12 = new SortItem();
        item12.sortName = getString(R.string.price_low);
        item12.sortID = 4;
        orderList.add(item12);

        SortItem item11 = new SortItem();
        item11.sortName = getString(R.string.price_high);
        item11.sortID = 3;
        orderList.add(item11);

        SortItem item13 = new SortItem();
        item13.sortName = getString(R.string.newest);
        item13.sortID = 5;
        orderList.add(item13);

        // Both dropdowns and the goods list share this fragment as their item listener;
        // onItemClick tells them apart by the parent's view id.
        sortAdapter = new SortAdapter(getContext(), sortList);
        goodSortList.setAdapter(sortAdapter);
        goodSortList.setOnItemClickListener(this);

        orderAdapter = new SortAdapter(getContext(), orderList);
        goodOrderList.setAdapter(orderAdapter);
        goodOrderList.setOnItemClickListener(this);

        viewSort.setOnClickListener(this);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);

        switch (msg.what) {
            case GoodsMsg.GET_ALLGOODS_SUCCESS: {
                // A success with no result object leaves the list as it is, but the pull state is
                // still reset below.
                if (msg.obj != null) {
                    GoodsListResult result = (GoodsListResult) msg.obj;
                    if (reqState == ListViewReqState.Refresh) {
                        goodsList.clear();
                    }
                    // result.goodsList must be non-null. After a refresh it becomes the whole
                    // list; otherwise it is added after the rows already shown.
                    goodsList.addAll(result.goodsList);
                    adapter.notifyDataSetChanged();
                }

                resetListViewState();
                break;
            }
            case GoodsMsg.GET_ALLGOODS_ERROR: {
                resetListViewState();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.allgoods_list) {
            Intent i = new Intent(getContext(), GoodsDeatilActivity.class);
            // XListView positions run one ahead of goodsList indexes, so position 1 maps to
            // goodsList index 0.
            i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, goodsList.get(position - 1).codeID);
            i.putExtra(GoodsDeatilActivity.DETAIL_GOODID, goodsList.get(position - 1).codeGoodsID);

            startActivity(i);
        } else if (parent.getId() == R.id.lv_goods_sort) {
            // The panel is open when a row is picked, so switGoodSortView closes it. The list then
            // reloads from offset 0 with the new category.
            selectGoodId = sortList.get(position).sortID;
            tvGoodSort.setText(sortList.get(position).sortName);
            sortAdapter.setSelected(position);
            sortAdapter.notifyDataSetChanged();
            switGoodSortView();

            reqState = ListViewReqState.Refresh;
            mGoodsLogic.getAllGoods(0, selectGoodId, selectOrderId);
        } else if (parent.getId() == R.id.lv_order_sort) {
            selectOrderId = orderList.get(position).sortID;
            tvGoodOrder.setText(orderList.get(position).sortName);
            orderAdapter.setSelected(position);
            orderAdapter.notifyDataSetChanged();
            switGoodOrderView();

            reqState = ListViewReqState.Refresh;
            mGoodsLogic.getAllGoods(0, selectGoodId, selectOrderId);
        }
    }

    /**
     * Must run after onCreateView, since it uses the views and adapters built there. An id not
     * found in its list leaves that selection unchanged, but a refresh from offset 0 is always
     * sent. The adapters only record the new positions here, so the marks appear the next time the
     * rows are drawn.
     */
    public void setSortAndOrder(int sortid, int orderid) {
        int index = -1;
        for (int i = 0; i < sortList.size(); i++) {
            if (sortid == sortList.get(i).sortID) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectGoodId = sortid;
            tvGoodSort.setText(sortList.get(index).sortName);
            sortAdapter.setSelected(index);
        }

        index = -1;
        for (int i = 0; i < orderList.size(); i++) {
            if (orderid == orderList.get(i).sortID) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectOrderId = orderid;
            tvGoodOrder.setText(orderList.get(index).sortName);
            orderAdapter.setSelected(index);
        }

        reqState = ListViewReqState.Refresh;
        mGoodsLogic.getAllGoods(0, selectGoodId, selectOrderId);
    }

    private boolean isCartAnimShow;
    private ViewGroup anim_mask_layout;//动画层

    /**
     * A transparent full-size layout is added last to the window's decor view, so the flying image
     * is drawn over the rest of the screen and can leave the list's bounds.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Margins work as absolute coordinates because the overlay is a LinearLayout and the image is
     * its only child.
     */
    private void setViewPosition(View view, int[] location) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        lp.width = 200;
        lp.height = 200;
        view.setLayoutParams(lp);
    }

    /**
     * Runs for both success and error responses; it stops only the indicator that belongs to the
     * pending request.
     */
    private void resetListViewState() {
        if (reqState == ListViewReqState.Refresh) {
            listView.stopRefresh();
        } else if (reqState == ListViewReqState.LoadMore) {
            listView.stopLoadMore();
        }
        reqState = ListViewReqState.None;
    }

    /**
     * Toggles the category panel. If the panel is showing, it hides both panels and the viewSort
     * backdrop. Otherwise it opens the category panel and closes the order panel, so at most one
     * panel is open.
     */
    private void switGoodSortView() {
        if (goodSortList.getVisibility() == View.VISIBLE) {
            goodOrderList.setVisibility(View.GONE);
            goodSortList.setVisibility(View.GONE);
            viewSort.setVisibility(View.GONE);
        } else {
            goodOrderList.setVisibility(View.GONE);
            goodSortList.setVisibility(View.VISIBLE);
            viewSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle for the order panel, which closes the category panel when it opens.
     */
    private void switGoodOrderView() {
        if (goodOrderList.getVisibility() == View.VISIBLE) {
            goodOrderList.setVisibility(View.GONE);
            goodSortList.setVisibility(View.GONE);
            viewSort.setVisibility(View.GONE);
        } else {
            goodOrderList.setVisibility(View.VISIBLE);
            goodSortList.setVisibility(View.GONE);
            viewSort.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_goods_sort:
                switGoodSortView();
                break;
            case R.id.rl_order_sort:
                switGoodOrderView();
                break;
            // A tap on the backdrop closes whichever panel is open without changing any selection.
            case R.id.view_categories:
                goodOrderList.setVisibility(View.GONE);
                goodSortList.setVisibility(View.GONE);
                viewSort.setVisibility(View.GONE);
                break;
        }
    }

}
