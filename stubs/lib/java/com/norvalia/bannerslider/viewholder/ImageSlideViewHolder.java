/* Stand-in for BannerSlider's slide holder (not served by Maven): binds a slide's image through the loader. */
package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import com.norvalia.bannerslider.Slider;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        Slider.getImageLoader().loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
