package com.sky.city;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up Universal Image Loader, which every list and the splash screen
 * use through ImageLoader.getInstance(), and the one Volley request queue that every screen sends through.
 */
public class KitchenApplication extends Application {

	private static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		requestQueue = Volley.newRequestQueue(this);
	}

	/** The app's request queue: its dispatcher threads are started once, with the app, and serve every screen. */
	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
