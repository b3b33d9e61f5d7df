/*
 * Keeps a bottom navigation bar's items fixed in place, each with its label shown, in place of the
 * shifting mode that hides labels.
 */
package com.torravan;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Keeps every bottom navigation item in place with its label shown (no shifting mode).
 */
public class BottomNavigationHelper {
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
