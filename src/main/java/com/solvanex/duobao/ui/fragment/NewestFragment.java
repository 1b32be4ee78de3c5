/*
 * Shows the latest results. A header row of countdown views sits above a paged list of announced
 * items, and the list can be filtered by category. Data arrives asynchronously through
 * mGoodsLogic. GET_HOME_NEWEST_SUCCESS rebuilds the header, and GET_NEW_ANNOUNCE_SUCCESS or
 * GET_NEW_ANNOUNCE_ERROR finishes a list request. reqState records which list action is in flight,
 * so the reply knows whether to replace or append and which spinner to stop. resetListViewState
 * then sets it back to None. selectGoodId holds the chosen category and is sent with every list
 * request.
 */
package com.solvanex.duobao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragment;
import com.solvanex.duobao.component.service.ClientService;
import com.solvanex.duobao.component.view.RaffleView;
import com.solvanex.duobao.component.view.listView.ListViewReqState;
import com.solvanex.duobao.component.view.listView.XListView;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.HomeNewestResult;
import com.solvanex.duobao.model.SortItem;
import com.solvanex.duobao.ui.adapter.FgNewestAdapter;
import com.solvanex.duobao.ui.adapter.SortAdapter;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewestFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    XListView recyclerView;
    FgNewestAdapter adapter;
    LinearLayout raffleLayout;
    private TextView tvGoodSort;
    private View viewSort;
    private ListView goodSortList;//商品分类
    /**
     * Fixed category entries, rebuilt by initSortView. Their order matches the rows of
     * goodSortList, so a clicked position indexes straight into this list.
     */
    private ArrayList<SortItem> sortList = new ArrayList<>();
    /**
     * Handed to the adapter in initView. The handlers change this list in place and then call
     * notifyDataSetChanged.
     */
    ArrayList<CartItem> goodsList = new ArrayList<>();
    /**
     * Handed to ClientService as the countdown list in setHeadView, then walked to build the
     * header. It is cleared and refilled, never replaced.
     */
    CopyOnWriteArrayList<CartItem> newestList = new CopyOnWriteArrayList<>();
    private SortAdapter sortAdapter;
    /**
     * None means no spinner needs stopping and a reply is appended. Refresh makes the reply
     * replace goodsList. LoadMore appends and stops the load-more footer.
     */
    ListViewReqState reqState = ListViewReqState.None;
    /**
     * 0 stands for "all": initSortView sets it together with the sort_all label.
     */
    int selectGoodId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_newest, null);
        initView(inflater, view);
        // The first load passes offset 0 with reqState None, so the reply appends to the
        // emptied goodsList and no spinner is stopped.
        goodsList.clear();
        mGoodsLogic.getNewAnnounce(0, selectGoodId);
        return view;
    }

    private void initView(LayoutInflater inflater, View view) {
        ((TextView) view.findViewById(R.id.top_text_center)).setText(R.string.new_result);
        recyclerView = (XListView) view.findViewById(R.id.recylerview_newest);
        adapter = new FgNewestAdapter(getContext(), goodsList);
        raffleLayout = (LinearLayout) inflater.inflate(R.layout.layout_raffle, null);
        recyclerView.addHeaderView(raffleLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setPullRefreshEnable(false);
        // Only load-more is enabled here. Refreshes are started by ANNOUNCE_REFRESH messages and
        // by choosing a category.
        recyclerView.setPullLoadEnable(true);
        recyclerView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                reqState = ListViewReqState.Refresh;
                mGoodsLogic.getNewAnnounce(0, selectGoodId);
            }

            @Override
            public void onLoadMore() {
                reqState = ListViewReqState.LoadMore;
                // The offset is the number of items already loaded. For example, with 20 items the
                // next page is requested from offset 20.
                mGoodsLogic.getNewAnnounce(goodsList.size(), selectGoodId);
            }
        });

        viewSort = view.findViewById(R.id.view_categories);
        goodSortList = (ListView) view.findViewById(R.id.lv_goods_sort);
        tvGoodSort = (TextView) view.findViewById(R.id.tv_goods_sort);
        view.findViewById(R.id.rl_goods_sort).setOnClickListener(this);
        initSortView();
    }

    /**
     * 初始化商品分类列表
     */
    private void initSortView() {
        // Every rebuild starts from the "all" category, with the label set to match.
        selectGoodId = 0;
        tvGoodSort.setText(R.string.sort_all);
        sortList.clear();

        SortItem good1 = new SortItem();
        good1.sortName = getString(R.string.sort_all);
        good1.sortPic = R.drawable.sort_all_bg;
        good1.sortID = 0;

        sortList.add(good1);

        SortItem good2 = new SortItem();
        good2.sortName = getString(R.string.sort_sjsm);
        good2.sortPic = R.drawable.sort_sjsm_bg;
        good2.sortID = 12;

        sortList.add(good2);

        SortItem good3 = new SortItem();
        good3.sortName = getString(R.string.sort_dnbg);
        good3.sortPic = R.drawable.sort_dnbg_bg;
        good3.sortID = 6;

        sortList.add(good3);

        SortItem good4 = new SortItem();
        good4.sortName = getString(R.string.sort_jydq);
        good4.sortPic = R.drawable.sort_jydq_bg;
        good4.sortID = 13;

        sortList.add(good4);

        SortItem good5 = new SortItem();
        good5.sortName = getString(R.string.sort_hzgh);
        good5.sortPic = R.drawable.sort_hzgh_bg;
        good5.sortID = 14;

        sortList.add(good5);

        SortItem good6 = new SortItem();
        good6.sortName = getString(R.string.sort_zbss);
        good6.sortPic = R.drawable.sort_mstd_bg;
        good6.sortID = 5;

        sortList.add(good6);

        SortItem good7 = new SortItem();
        good7.sortName = getString(R.string.sort_other);
        good7.sortPic = R.drawable.sort_other_bg;
        good7.sortID = 15;

        sortList.add(good7);

        // The same item listener serves both lists; onItemClick tells them apart by the parent
        // view's id.
        sortAdapter = new SortAdapter(getContext(), sortList);
        goodSortList.setAdapter(sortAdapter);
        goodSortList.setOnItemClickListener(this);
        viewSort.setOnClickListener(this);

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case GoodsMsg.GET_HOME_NEWEST_SUCCESS:
                if (msg.obj != null) {
                    HomeNewestResult result = (HomeNewestResult) msg.obj;
                    // The header data is replaced completely on each reply, not merged.
                    newestList.clear();
                    newestList.addAll(result.list);
                    setHeadView();
                }
                break;
            case GoodsMsg.GET_NEW_ANNOUNCE_SUCCESS:
                if (msg.obj != null) {
                    HomeNewestResult result = (HomeNewestResult) msg.obj;
                    // Only Refresh clears the list first. With LoadMore or None the page is
                    // appended, so the first load appends to the list emptied in onCreateView.
                    if (reqState == ListViewReqState.Refresh)
                        goodsList.clear();
                    goodsList.addAll(result.list);
                    adapter.notifyDataSetChanged();
                }
                // Runs even when obj is null, so a spinner never stays stuck after an empty reply.
                resetListViewState();
                break;
            case GoodsMsg.GET_NEW_ANNOUNCE_ERROR:
                resetListViewState();
                break;
            case ClientMsg.ANNOUNCE_REFRESH:
                reqState = ListViewReqState.Refresh;
                mGoodsLogic.getNewAnnounce(0, selectGoodId);
                break;
        }
    }

    private void resetListViewState() {
        if (reqState == ListViewReqState.Refresh)
            recyclerView.stopRefresh();
        else if (reqState == ListViewReqState.LoadMore)
            recyclerView.stopLoadMore();
        reqState = ListViewReqState.None;
    }

    private void setHeadView() {
        // Old countdown handlers are dropped before the header is rebuilt, so only the new views
        // are registered, one per item in newestList.
        ClientService.clearCountdownHandler();
        ClientService.setCountdownList(newestList);
        raffleLayout.removeAllViews();
        for (final CartItem good : newestList) {
            RaffleView raffleView = new RaffleView(getContext());
            raffleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header items open the detail screen with isFinish false, which means
                    // DETAIL_MODE 2.
                    goDetail(good, false);
                }
            });
            raffleView.setGood(good);
            raffleLayout.addView(raffleView);
            ClientService.addCountdownHandler(raffleView.getCountHandler());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.recylerview_newest) {
            // The position counts two rows ahead of the data, so subtracting 2 gives the goodsList
            // index. For example, position 2 maps to item 0.
            goDetail(goodsList.get(position - 2), true);// 因为有顶部消息
        } else if (parent.getId() == R.id.lv_goods_sort) {
            // Choosing a category updates the label and the highlight, closes the panel, and
            // requests from offset 0 as a Refresh so the list is replaced.
            selectGoodId = sortList.get(position).sortID;
            tvGoodSort.setText(sortList.get(position).sortName);
            sortAdapter.setSelected(position);
            sortAdapter.notifyDataSetChanged();
            switGoodSortView();
            reqState = ListViewReqState.Refresh;
            mGoodsLogic.getNewAnnounce(0, selectGoodId);
        }
    }

    private void goDetail(CartItem item, boolean isFinish) {
        Intent intent = new Intent(getContext(), GoodsDeatilActivity.class);
        intent.putExtra(GoodsDeatilActivity.DETAIL_CODEID, item.codeID);
        intent.putExtra(GoodsDeatilActivity.DETAIL_GOODID, item.goodsID);
        // Items from the list (isFinish true) open in mode 1, and header items open in mode 2.
        intent.putExtra(GoodsDeatilActivity.DETAIL_MODE, isFinish ? 1 : 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_categories:
            case R.id.rl_goods_sort:
                switGoodSortView();
                break;
        }

    }

    /**
     * Shows or hides the category list and viewSort together, based on the list's current
     * visibility.
     */
    private void switGoodSortView() {
        if (goodSortList.getVisibility() == View.VISIBLE) {
            goodSortList.setVisibility(View.GONE);
            viewSort.setVisibility(View.GONE);
        } else {
            goodSortList.setVisibility(View.VISIBLE);
            viewSort.setVisibility(View.VISIBLE);
        }
    }

}
