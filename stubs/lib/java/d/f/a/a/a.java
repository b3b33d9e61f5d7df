/*
 * Stand-in for BottomDialogs (JitPack only, not served by Maven), under the short names this app
 * calls it by: a dialog at the bottom of the screen with an icon, a title and the caller's own
 * view. c = show, a = dismiss; the builder c_2 has e = title, d = icon, b = cancelable,
 * c = custom view, a = build.
 */
package d.f.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a {
    private final Dialog dialog;

    a(Dialog dialog) {
        this.dialog = dialog;
    }

    public void c() {
        dialog.show();
    }

    public void a() {
        dialog.dismiss();
    }

    public static class c_2 {
        private final Context context;
        private final TextView title;
        private final LinearLayout root;
        private boolean cancelable = true;

        public c_2(Context context) {
            this.context = context;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setCompoundDrawablePadding(16);
            root.addView(title);
        }

        public c_2 e(CharSequence text) {
            title.setText(text);
            return this;
        }

        public c_2 d(int iconRes) {
            title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            return this;
        }

        public c_2 b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public c_2 c(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
            return this;
        }

        public a a() {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new a(dialog);
        }
    }
}
