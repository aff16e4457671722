/*
 * Lets the user pick one of eight ringtones bundled as assets, preview it and make it the device's
 * default ringtone. setcontent marks the current choice, read from the "Ring" key of the
 * preferences file "pref". It also gives each row a listener that makes sure the folder
 * ".CallscreenRingtone" exists on external storage, copies that row's asset into it and opens the
 * SetandPlay dialog. The dialog either hands the copied file to a viewer app, or registers it with
 * the MediaStore and sets it as the default, then records the row's tag under "Ring" and closes.
 * The folder field is shared state: the click handlers assign it before copyAssets and SetandPlay
 * read it.
 */
package com.braratro.whats.callscreen;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Setring extends SherlockActivity {

	/**
	 * Row N uses the asset and the preference tag that end in the same digit N.
	 */
	RelativeLayout lout_ring1, lout_ring2, lout_ring3, lout_ring4, lout_ring5,
			lout_ring6, lout_ring7, lout_ring8;
	/**
	 * Directory for copied tones. It is null until a row is clicked, and each click assigns the
	 * same path again.
	 */
	File folder;
	ImageView ring1_tick,ring2_tick,ring3_tick,ring4_tick,ring5_tick,ring6_tick,ring7_tick,ring8_tick;
	private InterstitialAd interstitialAd1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setring);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Set Ringtone");
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest_banner = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest_banner);

		interstitialAd1 = new InterstitialAd(this);

		interstitialAd1.setAdUnitId("YOUR_AD_UNIT_ID");

		AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		interstitialAd1.loadAd(adRequest1);

		setcontent();

	}

	private void setcontent() {
		lout_ring1 = (RelativeLayout) findViewById(R.id.lout_ring1);
		lout_ring2 = (RelativeLayout) findViewById(R.id.lout_ring2);
		lout_ring3 = (RelativeLayout) findViewById(R.id.lout_ring3);
		lout_ring4 = (RelativeLayout) findViewById(R.id.lout_ring4);
		lout_ring5 = (RelativeLayout) findViewById(R.id.lout_ring5);
		lout_ring6 = (RelativeLayout) findViewById(R.id.lout_ring6);
		lout_ring7 = (RelativeLayout) findViewById(R.id.lout_ring7);
		lout_ring8 = (RelativeLayout) findViewById(R.id.lout_ring8);
		
		ring1_tick = (ImageView)findViewById(R.id.ring1_tick);
		ring2_tick = (ImageView)findViewById(R.id.ring2_tick);
		ring3_tick = (ImageView)findViewById(R.id.ring3_tick);
		ring4_tick = (ImageView)findViewById(R.id.ring4_tick);
		ring5_tick = (ImageView)findViewById(R.id.ring5_tick);
		ring6_tick = (ImageView)findViewById(R.id.ring6_tick);
		ring7_tick = (ImageView)findViewById(R.id.ring7_tick);
		ring8_tick = (ImageView)findViewById(R.id.ring8_tick);
		
		// Every tick starts hidden, so the chain below leaves at most one of them visible.
		ring1_tick.setVisibility(View.GONE);
		ring2_tick.setVisibility(View.GONE);
		ring3_tick.setVisibility(View.GONE);
		ring4_tick.setVisibility(View.GONE);
		ring5_tick.setVisibility(View.GONE);
		ring6_tick.setVisibility(View.GONE);
		ring7_tick.setVisibility(View.GONE);
		ring8_tick.setVisibility(View.GONE);
		
		// A missing "Ring" key yields "0", which counts as the first tone. A value matching no
		// branch leaves all ticks hidden. Matching ignores case, so "RING2" also selects the
		// second row.
		if (getpreferences("Ring").equalsIgnoreCase("0")|| getpreferences("Ring").equalsIgnoreCase("ring1")) {
			ring1_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring2")) {
			ring2_tick.setVisibility(View.VISIBLE);
		}else if (getpreferences("Ring").equalsIgnoreCase("ring3")) {
			ring3_tick.setVisibility(View.VISIBLE);
		}else if (getpreferences("Ring").equalsIgnoreCase("ring4")) {
			ring4_tick.setVisibility(View.VISIBLE);
		}else if (getpreferences("Ring").equalsIgnoreCase("ring5")) {
			ring5_tick.setVisibility(View.VISIBLE);
		}
		else if (getpreferences("Ring").equalsIgnoreCase("ring6")) {
			ring6_tick.setVisibility(View.VISIBLE);
		}
		else if (getpreferences("Ring").equalsIgnoreCase("ring7")) {
			ring7_tick.setVisibility(View.VISIBLE);
		}
		else if (getpreferences("Ring").equalsIgnoreCase("ring8")) {
			ring8_tick.setVisibility(View.VISIBLE);
		}

		// Each of the eight listeners repeats these steps with its own asset and tag: build the
		// folder path, create the folder only if it is missing, copy the asset, then show the
		// dialog.
		lout_ring1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				// mkdir creates only the last path element. If it fails, success is false and the
				// copy is skipped, but the dialog still opens, and its Set Ring branch then
				// reports failure because the file is absent.
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					// The asset is copied on every click, so an earlier copy is overwritten rather
					// than reused.
					copyAssets("iphone_ring1.mp3");
				}
				SetandPlay("iphone_ring1.mp3", "ring1");

			}
		});
		lout_ring2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring2.mp3");
				}
				SetandPlay("iphone_ring2.mp3", "ring2");

			}
		});
		lout_ring3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring3.mp3");
				}
				SetandPlay("iphone_ring3.mp3", "ring3");

			}
		});
		lout_ring4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring4.mp3");
				}
				SetandPlay("iphone_ring4.mp3","ring4");

			}
		});
		lout_ring5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring5.mp3");
				}
				SetandPlay("iphone_ring5.mp3","ring5");
				

			}
		});
		lout_ring6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring6.mp3");
				}
				SetandPlay("iphone_ring6.mp3","ring6");

			}
		});
		lout_ring7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring7.mp3");
				}
				SetandPlay("iphone_ring7.mp3","ring7");

			}
		});
		lout_ring8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean success = true;
				folder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + ".CallscreenRingtone");
				Log.e("", "Folder" + folder);
				if (!folder.exists()) {
					success = folder.mkdir();
				}
				if (success) {
					copyAssets("iphone_ring8.mp3");
				}
				SetandPlay("iphone_ring8.mp3","ring8");

			}
		});
	}
	 /**
	  * commit writes synchronously into "pref", the same file Setmsg uses for its message keys.
	  */
	 private void SavePreferences(String key, String value) {
		    SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString(key, value);
		    editor.commit();
		}
	  /**
	   * The default "0" is what setcontent reads as the first tone.
	   */
	  private String getpreferences(String key){
		  SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
		  return sharedPreferences.getString(key, "0");
		  
	  }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The interstitial is shown only if its load has already finished.
		if (interstitialAd1.isLoaded()) {
			interstitialAd1.show();
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 if (item.getItemId() == android.R.id.home) {
			
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the asset into folder under the same name, overwriting any earlier copy. On an
	 * IOException the error is logged and the partial copy deleted; both streams are closed.
	 */
	private void copyAssets(String filename) {
		AssetManager assetManager = getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			// The path joins folder, "/" and the asset name, so a click handler must have set
			// folder before this runs.
			out = new FileOutputStream(folder + "/" + filename);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
			new File(folder, filename).delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * ringpath is the asset's file name inside folder. savepref is the tag stored under "Ring",
	 * and only after the ringtone has been set. A new dialog is built on every call.
	 */
	private void SetandPlay(final String ringpath,final String savepref) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Setring.this);
		alertDialog.setTitle("Chose Option");
		alertDialog.setMessage("Select From This");
		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setPositiveButton("Play Ring",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String PATH_TO_FILE = folder + "/" + ringpath;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						File file = new File(PATH_TO_FILE);
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						startActivity(intent);
						Toast.makeText(Setring.this, "play Ringtone",
								Toast.LENGTH_SHORT).show();
					}
				});

		alertDialog.setNegativeButton("Set Ring",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String Filepath = folder + "/" + ringpath;
						File sampleFile = new File(Filepath);
						Log.i("", "the absolute path of the file is :" + Filepath);
						// A tone whose copy failed is not registered.
						if (!sampleFile.exists()) {
							Toast.makeText(Setring.this, "Ringtone could not be set",Toast.LENGTH_SHORT).show();
							return;
						}

						// The new row points DATA at the copied file and flags it only as a
						// ringtone, not as a notification, alarm or music. SIZE and DURATION are
						// fixed literals, the same for every tone, and are not measured from the
						// file.
						ContentValues content = new ContentValues();
						content.put(MediaStore.MediaColumns.DATA,
								sampleFile.getAbsolutePath());
						content.put(MediaStore.MediaColumns.TITLE,ringpath);
						content.put(MediaStore.MediaColumns.SIZE, 215454);
						content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
						content.put(MediaStore.Audio.Media.ARTIST, "artist");
						content.put(MediaStore.Audio.Media.DURATION, 230);
						content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						content.put(MediaStore.Audio.Media.IS_ALARM, false);
						content.put(MediaStore.Audio.Media.IS_MUSIC, false);

						Log.i("",
								"the absolute path of the file is :"
										+ sampleFile.getAbsolutePath());
						// getContentUriForPath picks the internal or the external audio table
						// depending on where the path lies. The fallback lookup below queries the
						// same table.
						Uri tableUri = MediaStore.Audio.Media.getContentUriForPath(sampleFile.getAbsolutePath());
						// insert returns null when the file already has a row, as when the same
						// tone is set again; that row is used then.
						Uri uri = getApplicationContext().getContentResolver().insert(tableUri, content);
						if (uri == null) {
							// DATA is matched exactly against the absolute path, so the row found
							// belongs to this file, and its _ID is appended to the table URI.
							Cursor cursor = getApplicationContext().getContentResolver().query(tableUri,
									new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?",
									new String[] { sampleFile.getAbsolutePath() }, null);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									uri = ContentUris.withAppendedId(tableUri, cursor.getLong(0));
								}
								cursor.close();
							}
						}
						Log.i("","the ringtone uri is :" + uri);
						// Both the insert and the lookup gave no row, so neither the default
						// ringtone nor the stored choice changes.
						if (uri == null) {
							Toast.makeText(Setring.this, "Ringtone could not be set",Toast.LENGTH_SHORT).show();
							return;
						}

						// The choice is saved only after setActualDefaultRingtoneUri returns, so
						// the tick in setcontent follows a tone that was applied.
						RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE,uri);
						dialog.cancel();
						Toast.makeText(Setring.this, "Ringtone Set Successfully",Toast.LENGTH_SHORT).show();
						SavePreferences("Ring",savepref);
						finish();
					}
				});
		alertDialog.show();
	}

	/**
	 * Copies in chunks of up to 1024 bytes and writes only the count read. For a 2500-byte asset,
	 * the loop writes 1024, 1024 and then 452 bytes, and stops when read returns -1.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
