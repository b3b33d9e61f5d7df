/* Stand-in for BannerSlider's slide adapter (not served by Maven): how many slides, and each one's image. */
package com.norvalia.bannerslider.adapters;

import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {
    public abstract int getCount();

    public abstract void loadSlide(int position, ImageSlideViewHolder viewHolder);
}
