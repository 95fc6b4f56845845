package com.qualatec.cloudcampus.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper {

    /**
     * Shows the image at url, with the placeholder while it loads, for no url and on failure.
     */
    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
