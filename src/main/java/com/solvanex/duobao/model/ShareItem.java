/*
 * One shared post. goodItem starts as a fresh CartItem, so it is not null unless something
 * reassigns it, and its counts, hits and points are kept as strings.
 */
package com.solvanex.duobao.model;

public class ShareItem {
    public String postID;
    public CartItem goodItem=new CartItem();
    public String postImg;
    public String postAllPic;
    public String postTitle;
    public String postContent;
    public int postState;
    public String postTime;
    public String postHits;
    public String postPoint;
    public String postReplyCount;
    public String postFailReason;
}
