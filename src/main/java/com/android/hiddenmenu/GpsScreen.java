/*
 * Displays live GPS fix data (latitude, longitude, altitude, accuracy and time to first fix) and a
 * bar graph of signal-to-noise per satellite. The GpsStatus listener drives the screen. The first
 * satellite-status event calls gpsStart, which requests location updates that then arrive in
 * onLocationChanged. Every satellite-status event refills the per-satellite arrays and pushes SNR
 * values and PRN labels into the GraphView. The flags mNavigating and mStarted are shared by the
 * status callback, gpsStart and gpsStop, and decide whether updates are requested or removed.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

/**
 * Shows live GPS fix data and a per-satellite signal graph. The status listener is registered in
 * onCreate and onResume, and location updates start only once a satellite status event arrives.
 */
public class GpsScreen extends Activity implements GpsStatus.Listener,LocationListener{

	/**
	 * Bar graph added into the sv_graph layout in onCreate; updateSatelliteStatus replaces its
	 * data and invalidates it on each satellite status.
	 */
	private GraphView graphview;
	private LinearLayout graph;
	/**
	 * Rebuilt on every satellite status as one SNR value per satellite, in the same order as the
	 * PRN labels in horlabels.
	 */
	private float[] values;
	private String[] horlabels;
	private String[] verlabels;
	private static String sGps_Debug_General_Info;
	private LocationManager mService;
	private LocationProvider mProvider;
	private Resources mRes;

	private Location mLastLocation;
	/**
	 * Parallel per-satellite arrays filled from index 0 up to mSvCount - 1; they are reused
	 * between events, so their length can exceed mSvCount.
	 */
	private float[] mSnrs;
	private float[] mSvElevations;
    private float[] mSvAzimuths;
    private int[] mPrns;
	/**
	 * mStarted means gpsStart requested location updates; mNavigating means a satellite status or
	 * first fix has been seen since the last stop.
	 */
	boolean mNavigating,mStarted;
	/**
	 * Minimum interval between fixes in seconds; gpsStart multiplies it by 1000 for the
	 * millisecond argument.
	 */
	private int mFixFrequency = 1;

	/**
	 * mUseSvCount counts satellites in the last status whose SNR is above zero, whether or not
	 * they were used in the fix.
	 */
	private int mSvCount,mUseSvCount;
	/**
	 * Bit masks keyed by PRN - 1; a bit is set when that satellite has ephemeris, has almanac, or
	 * was used in the fix.
	 */
	private int mEphemerisMask, mAlmanacMask, mUsedInFixMask;
	private GpsStatus mStatus;
	private TextView mViewSvs;
	private TextView mTTFFView;
	private TextView mGPS_Satellite_StatusView;
	private TextView mLatitudeView;
	private TextView mLongitudeView;
	private TextView mAccuracyView;
	private TextView mAltitudeView;
	private int mTTFF=0;
	/**
	 * Truncates rather than rounds by cutting the decimal string a fixed number of places after
	 * the point; for 37.12345678 with 7 digits, pos is 2 and 10 < 11, so the result is 37.1234567,
	 * and shorter strings come back whole.
	 */
	private static String doubleToString(double num, int digits) {
		String result = Double.toString(num);//get all the data
		int pos = result.indexOf('.');
		if (pos > 0 && pos + digits + 1 < result.length()){
			result = result.substring(0, pos + digits + 1); 
		}
			return result;
	}
	
