/*
 * Pairs a double money amount with an order code string.
 */
package com.solvanex.duobao.model;

public class OrderItem {
    public double money;
    public String orderCode;
}
