/*
 * Sets up the Robolectric application as the phone that the hidden-menu screens run on, and gives
 * tests static helpers around it. install reads a properties file into DeviceState and registers
 * the binder services, the WiMax service and the telephony provider. It then copies radio, IMS,
 * cell and Wi-Fi values from DeviceState into the platform shadows, so tests call it in @Before
 * before anything else. The other helpers build intents, hand them to manifest receivers, advance
 * the main looper, take started activities and push GNSS status and a fix into a screen's location
 * service. The only shared state is the Robolectric application and DeviceState.
 */
package com.android.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wimax.WimaxManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TabHost;

import com.android.internal.telephony.DeviceState;
import com.android.internal.telephony.dataconnection.ISkyDataConnection;
import com.android.internal.telephony.dataconnection.SkyDataConnection;
import com.android.internal.telephony.gsm.ISkyTelephony;
import com.android.internal.telephony.gsm.SkyTelephony;
import com.android.providers.telephony.TelephonyProvider;
import com.pantech.framework.ims.util.IImsServiceInterface;
import com.pantech.framework.ims.util.ImsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Does the phone's part for the runner and the tests: holds the stand-ins where the phone
 * holds them, delivers intents to the app's manifest receivers and opens the screens they start.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts from the sample phone's state, gives TelephonyManager the phone's device id,
     * registers the stand-in services and sets up the radio.
     */
    static void install() {
        // The phone.state system property can name another properties file; without it the default
        // path is loaded. This must come first, since every later step reads DeviceState.
        DeviceState.load(System.getProperty("phone.state", "stubs/phone.properties"));
        shadowOf(app().getSystemService(TelephonyManager.class))
                .setDeviceId(DeviceState.get("phone.device_id"));
        // A ServiceManager lookup under iskytelephony or iskydataconnection returns these objects.
        ShadowServiceManager.addBinderService("iskytelephony", ISkyTelephony.class,
                new SkyTelephony());
        ShadowServiceManager.addBinderService("iskydataconnection", ISkyDataConnection.class,
                new SkyDataConnection());
        // Activities share the application's base context, so they see this service too.
        ShadowContextImpl context = Shadow.extract(app().getBaseContext());
        // Code reaches this manager with getSystemService("WiMax"), and the name must match that
        // string exactly.
        context.setSystemService("WiMax", new WimaxManager());
        // Queries for the telephony authority go to TelephonyProvider.
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        installRadio();
    }

    /**
     * The debug screens' part of the phone: the IMS service, the operator properties, the sticky
     * service state, the cell location, Wi-Fi and the IMS network, all from the state.
     */
    private static void installRadio() {
        ShadowServiceManager.addBinderService("imsservice", IImsServiceInterface.class,
                new ImsService());
        // Each property is copied from the key with the sysprop. prefix, e.g.
        // sysprop.gsm.operator.alpha sets gsm.operator.alpha. An absent key leaves the property
        // alone rather than writing null.
        for (String name : new String[] {"gsm.operator.numeric", "gsm.operator.alpha",
                "gsm.sim.operator.numeric"}) {
            if (DeviceState.get("sysprop." + name) != null) {
                SystemProperties.set(name, DeviceState.get("sysprop." + name));
            }
        }
        // The broadcast is sticky, so a receiver registered later still gets it. It is sent only
        // when phone.service_state exists, and the operator names are null if their sysprop keys
        // are absent.
        if (DeviceState.get("phone.service_state") != null) {
            app().sendStickyBroadcast(serviceState(DeviceState.getInt("phone.service_state", 0),
                    DeviceState.get("sysprop.gsm.operator.alpha"),
                    DeviceState.get("sysprop.gsm.operator.numeric")));
        }
        GsmCellLocation cell = new GsmCellLocation();
        // An absent phone.lac or phone.cid gives -1.
        cell.setLacAndCid(DeviceState.getInt("phone.lac", -1), DeviceState.getInt("phone.cid", -1));
        shadowOf(app().getSystemService(TelephonyManager.class)).setCellLocation(cell);
        Settings.System.putInt(app().getContentResolver(), "hd_voice_user",
                DeviceState.getInt("ims.hd_voice_user", 0));
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        if (DeviceState.get("ims.network") != null) {
            // Type 11 is both the NetworkInfo type and the slot it is stored under, with subtype 0
            // and the ims.network value as the subtype name.
            NetworkInfo ims = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    11, 0, true, NetworkInfo.State.CONNECTED);
            ims.setSubtype(0, DeviceState.get("ims.network"));
            shadowOf(connectivity).setNetworkInfo(11, ims);
        }
        WifiManager wifi = app().getSystemService(WifiManager.class);
        // Only the value 1 enables Wi-Fi; any other value or an absent key disables it.
        wifi.setWifiEnabled(DeviceState.getInt("wifi.enabled", 0) == 1);
        if (DeviceState.get("wifi.state") != null) {
            String state = DeviceState.get("wifi.state");
            // wifi.state must name a constant of both NetworkInfo.DetailedState and
            // NetworkInfo.State, e.g. CONNECTED. Any other name makes valueOf throw
            // IllegalArgumentException.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state),
                            ConnectivityManager.TYPE_WIFI, 0, true,
                            NetworkInfo.State.valueOf(state)));
            WifiInfo info = ShadowWifiInfo.newInstance();
            ShadowWifiInfo shadow = shadowOf(info);
            shadow.setSSID(DeviceState.get("wifi.ssid"));
            shadow.setBSSID(DeviceState.get("wifi.bssid"));
            shadow.setRssi(DeviceState.getInt("wifi.rssi", 0));
            shadow.setLinkSpeed(DeviceState.getInt("wifi.link_speed", 0));
            shadow.setMacAddress(DeviceState.get("wifi.mac"));
            // wifi.ip must be a numeric address, because parseNumericAddress throws on host names
            // instead of resolving them.
            shadow.setInetAddress(InetAddresses.parseNumericAddress(DeviceState.get("wifi.ip")));
            shadowOf(wifi).setConnectionInfo(info);
            // The scan list holds one result with the connection's SSID, BSSID and RSSI, empty
            // capabilities and wifi.frequency, which is 0 if absent.
            shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(
                    DeviceState.get("wifi.ssid"), DeviceState.get("wifi.bssid"), "",
                    DeviceState.getInt("wifi.rssi", 0), DeviceState.getInt("wifi.frequency", 0))));
        }
    }

    /** The phone's SERVICE_STATE broadcast for a state (ServiceState.STATE_*) and an operator. */
    static Intent serviceState(int state, String alpha, String numeric) {
        ServiceState ss = new ServiceState();
        ss.setState(state);
        // alpha serves as both the long and the short operator name.
        ss.setOperatorName(alpha, alpha, numeric);
        Bundle extras = new Bundle();
        // The state travels as Bundle extras written by fillInNotifierBundle, not as one parcelled
        // object.
        ss.fillInNotifierBundle(extras);
        return new Intent("android.intent.action.SERVICE_STATE").putExtras(extras);
    }

    static Intent secretCode(String code) {
        return new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + code));
    }

    static Intent hiddenCode(String code) {
        // Same shape as secretCode, but with its own action and scheme, so it resolves to other
        // receivers.
        return new Intent("android.sky.intent.action.HIDDEN_CODE",
                Uri.parse("android_hidden_code://" + code));
    }

    /** Calls onReceive of a new instance of each manifest receiver that the intent resolves to. */
    static void deliver(Intent intent) throws ReflectiveOperationException {
        // queryBroadcastReceivers matches against the manifest's filters, so only receivers
        // declared for this action and data are called, in the order returned.
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // Each receiver is a fresh instance from its no-argument constructor, so none keeps
            // state between deliveries. A missing class or constructor surfaces as
            // ReflectiveOperationException.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            // onReceive runs synchronously on the test thread; work it posts to the main looper
            // waits for idle.
            receiver.onReceive(app(), intent);
        }
    }

    /** Runs the main looper for the given time of the phone's clock. */
    static void idle(long millis) {
        // Tasks due within the time run and the clock moves forward, so idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent of the next activity started, or null. */
    static Intent nextStarted() {
        // Each call removes one intent from Robolectric's queue of started activities, so two
        // calls in a row return different starts.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intents of a tab activity's tabs, which Robolectric keeps but does not start. */
    static List<Intent> tabs(TabActivity activity) {
        List<Intent> intents = new ArrayList<>();
        // tabSpecs is a private field of the TabHost shadow, read by reflection; the intents
        // follow the order of that list.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(
                shadowOf(activity.getTabHost()), "tabSpecs");
        for (TabHost.TabSpec spec : specs) {
            intents.add(shadowOf(spec).getContentAsIntent());
        }
        return intents;
    }

    /** The location service of the screen, as the shadow in robolectric.properties makes it. */
    static GpsStatusShadow gps(Activity screen) {
        // Shadow.extract is generic, so if robolectric.properties configures another shadow, the
        // cast throws ClassCastException here.
        return Shadow.extract(screen.getSystemService(LocationManager.class));
    }

    /**
     * The GPS reports the state's satellites (gps.svids, gps.cn0, gps.elevations, gps.azimuths),
     * its first fix (gps.ttff, ms) and the fix (gps.fix=lat,long,alt,accuracy).
     */
    static void gnss(Activity screen) {
        int[] svids = DeviceState.getInts("gps.svids");
        // Without gps.svids nothing is reported. When it is present, gps.cn0, gps.elevations and
        // gps.azimuths must exist with at least as many entries, or the loop fails.
        if (svids == null) {
            return;
        }
        int[] cn0 = DeviceState.getInts("gps.cn0");
        int[] elevations = DeviceState.getInts("gps.elevations");
        int[] azimuths = DeviceState.getInts("gps.azimuths");
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 0; i < svids.length; i++) {
            // Each satellite is GPS with ephemeris and almanac, and counts as used in the fix only
            // if its C/N0 is above 0, so a cn0 of 0 means seen but unused. The last four arguments
            // give no carrier frequency and no baseband C/N0.
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, svids[i], cn0[i], elevations[i],
                    azimuths[i], true, true, cn0[i] > 0, false, 0, false, 0);
        }
        GpsStatusShadow gps = gps(screen);
        // Status and first-fix time go out before the fix, and idle(0) runs what those calls
        // posted to the main looper before the location is sent.
        gps.simulateGnssStatus(status.build());
        gps.simulateGnssStatusFirstFix(DeviceState.getInt("gps.ttff", 0));
        idle(0);
        // gps.fix must hold four comma-separated numbers, e.g. 37.5,127.0,50,10 gives latitude
        // 37.5, longitude 127.0, altitude 50 m and accuracy 10 m. A shorter or absent value fails
        // here.
        String[] fix = DeviceState.get("gps.fix").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(fix[0]));
        location.setLongitude(Double.parseDouble(fix[1]));
        location.setAltitude(Double.parseDouble(fix[2]));
        location.setAccuracy(Float.parseFloat(fix[3]));
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        // The second idle runs what simulateLocation posted before the method returns.
        idle(0);
    }
}
