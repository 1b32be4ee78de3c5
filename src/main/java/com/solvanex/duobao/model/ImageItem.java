/*
 * Image holder with a local path, an int resource id, two URL strings and a title; no behaviour.
 */
package com.solvanex.duobao.model;

public class ImageItem {
    public String localPath;
    public int resId;
    public String img_url;
    public String click_url;
    public String title;
}
