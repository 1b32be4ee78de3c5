/*
 * Result type extending BaseItem with a CartItem list, created empty, and a separate count that is
 * not tied to the list size.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class CartListResult extends BaseItem {
    public ArrayList<CartItem> cartList=new ArrayList<>();
    public int count;
}
