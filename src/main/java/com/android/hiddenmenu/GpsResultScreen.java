/*
 * Runs a GPS test session. It reads a six-value config from the launching intent, asks the GPS
 * provider for location updates and GPS status events, and shows the fix count, timing, position
 * fields and a satellite table. A Handler repaints the status lines every second while mStarted is
 * set. In operation mode 0 with a positive fix count, the Handler also re-arms the session through
 * AssistedStart after each fix or failed fix, as long as successes plus failures stay below that
 * count. setGPSResult tracks the navigating flag and clears the counters when it turns false.
 * Satellite reports are copied into parallel arrays and bit masks, which the inner adapter reads
 * to fill a five-column grid.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Iterator;

/**
 * Implements both location listener interfaces, so the LocationManager calls back straight into
 * this activity. Those callbacks and the Handler below share the counters and flags declared here.
 */
public class GpsResultScreen extends Activity implements GpsStatus.Listener, LocationListener
{
    /**
     * Static status texts. The callbacks set them, and updateScreen joins them into the two status
     * lines.
     */
    static private String sGpsStatus;
    static private String sSVStatus;
    static private String sGPS_SV_Status;
    static private String sLocationStatus;

    private TextView mGPS_StatusView;
    private TextView mGPS_Satellite_StatusView;

    private TextView mLatitudeView;
    private TextView mLongitudeView;
    private TextView mFixTimeView;
    private TextView mTTFFView;
    private TextView mAltitudeView;
    private TextView mAccuracyView;
    private TextView mSpeedView;
    private TextView mBearingView;
    private TextView mSessTypeView;
    private TextView mOperModeView;
    private TextView mFixCntView;
    private TextView mFixPeriodView;
    private TextView mQoPView;

    /**
     * Seconds between fixes. It is sent to requestLocationUpdates as 1000*mFixFrequency
     * milliseconds and also sets the restart delay in mode 0.
     */
    private int   mFixFrequency = 1;
    /**
     * Target number of fixes; 0 means no limit and is shown as "Inf." in the status line.
     */
    private int  mFixCnt = 0;
    /**
     * When nonzero, location updates are removed once successes plus failures reach mFixCnt, and
     * the status listener is kept through GPS_EVENT_STOPPED while updates are running.
     */
    private int  mSessType = 0;
    /**
     * mNavigating mirrors the last value passed to setGPSResult. mStarted is true while updates
     * are requested and the one-second refresh keeps re-posting itself.
     */
    boolean mNavigating;
    boolean mStarted;
    private Location mLastLocation;
    /**
     * Successful fixes and failed fixes of the current session; setGPSResult(false) clears both.
     */
    private int mLocationCnt = 0;
    private int mLocationFailCnt = 0;
    private Resources mRes;
    private LocationProvider       mProvider;
    private LocationManager mService;

    private GpsStatus mStatus;
    private SvGridAdapter mAdapter;

    private int mSvCount;
    // preallocated arrays, sized according to number of SVs, for satellite info
    private int[] mPrns;
    private float[] mSnrs;
    private float[] mSvElevations;
    private float[] mSvAzimuths;
    /**
     * Bit i of each mask belongs to the i-th satellite of the last report, so a long holds flags
     * for up to 64 satellites.
     */
    private long mEphemerisMask;
    private long mAlmanacMask;
    private long mUsedInFixMask;
    /**
     * Time of the last request for updates, used for the elapsed seconds on the fix-time line and
     * for the restart delay.
     */
    private long mTimeStamp = 0;

    /**
     * mFixTime is in seconds with two decimals, measured from mFixStartTime. mTotalFixTime adds up
     * those values in centiseconds.
     */
    private float mFixTime;
    private float mTotalFixTime;

    /**
     * Defaults that setPositionMode overwrites from the config before the session starts.
     */
    private int mQop = 30;
    private int mAccuracy = 50;

    String sAccuracy;

    /**
     * Set on GPS_EVENT_STARTED; base for mFixTime and for the elapsed seconds on the status line.
     */
    private long mFixStartTime;

