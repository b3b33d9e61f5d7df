/* Stand-in for AwesomeDialog's success dialog (not served by Maven): one button. */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import android.content.Context;
import android.widget.Button;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private final Button positive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        positive = addButton();
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setBackground(positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positive.setTag(closure);
        return this;
    }
}
