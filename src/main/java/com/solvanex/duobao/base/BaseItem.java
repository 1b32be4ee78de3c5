/*
 * Reply fields shared by server results. The code starts at -1, so a code that was never set reads
 * as failure.
 */
package com.solvanex.duobao.base;

import java.io.Serializable;

public class BaseItem implements Serializable {
    private static final long serialVersionUID = -5943854573227220373L;
    public String msg;
    public String datetime;
    public int    code =-1;// common field
}
