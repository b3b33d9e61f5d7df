/*
 * Holds one fixed home menu tile: a title and an icon resource id, both set by the constructor and
 * only read through the getters afterwards.
 */
package com.norvalia.beans;

/**
 * One tile of the home menu: its title, which selects what the tile opens, and its icon.
 */
public class MenuItem2 {
    private final String title;
    private final int iconResId;

    public MenuItem2(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
