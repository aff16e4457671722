/*
 * Robolectric tests for the Setring screen, where each of eight rows has a tick and a tap opens a
 * dialog of options. tap() clicks a row and checks its dialog. press() clicks a dialog button,
 * then runs the main looper so queued toasts and activity starts finish before the checks. As
 * these tests expect, a tap copies asset iphone_ringN.mp3 into .CallscreenRingtone on external
 * storage. Set Ring records the file in the media provider, puts that row's URI in
 * Settings.System.RINGTONE, finishes, and leaves tick N showing on the next open. MediaTable
 * stands in for the media provider to cover repeated and refused inserts.
 */
package com.braratro.whats.callscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetringTest {

	/**
	 * Index i holds the tick of row i+1, so shownTick gives a 1-based row, or 0 when no tick
	 * shows.
	 */
	private static final int[] TICKS = { R.id.ring1_tick, R.id.ring2_tick, R.id.ring3_tick, R.id.ring4_tick,
			R.id.ring5_tick, R.id.ring6_tick, R.id.ring7_tick, R.id.ring8_tick };

	private static Setring open() {
		return Robolectric.buildActivity(Setring.class).setup().get();
	}

	private static int shownTick(Setring activity) {
		int shown = 0;
		for (int i = 0; i < TICKS.length; i++) {
			if (activity.findViewById(TICKS[i]).getVisibility() == View.VISIBLE) {
				// A second visible tick fails here, as shown is already nonzero.
				assertEquals("only one tick shows", 0, shown);
				shown = i + 1;
			}
		}
		return shown;
	}

	private static File folder() {
		// The path is built from the current external storage directory, so it follows the change
		// made at 289.
		return new File(Environment.getExternalStorageDirectory(), ".CallscreenRingtone");
	}

	/** Taps a row and returns the dialog it opens. */
	private static AlertDialog tap(Setring activity, int id) {
		activity.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Chose Option", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the button click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithTitleUpArrowAndTheFirstTickWhenNothingWasChosen() {
		Setring activity = open();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals("Set Ringtone", bar.getTitle());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// With nothing chosen, row 1 is ticked.
		assertEquals(1, shownTick(activity));
	}

	@Test
	public void tappingARowCopiesItsToneAndOffersPlayAndSet() throws Exception {
		// The folder is absent beforehand, which shows the tap creates it.
		assertFalse(folder().exists());
		AlertDialog dialog = tap(open(), R.id.lout_ring3);
		assertEquals("Play Ring", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Set Ring", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		byte[] copied = Files.readAllBytes(new File(folder(), "iphone_ring3.mp3").toPath());
		InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("iphone_ring3.mp3");
		// The copy must match the asset byte for byte.
		assertArrayEquals(asset.readAllBytes(), copied);
	}

	@Test
	public void playRingViewsTheCopiedFile() {
		Setring activity = open();
		press(tap(activity, R.id.lout_ring2), AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(folder(), "iphone_ring2.mp3")), intent.getData());
		assertEquals("audio/*", intent.getType());
		assertEquals("play Ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setRingMakesTheToneTheRingtoneAndRemembersIt() {
		Setring activity = open();
		press(tap(activity, R.id.lout_ring5), AlertDialog.BUTTON_NEGATIVE);
		ShadowContentResolver.InsertStatement insert =
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		ContentValues row = insert.getContentValues();
		assertEquals(new File(folder(), "iphone_ring5.mp3").getAbsolutePath(), row.get(MediaStore.MediaColumns.DATA));
		assertEquals("iphone_ring5.mp3", row.get(MediaStore.MediaColumns.TITLE));
		assertEquals(true, row.get(MediaStore.Audio.Media.IS_RINGTONE));
		String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
		// The stored ringtone is the insert URI with an id appended.
		assertTrue(ringtone, ringtone.startsWith(insert.getUri() + "/"));
		assertEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// A new screen ticks row 5, so the choice was kept.
		assertEquals(5, shownTick(open()));
	}

	/** A media table that, like a device's, refuses a second row for the same file, or any row once full. */
	private static class MediaTable extends ContentProvider {
		/**
		 * Paths in insert order; a path's position plus one is its id, so the first insert yields
		 * ".../1".
		 */
		final List<String> rows = new ArrayList<>();
		boolean full;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String data = values.getAsString(MediaStore.MediaColumns.DATA);
			// Returning null is how this table refuses an insert.
			if (full || rows.contains(data)) {
				return null;
			}
			rows.add(data);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only a DATA=? lookup of a known path gets an answer. The row holds one value, so it
			// fits a one-column projection.
			if (selection.equals(MediaStore.MediaColumns.DATA + "=?") && rows.contains(args[0])) {
				cursor.addRow(new Object[] { rows.indexOf(args[0]) + 1 });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void settingATuneAgainKeepsItsRowAndARefusedRowLeavesTheRingtoneAlone() {
		MediaTable table = new MediaTable();
		// The activity's media inserts and queries now reach this table.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, table);
		Setring activity = open();
		press(tap(activity, R.id.lout_ring5), AlertDialog.BUTTON_NEGATIVE);
		String first = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
		assertTrue(first, first.endsWith("/1"));

		// The same path is inserted again and the table refuses it. The ringtone stays unchanged
		// and the success toast still shows, which fits only the query answering id 1.
		press(tap(open(), R.id.lout_ring5), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(first, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		assertEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());

		// From here every insert is refused; ring6 has no row, so its query finds nothing either.
		table.full = true;
		press(tap(open(), R.id.lout_ring6), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(first, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		assertEquals("Ringtone could not be set", ShadowToast.getTextOfLatestToast());
		// The failed attempt leaves row 5 ticked.
		assertEquals(5, shownTick(open()));
	}

	@Test
	public void whenTheFolderCannotBeMadeNothingIsCopiedAndTheDialogStillOpens() {
		// The parent "gone" does not exist, so the folder cannot be made under it.
		File missing = new File(Environment.getExternalStorageDirectory(), "gone/sdcard");
		ShadowEnvironment.setExternalStorageDirectory(missing.toPath());
		// tap() still checks that the dialog shows and has its title.
		tap(open(), R.id.lout_ring4);
		assertFalse(folder().exists());
		assertFalse(missing.exists());
	}

	@Test
	public void backAndUpLeaveTheScreen() {
		Setring activity = open();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		Setring other = open();
		// The home item stands for the up arrow.
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}
}
