/*
 * Builds the home tab: a rotating top banner, a four-entry shortcut grid, special and middle ad
 * strips, a recommended list, a latest-draws list and a shared-orders section. getHomeData fires
 * five GoodsLogic requests at creation and on pull-to-refresh, and each reply arrives as a message
 * in handleStateMessage, which refills the matching list in place and tells its view or adapter to
 * redraw. Banner and ad taps go through openAdImg, which reads a comma-separated string to switch
 * MainActivity's tab or open a goods detail screen. newestList is fed by two replies that each
 * replace only the entries of one announced state.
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

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseFragment;
import com.solvanex.duobao.component.PagerCallback;
import com.solvanex.duobao.component.view.ScrollGridView;
import com.solvanex.duobao.component.view.TipViewPager;
import com.solvanex.duobao.component.view.home.HomeRecommendAdapter;
import com.solvanex.duobao.component.view.home.LayoutHomeGoods;
import com.solvanex.duobao.component.view.home.LayoutNewest;
import com.solvanex.duobao.component.view.home.LayoutRecommend;
import com.solvanex.duobao.component.view.home.LayoutShaidan;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.GoodsItem;
import com.solvanex.duobao.model.HomeAdItem;
import com.solvanex.duobao.model.HomeAdResult;
import com.solvanex.duobao.model.HomeNewestResult;
import com.solvanex.duobao.model.HomePageResult;
import com.solvanex.duobao.model.ImageItem;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.adapter.GridViewAdapter;
import com.solvanex.duobao.ui.adapter.ViewPagerAdapter;
import com.solvanex.duobao.ui.goods.GoodsDeatilActivity;
import com.solvanex.duobao.ui.goods.SearchActivity;
import com.solvanex.duobao.ui.my.RechargeActivity;
import com.solvanex.duobao.ui.setting.QuestionActivity;
import com.solvanex.duobao.ui.share.ShareListActivity;
import com.solvanex.duobao.util.Util;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class DuobaoFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TipViewPager mPagerView;
    private ViewPagerAdapter mVPAdapter;
    private ScrollGridView mGridView;
    private GridViewAdapter mGVAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * The banner and ad lists are refilled in place because adapters and layouts keep these same
     * objects; tap callbacks look up the url by position in them at tap time.
     */
    private ArrayList<HomeAdItem> topImgList = new ArrayList<>();
    private ArrayList<HomeAdItem> speImgList = new ArrayList<>();
    private ArrayList<HomeAdItem> midImgList = new ArrayList<>();
    private ArrayList<ImageItem> gridImgList = new ArrayList<>();

    private ArrayList<GoodsItem> recommendList = new ArrayList<>();
    /**
     * Mixes entries with announced true and false; see the two message cases that rebuild it.
     */
    private ArrayList<CartItem> newestList = new ArrayList<>();

    private HomeRecommendAdapter recommendAdapter;

    private LayoutNewest layoutNewest;
    private LayoutRecommend layoutRecommend;
    private LayoutShaidan layoutShaidan;
    private LayoutHomeGoods layoutHomeGoods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_duobao, null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        mPagerView = (TipViewPager) root.findViewById(R.id.duobao_viewpager);
        mGridView = (ScrollGridView) root.findViewById(R.id.duobao_index_grid);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) root.findViewById(R.id.duobao_ptr);
        layoutRecommend = (LayoutRecommend) root.findViewById(R.id.duobao_layout_recommend);
        layoutNewest = (LayoutNewest) root.findViewById(R.id.duobao_layout_newest);
        layoutShaidan = (LayoutShaidan) root.findViewById(R.id.duobao_layout_shaidan);
        layoutHomeGoods = (LayoutHomeGoods) root.findViewById(R.id.duobao_layout_homegoods);

        // The special and middle strips report only a position, which is resolved against
        // speImgList and midImgList.
        layoutHomeGoods.setSpeCallback(new PagerCallback() {
            @Override
            public void onClick(int position) {
                openAdImg(speImgList.get(position).url);
            }
        });

        layoutHomeGoods.setMidCallback(new PagerCallback() {
            @Override
            public void onClick(int position) {
                openAdImg(midImgList.get(position).url);
            }
        });

        mVPAdapter = new ViewPagerAdapter(getContext(), topImgList);
        mPagerView.setAdapter(mVPAdapter);

        mVPAdapter.setCallback(new PagerCallback() {
            @Override
            public void onClick(int position) {
                openAdImg(topImgList.get(position).url);
            }
        });

        // Cleared first so a recreated view does not duplicate the shortcuts; the order of the
        // four items must match the positions 0 to 3 tested in onItemClick.
        gridImgList.clear();
        ImageItem item = new ImageItem();
        item.resId = R.mipmap.ic_index_tab_kind;
        item.title = getString(R.string.index_tab_kind);
        gridImgList.add(item);

        item = new ImageItem();
        item.resId = R.mipmap.ic_index_tab_ten;
        item.title = getString(R.string.index_tab_cz);
        gridImgList.add(item);

        item = new ImageItem();
        item.resId = R.mipmap.ic_index_tab_share;
        item.title = getString(R.string.index_tab_share);
        gridImgList.add(item);

        item = new ImageItem();
        item.resId = R.mipmap.ic_index_tab_qa;
        item.title = getString(R.string.index_tab_qa);
        gridImgList.add(item);

        mGVAdapter = new GridViewAdapter(getContext(), gridImgList);
        mGridView.setAdapter(mGVAdapter);
        mGridView.setOnItemClickListener(this);

        // Pull-to-refresh re-requests everything and closes the spinner after a fixed 500 ms,
        // whether or not the replies have arrived.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeData();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                }, 500);
            }
        });

        recommendAdapter = new HomeRecommendAdapter(getContext(), recommendList);
        layoutRecommend.getListView().setAdapter(recommendAdapter);

        // Requested after the adapters are set, so each reply has a view to fill.
        getHomeData();

        layoutNewest.findViewById(R.id.rl_more_announced).setOnClickListener(this);
        layoutRecommend.findViewById(R.id.rl_more_recommend).setOnClickListener(this);
        layoutShaidan.findViewById(R.id.rl_more_shaidan).setOnClickListener(this);

        root.findViewById(R.id.top_search).setOnClickListener(this);
    }

    /**
     * Five independent requests; their replies may come back in any order, and each is handled by
     * its own message case.
     */
    private void getHomeData() {
        mGoodsLogic.getHomeTopAd();
        mGoodsLogic.getHomeSpecAd();
        mGoodsLogic.getHomeMidAd();
        mGoodsLogic.getHomeNewest();
        mGoodsLogic.getHomePage();
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);

        HomeAdResult adResult;
        switch (message.what) {
            case GoodsMsg.GET_HOME_ADTOP_SUCCESS:
                // A reply without obj is ignored, leaving the previous banner in place.
                if (message.obj != null) {
                    adResult = (HomeAdResult) message.obj;

                    topImgList.clear();
                    topImgList.addAll(adResult.list);
                    // The redraw is requested on the pager view rather than the adapter, after
                    // topImgList is refilled.
                    mPagerView.notifyDataSetChanged();
                }
                break;
            case GoodsMsg.GET_HOME_ADMID_SUCCESS:
                if (message.obj != null) {
                    adResult = (HomeAdResult) message.obj;
                    midImgList.clear();
                    midImgList.addAll(adResult.list);

                    layoutHomeGoods.setMidImgList(midImgList);
                }
                break;
            case GoodsMsg.GET_HOME_ADSPE_SUCCESS:
                if (message.obj != null) {
                    adResult = (HomeAdResult) message.obj;
                    speImgList.clear();
                    speImgList.addAll(adResult.list);

                    layoutHomeGoods.setSpeImgList(speImgList);
                }
                break;
            case GoodsMsg.GET_HOME_NEWEST_SUCCESS:
                if (message.obj != null) {
                    HomeNewestResult result = (HomeNewestResult) message.obj;

                    // Drops the entries with announced false and puts this reply's list at the
                    // front, keeping announced entries behind it.
                    ArrayList<CartItem> temp = new ArrayList<>();

                    for (CartItem newgood : newestList) {
                        if (!newgood.announced) {
                            temp.add(newgood);
                        }
                    }

                    newestList.removeAll(temp);
                    newestList.addAll(0, result.list);
                    // Shown only from six entries up: e.g. 3 kept plus 2 new gives 5, so the
                    // layout keeps its previous list.
                    if (newestList.size() >= 6) {
                        layoutNewest.setGoodList(newestList);
                    }
                }
                break;
            case GoodsMsg.GET_HOME_DATA_SUCCESS:
                if (message.obj != null) {
                    // Kept in pageResult; within this file the field is only written.
                    pageResult = (HomePageResult) message.obj;

                    recommendList.clear();
                    recommendList.addAll(pageResult.listRecommend);

                    recommendAdapter.notifyDataSetChanged();

                    // The shared-orders section receives the reply's own list, not a copy held
                    // here.
                    layoutShaidan.setList(pageResult.listShare);

                    // An empty newList leaves newestList untouched.
                    if (pageResult.newList.size() > 0) {
                        ArrayList<CartItem> temp = new ArrayList<>();

                        // Drops the announced entries and appends this reply's newList after the
                        // not-yet-announced ones.
                        for (CartItem newgood : newestList) {
                            if (newgood.announced) {
                                temp.add(newgood);
                            }
                        }

                        newestList.removeAll(temp);
                        newestList.addAll(pageResult.newList);
                        // This path needs only four entries before the layout is updated, lower
                        // than the six of the latest-draws reply.
                        if (newestList.size() >= 4) {
                            layoutNewest.setGoodList(newestList);
                        }
                    }


                }
                break;
            case ClientMsg.VIEWPAGER_SCROOL: //轮播图翻到下一页
                // Guarded so an empty banner never takes a modulo by zero; with 3 pages, page 2
                // wraps to 0.
                if (mVPAdapter.getCount() > 0) {
                    int d = (mPagerView.getViewPager().getCurrentItem() + 1) % mVPAdapter.getCount();
                    mPagerView.getViewPager().setCurrentItem(d);
                }
                break;
            case ClientMsg.ANNOUNCE_REFRESH: //最新开奖刷新
                mGoodsLogic.getHomeNewest();
                break;
            default:
                break;
        }
    }

    HomePageResult pageResult;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.duobao_index_grid:
                if (position == 0) {
                    //1分类
                    ((MainActivity) getActivity()).setCurrentTab(1);
                    ((MainActivity) getActivity()).setGoodSortOrder(-1, 5);

                } else if (position == 1) {
                    //2充值
                    if (Util.checkLoginedAndLogin(getContext())) {
                        startActivity(new Intent(getContext(), RechargeActivity.class));
                    }
                } else if (position == 2) {
                    //3晒单
                    startActivity(new Intent(getContext(), ShareListActivity.class));
                } else if (position == 3) {
                    //4常见问题
                    startActivity(new Intent(getContext(), QuestionActivity.class));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.rl_more_announced:
                ((MainActivity) getActivity()).setCurrentTab(2);
                break;
            case R.id.rl_more_recommend:
                ((MainActivity) getActivity()).setCurrentTab(1);
                break;
            case R.id.rl_more_shaidan:
                startActivity(new Intent(getContext(), ShareListActivity.class));
                break;
        }
    }

    /**
     * Expects "kind,id": "goodslist,12" switches to tab 1 and calls setGoodSortOrder(12, 1), while
     * "goodsdetail,345" opens GoodsDeatilActivity with code id 345. A null url, no comma, another
     * kind, or an id that is not a plain integer (e.g. "goodslist, 12" with a space) does nothing;
     * parts after the second are ignored.
     */
    private void openAdImg(String url) {
        if (url != null) {
            String[] strs = url.split(",");
            if (strs != null && strs.length > 1) {
                if ("goodslist".equals(strs[0])) {
                    try {
                        int sortID = Integer.valueOf(strs[1]);
                        Logger.e("sortID=" + sortID);
                        ((MainActivity) getActivity()).setCurrentTab(1);
                        ((MainActivity) getActivity()).setGoodSortOrder(sortID, 1);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ("goodsdetail".equals(strs[0])) {
                    try {
                        int codeID = Integer.valueOf(strs[1]);
                        Intent i = new Intent(getContext(), GoodsDeatilActivity.class);
                        i.putExtra(GoodsDeatilActivity.DETAIL_CODEID, codeID);
                        startActivity(i);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