    /**
     * Message code that asks for AssistedStart to run again.
     */
    private static final int EVENT_GPS_UPDATE_START = 104;

    private static final int EVENT_GPSUPDATE = 100;
    /**
     * Static, so the operation mode from the last config stays in place for every instance.
     */
    private static int mOpMode = 0 ;

    /**
     * Created as the activity is built, so its messages run on the thread that builds the
     * activity, the same one that gets the listener callbacks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_GPSUPDATE:
                updateFixTime();
                updateScreen();
                // The refresh re-posts itself each second and stops after the first tick that
                // finds mStarted false.
                if( mStarted ){
                    mHandler.sendEmptyMessageDelayed(EVENT_GPSUPDATE,1000);
                }
                break;
            case EVENT_GPS_UPDATE_START:
                Log.e("GpsResultScreen", " EVENT_GPS_UPDATE_START ");
                // Fired after a fix or a failed fix in mode 0, to request the next fix.
                AssistedStart();
                break;
            }
        }
    };

    /**
     * Cuts the text form of value to n digits after the point, with no rounding. For example,
     * 12.3456789 with n=2 has its point at index 2; 2+2+1=5 is under the length, so substring(0,5)
     * gives "12.34". Shorter values come back unchanged.
     */
    private static String doubleToString(double value, int n)
    {
        String s = Double.toString(value);

        int index = s.indexOf('.');
        if (index > 0 && (index + n + 1) < s.length()) {
            s = s.substring(0, index+n+1);
        }

        return s;
    }

    /**
     * Starts a session only when not already navigating. It resets the counters and starts the
     * one-second refresh.
     */
    private void gpsStart(){
        Log.e("GpsResultScreen", "gpsStart: -----------------------> " + mNavigating);
        if(!mNavigating){
            // A minimum distance of 0 means only the time interval limits how often updates
            // arrive.
            mService.requestLocationUpdates(mProvider.getName(), 1000*mFixFrequency , 0, this);
            mHandler.sendEmptyMessageDelayed(EVENT_GPSUPDATE,1000);
            mStarted = true;
            mLocationCnt = 0;
            mLocationFailCnt = 0;
            mTotalFixTime = 0;
            mTimeStamp = System.currentTimeMillis();
        }
        // Called even when already navigating; setGPSResult does nothing unless the flag changes.
        setGPSResult(true);
    }
    /**
     * Removes the listeners only while navigating. setGPSResult(false) then shows the final
     * summary and clears the counters.
     */
    private void gpsStop(){
        Log.e("GpsResultScreen", "gpsStop: <----------mNavigating -- " + mNavigating);
        if(mNavigating){
            mService.removeGpsStatusListener(this);
            if(mStarted){
                mService.removeUpdates(this);
                mStarted = false;
            }
        }
        setGPSResult(false);
    }

    /**
     * Re-arms the session between fixes. Unlike gpsStart it keeps mLocationCnt, mLocationFailCnt
     * and mTotalFixTime, so the counts build up across restarts.
     */
    private void AssistedStart(){
        Log.e("GpsResultScreen", " only assisted mode gpsStart: -----------------------> " + mNavigating);

        mService.addGpsStatusListener(this);
        // The mode bundle reaches the provider before updates are requested again.
        sendExtraCommand();
        Log.e("GpsResultScreen", " only assisted mode gpsStart: -----------------------> " + mNavigating);
        mService.requestLocationUpdates(mProvider.getName(), 1000*mFixFrequency , 0, this);
        mHandler.sendEmptyMessageDelayed(EVENT_GPSUPDATE,1000);
        mStarted = true;
        mTimeStamp = System.currentTimeMillis();

        // Empties the satellite table down to its header row until the next satellite report.
        mSvCount = 0;
        sSVStatus = "SVs: "+mSvCount;
        mAdapter.notifyDataSetChanged();
    }
    /**
     * While running, shows the last fix time and the seconds since mTimeStamp.
     */
    private void updateFixTime(){
         mFixTimeView.setText("TTF : "+ mFixTime + " sec,   in " + (System.currentTimeMillis()-mTimeStamp)/1000 +" sec");
         // Once stopped, the line shows an average: total centiseconds / mLocationCnt / 100.
         // For example, 3000 over 3 fixes gives 3000 / 3 = 1000, which becomes 10 sec.
         if( mStarted==false )
             mFixTimeView.setText("TTF : "+ mFixTime + " sec,   Average : " + (long)(mTotalFixTime/mLocationCnt)/100 + " sec");
    }

