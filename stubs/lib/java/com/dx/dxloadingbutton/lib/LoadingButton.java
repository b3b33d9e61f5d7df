/*
 * Stand-in for DxLoadingButton (JitPack only, not served by Maven), with the short member names
 * this app calls: R = start loading, F = loading succeeded, E = loading failed, M = reset.
 * A loading button takes no clicks; its text tells the state.
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void show(String mark, boolean enabled) {
        if (label == null) {
            label = getText();
        }
        setText(mark.isEmpty() ? label : mark + " " + label);
        setEnabled(enabled);
    }

    public void R() {
        show("…", false);
    }

    public void F() {
        show("✓", false);
    }

    public void E() {
        show("✗", true);
    }

    public void M() {
        show("", true);
    }
}
