/*
 * Pairs a display title with an id string, both set by the only constructor.
 */
package com.solvanex.duobao.model;

public class ChooseItem {
    public String title;
    public String id;

    public ChooseItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
