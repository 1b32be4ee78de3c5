/*
 * Holds a sort name, an int sortID and an int sortPic, all public.
 */
package com.solvanex.duobao.model;

public class SortItem {
    public String sortName;
    public int sortID;
    public int sortPic;
}
