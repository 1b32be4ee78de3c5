/*
 * Result type extending BaseItem carrying a title string and a content string.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

public class WebResult extends BaseItem {
    public String title;
    public String content;
}
