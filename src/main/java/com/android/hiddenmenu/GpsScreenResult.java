/*
 * Runs a GPS test screen. It reads a six-value position configuration from the launching intent,
 * requests GPS location updates, and shows latitude, longitude, altitude, accuracy, time to first
 * fix and a bar graph of satellite signal strength. Location callbacks and GPS status events
 * arrive on this activity, which updates the views and counts successful and failed fixes. When
 * the operation mode is 0 and a fix count is set, a fix or failure that leaves the count unmet
 * stops the updates. It then posts a delayed message whose handler re-registers the listeners,
 * sends the mode settings to the provider and requests updates again. Stopping and destroying the
 * activity remove the listeners.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.res.Resources;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

public class GpsScreenResult extends Activity implements GpsStatus.Listener,
       LocationListener {

	    /**
	     * Static, so the graph container and bar graph are shared by every instance of this
	     * activity and are replaced on each onCreate.
	     */
	    private static LinearLayout graph;
	    private static GraphView graphview;
	    private LocationManager mService;
	    private int mEphemerisMask;
	    private int mAlmanacMask;
	    /**
	     * Bit masks keyed by satellite PRN, rebuilt on each satellite status update; PRN 1 maps to
	     * bit 0 and PRN 32 to bit 31.
	     */
	    private int mUsedInFixMask;
	    private LocationProvider mProvider;
	    private float[] mSnrs;
	    private float[] mSvElevations;
	    private float[] mSvAzimuths;
		private float values[];
		private String horlabels[];
		private String verlabels[];
		private int mPrns[];
		/**
		 * Seconds between fixes; multiplied by 1000 to get the update interval in milliseconds and
		 * also used to space out restarts.
		 */
		private int mFixFrequency=1;
		private GpsStatus mStatus;
		private Location mLastLocation;
	    private Resources mRes;
	    private int mSvCount;
	    private int mUseSvCount; 
	    private TextView mViewSvs;
	    private TextView mGPS_Satellite_StatusView;
	    private TextView mAccuracyView;
	    private TextView mAltitudeView;
	    private TextView mLongitudeView;
		private TextView mLatitudeView;
		private TextView mTTFFView;
		private static String sGps_Debug_General_Info;
	    /**
	     * Set true by the GPS started and first-fix events and false only in onCreate; gpsStart
	     * and gpsStop branch on it.
	     */
	    boolean mNavigating;
	    /**
	     * True while location updates are requested from this activity.
	     */
	    boolean mStarted;
	    private int mTTFF=0;
	    /**
	     * Number of fixes to collect; 0 means no limit, so updates keep running.
	     */
	    private int mFixCnt=0;
	    private int mSessType=0;
	    /**
	     * mLocationCnt and mLocationFailCnt together measure progress toward mFixCnt and are reset
	     * by gpsStart.
	     */
	    private int mLocationCnt=0;
	    private int mLocationFailCnt=0;
	    /**
	     * Wall-clock time of the last AssistedStart; it stays 0 until the first restart, so the
	     * first elapsed-time check yields a very large value.
	     */
	    private long mTimeStamp;
	    /**
	     * Static, so the operation mode set by setPositionMode is shared across instances.
	     */
	    private static int mOpMode;
	    private int mQop=30;
	    private int mAccuracy=50;
	    /**
	     * Only EVENT_GPS_UPDATE_START is handled.
	     */
	    private Handler mHandler = new Handler() {
	        @Override
	         public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case EVENT_GPS_UPDATE_START:
	                    Log.e("GpsScreenResult"," EVENT_GPS_UPDATE_START ");
	                    AssistedStart();
	                    break;
	            }
	         }
	    };

	    /**
	     * Message id posted by the restart scheduling in onLocationChanged and the fix-failure
	     * branch.
	     */
	    private static final int EVENT_GPS_UPDATE_START = 104;
	    /**
	     * Truncates rather than rounds the decimal text to the given number of fraction digits.
	     * For example, 37.123456789 with 7 digits finds the dot at index 2, so len = 10 and the
	     * result is "37.1234567". Text without a dot, such as "NaN", is returned unchanged.
	     */
	    private static String doubleToString(double num, int digits) {
	        String s = Double.toString(num);
	       	int fraction = s.indexOf('.');
	        if (fraction > 0) {
	        	int len = fraction + digits + 1;
	       	  	if (len < s.length()) {
	        	  	s = s.substring(0, len);
	           	}
	        }
	        return s;
	    }
	
	    /**
	     * Starts updates only when not already navigating. This initial start does not send the
	     * extra mode command, and it resets both fix counters.
	     */
	    private void gpsStart() {
	        Log.e("GpsScreenResult","gpsStart: -----------------------> "+mNavigating);
	        if (!mNavigating) {
	            mService.requestLocationUpdates(mProvider.getName(), mFixFrequency *1000, 0, this);
	            mStarted = true;
	            mLocationCnt=0;
	            mLocationFailCnt=0;
	        } 
	    }

	    /**
	     * Does nothing unless navigating; the location updates are removed only when they were
	     * started here.
	     */
	    private void gpsStop() {
	        Log.e("GpsScreenResult","gpsStop: <----------mNavigating -- "+mNavigating);
	        if (mNavigating) {
	        	mService.removeGpsStatusListener(this);
	            if (mStarted) {
	            	mSvCount=0;
	            	mUseSvCount=0;              
	            	mService.removeUpdates(this);
	                mStarted = false;
	            }
	        }
	    }

	    /**
	     * Unlike gpsStart, it registers the status listener again, pushes the configuration to the
	     * provider before requesting updates, and records the start time for the next delay
	     * calculation.
	     */
	    private void AssistedStart() {
	    Log.e("GpsScreenResult"," only assisted mode gpsStart: -----------------------> "+mNavigating);
	        mService.addGpsStatusListener(this);
	        sendExtraCommand();
	        mService.requestLocationUpdates(mProvider.getName(), mFixFrequency*1000, 0, this);
	        mStarted = true;
	        mTimeStamp=System.currentTimeMillis();
	    }
	
	    /**
	     * Packs the configuration values into extras and sends them to the GPS provider under the
	     * command "set_oper_mode".
	     */
	    private void sendExtraCommand() {
	    Bundle bExtraCmd = new Bundle();
	        bExtraCmd.putInt("myOperMode",mOpMode);
	        bExtraCmd.putInt("mySessType",mSessType);
	        bExtraCmd.putInt("myServType",2);
	        bExtraCmd.putInt("myFixNum",mFixCnt);
	        bExtraCmd.putInt("myTBFs",mFixFrequency);
	        bExtraCmd.putInt("myQoP",mQop);
	        bExtraCmd.putInt("myAccuracy",mAccuracy);
	    Log.e("GpsScreenResult","sendExtraCommand  Operation mode : "+mOpMode+"  mFixFrequency :"+mFixFrequency + "  Qop : "+mQop);
	        mService.sendExtraCommand(mProvider.getName(), "set_oper_mode",bExtraCmd);
	    }
	
	    /**
	     * Method for implementing location listener interface
	     */
	    public void onLocationChanged(Location location) {
	        Log.e("GpsScreenResult","onLocationChanged: -> LAT :"+doubleToString(location.getLatitude(),7)+" LONG :"+doubleToString(location.getLongitude(),7));
	        
	        // The count is taken before the checks below, so this fix already counts toward
	        // mFixCnt.
	        mLocationCnt++; 
	        mLastLocation = location;
	        mLatitudeView.setText("Latitude : "+doubleToString(location.getLatitude(),7)+" ");
	        mLongitudeView.setText("Longitude : "+doubleToString(location.getLongitude(),7)+" ");
	     	Log.e("GpsScreenResult","Check fix count  total :  "+mFixCnt+"  mLocationCnt : "+mLocationCnt+"  mLocationFailCnt :"+mLocationFailCnt);
	    	// In mode 0 with fixes still owed, this stops the session and schedules the next one.
	    	if((mOpMode == 0) && (mFixCnt > 0) && (mLocationCnt+mLocationFailCnt < mFixCnt)) {
	    		Log.e("GpsScreenResult","gpsStop: <----------mNavigating -- "+mNavigating);
	    	    if (mNavigating) {
	    	    	mService.removeGpsStatusListener(this);
	    	        if (mStarted) {
	    	        	mService.removeUpdates(this);
	    	            mStarted = false;
	    	        }
	    	    }
				Log.e("GpsScreenResult","Check time "+(System.currentTimeMillis()-mTimeStamp)/1000+"  mFixFrequency  :"+mFixFrequency);
				// The delay is the part of the fix interval not yet used, in whole seconds. With
				// mFixFrequency 5 and 2.9 s elapsed, integer division gives 2, so the delay is (5
				// - 2) * 1000 = 3000 ms. Otherwise a flat 3000 ms is used.
				if(((System.currentTimeMillis()-mTimeStamp)/1000) < mFixFrequency)
					mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START,(mFixFrequency -(System.currentTimeMillis()-mTimeStamp)/1000)*1000);
				else
					mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START,3000);
	    	}	
	    	// Once fixes plus failures reach the target, updates are removed in any mode, so no
	    	// further fixes are counted.
	    	if((mFixCnt >0)&& ((mLocationCnt+mLocationFailCnt) >= mFixCnt)) {
	    		mService.removeUpdates(this);
	            mStarted = false;
	    	}
	        if(location.hasAltitude())
		        mAltitudeView.setText("Altitude : "+doubleToString(location.getAltitude(),1)+" m");
		    else 
				mAltitudeView.setText("Altitude : ");
		    if(location.hasAccuracy())
			    mAccuracyView.setText("Accuracy :   "+doubleToString(location.getAccuracy(),1)+" m");
		    else
			    mAccuracyView.setText("Accuracy :   ");
	    }
	
	    /**
	     * Method for implementing location listener interface
	     */
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	         Log.e("GpsScreenResult","onStatusChanged: -----------------------> " );
	    }
	    /**
	     * Method for implementing location listener interface
	     */
	
	    public void onProviderEnabled(String provider) {
	         Log.e("GpsScreenResult","onProviderEnabled: -----------------------> " );
	    }
	    /**
	     * Method for implementing location listener interface
	     */
	    public void onProviderDisabled(String provider) {
	         Log.e("GpsScreenResult","onProviderDisabled: -----------------------> " );
	    }
	    
	    /**
	     * Rebuilds the satellite arrays, masks and counts from scratch, then hands the graph a
	     * fresh SNR array labelled by PRN.
	     */
	    private void updateSatelliteStatus(GpsStatus status) {
	    	int prnBit;
	    	int prn;
	    	Log.e("GpsScreenResult","updateSatelliteStatus status :  "+status);
        	Iterator<GpsSatellite> iter =status.getSatellites().iterator();
			// The arrays are sized from the status's maximum satellite count (the satellites seen
			// so far) and reused until it grows. mSvCount indexes them, so it must stay below it.
			if (mPrns == null || mPrns.length < status.getMaxSatellites()) {
                  int length = status.getMaxSatellites();
                  mPrns = new int[length];
                  mSnrs = new float[length];
                  mSvElevations = new float[length];
                  mSvAzimuths = new float[length];
	        }
	        // Counts and masks are cleared before the loop because the arrays are reused between
	        // updates.
	        mSvCount=0;
	        mUseSvCount=0;
	        mEphemerisMask = mAlmanacMask = mUsedInFixMask = 0;
	    	while (iter.hasNext()) {
	        	GpsSatellite gpsSat = iter.next();
	            prn = gpsSat.getPrn();
	        	prnBit = (1 << (prn - 1));
	            mPrns[mSvCount] = prn;
	            mSnrs[mSvCount] = gpsSat.getSnr();
	            mSvElevations[mSvCount] = gpsSat.getElevation();
	            mSvAzimuths[mSvCount] = gpsSat.getAzimuth();
	            if (gpsSat.hasEphemeris()) mEphemerisMask |= prnBit;
	            if (gpsSat.hasAlmanac()) mAlmanacMask |= prnBit;
	            if (gpsSat.usedInFix()) mUsedInFixMask |= prnBit;
	            mSvCount++;
	            // Only satellites with a positive signal-to-noise ratio add to mUseSvCount.
	            if (mSnrs[mSvCount - 1] > 0.0f) mUseSvCount++;
	        }
	 		// The graph arrays are sized exactly to the satellites seen, not to the reusable
	 		// buffers, so stale entries past mSvCount never reach the graph.
	 		values = new float[mSvCount];
	        horlabels= new String[mSvCount];
			// Fixed vertical scale labels from 50 down to 0 for the SNR bars.
			verlabels = new String[]{"50","40","30", "20", "10", "0"};
	        for(int i=0;i<mSvCount;i++){
	        	values[i]=mSnrs[i];
	            horlabels[i]=Integer.toString(mPrns[i]);
	        }
	        mViewSvs.setText("SVs in View : "+mSvCount);
	        graphview.setValue(values,horlabels,verlabels);
	        graphview.invalidate();
	    }

	    /**
	     * Method for implementing GPS status listener interface
	     */
	    public void onGpsStatusChanged(int event) {
	        // Passing the previous status lets the location manager refill that object instead of
	        // creating a new one.
	        mStatus = mService.getGpsStatus(mStatus);
	        if (null != mStatus) {
	       	    switch (event) {
		            case GpsStatus.GPS_EVENT_STARTED:
		    	        Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_STARTED ");
		    	        mNavigating = true;
		    	        break;
		        	case GpsStatus.GPS_EVENT_STOPPED:
		    	    	Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_STOPPED ");
		             	// The status listener is dropped only if updates are no longer requested
		             	// from here.
		             	if (!mStarted) {
		            		mService.removeGpsStatusListener(this);
		            		Log.e("GpsScreenResult","onGpsStatusChanged: removeGpsStatusListener ");
		                }
		                break;
	
		        	case GpsStatus.GPS_EVENT_FIRST_FIX:
		    	    	Log.e("GpsScreenResult","GpsStatus.GPS_EVENT_FIRST_FIX ");
		        	    	mTTFF = mStatus.getTimeToFirstFix();
		        	    	if(mTTFF == 0) {
		        	    		mTTFFView.setText("TTFF : ");
		        	    		Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_FIRST_FIX: "+mTTFF);
		        	    	} else {
		        	    		// Converts milliseconds to seconds after adding 50. For example,
		        	    		// 12950 ms gives 13000 / 1000 = 13, while 12940 ms gives 12.
		        	    		mTTFF = (mTTFF+50) / 1000;
		        	    		mTTFFView.setText("TTFF : "+Integer.toString(mTTFF)+" sec");
			        	    	Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_FIRST_FIX: "+mTTFF);
		        	    	}
		        	   	mNavigating = true;
		        	    break;
		
		        	case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
		    	    	Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_SATELLITE_STATUS ");
	                    updateSatelliteStatus(mStatus);  
	                    break;
		
		        	// fix failure event
		        	case 5:
		    	    	Log.e("GpsScreenResult","onGpsStatusChanged: GPS_EVENT_FIX_FAIL ");
		        	
			    		// A failure counts toward mFixCnt just like a fix, then the same restart
			    		// logic as onLocationChanged runs.
			    		mLocationFailCnt++;
		            	if((mOpMode == 0) && (mFixCnt > 0) && (mLocationCnt+mLocationFailCnt < mFixCnt)) {
				    		Log.e("GpsScreenResult","gpsStop: <----------mNavigating -- "+mNavigating);
				    	    if (mNavigating) {
				    	    	mService.removeGpsStatusListener(this);
				    	        if (mStarted) {
				    	        	mService.removeUpdates(this);
				    	            mStarted = false;
				    	        }
				    	    }
							Log.e("GpsScreenResult","Check time "+(System.currentTimeMillis()-mTimeStamp)/1000+"  mFixFrequency  :"+mFixFrequency);
							if(((System.currentTimeMillis()-mTimeStamp)/1000) < mFixFrequency)
								mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START,(mFixFrequency -(System.currentTimeMillis()-mTimeStamp)/1000)*1000);
							else
								mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START,3000);
				    	}
		            	// Unlike onLocationChanged, a failure ends the run only when updates are
		            	// running and the session type is nonzero.
		            	if(mStarted && (mFixCnt > 0) && ((mLocationCnt+mLocationFailCnt) >= mFixCnt) && (mSessType != 0)) {
			    	    	mService.removeUpdates(this);
			    	        mStarted = false;
			    	    }
		        	
		        	    break;
		        	default:
			    	    Log.e("GpsScreenResult","onGpsStatusChanged: event :"+event);
		        		break;
	        	}
	        }
	        else {
	        	Log.e("GpsScreenResult","onGpsStatusChanged is null!!!!!!");
	        }
	    }

	    /**
	     * Expects at least six values in this order: operation mode, session type, fix count, fix
	     * frequency in seconds, QoP and accuracy.
	     */
	    public void setPositionMode(int config[]) {
    		mOpMode = config[0];
    		mSessType = config[1];
    		mFixCnt = config[2];
    		mFixFrequency = config[3];
    		mQop = config[4];
    		mAccuracy = config[5];
    		Log.e("GpsScreenResult","setPositionMode: mOpMode :"+mOpMode+"  mSessType : "+mSessType+"  mFixCnt  : "+mFixCnt+"  mQop : "+mQop);
	    }
	    /**
	     * Method for implementing activity interface
	     */
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mService = (LocationManager) this.getSystemService(LOCATION_SERVICE);
	      	mProvider = mService.getProvider(LocationManager.GPS_PROVIDER);
	        mService.addGpsStatusListener(this);
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        mRes = getResources();
	        setContentView(R.layout.gps_screen);
	        mGPS_Satellite_StatusView = (TextView)findViewById(R.id.Satellite_Status);
			sGps_Debug_General_Info = mRes.getString(R.string.Gps_Debug_General_Info);
			mLatitudeView = (TextView)findViewById(R.id.latitude);
			mLongitudeView = (TextView)findViewById(R.id.longitude);
			mAltitudeView = (TextView)findViewById(R.id.altitude);
			mAccuracyView = (TextView)findViewById(R.id.accuracy);
	        mTTFFView = (TextView)findViewById(R.id.ttff);
	        
	        mViewSvs = (TextView)findViewById(R.id.viewsvs);
	        // The intent extra is passed straight to setPositionMode, which indexes it. The
	        // configuration must be applied before gpsStart, which reads mFixFrequency.
	        int config[] = getIntent().getIntArrayExtra("setConfig");
	    	setPositionMode(config);
	        verlabels = new String[]{"50","40", "30", "20", "10", "0"};
	        // The graph starts with no bars; updateSatelliteStatus supplies the data later.
	        graphview  = new GraphView(this,new float[0],"",new String[0],verlabels,GraphView.BAR);
	        graph = (LinearLayout) findViewById(R.id.sv_graph); 
	        graph.addView(graphview);
	        graph.setFocusable(false);
	        graph.setFocusableInTouchMode(false);
	        // Forcing mNavigating to false makes the following gpsStart always request updates.
	        mNavigating = false;
	        gpsStart();		
	    }

	    protected void onResume() {
	        super.onResume();
	        Log.e("GpsScreenResult","onResume: -----------------------> " );
	    }
	
	    protected void onPause() {
	        super.onPause();
	        Log.e("GpsScreenResult","onPause: -----------------------> " );
	    }
	
	    protected void onStop() {
	        super.onStop();
	        Log.e("GpsScreenResult","onStop: -----------------------> ");
	    	gpsStop();
	    	// gpsStop removes the status listener only when navigating, so it is removed here as
	    	// well.
	    	mService.removeGpsStatusListener(this);
	    }
	
	    protected void onDestroy() {
	    	// A restart still pending would register the listeners again after the screen is gone.
	    	mHandler.removeMessages(EVENT_GPS_UPDATE_START);
	    	gpsStop();
	    	// gpsStop skips removeUpdates while mNavigating is false, so it is called here
	    	// unconditionally.
	    	mService.removeUpdates(this);
	        super.onDestroy();  
	        Log.e("GpsScreenResult","onDestroy: -----------------------> " );
	    }
}