	/**
	 * Requests GPS updates every mFixFrequency seconds with no minimum distance, delivered to
	 * onLocationChanged; nothing is requested while mNavigating is already set.
	 */
	private void gpsStart() {
		Log.e("GpsScreen","gpsStart: -----------------------> " + mNavigating );
		if( !mNavigating ){
    		/*
    	     * IMPORTANT: mFixFrequency is in seconds so we multiply by 1000!
    	     */
			mService.requestLocationUpdates(mProvider.getName(),
					mFixFrequency * 1000,
	               0.0f,
					this);
			// Recorded so gpsStop knows it must remove the location updates and clear the
			// satellite counts.
			mStarted = true;
		}
	}
    private void gpsStop() {
        Log.e("GpsScreen","gpsStop: <----------mNavigating -- "+ mNavigating );
		// Does nothing unless mNavigating or mStarted is set. The satellite counters are cleared
		// only when updates were also started. The next satellite status starts them again.
		if( mNavigating || mStarted ){
			mService.removeGpsStatusListener(this);
			mNavigating = false;
			if (mStarted) {
				mSvCount = 0;
				mUseSvCount = 0;
	            mService.removeUpdates(this);
	            mStarted = false;
			}
		}
	}
    @Override
	public void onLocationChanged(Location location) {
		Log.e("GpsScreen","onLocationChanged: -> LAT :"+ doubleToString(location.getLatitude(),7) +" LONG :"+ doubleToString(location.getLongitude(),7));
    	mLastLocation = location;
    	mLatitudeView.setText("Latitude : " +doubleToString(location.getLatitude(),7) +" ");
    	mLongitudeView.setText("Longitude : " +doubleToString(location.getLongitude(),7)+" ");
		// Altitude and accuracy are optional on a Location; when absent the label falls back to
		// its bare prefix so a value from an earlier fix does not stay on screen.
		if(location.hasAltitude() ){
			mAltitudeView.setText("Altitude : " +doubleToString(location.getAltitude(),1) +" m");
		}else{
			mAltitudeView.setText("Altitude : ");
		}
		
		if( location.hasAccuracy() ) {
			mAccuracyView.setText("Accuracy :   " + doubleToString(location.getAccuracy(),1) + " m");
		}else{
			mAccuracyView.setText("Accuracy :   ");
		}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e("GpsScreen","onStatusChanged: -----------------------> " );
	}
	@Override
	public void onProviderEnabled(String provider) {
		Log.e("GpsScreen","onProviderEnabled: -----------------------> " );
	}
	@Override
	public void onProviderDisabled(String provider) {
		Log.e("GpsScreen","onProviderDisabled: -----------------------> " );
	}
	//--------------------------------------------------------------------------------
	// GpsStatus.Listener interface
	private void updateSatelliteStatus(GpsStatus status) {
		
		Log.e("GpsScreen","updateSatelliteStatus status :  " + status);
        // The satellite arrays are sized from getMaxSatellites (the satellites seen so far) and
        // reused until it grows. mSvCount indexes them, so it must be reset before the loop.
        Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
        if (mPrns == null || mPrns.length < status.getMaxSatellites()) {
            int length = status.getMaxSatellites();
            mPrns = new int[length];
            mSnrs = new float[length];
            mSvElevations = new float[length];
            mSvAzimuths = new float[length];
        }
        mSvCount = mUseSvCount = 0;
        mEphemerisMask = mAlmanacMask = mUsedInFixMask = 0;
        while (satellites.hasNext()) {
            GpsSatellite satellite = satellites.next();
            int prn = satellite.getPrn();
            // Bit for this satellite: PRN 1 maps to bit 0, PRN 5 to bit 4 (value 16).
            int mask = (1 << (prn - 1));
            mPrns[mSvCount] = prn;
            mSnrs[mSvCount] = satellite.getSnr();
            mSvElevations[mSvCount] = satellite.getElevation();
            mSvAzimuths[mSvCount] = satellite.getAzimuth();
            if (satellite.hasEphemeris()) {
            	mEphemerisMask |= mask;
            }
            if (satellite.hasAlmanac()) {
            	mAlmanacMask |= mask;
            }
            if (satellite.usedInFix()) {
            	mUsedInFixMask |= mask;
            }
            mSvCount++;
            // mSvCount was just incremented, so mSvCount - 1 is the slot filled in this pass.
            if(mSnrs[mSvCount - 1] > 0.0f)
            	mUseSvCount++;
        }

		// Sized to the satellites actually seen rather than the array capacity, so the graph gets
		// exactly one bar per satellite.
		values = new float[mSvCount];
		horlabels = new String[mSvCount];
		verlabels = new String[] { "50", "40", "30", "20", "10", "0" };

        for(int i= 0;i < mSvCount;i++) {
        	values[i] = mSnrs[i];
        	horlabels[i] = Integer.toString(mPrns[i]);
        	Log.e("GpsScreen","updateSatelliteStatus values[i]  :  " + values[i]+" horlabels[i]] " + horlabels[i]);
        }
		
		mViewSvs.setText("SVs in View : " + mSvCount);

        // Graph svs in view
		graphview.setValue(values, horlabels, verlabels);
		graphview.invalidate();
	}
	@Override
	public void onGpsStatusChanged(int event) {
		// Passing the previous GpsStatus lets the manager refill that object instead of allocating
		// one; on the first call mStatus is still null.
		mStatus = mService.getGpsStatus(mStatus);
		if(mStatus ==null){
			Log.e("GpsScreen","onGpsStatusChanged is null!!!!!!");
			return;
		}
		switch (event) {
        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
        	Log.e("GpsScreen","onGpsStatusChanged: GPS_EVENT_SATELLITE_STATUS ");
        	/*
        	 * mNavigating is set to true once satellite status arrives,
        	 * starting location updates first if they are not running.
        	 */
        	 
			if ( !mNavigating ){
				Log.e("GpsScreen","GPS START");
				gpsStart();
			}

			// Updates Satellite status.
			updateSatelliteStatus(mStatus);
            // Set after the update so later satellite events skip gpsStart.
            mNavigating = true;
			break;
    		
        case GpsStatus.GPS_EVENT_STARTED:
        	Log.e("GpsScreen","onGpsStatusChanged: GPS_EVENT_STARTED ");
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
        	Log.e("GpsScreen","onGpsStatusChanged: GPS_EVENT_STOPPED ");
			// Cleared so the next satellite status calls gpsStart again; location updates
			// themselves are not removed here.
			mNavigating = false;
			break;
            
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			Log.e("GpsScreen","GpsStatus.GPS_EVENT_FIRST_FIX ");
			//Update TTFF
			mTTFF = mStatus.getTimeToFirstFix();
			// A zero time to first fix leaves only the label prefix.
			if(mTTFF == 0){
                mTTFFView.setText("TTFF : ");
                Log.e("GpsScreen","onGpsStatusChanged: GPS_EVENT_FIRST_FIX: " + mTTFF );			
                }else{
                	 // Converts milliseconds to whole seconds, adding 50 first: 12950 ms becomes
                	 // 13 sec, while 12949 ms becomes 12.
                	 mTTFF=(mTTFF+50)/1000;
                     mTTFFView.setText("TTFF : " + Integer.toString(mTTFF)+ " sec");
                     Log.e("GpsScreen","onGpsStatusChanged: GPS_EVENT_FIRST_FIX: " + mTTFF );
                }
			mNavigating = true;
			break;
		default:
			Log.e("GpsScreen","onGpsStatusChanged: event :" + event);
			break;
		}
	}
	//--------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		mService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
 		// gpsStart uses this provider's name when requesting updates.
 		mProvider = mService.getProvider(LocationManager.GPS_PROVIDER);
 		mService.addGpsStatusListener(this);

