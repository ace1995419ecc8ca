/*
 * Drives the main screen under Robolectric. Setup registers media info for each sample of the
 * board so the shadow player can play it, records every MediaPlayer created, and starts
 * MainActivity. The tests tap rows through the list's shadow and check each player's source and
 * state, and the row icons, which switch between the start and stop drawables.
 */
package com.list.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.list.baby.addResource.resSoundboard;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1 and 2: the main screen lists the board, and a tap plays or stops a sound. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Filled by the create listener in creation order, so index 0 is the first player the activity
	 * made.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ListView list;

	@Before
	public void start() {
		// The host's part: ShadowMediaPlayer plays only data sources it has media info for.
		for (Sample sample : new resSoundboard(RuntimeEnvironment.getApplication()).getSamples()) {
			// Each sound is addressed as an android.resource Uri built from the package and its
			// raw id; the 1000 ms duration lets a started sound complete once the looper is
			// advanced.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.list.baby/" + sample.getResId()),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.listview_ringtones);
	}

	@Test
	public void startListsTheBoardInOrderWithPlayIcons() {
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		String[] titles = { "Baby Laugh", "Baby Cry", "Lullaby" };
		for (int row = 0; row < titles.length; row++) {
			assertEquals(titles[row], ((TextView) list.getChildAt(row).findViewById(R.id.ItemTitle)).getText());
		}
		assertIcons(R.drawable.start, R.drawable.start, R.drawable.start);
	}

	@Test
	public void tapPlaysTapAgainStopsTapAnotherSwitches() {
		tap(0);
		assertEquals(1, players.size());
		assertEquals(R.raw.laugh, shadowOf(players.get(0)).getSourceResId());
		assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
		assertIcons(R.drawable.stop, R.drawable.start, R.drawable.start);

		// A second tap on the playing row is expected to release its player, leaving it in END,
		// and to bring back the start icon.
		tap(0);
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertIcons(R.drawable.start, R.drawable.start, R.drawable.start);

		// Rows 1 and 2 make two more players, and the tap on row 2 is expected to release row 1's
		// player, so only the lullaby plays and only row 2 shows stop.
		tap(1);
		tap(2);
		assertEquals(3, players.size());
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		assertEquals(R.raw.lullaby, shadowOf(players.get(2)).getSourceResId());
		assertEquals(State.STARTED, shadowOf(players.get(2)).getState());
		assertIcons(R.drawable.start, R.drawable.start, R.drawable.stop);
	}

	@Test
	public void soundThatEndsIsReleased() {
		tap(0);
		// 1001 ms is just past the 1000 ms duration given in setup, so the shadow player completes
		// and the sound is expected to be released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void soundThatCannotBeOpenedDoesNotStopTheBoard() {
		// Only the cry resource fails to open; the last created player is checked, since the
		// failed tap may also have created one.
		ShadowMediaPlayer.addException(
				DataSource.toDataSource("android.resource://com.list.baby/" + R.raw.cry), new IOException());
		tap(1);
		tap(0);
		assertEquals(R.raw.laugh, shadowOf(players.get(players.size() - 1)).getSourceResId());
		assertEquals(State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
	}

	private void tap(int row) {
		// Populating again before each tap brings the child views up to date with the adapter
		// after an earlier tap.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
	}

	private void assertIcons(int... icons) {
		shadowOf(list).populateItems();
		for (int row = 0; row < icons.length; row++) {
			ImageView button = list.getChildAt(row).findViewById(R.id.ItemButton);
			// The row index is the failure message, and getCreatedFromResId tells which drawable
			// resource the icon was made from.
			assertEquals("row " + row, icons[row], shadowOf(button.getDrawable()).getCreatedFromResId());
		}
	}
}
