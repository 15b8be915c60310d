/*
 * Immutable pairing of a list position with a type string, set once by the constructor and read
 * back through its two getters.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

public class MenuItemTag {
    private String type;
    private int position;

    public MenuItemTag(int position, String type) {
        this.type = type;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