 		mRes = getResources();
 		setContentView(R.layout.gps_screen);
 		
 		 
 		//The Satellite Status
         mGPS_Satellite_StatusView = (TextView) findViewById(R.id.Satellite_Status);
         sGps_Debug_General_Info = mRes.getString(R.string.Gps_Debug_General_Info);
         
         //Get Layout / GPS info
         mLatitudeView = (TextView) findViewById(R.id.latitude);
         mLongitudeView = (TextView) findViewById(R.id.longitude);
         mAltitudeView = (TextView) findViewById(R.id.altitude);
         mAccuracyView = (TextView) findViewById(R.id.accuracy);
         
         //Get Layout / Satellite info
       mTTFFView = (TextView) findViewById(R.id.ttff);
       mViewSvs = (TextView) findViewById(R.id.viewsvs);
       
       verlabels = new String[] { "50", "40", "30", "20", "10", "0" };
	   // The graph starts with no bars, using the same six SNR axis labels that
	   // updateSatelliteStatus supplies later.
	   graphview = new GraphView(this,new float[0],"",new String[0],verlabels,GraphView.BAR);
	   graph = (LinearLayout) findViewById(R.id.sv_graph);
	   graph.addView(graphview);
       
       // Keeps the graph container out of focus navigation.
       graph.setFocusable(false);
       graph.setFocusableInTouchMode(false);

        mNavigating = false;

 	}
 	@Override
 	protected void onResume(){
 		super.onResume();
 		Log.e("GpsScreen","onResume: -----------------------> " );
 		// onStop removes the status listener, so it is added again here.
 		mService.addGpsStatusListener(this);
 	}
 	@Override
 	protected void onPause() {
 		super.onPause();
        Log.e("GpsScreen","onPause: -----------------------> " );
 	}
 	@Override
    protected void onStop(){
 		super.onStop();
 		Log.e("GpsScreen","onStop: -----------------------> " );
 		gpsStop();
 		// gpsStop removes the status listener only while mNavigating or mStarted is set, so it is
 		// removed here unconditionally.
 		mService.removeGpsStatusListener(this);
 	}
 	@Override
 	protected void onDestroy(){
 		// gpsStop returns without work when onStop has already cleared both flags.
 		gpsStop();
 		super.onDestroy();
 		Log.e("GpsScreen","onDestroy: -----------------------> " );
 	}
}
