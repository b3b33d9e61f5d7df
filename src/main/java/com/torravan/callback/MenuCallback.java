/*
 * Declares the callbacks between home tiles and screens, all with empty defaults. A click runs
 * openMenu, then onItemClick, then onSetup, and overriding any step stops the steps after it. The
 * payment callbacks do nothing unless a screen overrides them.
 */
package com.torravan.callback;

/**
 * What a home tile hands to its screen. openMenu, the name the tiles call, is the tile's click
 * (onItemClick); a screen that does not take the click itself sets up the menu in onSetup. A
 * payment screen hears through it how its payment ended.
 */
public interface MenuCallback {
    default void onComplete() {
    }

    default void openMenu(int position) {
        onItemClick(position);
    }

    default void onItemClick(int position) {
        onSetup(position);
    }

    default void onSetup(int position) {
    }

    /** After a payment went through: clear the form. */
    default void resetForm() {
    }

    /** After a payment was refused, with the answer's status code. */
    default void onRechargeFailed(int failedId) {
    }
}
