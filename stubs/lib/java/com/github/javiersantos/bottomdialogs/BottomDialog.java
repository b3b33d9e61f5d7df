/*
 * Stand-in for BottomDialogs (JitPack only, not served by Maven): a dialog at the bottom of the
 * screen with an icon, a title and the caller's own view.
 */
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {
    private final Dialog dialog;

    BottomDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final TextView title;
        private final LinearLayout root;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setCompoundDrawablePadding(16);
            root.addView(title);
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setIcon(int iconRes) {
            title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
            return this;
        }

        public BottomDialog build() {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new BottomDialog(dialog);
        }
    }
}
