/* Stand-in for AwesomeDialog's error dialog (not served by Maven): one button. */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import android.content.Context;
import android.widget.Button;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private final Button button;

    public AwesomeErrorDialog(Context context) {
        super(context);
        button = addButton();
    }

    public AwesomeErrorDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        setBackground(button, colorRes);
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        button.setTag(closure);
        return this;
    }
}
