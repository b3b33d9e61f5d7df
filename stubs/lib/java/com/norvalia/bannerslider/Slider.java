/*
 * Stand-in for BannerSlider's view (jcenter only, not served by Maven): the slides side by side
 * in a ViewPager, their images loaded through the BannerImageLoader given to init, with a row of
 * dots under them. Indicator styles: 0 circle, 1 dash, 2 rounded square, 3 square.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    private static BannerImageLoader imageLoader;
    private final ViewPager pager;
    private final LinearLayout dots;
    private int indicatorStyle;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public static void init(BannerImageLoader loader) {
        imageLoader = loader;
    }

    public static BannerImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        showDots(pager.getCurrentItem());
    }

    public void setAdapter(final SliderAdapter adapter) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image);
                adapter.loadSlide(position, new ImageSlideViewHolder(image));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots(0);
    }

    public void setSelectedSlide(int position) {
        pager.setCurrentItem(position);
        showDots(position);
    }

    private void showDots(int selected) {
        dots.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(indicatorStyle == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            dot.setCornerRadius(indicatorStyle == 2 ? size / 3f : 0);
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorStyle == 1 ? size * 2 : size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(view, params);
        }
    }
}