    /**
     * The fix text reads successes/failures/target, for example "Fix: 3/1/10".
     */
    private void updateScreen(){
        if( mFixCnt==0 ){
            sLocationStatus = "Fix: "+mLocationCnt+"/"+mLocationFailCnt+"/"+ "Inf.";
        }else{
            sLocationStatus = "Fix: "+mLocationCnt+"/"+mLocationFailCnt+"/"+mFixCnt;
        }

        sSVStatus = "SVs: "+mSvCount;
        mGPS_StatusView.setText( sGpsStatus + "  " + (System.currentTimeMillis() - mFixStartTime)/1000 + " sec.   " + sLocationStatus );
        mGPS_Satellite_StatusView.setText(sGPS_SV_Status + "  ( "  + sSVStatus + " )#----------");
    }

   /**
    * Packs the config into a Bundle and sends it to the GPS provider as the "set_oper_mode" extra
    * command. The service-type value is the fixed literal 2.
    */
   private void sendExtraCommand() {
           Bundle bExtraCmd = new Bundle();
           bExtraCmd.putInt("myOperMode", mOpMode);
           bExtraCmd.putInt("mySessType", mSessType);
           bExtraCmd.putInt("myServType", 2);
           bExtraCmd.putInt("myFixNum", mFixCnt);
           bExtraCmd.putInt("myTBFs", mFixFrequency);
           bExtraCmd.putInt("myQoP", mQop);
           bExtraCmd.putInt("myAccuracy", mAccuracy);

           Log.e("GpsResultScreen", "sendExtraCommand  Operation mode : " + mOpMode +  "  mFixFrequency :"+ mFixFrequency + "  Qop : "+mQop);

           mService.sendExtraCommand(mProvider.getName(), "set_oper_mode", bExtraCmd);
   }

