/*
 * Holds the single ImageLoader instance and two display-option sets as interface constants that
 * callers reference statically. Both option sets cache in memory and on disk, and optionsPhoto
 * also follows EXIF orientation.
 */
package com.torvevo.wujiang.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shared image loader and display options. The loader is initialised in App.onCreate.
 */
public interface ImageLoaderInterface {

    ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** 头像 */
    DisplayImageOptions optionsPhoto = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
}
