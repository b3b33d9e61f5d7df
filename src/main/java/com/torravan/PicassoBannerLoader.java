/*
 * Loads banner images by URL into an ImageView with Picasso, skipping the memory-cache lookup and
 * resizing each image to the view's bounds.
 */
package com.torravan;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.BannerImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoBannerLoader implements BannerImageLoader
{
	public PicassoBannerLoader(Context context) {
	}
	@Override
	public void loadImage(String url, int errorDrawable,int placeholderDrawable,ImageView imageView) {

		RequestCreator rq = Picasso.get().load(url);
		// NO_CACHE skips the memory-cache lookup, so each load is decoded again rather than reused
		// from memory.
		rq.memoryPolicy(MemoryPolicy.NO_CACHE);
		rq.placeholder(errorDrawable);
		rq.error(placeholderDrawable);
		// fit() waits until the view has a size and scales the image to it.
		rq.fit();
		rq.into(imageView);

	}
}
