/*
 * Detail data for one goods period, extending BaseItem. Scalar fields describe the code, its
 * result and its state. buyRecordList and imgList are created empty, so callers can iterate over
 * them without a null check even when nothing fills them. Several fields share names with CartItem
 * fields, but they can differ in type: codeRNO is a long here, while CartItem keeps it as a
 * string.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

import java.util.ArrayList;

public class GoodDetailResult extends BaseItem {
    public int codeID;
    public String codeRBuyTime;
    public String codeRIpAddr;
    public String codeRTime;
    /**
     * 期号
     */
    public int codePeriod;
    public long codeRNO;
    public double codePrice;
    public int codeState;
    public String userName;
    public String userPhoto;
    public String userWeb;
    public ArrayList<BuyRecordItem> buyRecordList =new ArrayList<>();
    public ArrayList<String> imgList=new ArrayList<>();
    public int Reply;
    public int Topic;
    public int seconds;
    public int codeGoodsID;
    public String goodsPic;
    public String goodsAltName;
    public String goodsName;

    public int codeType;
    public int codeQuantity;
    public int codeLimitBuy;
    public int codeSales;
    public int runCodePeriod;
    public int runCodeID;
    public int codePreID;

    public long raffMillTime;
    public int raffState;
    public int codeRUserBuyCount;
    public int goodsTag;
    public int goodsState;

}
