/*
 * Preference screen that switches NMEA sentence logging on and off, renames the log file and
 * deletes it. While the checkbox is on, an OnNmeaMessageListener is registered with the
 * LocationManager, and each sentence with one of six listed prefixes is appended by saveNmea to a
 * text file under GNSSLOG on external storage. mGpsEnabled, set together with registration in
 * onResume and on checkbox clicks, gates the writes. fileName, changed through the rename dialog,
 * picks the file that both writing and deleting use.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class GpsScreenLog extends PreferenceActivity implements GpsStatus.Listener,LocationListener {
	CheckBoxPreference mSwitch;
    private Preference mFilename;
    private Preference mDeleteFile;
    private LocationManager mService;
    private boolean mGpsEnabled;
    String fileName = "GNSSData";
    private final String Txt = ".txt";
    FileOutputStream openFileOutput = null;
    /**
     * Reassigned for each sentence in saveNmea and closed after that single line.
     */
    PrintWriter pw = null;
    String externalStorageState = Environment.getExternalStorageState();
    /**
     * Holds the most recent sentence that matched a logged prefix.
     */
    private static String GpsNmea;
    /**
     * Ends in a slash so fileName and Txt append directly, giving for example
     * .../GNSSLOG/GNSSData.txt by default.
     */
    private final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GNSSLOG/";
    
    private OnNmeaMessageListener GNmeaListener = new OnNmeaMessageListener(){
    	@Override
    	public void onNmeaMessage(String nmea, long timestamp) {
    		// Each of these checks stands alone, but a sentence can start with only one of the six
    		// prefixes, so it is saved at most once; sentences of any other type are dropped.
    		if (nmea.startsWith("$GPGSV")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    		if(nmea.startsWith("$GLGSV")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    		if(nmea.startsWith("$GPGSA")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    		if(nmea.startsWith("$GPVTG")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    		if(nmea.startsWith("$GPRMC")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    		if(nmea.startsWith("$GPGGA")){
    			GpsNmea = nmea;
    			if(mGpsEnabled)
    				saveNmea(GpsNmea);
    		}
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.gpsscreenlog);

        Log.e("GpsScreenLog","onCreate: -----------------------> " );
        
    	// Looked up by key from the gpsscreenlog preference resource.
    	mSwitch = (CheckBoxPreference) getPreferenceScreen().findPreference("gps_debug_log_enable");
    	mFilename = (PreferenceScreen) getPreferenceScreen().findPreference("gps_Log_directory");
    	mDeleteFile = (PreferenceScreen) getPreferenceScreen().findPreference("gps_Log_delet");
    	
		mService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	}
 	@Override
 	public void onPause() {
 		super.onPause();
 	}
 	@Override
 	public void onResume() {
 		super.onResume();
 		
		Log.e("GpsScreenLog","onResume: -----------------------> " );
		
	        // Registers the listener and enables writing when the stored checkbox is checked,
	        // otherwise unregisters it, each time the screen returns.
	        if (mSwitch.isChecked()) {
	        	mSwitch.setChecked(true);
	        	mSwitch.setSummary("GNSS LOG ON");
	        	mService.addNmeaListener(GNmeaListener);
	        	mGpsEnabled = true;
	        }else{
	        	mSwitch.setChecked(false);
	        	mSwitch.setSummary("GNSS LOG OFF");
	        	mService.removeNmeaListener(GNmeaListener);

	        	mGpsEnabled = false;
	        }
	        // Shows the current target path, including any name chosen in the rename dialog.
	        mFilename.setSummary("LOCATION : "+sdCardPath+fileName + Txt);
	        
 	}
 	@Override
 	protected void onDestroy() {
 		// The listener keeps running while the screen is in the background, and is dropped with it.
 		mService.removeNmeaListener(GNmeaListener);
 		super.onDestroy();
 	}
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras){
	}
	@Override
	public void onProviderEnabled(String provider){
	}
	@Override
	public void onProviderDisabled(String provider){
	}
	@Override
	public void onGpsStatusChanged(int event){
	}

	 @Override
	 public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
		 
		 LayoutInflater mLayoutInflater = LayoutInflater.from(this);
	     // Inflated on every click, though only the rename dialog uses it.
	     final View dialogView = mLayoutInflater.inflate(R.layout.gpslog_dialog, null);
			if(preference == mSwitch){
				// Same steps as in onResume: the listener and mGpsEnabled follow the checkbox
				// state read here.
				if (mSwitch.isChecked()) {
		        	mSwitch.setChecked(true);
		        	mSwitch.setSummary("GNSS LOG ON");
		        	mService.addNmeaListener(GNmeaListener);
		        	mGpsEnabled = true;
		        }else{
		        	mSwitch.setChecked(false);
		        	mSwitch.setSummary("GNSS LOG OFF");
		        	mService.removeNmeaListener(GNmeaListener);
		        	mGpsEnabled = false;
		        }
			}else if(preference == mFilename){
				final EditText mEditText = (EditText) dialogView.findViewById(R.id.editText1);
				AlertDialog mDialog = new AlertDialog.Builder(this)
			  .setView (dialogView)
			  .setTitle("Modify File Name")
			  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// The text is used as typed; an empty entry gives a path ending in
		        	// GNSSLOG/.txt.
		        	fileName = mEditText.getText().toString();
		        	mFilename.setSummary(sdCardPath + fileName + Txt);
		        }
		    })
			.setNegativeButton(R.string.cancel, null)
			.create();
				mDialog.show();
			}else if(preference == mDeleteFile){
				AlertDialog.Builder mDialog = new AlertDialog.Builder (this); 
		    	mDialog.setTitle("File Delete");
		    	mDialog.setMessage("Are you sure you want to delete Log of \""+ sdCardPath + fileName + Txt + "\" ?");
		    	mDialog.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			try{
		    				// The path is built from the fileName current when OK is pressed.
		    				deleteLogFile(sdCardPath + fileName + Txt);
		    			}catch (NullPointerException e){
		    				e.printStackTrace();
		    			}
		    		}
		    	});
		    	mDialog.setNegativeButton(R.string.cancel,null);
		    	mDialog.create ();
		    	mDialog.show();
			}
		 // Hands the click on to the base class after the custom handling.
		 return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	 private void deleteLogFile(String path){
			File file = new File(path);
	     // File.delete returns false when the file is absent; that result is not checked, so the
	     // dialog closes the same way in either case.
	     file.delete();
	    }
	 private void saveNmea(String nmea) {
		 
		 
		 // Creates the parent directory and the file if they are absent. Then it opens a fresh
		 // appending writer for each sentence and closes it, so each line reaches the file as it
		 // arrives.
		 if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			    //open SD card sub directory 
			    File logFile = new File(sdCardPath + fileName + Txt);
			    File fileDir = logFile.getParentFile();
			    if (!fileDir.exists()){
			     fileDir.mkdirs();
			    }
			    if (!logFile.exists()){
			     try {
			      logFile.createNewFile();
			     } catch (IOException e) {
			      e.printStackTrace();
			     }
			    }
			    
			    try {
			     // Opened in append mode, so sentences from earlier calls stay in the file.
			     pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
			    } catch (IOException e) {
			     e.printStackTrace();
			    }
			    if (pw != null) {
			     // Each sentence goes on its own line, and closing the writer at once flushes it
			     // to the file.
			     pw.println(nmea);
			     pw.close();
			    }
			   }
	}
}
