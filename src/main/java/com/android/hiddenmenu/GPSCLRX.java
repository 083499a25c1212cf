/*
 * Asks with a yes/no dialog, shown as soon as the activity is created, whether to reset GPS. On
 * yes, it tells the location service to drop the GPS provider's stored aiding data. onCreate shows
 * dialog GPSCLRX_2, onCreateDialog builds it, and the yes button leads through Reset_GPSCLRX to
 * do_DeleteGpsData.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSCLRX extends Activity {
	  static final int GPSCLRX_2 = 0;
	  private static final String LOG_TAG = GPSCLRX.class.getSimpleName();
	  private LocationManager locationManager;
	 
	  private void Reset_GPSCLRX(){
		  Log.i(LOG_TAG, "Do_DeleteGpsData");
	   do_DeleteGpsData();
	  }
	  
	  void do_DeleteGpsData() {
		  // The manager is fetched on each call and cleared at the end, so the field holds nothing
		  // between resets.
		  locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		  Bundle extras = new Bundle();
		  Log.i(LOG_TAG, "deleteGpsData");
		  // Every kind of aiding data listed here is flagged true, so a single command asks for
		  // all of them to be deleted.
		  extras.putBoolean("ephemeris", true);
		  extras.putBoolean("position", true);
		  extras.putBoolean("time", true);
		  extras.putBoolean("iono", true);
		  extras.putBoolean("utc", true);
		  extras.putBoolean("health", true);
		  extras.putBoolean("svdir", true);
		  extras.putBoolean("svsteer", true);
		  extras.putBoolean("sadata", true);
		  extras.putBoolean("rti", true);
		  extras.putBoolean("celldb-info", true);
		  // The result of the extra command is not checked, and the user gets no feedback on it.
		  locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", extras);
		  locationManager = null;
	  }
	  
	  @Override
	  protected Dialog onCreateDialog(int id) {
		  // Any id other than GPSCLRX_2 falls through and returns null.
		  Dialog dialog = null;

		  switch(id) {
		  case GPSCLRX_2:
			  AlertDialog alertDialog = new AlertDialog.Builder(GPSCLRX.this)
			  .setTitle(R.string.GPSCLRX)
			  .setMessage("GPS will be reset.")
			  .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
				  	// The yes path does not finish the activity; only the dialog closes.
				  	public void onClick(DialogInterface dialog, int whichButton) {
				  	Log.i(LOG_TAG, "OK select");
				   Reset_GPSCLRX();
				  }})
			   .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int whichButton) {
				    Log.i(LOG_TAG, "No select");
					// No closes the activity without touching GPS data.
					finish();
				   }
			   		}).create();
			  dialog = alertDialog;
			  break;
		  }
		  return dialog;
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Shows the reset dialog built in onCreateDialog.
	  showDialog(GPSCLRX_2);
	  }
}
