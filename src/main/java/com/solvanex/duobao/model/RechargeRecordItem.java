/*
 * One record with money and time kept as strings, plus a type name and an int type.
 */
package com.solvanex.duobao.model;

public class RechargeRecordItem {
    public String money;
    public String time;
    public String typeName;
    public int type;

}
