/*
 * Holds the settings for laying out a home page: layout resource, RecyclerView layout manager,
 * title resource and theme.
 */
package com.torravan;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How a home page is laid out: its layout, grid, title and theme.
 */
public class ScreenConfig {
    /**
     * Stays 0 until setLayoutId is called, so the caller must set it before the layout is used.
     */
    private int layoutId;
    private RecyclerView.LayoutManager layoutManager;
    private int titleId;
    /**
     * There is no setter, so the theme is always AppTheme.
     */
    private int themeId = R.style.AppTheme;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getThemeId() {
        return themeId;
    }
}
