package com.gardero.mtr.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads recommendation images from their URLs in the background.
 */
public class ImageLoader {
	private Activity activity;

	public ImageLoader(Activity activity)
	{
		this.activity = activity;
	}

	public void displayImage(String url, ImageView imageView)
	{
		Glide.with(activity).load(url).crossFade().into(imageView);
	}
}
