/*
 * Starts MainActivity, takes its options menu from the activity shadow and selects items through
 * onOptionsItemSelected, checking the intents, dialogs and finishing state that follow. The last
 * test drives PreferenceSetting instead: each of its three preferences starts a ringtone picker of
 * one type. The picked result is expected to go into the matching Settings.System value, while no
 * shared preference is stored.
 */
package com.list.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu, and the settings screen's three ringtone pickers. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private MainActivity activity;
	private Menu menu;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = shadowOf(activity).getOptionsMenu();
	}

	@Test
	public void shareDialogLaterClosesShareToSendsTheText() {
		assertEquals("Share", menu.findItem(R.id.share).getTitle());
		AlertDialog dialog = share();
		assertEquals("Share to friends", shadowOf(dialog).getTitle());
		// The negative button is expected to close the dialog and start nothing; idling the main
		// looper lets the dismissal run before the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// A fresh dialog is opened for the positive button, which should start a chooser wrapping
		// an ACTION_SEND intent; the text is the failure message so a mismatch shows it.
		share().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Baby Sounds") && text.contains("id=com.list.baby"));
	}

	@Test
	public void moreOpensTheMarketAndIsHandledEvenWithoutOne() {
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.more)));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://developer?pub=\"RingTones\"", market.getDataString());

		// With checkActivities on, starting an activity that nothing resolves throws, so this
		// second selection checks that the item is still reported as handled when no market app
		// exists.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.more)));
	}

	@Test
	public void settingsOpensPreferenceSetting() {
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.settings_menu_item)));
		assertEquals(PreferenceSetting.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closeFinishes() {
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.close_menu_item)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachPickerSetsTheDefaultOfItsTypeOrSilenceAndStoresNothing() {
		PreferenceSetting settings = Robolectric.buildActivity(PreferenceSetting.class).setup().get();
		// The three arrays run in parallel: index i pairs a preference key, the picker type it
		// should request and the system setting it should write, in the order the screen lists
		// them.
		String[] keys = { "ringtone", "notification", "alarm" };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] defaults = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
		shadowOf(settings.getListView()).populateItems();
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], settings.getPreferenceScreen().getPreference(i).getKey());
			shadowOf(settings.getListView()).performItemClick(i);
			IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(types[i], picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
			// Each pass picks a different Uri, ending in 10, 11 and 12, so a value left by an
			// earlier type cannot pass the check.
			Uri chosen = Uri.parse("content://media/internal/audio/media/" + (i + 10));
			shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
			assertEquals(chosen.toString(), Settings.System.getString(settings.getContentResolver(), defaults[i]));

			// The picker's silent entry hands back no Uri.
			shadowOf(settings.getListView()).performItemClick(i);
			picker = shadowOf(settings).getNextStartedActivityForResult();
			shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
			// An empty result is expected to clear the setting, not keep the Uri chosen just
			// before.
			assertNull(Settings.System.getString(settings.getContentResolver(), defaults[i]));
		}
		// The values are expected to live only in Settings.System, with nothing written to the
		// preferences' own storage.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getAll().isEmpty());
	}

	private AlertDialog share() {
		// The share item shows a dialog, and the latest one shown is the one returned.
		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
