/*
 * Stand-in for the MobclickAgent analytics and update-check SDK, which no package registry
 * serves: it talks to its maker's servers, so here each call does nothing.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
