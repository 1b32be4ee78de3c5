/*
 * Result type extending BaseItem with a GoodsItem list, created empty, and a count kept apart from
 * the list size.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class GoodsListResult extends BaseItem {
    public ArrayList<GoodsItem> goodsList=new ArrayList<>();
    public int count;
}
