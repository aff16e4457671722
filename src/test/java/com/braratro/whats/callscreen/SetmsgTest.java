/*
 * Robolectric tests for the Setmsg screen, each building a fresh activity with open() and reading
 * row labels with row(). store() seeds the "pref" preferences before open(), because the labels
 * are read when the screen is set up. Preferences outlive an activity within a test, so a second
 * open() shows what the first one saved.
 */
package com.braratro.whats.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetmsgTest {

	private static Setmsg open() {
		// setup() drives the activity through create, start and resume, so its views and action
		// bar exist before any lookup.
		return Robolectric.buildActivity(Setmsg.class).setup().get();
	}

	private static String row(Setmsg activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void store(String key, String value) {
		// commit() writes at once, so the value is in place before the next open(); a key is a row
		// number as text, as "3" fills txt3.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	@Test
	public void opensWithTitleUpArrowAndStoredTexts() {
		store("3", "On my way");
		Setmsg activity = open();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals("Message", bar.getTitle());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Key "1" was never stored, so its row shows "0".
		assertEquals("0", row(activity, R.id.txt1));
		assertEquals("On my way", row(activity, R.id.txt3));
	}

	@Test
	public void saveStoresTheEditedTextAndClosesTheScreen() {
		store("1", "Busy");
		store("2", "Call me later");
		Setmsg activity = open();
		// Row 2 opens a dialog whose field starts with key "2"'s text.
		activity.findViewById(R.id.lout_setmsg2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.txtFolderName);
		assertEquals("Call me later", field.getText().toString());
		field.setText("In a meeting");
		dialog.findViewById(R.id.btnCreate).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// The reopened screen reads the saved value, while the untouched keys "1" and "4" keep
		// "Busy" and "0".
		Setmsg again = open();
		assertEquals("In a meeting", row(again, R.id.txt2));
		assertEquals("Busy", row(again, R.id.txt1));
		assertEquals("0", row(again, R.id.txt4));
	}

	@Test
	public void cancelStoresNothingAndKeepsTheScreen() {
		Setmsg activity = open();
		activity.findViewById(R.id.lout_setmsg1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtFolderName)).setText("Changed");
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Cancel left key "1" unset, so a new screen still shows "0".
		assertEquals("0", row(open(), R.id.txt1));
	}

	@Test
	public void backAndUpLeaveTheScreen() {
		Setmsg activity = open();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		Setmsg other = open();
		// Clicking the home item stands for the action bar's up arrow.
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}
}
