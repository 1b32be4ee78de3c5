/*
 * One purchase record holding an id, a count and a time, plus an RNOlist of strings that starts
 * empty.
 */
package com.solvanex.duobao.model;

import java.util.ArrayList;

public class BuyRecordItem {
    public String buyID;
    public int buyNum;
    public String buyTime;
    public ArrayList<String> RNOlist=new ArrayList<>();
}
