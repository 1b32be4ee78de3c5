/*
 * Result type extending BaseItem whose recordList of CartItem entries starts empty rather than
 * null.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class DbRecordResult extends BaseItem {
    public ArrayList<CartItem> recordList=new ArrayList<>();
}
