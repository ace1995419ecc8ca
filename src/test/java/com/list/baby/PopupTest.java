/*
 * Exercises the popup that a long press on the "Baby Cry" row opens. Setup deletes any earlier
 * copy of the sound on the card, starts MainActivity and reads the cry resource's bytes to compare
 * against. Each test goes through choose, which also checks the five entries and their order. The
 * tests then check the copied file, the MediaStore row that Ringtone inserts, the system setting
 * pointing to that row, the toast, or the contact chooser that gets started.
 */
package com.list.baby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The long press popup and its five actions, on the second row ("Baby Cry"). */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	/**
	 * The path the sound is expected to be copied to, named after the sample's title.
	 */
	private static final File COPY = new File("/sdcard/media/audio/ringtones/Baby Cry.mp3");
	private static final String[] TITLES = { "Default Alarm", "Defalut Notification", "Assign to Contact",
			"Default Ringtone", "Delete Ringtone" };

	private MainActivity activity;
	private ContentResolver resolver;
	private byte[] cry;

	@Before
	public void start() throws Exception {
		// Deleting the copy first means the action under test makes it, except where a test writes
		// its own file there.
		COPY.delete();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		resolver = activity.getContentResolver();
		try (InputStream raw = activity.getResources().openRawResource(R.raw.cry)) {
			cry = raw.readAllBytes();
		}
	}

	@Test
	public void defaultAlarmCopiesInsertsSetsAndToasts() throws Exception {
		PopupWindow popup = choose("Default Alarm");
		assertFalse(popup.isShowing());
		assertArrayEquals(cry, Files.readAllBytes(COPY.toPath()));
		assertSound(Settings.System.ALARM_ALERT, MediaStore.Audio.Media.IS_ALARM, cry);
		assertEquals("Set as default alarm", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void defaultNotificationInsertsAndSets() throws Exception {
		choose("Defalut Notification");
		assertSound(Settings.System.NOTIFICATION_SOUND, MediaStore.Audio.Media.IS_NOTIFICATION, cry);
	}

	@Test
	public void defaultRingtoneInsertsSetsAndToasts() throws Exception {
		choose("Default Ringtone");
		assertSound(Settings.System.RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, cry);
		assertEquals("Baby Cry is set as default ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assignToContactSetsThePickedContactsRingtone() throws Exception {
		choose("Assign to Contact");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), started.getComponent().getClassName());

		// The started intent carries the inserted ringtone's Uri as data, and building
		// ChooseContactActivity with it starts the contact pick at once.
		Activity chooser = Robolectric.buildActivity(ChooseContactActivity.class, started).setup().get();
		IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3");
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));

		// The contact's update is the first statement the resolver recorded, and it must target
		// the picked contact's Uri.
		ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		String ringtone = update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
		// The contact's ringtone must be the same Uri the popup passed in, and that Uri must name
		// a ringtone row holding the cry sound.
		assertEquals(started.getData().toString(), ringtone);
		assertRow(Uri.parse(ringtone), MediaStore.Audio.Media.IS_RINGTONE, cry);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void cancelledContactPickChangesNoContact() {
		Activity chooser = Robolectric.buildActivity(ChooseContactActivity.class,
				new Intent().setData(Uri.parse("content://media/external/audio/media/7"))).setup().get();
		IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick comes back with null data; no update may be recorded, and the activity
		// still finishes.
		assertTrue(shadowOf(resolver).getUpdateStatements().isEmpty());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void deleteRingtoneDeletesTheFilesRows() {
		choose("Default Alarm");
		// The alarm row's Uri is read back from the setting; after the delete, a query on it
		// should return no rows.
		Uri alarm = Uri.parse(Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
		choose("Delete Ringtone");
		try (Cursor row = resolver.query(alarm, null, null, null, null)) {
			assertEquals(0, row.getCount());
		}
		// A second delete, with no rows left, is expected to pass without throwing.
		choose("Delete Ringtone");
	}

	@Test
	public void existingFileIsKeptAsItIs() throws Exception {
		COPY.getParentFile().mkdirs();
		// With a file already at the copy path, its three bytes are expected to stay as they are
		// and to be what the MediaStore row receives.
		Files.write(COPY.toPath(), new byte[] { 1, 2, 3 });
		choose("Default Alarm");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(COPY.toPath()));
		assertSound(Settings.System.ALARM_ALERT, MediaStore.Audio.Media.IS_ALARM, new byte[] { 1, 2, 3 });
	}

	@Test
	public void unwritableCardChangesNothing() throws Exception {
		File folder = COPY.getParentFile();
		folder.delete();
		folder.getParentFile().mkdirs();
		// A plain file is written where the ringtone folder should be, so no copy can be made;
		// every entry is then tapped, and none may set a default, show a toast or start an
		// activity.
		Files.write(folder.toPath(), new byte[0]);
		try {
			for (String title : TITLES) {
				choose(title);
			}
		} finally {
			Files.delete(folder.toPath());
		}
		for (String setting : new String[] { Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND,
				Settings.System.RINGTONE }) {
			assertNull(Settings.System.getString(resolver, setting));
		}
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Long-presses the second row and taps the popup entry with that title; returns the popup. */
	private PopupWindow choose(String title) {
		ListView list = activity.findViewById(R.id.listview_ringtones);
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView();
		String[] titles = new String[tracks.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) tracks.getChildAt(i)).getText().toString();
		}
		assertArrayEquals(TITLES, titles);
		// The entry is found by its text, so an unknown title gives index -1, getChildAt returns
		// null and the click throws NullPointerException.
		tracks.getChildAt(Arrays.asList(titles).indexOf(title)).performClick();
		return popup;
	}

	/** The system default named by setting is a MediaStore row of that kind alone, holding sound. */
	private void assertSound(String setting, String kind, byte[] sound) throws Exception {
		assertRow(Uri.parse(Settings.System.getString(resolver, setting)), kind, sound);
	}

	private void assertRow(Uri uri, String kind, byte[] sound) throws Exception {
		String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
				MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC };
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("Baby Cry", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
			for (String flag : flags) {
				// Each of the four flags must be 1 only for the expected kind and 0 for the rest,
				// matching how Ringtone.insert clears the others; the flag name is the failure
				// message.
				assertEquals(flag, flag.equals(kind) ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(flag)));
			}
		}
		// Reading the row's stream checks the bytes Ringtone.insert wrote into the row itself,
		// since the row names no file path.
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(sound, in.readAllBytes());
		}
	}
}
