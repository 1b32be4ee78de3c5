/*
 * Result type extending BaseItem with an int state and two strings, AuthName and smsStr.
 */
package com.solvanex.duobao.model;

import com.solvanex.duobao.base.BaseItem;

public class AuthResult extends BaseItem {
    public int state;
    public String AuthName;
    public String smsStr;
}
