/*
 * Lets the user view and edit four short text messages kept in the preferences file "pref" under
 * the keys "1" to "4". onCreate fills four text views from those keys and gives each row a click
 * listener that calls changemsg with that slot's current text and key. changemsg opens a dialog
 * whose save button writes the edited text through SavePreferences and then closes the activity,
 * so the rows are only read again on the next onCreate. Back press shows an interstitial ad if one
 * has loaded, then finishes.
 */
package com.braratro.whats.callscreen;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Setmsg extends SherlockActivity {

	/**
	 * Row N and txtN belong to the preference key that is the digit N.
	 */
	RelativeLayout lout_setmsg1,lout_setmsg2,lout_setmsg3,lout_setmsg4;
	TextView txt1,txt2,txt3,txt4;
	/**
	 * Loaded in onCreate and shown only from onBackPressed, and only if loading has finished by
	 * then.
	 */
	private InterstitialAd interstitialAd1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmsg);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Message");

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
		
		lout_setmsg1 = (RelativeLayout)findViewById(R.id.lout_setmsg1);
	    lout_setmsg2 = (RelativeLayout)findViewById(R.id.lout_setmsg2);
	    lout_setmsg3 = (RelativeLayout)findViewById(R.id.lout_setmsg3);
	    lout_setmsg4 = (RelativeLayout)findViewById(R.id.lout_setmsg4);
		
	    txt1 = (TextView)findViewById(R.id.txt1);
	    txt2 = (TextView)findViewById(R.id.txt2);
	    txt3 = (TextView)findViewById(R.id.txt3);
	    txt4 = (TextView)findViewById(R.id.txt4);

	    // A slot that was never saved shows "0", the default getpreferences returns.
	    txt1.setText(getpreferences("1"));
	    txt2.setText(getpreferences("2"));
	    txt3.setText(getpreferences("3"));
	    txt4.setText(getpreferences("4"));
	    Log.e("msg", getpreferences("1"));
	    lout_setmsg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changemsg(getpreferences("1"),"1");
				
			}
		});
	    lout_setmsg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changemsg(getpreferences("2"),"2");
				
			}
		});
	    lout_setmsg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changemsg(getpreferences("3"),"3");
				
			}
		});
	    lout_setmsg4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changemsg(getpreferences("4"),"4");
				
			}
		});
		

	}
	/**
	 * msgtext prefills the edit field and pos is the key the saved text goes to. Each call builds
	 * a new dialog, so no state carries over between opens.
	 */
	private void changemsg(final String msgtext,final String pos)
	{
		final Dialog dialog = new Dialog(Setmsg.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.msgtext);
		
		final EditText msgfield = (EditText) dialog
				.findViewById(R.id.txtFolderName);
		final LinearLayout save = (LinearLayout) dialog.findViewById(R.id.btnCreate);
		final LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.btnCancel);
		msgfield.setText(msgtext);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is read at click time, so whatever is typed, an empty string included,
				// replaces the slot's old value.
				SavePreferences(pos, msgfield.getText().toString());
				Log.e("msg", getpreferences("1"));
				dialog.dismiss();
				// The activity closes right after saving because the rows are not refreshed here
				// and would otherwise show the old text.
				finish();
				
			}
		});
		// Cancel leaves the preference untouched and keeps the activity open.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				
			}
		});
		

		dialog.show();
		
		
	}
	
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 if (item.getItemId() == android.R.id.home)
			 finish();
		return super.onOptionsItemSelected(item);
		}
		
	 @Override
	 public void onBackPressed() {
	   
	   // An ad still loading is skipped, and finish runs either way.
	   if (interstitialAd1.isLoaded()) {
	    interstitialAd1.show();
	    }
			finish();
	}
		/**
		 * commit writes synchronously and its boolean result is ignored. Setring uses this same
		 * file for its "Ring" key.
		 */
		private void SavePreferences(String key, String value) {
		    SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString(key, value);
		    editor.commit();
		}
		  /**
		   * Returns the stored string, or "0" when the key has never been saved.
		   */
		  private String getpreferences(String key){
			  SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
			  return sharedPreferences.getString(key, "0");
			  
		  }

}
