/*
 * Sets up the process-wide libraries once when the application starts and keeps a static handle to
 * the application.
 */
package com.torvevo.wujiang.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * The application: sets up xUtils (x.app(), x.http(), injection) and Universal Image Loader.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries are set up. getInstance returns null until onCreate has
        // run.
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
