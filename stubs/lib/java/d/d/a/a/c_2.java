/*
 * Stand-in for AwesomeDialog's info dialog (not served by Maven): a positive and a negative
 * button. Positive: u = text, w = colour, v = text colour, t = action; negative: q, s, r, p.
 */
package d.d.a.a;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class c_2 extends a<c_2> {
    private final Button positive;
    private final Button negative;

    public c_2(Context context) {
        super(context);
        positive = addButton();
        negative = addButton();
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
    }

    public c_2 u(String text) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public c_2 w(int colorRes) {
        setBackground(positive, colorRes);
        return this;
    }

    public c_2 v(int colorRes) {
        setTextColor(positive, colorRes);
        return this;
    }

    public c_2 t(d.d.a.a.j.a closure) {
        positive.setTag(closure);
        return this;
    }

    public c_2 q(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public c_2 s(int colorRes) {
        setBackground(negative, colorRes);
        return this;
    }

    public c_2 r(int colorRes) {
        setTextColor(negative, colorRes);
        return this;
    }

    public c_2 p(d.d.a.a.j.a closure) {
        negative.setTag(closure);
        return this;
    }
}
