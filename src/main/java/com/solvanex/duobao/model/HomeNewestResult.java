/*
 * Result type extending BaseItem with a CartItem list, created empty, and a float maxSeconds.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class HomeNewestResult extends BaseItem {
    public ArrayList<CartItem> list=new ArrayList<>();
    public float maxSeconds;
}
