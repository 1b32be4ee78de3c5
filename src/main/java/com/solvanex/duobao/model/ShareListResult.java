/*
 * Result type extending BaseItem with two int counts and a ShareItem list that starts empty; the
 * counts are not tied to the list size.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class ShareListResult extends BaseItem {
    public int replycount;
    public int postcount;
    public ArrayList<ShareItem> list=new ArrayList<>();
}
