/*
 * Holds an int type and two strings, src and url, with no behaviour.
 */
package com.solvanex.duobao.model;

public class HomeAdItem {
    public int type;
    public String src;
    public String url;
}
