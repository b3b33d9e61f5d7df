/*
 * Stand-in for AwesomeDialog's dialog builder (JitPack only, not served by Maven): a coloured
 * circle with an icon, a title, a message and the buttons that each kind of dialog adds.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder> {
    protected final Context context;
    protected final Dialog dialog;
    private final GradientDrawable circle = new GradientDrawable();
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        circle.setShape(GradientDrawable.OVAL);
        icon = new ImageView(context);
        icon.setBackground(circle);
        icon.setPadding(pad, pad, pad, pad);
        root.addView(icon, new LinearLayout.LayoutParams(dp(80), dp(80)));
        title = new TextView(context);
        title.setTextSize(20);
        root.addView(title);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        return self();
    }

    public T setTitle(int textRes) {
        title.setText(textRes);
        return self();
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        circle.setColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public T setDialogIconAndColor(int iconRes, int colorRes) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        icon.setImageDrawable(drawable);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /** A button that runs its Closure, if one is set, and then closes the dialog. */
    protected Button addButton() {
        final Button button = new Button(context);
        button.setOnClickListener(v -> {
            Object closure = button.getTag();
            if (closure != null) {
                ((Closure) closure).exec();
            }
            dialog.dismiss();
        });
        buttons.addView(button);
        return button;
    }

    protected void setBackground(Button button, int colorRes) {
        button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    protected void setTextColor(Button button, int colorRes) {
        button.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
