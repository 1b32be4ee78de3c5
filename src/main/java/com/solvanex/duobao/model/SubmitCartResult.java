/*
 * Result type extending BaseItem with a CartItem list, created empty, and a paycode string.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class SubmitCartResult extends BaseItem {
    public ArrayList<CartItem> list=new ArrayList<>();
    public String paycode;
}
