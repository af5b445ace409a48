/*
 * Helpers that fetch resources from the application context held by OpAppRuntimeEnv, or from a
 * Context that is passed in, and scale design pixels to the screen. Pixel scaling assumes a design
 * 1920 pixels wide. Screen height and width are cached after the first positive read.
 */
package com.selrabex.video.player.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selrabex.video.env.OpAppRuntimeEnv;

/**
 * 获取app资源工具类
 */
public class OpResourceUtil {

	private static int sScreenHeight = 0;
	private static int sScreenWidth = 0;
	/**
	 * Computed once when the class loads, so the application context must be set before this class
	 * is first used, and later display changes are not seen.
	 */
	private static float scale = getResource().getDisplayMetrics().widthPixels / 1920f;

	public static Resources getResource() {
		return getContext().getResources();
	}

	public static Context getContext() {
		return OpAppRuntimeEnv.getInstance().getApplicationContext();
	}

	public static int getDimensionPixelSize(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	public static int getDimensionPixelSize(int id) {
		return getApplicationContext().getResources().getDimensionPixelSize(id);
	}

	public static int getDimen(Context context, int dimen) {
		return (int) context.getResources().getDimension(dimen);
	}

	public static int getDimen(int dimen) {
		return (int) getApplicationContext().getResources().getDimension(dimen);
	}

	public static int getColor(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	public static int getColor(int colorId) {
		return getApplicationContext().getResources().getColor(colorId);
	}

	/**
	 * Resource id 0 yields null instead of a lookup.
	 */
	public static String getStr(Context context,int res){
		if(res == 0){
			return null;
		}else{
			return context.getResources().getString(res);
		}
	}
	public static String getStr(int res){
		if(res == 0){
			return null;
		}else{
			return getApplicationContext().getResources().getString(res);
		}
	}

	/**
	 * Multiplies px by width/1920 and rounds half up. For example, on a 1280-wide screen the scale
	 * is about 0.6667, so 30 gives floor(20.5) = 20. Unlike getPx(int), this reads the scale from
	 * the given context on every call.
	 */
	public static int getPx(Context context, int px){
		float scale = context.getResources().getDisplayMetrics().widthPixels / 1920f;
		if (px == 0) {
			return 0;
		}
		return (int)Math.floor(px * scale + 0.5);
	}

	public static int getPx(int px) {
		if (px == 0) {
			return 0;
		}
		return (int)Math.floor(px * scale + 0.5);
	}

	public static Drawable getDrawable(Context context,int res){
		if(res == 0){
			return null;
		}else{
			return context.getResources().getDrawable(res);
		}
	}
	
	public static int getScreenHeight() {
		// A value of 0 or less is queried again on the next call, so only a positive size is
		// cached.
		if (sScreenHeight <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			sScreenHeight = dm.heightPixels;
		}

		return sScreenHeight;
	}

	public static int getScreenWidth() {
		if (sScreenWidth <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			sScreenWidth = dm.widthPixels;
		}

		return sScreenWidth;
	}

	private static Context getApplicationContext() {
		return OpAppRuntimeEnv.getInstance().getApplicationContext();
	}

}
