/*
 * Plain holder for one contact and address entry: public strings plus an int contactDefault, with
 * no behaviour or checks.
 */
package com.solvanex.duobao.model;

public class AddrItem {
    public String contactID;
    public String contactName;
    public String contactMobile;
    public String contactAddress;
    public String areaAName;
    public String areaBName;
    public String areaCName;
    public String areaDName;
    public String contactZip;
    public int contactDefault;
}
