/*
 * Builds the activity named by the package's launch intent, as a launcher would. Then it prints
 * the activity's title and, for each list row, the row's number from 1, its title and whether its
 * button shows the stop drawable or anything else, printed as play.
 */
package com.list.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher does, and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names only a class, so it is loaded by name and narrowed to Activity
		// for buildActivity; a class that is not an activity throws ClassCastException here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		ListView list = activity.findViewById(R.id.listview_ringtones);
		// Robolectric does no layout pass, so populateItems is what gives the list its row
		// children to walk.
		shadowOf(list).populateItems();
		System.out.println(activity.getTitle());
		for (int row = 0; row < list.getChildCount(); row++) {
			View item = list.getChildAt(row);
			TextView title = item.findViewById(R.id.ItemTitle);
			ImageView button = item.findViewById(R.id.ItemButton);
			boolean stop = shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.stop;
			System.out.println((row + 1) + ". " + title.getText() + " [" + (stop ? "stop" : "play") + "]");
		}
	}
}
