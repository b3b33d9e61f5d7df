/*
 * Stand-in for the small pager dot indicator this app uses (no library found): one dot per page
 * of the ViewPager in the given LinearLayout, the selected page's dot drawn with the selected
 * drawable. It moves no page itself, so the looping flag (wrapping from the last page to the
 * first) is only kept; this app turns it off.
 */
package lib.indicator.pager;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator {
    private Activity activity;
    private ViewPager pager;
    private LinearLayout dots;
    private int selectedDrawable;
    private int unselectedDrawable;
    private boolean looping;

    public void setup(Activity activity, ViewPager pager, LinearLayout dots, int selectedDrawable, int unselectedDrawable) {
        this.activity = activity;
        this.pager = pager;
        this.dots = dots;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        show(pager.getCurrentItem());
    }

    private void show(int selected) {
        dots.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageResource(i == selected ? selectedDrawable : unselectedDrawable);
            dot.setPadding(4, 0, 4, 0);
            dots.addView(dot);
        }
    }
}
