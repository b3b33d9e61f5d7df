/* Stand-in for AwesomeDialog's info dialog (not served by Maven): a positive and a negative button. */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private final Button positive;
    private final Button negative;

    public AwesomeInfoDialog(Context context) {
        super(context);
        positive = addButton();
        negative = addButton();
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        setBackground(positive, colorRes);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positive.setTag(closure);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        setBackground(negative, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        setTextColor(negative, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negative.setTag(closure);
        return this;
    }
}
