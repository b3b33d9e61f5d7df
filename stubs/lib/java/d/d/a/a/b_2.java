/*
 * Stand-in for AwesomeDialog's error dialog (not served by Maven): one button.
 * q = button text, p = button colour, r = button action.
 */
package d.d.a.a;

import android.content.Context;
import android.widget.Button;

public class b_2 extends a<b_2> {
    private final Button button;

    public b_2(Context context) {
        super(context);
        button = addButton();
    }

    public b_2 q(String text) {
        button.setText(text);
        return this;
    }

    public b_2 p(int colorRes) {
        setBackground(button, colorRes);
        return this;
    }

    public b_2 r(d.d.a.a.j.a closure) {
        button.setTag(closure);
        return this;
    }
}
