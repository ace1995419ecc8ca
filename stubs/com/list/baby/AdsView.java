package com.list.baby;

import android.app.Activity;

/**
 * Stand-in for the ad banner service, which is not part of this build: it places no banner, so
 * the activity's own layout shows as it is.
 */
public class AdsView {

	public static void createAdWhirl(Activity activity) {
	}
}
