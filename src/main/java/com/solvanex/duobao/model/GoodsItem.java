/*
 * Entry for one goods period in a goods list, with no behaviour.
 */
package com.solvanex.duobao.model;

public class GoodsItem {

    public int codeID;
    public int codeType;
    public int codeGoodsID;
    public int codeLimitBuy;
    /**
     * Kept as a string here, while CartItem and GoodDetailResult hold codePrice as a double.
     */
    public String codePrice;
    /**
     * 期号
     */
    public int codePeriod;
    //需要参与购买的数量
    public int codeQuantity;
    // 已参与购买的数量
    public int codeSales;
    public int isEnd;
    public String goodsTag;
    public String goodsSName;
    public String goodsPic;
}
