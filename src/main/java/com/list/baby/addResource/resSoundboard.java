package com.list.baby.addResource;

import android.content.Context;

import com.list.baby.R;
import com.list.baby.Soundboard;

/**
 * The app's own sounds, in the order the main screen lists them.
 */
public class resSoundboard extends Soundboard {

	public resSoundboard(Context context) {
		addSample(R.drawable.laugh_image, "Baby Laugh", R.raw.laugh);
		addSample(R.drawable.cry_image, "Baby Cry", R.raw.cry);
		addSample(R.drawable.lullaby_image, "Lullaby", R.raw.lullaby);
	}
}