   /**
    * Counts the fix, shows the position, and then decides whether to restart, stop, or keep the
    * updates running before it fills the remaining fields.
    */
   public void onLocationChanged(Location location) {
        Log.e("GpsResultScreen", "onLocationChanged: -> LAT :"+ doubleToString(location.getLatitude(),7)+" LONG :"+doubleToString(location.getLongitude(),7));
        mLocationCnt++;
        sGpsStatus = "GPS Fix Success!";
        mLastLocation = location;
        mLatitudeView.setText("Latitude : "+ doubleToString(location.getLatitude(), 7)+" ");
        mLongitudeView.setText("Longitude : "+ doubleToString(location.getLongitude(), 7)+" ");

        // Mode 0 with targets left: updates are dropped and a restart is scheduled for the rest of
        // the period. With mFixFrequency 5 and 2 whole seconds passed since mTimeStamp, the delay
        // is (5-2)*1000 = 3000 ms. Once the period has passed, the delay is a flat 3000 ms.
        if(mOpMode == 0 &&  (mFixCnt > 0 && mLocationCnt+mLocationFailCnt < mFixCnt )){
            //stop
            Log.e("GpsResultScreen", "gpsStop: <----------mNavigating -- " + mNavigating);
            if(mNavigating){
                mService.removeGpsStatusListener(this);
                if(mStarted){
                    mService.removeUpdates(this);
                    mStarted = false;
                }
            }
            Log.e("GpsResultScreen", "Check time " + (System.currentTimeMillis()-mTimeStamp)/1000 +"  mFixFrequency  :"+mFixFrequency);
            if((System.currentTimeMillis()-mTimeStamp)/1000 < mFixFrequency){
                Log.e("GpsResultScreen", "Check time " + (System.currentTimeMillis()-mTimeStamp)/1000 +"  mFixFrequency  :"+mFixFrequency);
                mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START, (mFixFrequency - (System.currentTimeMillis()-mTimeStamp)/1000) * 1000);
            }else{
                Log.e("GpsResultScreen", "Check time " + (System.currentTimeMillis()-mTimeStamp)/1000 +"  mFixFrequency  :"+mFixFrequency);
                mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START, 3000);
            }
        }

        // For a nonzero session type, reaching the target ends the updates. The refresh loop then
        // stops at its next tick, but the status listener stays.
        if(mFixCnt > 0 && (mLocationCnt+mLocationFailCnt >= mFixCnt) && mSessType != 0 ){
            mService.removeUpdates(this);
            mStarted = false;
        }

        // Whole milliseconds are cut to centiseconds by long division, then divided to seconds.
        // For example, 12345 ms gives 1234, which becomes 12.34 s, and 1234 is added to the total.
        mFixTime = (System.currentTimeMillis() - mFixStartTime )/10;
        mFixTime /=100;
        mTotalFixTime += mFixTime*100;
        // Each optional field keeps its label with no value when the Location does not carry it.
        if( location.hasAltitude() )
            mAltitudeView.setText("Altitude : "+doubleToString(location.getAltitude(), 1) + " m");
        else
            mAltitudeView.setText("Altitude : ");

        // sAccuracy is the prefix built from the configured accuracy in setPositionMode.
        if( location.hasAccuracy() )
            mAccuracyView.setText(sAccuracy+"("+doubleToString(location.getAccuracy(), 1) + " m)");
        else
            mAccuracyView.setText(sAccuracy);

        if( location.hasSpeed() )
            mSpeedView.setText("Speed : "+doubleToString(location.getSpeed(), 1) + " m/sec");
        else
            mSpeedView.setText("Speed : ");

         if( location.hasBearing() )
             mBearingView.setText("Bearing : "+doubleToString(location.getBearing(), 1) + " deg");
        else
            mBearingView.setText("Bearing : ");

    }

    /**
     * Maps the provider state to status text; any other value leaves the previous text.
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("GpsResultScreen", "onStatusChanged: -----------------------> ");
        Log.i("GpsResultScreen", "Provider " + provider + " status changed to " + status);
        if(status == LocationProvider.OUT_OF_SERVICE)
            sGpsStatus = "Out of Service";
        else if(status == LocationProvider.TEMPORARILY_UNAVAILABLE)
            sGpsStatus = "Unavailable Temporarily";
        else if(status == LocationProvider.AVAILABLE)
            sGpsStatus = "available ";
    }

    public void onProviderEnabled(String provider) {
        Log.e("GpsResultScreen", "onProviderEnabled: -----------------------> ");
    }

    public void onProviderDisabled(String provider) {
        Log.e("GpsResultScreen", "onProviderDisabled: -----------------------> ");
    }

    /**
     * Copies one satellite report into the arrays and masks, then asks the grid to redraw. It also
     * marks the session as navigating.
     */
    private void updateSatelliteStatus(GpsStatus status)
    {
        setGPSResult( true );
        Iterator<GpsSatellite> it = status.getSatellites().iterator();
        // The arrays are sized from the status's maximum (the satellites seen so far) and reused
        // until it grows. The loop below fills only the first mSvCount entries.
        if (mPrns == null || mPrns.length < status.getMaxSatellites()) {
            int length = status.getMaxSatellites();
            mPrns = new int[length];
            mSnrs = new float[length];
            mSvElevations = new float[length];
            mSvAzimuths = new float[length];
        }
        // Counts and masks start from zero on every report, so satellites missing from the new
        // list disappear from the grid.
        mSvCount = 0;
        mEphemerisMask = 0;
        mAlmanacMask = 0;
        mUsedInFixMask = 0;

        while (it.hasNext()) {
            GpsSatellite satellite = it.next();
            int prn = satellite.getPrn();
            // Bit mSvCount marks each satellite by its place in the list: the first is bit 0 and
            // the fifth bit 4 (0x10). getView rebuilds the same mask from the row to print the
            // E/A/U flags.
            long mask = (1L << mSvCount);
            mPrns[mSvCount] = prn;
            mSnrs[mSvCount] = satellite.getSnr();
            mSvElevations[mSvCount] = satellite.getElevation();
            mSvAzimuths[mSvCount] = satellite.getAzimuth();
            if (satellite.hasEphemeris()) mEphemerisMask |= mask;
            if (satellite.hasAlmanac()) mAlmanacMask |= mask;
            if (satellite.usedInFix()) mUsedInFixMask |= mask;
            mSvCount++;
        }
       sSVStatus = "SVs: "+mSvCount;
       // Makes the grid query getCount again, which follows the new mSvCount.
       mAdapter.notifyDataSetChanged();
    }

    public void onGpsStatusChanged( int event )
    {
        // Passing the previous object lets the manager fill it in when it is non-null, instead of
        // making a new one for every event.
        mStatus = mService.getGpsStatus(mStatus);
        switch (event) {
        case GpsStatus.GPS_EVENT_STARTED:
                    Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_STARTED ");
                    // Restarts the clock used by mFixTime and by the elapsed seconds on the status
                    // line.
                    mFixStartTime = System.currentTimeMillis();
                    sGpsStatus = "GPS Started->";
                    setGPSResult( true );
                    break;

        case GpsStatus.GPS_EVENT_STOPPED:
                    Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_STOPPED ");
                    sGpsStatus = "GPS Stopped!";
                    // With a nonzero session type and updates still running, the listener stays
                    // registered. Otherwise it is removed, and AssistedStart adds it back on the
                    // next restart.
                    if( mStarted==true && mSessType!=0 ){
                    }else{
                        mService.removeGpsStatusListener(this);
                        Log.e("GpsResultScreen", "onGpsStatusChanged: removeGpsStatusListener ");
                    }
                    break;

        case GpsStatus.GPS_EVENT_FIRST_FIX:
                    // The TTFF in milliseconds is rounded to the nearest second: 12499 gives 12
                    // and 12500 gives 13. A value of 0 leaves the field blank.
                    int ttff  = mStatus.getTimeToFirstFix();
                    if( ttff == 0 ){
                        mTTFFView.setText("TTFF : " );
                        Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_FIRST_FIX: "+ttff);
                    }else{
                        ttff = (ttff+500)/1000;
                        mTTFFView.setText("TTFF : " + Integer.toString(ttff) + " sec");
                        Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_FIRST_FIX: "+ttff);
                    }
                    sGpsStatus = "TTFF Report";
                    break;

        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_SATELLITE_STATUS ");
                    updateSatelliteStatus( mStatus );
                    break;

        case 5: // fix-failure event reported by the GPS engine
                    Log.e("GpsResultScreen", "onGpsStatusChanged: GPS_EVENT_FIX_FAIL ");
                    sGpsStatus = "GPS Fix failed!";
                    // A failure counts toward the target just as a fix does, so successes plus
                    // failures decide when to restart or stop.
                    mLocationFailCnt++;
                    if(mOpMode == 0 &&  (mFixCnt > 0 && mLocationCnt+mLocationFailCnt < mFixCnt )){
                        //stop
                        Log.e("GpsResultScreen", "gpsStop: <----------mNavigating -- " + mNavigating);
                        if(mNavigating){
                            mService.removeGpsStatusListener(this);
                            if(mStarted){
                                mService.removeUpdates(this);
                                mStarted = false;
                            }
                        }
                        Log.e("GpsResultScreen", "Check time " + (System.currentTimeMillis()-mTimeStamp)/1000 +"  mFixFrequency  :"+mFixFrequency);
                        if((System.currentTimeMillis()-mTimeStamp)/1000 < mFixFrequency){
                            mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START, (mFixFrequency - (System.currentTimeMillis()-mTimeStamp)/1000) * 1000);
                        }else{
                            mHandler.sendEmptyMessageDelayed(EVENT_GPS_UPDATE_START, 3000);
                        }
                    }
                    // Here the stop at the target applies in every session type, but only while
                    // updates are running.
                    if( mStarted==true && mFixCnt>0 && mLocationCnt+mLocationFailCnt >= mFixCnt  ){
                        mService.removeUpdates(this);
                        mStarted = false;
                    }
                    break;
        default:
                        Log.e("GpsResultScreen", "onGpsStatusChanged: event :"+event);
                        break;
        }

    }

    /**
     * Acts only when the flag changes. Going false first paints the final figures, including the
     * average, since mStarted is already false. It then clears the counters and the satellite
     * table.
     */
    private void setGPSResult( boolean isNavigating )
    {
        if (isNavigating != mNavigating) {
            if (!isNavigating) {
                sGpsStatus = "GPS Stopped!";
                updateFixTime();
                updateScreen();
                mFixTime = 0;
                mLocationCnt = 0;
                mLocationFailCnt = 0;
                mTotalFixTime = 0;
                // Runs after the reset so the fix-time line shows the cleared mFixTime.
                updateFixTime();
                 sLocationStatus = "Fix: "+mLocationCnt+"/"+mLocationFailCnt+"/"+mFixCnt;

                mSvCount = 0;
                sSVStatus = "SVs: "+mSvCount;
                mAdapter.notifyDataSetChanged();
            }
            mNavigating = isNavigating;
        }
    }

    // config layout:
    //  [0] OperationMode
    //  [1] Session_Type
    //  [2] Fix_Count
    //  [3] Fix period
    //  [4] QoP
    //  [5] accuracy

    public  void setPositionMode( int[] config ){
    // Expects config to hold at least six entries, with the first two inside the Operation_Mode
    // and Session_Type arrays. Each value is shown in its view and stored in the matching field.
    String[] StringBuf = mRes.getStringArray(R.array.Operation_Mode);
          mOperModeView.setText(StringBuf[config[0]]);
          mOpMode = config[0];

    StringBuf = mRes.getStringArray(R.array.Session_Type);
          mSessTypeView.setText("Type: "+StringBuf[config[1]]);
          mSessType = config[1];

          mFixCntView.setText("Fix Count: "+config[2]);
          mFixCnt = config[2];

          mFixPeriodView.setText("Fix Period: "+config[3]);
          mFixFrequency = config[3];

          mQoPView.setText("QoP: "+config[4]);
          mQop = config[4];

          // Kept as the accuracy prefix for later fixes; the view first shows the plain configured
          // value.
          sAccuracy = "Accur.: "+config[5];
          mAccuracy = config[5];
          mAccuracyView.setText("Accuracy : "+ config[5]);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity finishes at once unless the launching intent carries "sky" with this exact
        // value, before any service or view is set up.
        if( getIntent().getIntExtra("sky", 0) != 0x0D2F ) { //3375
            finish();
            return;
        }

        mService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mProvider = mService.getProvider(LocationManager.GPS_PROVIDER);
        // Registered before gpsStart, so GPS_EVENT_STARTED can set mFixStartTime for the first
        // fix.
        mService.addGpsStatusListener(this);

        // Keeps the display on for as long as this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRes = getResources();
        setContentView(R.layout.gpsresultscreen);

        mGPS_StatusView = (TextView) findViewById(R.id.gps_status);
        mGPS_Satellite_StatusView = (TextView) findViewById(R.id.Satellite_Status);
        sGPS_SV_Status = mRes.getString(R.string.GPS_SV_Report);

        mLatitudeView = (TextView) findViewById(R.id.latitude);
        mLongitudeView = (TextView) findViewById(R.id.longitude);
        mFixTimeView =  (TextView) findViewById(R.id.fix_time);
        mTTFFView = (TextView) findViewById(R.id.ttff);
        mAltitudeView = (TextView) findViewById(R.id.altitude);
        mAccuracyView = (TextView) findViewById(R.id.accuracy);
        mSpeedView = (TextView) findViewById(R.id.speed);
        mBearingView = (TextView) findViewById(R.id.bearing);
        mSessTypeView = (TextView) findViewById(R.id.sesstype);
        mOperModeView = (TextView) findViewById(R.id.opermode);
        mFixCntView = (TextView) findViewById(R.id.fixcnt);
        mFixPeriodView = (TextView) findViewById(R.id.fixperiod);
        mQoPView = (TextView) findViewById(R.id.qop);

        // Must come after the views are looked up, since it writes to them, and before gpsStart,
        // which reads mFixFrequency.
        setPositionMode(getIntent().getIntArrayExtra("setConfig"));


        mFixTime = 0;
        mLocationCnt = 0;

        GridView gridView = (GridView)findViewById(R.id.sv_grid);
        // mAdapter has to exist before any satellite report reaches updateSatelliteStatus, which
        // calls notifyDataSetChanged on it.
        mAdapter = new SvGridAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);

        // Starting from false lets gpsStart request updates and then flip the flag through
        // setGPSResult(true).
        mNavigating = false;

        gpsStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("GpsResultScreen", "onResume: -----------------------> ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("GpsResultScreen", "onPause: -----------------------> ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("GpsResultScreen", "onStop: -----------------------> ");
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the activity is torn down, so no callbacks reach destroyed
        // views. A restart still pending would register them again, so it is dropped first.
        mHandler.removeMessages(EVENT_GPS_UPDATE_START);
        // gpsStop removes the listeners, then setGPSResult(false) paints the summary and resets
        // the counters.
        gpsStop();
        super.onDestroy();
        Log.e("GpsResultScreen", "onDestroy: -----------------------> ");
    }


    /**
     * Lays the satellite data out as a grid of five cells per row: row 0 is the header and row r
     * shows satellite r-1.
     */
    private class SvGridAdapter extends BaseAdapter {
    private Context mContext;

    public SvGridAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        // One header row plus one row per satellite; with 3 satellites that is 4*5 = 20 cells.
        return (GpsResultScreen.this.mSvCount + 1) * 5;
    }

    public Object getItem(int position) {
        Log.d("GpsResultScreen", "getItem(" + position + ")");
        return "foo";
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Splits position into row and column: position 12 gives row 2, column 2, which is the
     * elevation of satellite index 1.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v;
        // Reuses the recycled TextView when the grid hands one over.
        if (convertView == null) {
            v = new TextView(mContext);
        } else {
            v = (TextView) convertView;
        }
        int row = position / 5;
        int col = position % 5;
        CharSequence text = null;
        if (row == 0) {
            switch (col) {
                case 0: text = "PRN"; break;
                case 1: text = "SNR"; break;
                case 2: text = "Elev."; break;
                case 3: text = "Azim."; break;
                case 4: text = "Flags"; break;
            }
        } else {
            // Turns the grid row into an index for the arrays and masks.
            row--;
            switch (col) {
                case 0: text = Integer.toString(mPrns[row]); break;
                case 1: text = Float.toString(mSnrs[row]); break;
                case 2: text = Float.toString(mSvElevations[row]); break;
                case 3: text = Float.toString(mSvAzimuths[row]); break;
                case 4: {
                    // One character each for ephemeris, almanac and used-in-fix; a clear bit shows
                    // as a space, so "E U" means no almanac.
                    char[] flags = new char[3];
                    flags[0] = (mEphemerisMask & (1L << row)) == 0 ? ' ' : 'E';
                    flags[1] = (mAlmanacMask & (1L << row)) == 0 ? ' ' : 'A';
                    flags[2] = (mUsedInFixMask & (1L << row)) == 0 ? ' ' : 'U';
                    text = new String(flags);
                } break;
            }
        }
        v.setText(text);
        return v;
    }
}

}
