/*
 * Result type extending BaseItem that holds three lists, each created empty: CartItem, ShareItem
 * and GoodsItem entries.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class HomePageResult extends BaseItem {
    public ArrayList<CartItem> newList=new ArrayList<>();
    public ArrayList<ShareItem> listShare=new ArrayList<>();
    public ArrayList<GoodsItem> listRecommend=new ArrayList<>();
}
