/*
 * Cart entry persisted by ActiveAndroid. Only the @Column fields at the top are mapped to its
 * table; the plain public fields further down carry extra data in memory only. The same type is
 * reused as the element of several result lists in this package (cart, record, newest, submit and
 * share data), so a change here reaches all of them.
 */
package com.solvanex.duobao.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * 此类表示购物车项目
 */
public class CartItem extends Model {
    @Column(name = "goodsID")
    public int goodsID;
    @Column(name = "goodsName")
    public String goodsName;
    @Column(name = "goodsPic")
    public String goodsPic;
    @Column(name = "surplus")
    /**
     * 剩余
     */
    public int surplus;
    @Column(name = "isUpdate")
    public boolean isUpdate;
    @Column(name = "codePrice")
    public double codePrice;
    @Column(name = "codeID")
    public int codeID;
    @Column(name = "codeType")
    public int codeType;
    @Column(name = "codeState")
    public int codeState;
    @Column(name = "codePeriod")
    public int codePeriod;
    @Column(name = "buyNum")
    public int buyNum=1;
    @Column(name = "salesNum")
    public int salesNum;
    @Column(name = "codeQuantity")
    public int codeQuantity;
    @Column(name = "codeLimitBuy")
    public int codeLimitBuy;


    public int rowID;
    public int seconds;
    public boolean announced;
    public String buyID;
    public String buyTime;
    public String buyIP;
    public String codeRNO;
    public String codeRTime;
    public int codeIDing;
    public int codePerioding;
    public String userName;
    public String userNC;
    public String userWeb;
    public String ipAddr;
    public String userPhoto;
    public String countdownStr;

    public int isPostSingle;
    public int orderNo;
    public int orderState;
}
