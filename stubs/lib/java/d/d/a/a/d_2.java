/*
 * Stand-in for AwesomeDialog's success dialog (not served by Maven): one button.
 * s = text, u = colour, t = text colour, r = action.
 */
package d.d.a.a;

import android.content.Context;
import android.widget.Button;

public class d_2 extends a<d_2> {
    private final Button positive;

    public d_2(Context context) {
        super(context);
        positive = addButton();
    }

    public d_2 s(String text) {
        positive.setText(text);
        return this;
    }

    public d_2 u(int colorRes) {
        setBackground(positive, colorRes);
        return this;
    }

    public d_2 t(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public d_2 r(d.d.a.a.j.a closure) {
        positive.setTag(closure);
        return this;
    }
}
