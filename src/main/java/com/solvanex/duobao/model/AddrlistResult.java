/*
 * Result type extending BaseItem whose list of AddrItem entries starts empty rather than null.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class AddrlistResult extends BaseItem {
    public ArrayList<AddrItem> list=new ArrayList<>();
}
