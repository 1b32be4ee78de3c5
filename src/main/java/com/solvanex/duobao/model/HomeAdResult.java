/*
 * Result type extending BaseItem that carries HomeAdItem entries in a list created empty.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class HomeAdResult extends BaseItem {
    public ArrayList<HomeAdItem> list=new ArrayList<>();
}
