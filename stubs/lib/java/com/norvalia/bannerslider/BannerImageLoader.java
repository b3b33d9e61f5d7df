/* Stand-in for BannerSlider's image loading hook (jcenter only, not served by Maven). */
package com.norvalia.bannerslider;

import android.widget.ImageView;

public interface BannerImageLoader {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
