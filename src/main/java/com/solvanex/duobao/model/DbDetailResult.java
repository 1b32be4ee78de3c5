/*
 * Result type extending BaseItem with a buy record list and a CartItem, both created up front so
 * neither starts null.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class DbDetailResult extends BaseItem {
    public ArrayList<BuyRecordItem> buyList=new ArrayList<>();
    public CartItem cart=new CartItem();

}
