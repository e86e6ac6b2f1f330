/*
 * Reports display size and orientation for an Activity. The no-argument overloads use a static
 * Activity that setActivity must set first.
 */
package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

public class ScreenUtil {
	
	private static Activity activity = null;
	
	public static void setActivity(Activity activity)
	{
		ScreenUtil.activity = activity;
	}
	
	public static Point getScreenSize()
	{
		return getScreenSize(activity);
	}

	public static Point getScreenSize(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		int width = display.getWidth();
		int height = display.getHeight();
				
		return new Point(width, height);
	}
	
	/**
	 * Landscape means width strictly greater than height; a square display reports false.
	 */
	public static boolean isLandscape()
	{
		return isLandscape(activity);
	}
	
	public static boolean isLandscape(Activity activity)
	{
		Point p = getScreenSize(activity);
		return p.x > p.y;
	}
}
