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
import android.net.Uri;
import android.os.Looper;
import android.widget.TabHost;

import com.android.internal.telephony.DeviceState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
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

    /** Starts from the sample phone's state and registers the stand-in services. */
    static void install() {
        DeviceState.load(System.getProperty("phone.state", "stubs/phone.properties"));
    }

    static Intent secretCode(String code) {
        return new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + code));
    }

    static Intent hiddenCode(String code) {
        return new Intent("android.sky.intent.action.HIDDEN_CODE",
                Uri.parse("android_hidden_code://" + code));
    }

    /** Calls onReceive of a new instance of each manifest receiver that the intent resolves to. */
    static void deliver(Intent intent) throws ReflectiveOperationException {
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(app(), intent);
        }
    }

    /** Runs the main looper for the given time of the phone's clock. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent of the next activity started, or null. */
    static Intent nextStarted() {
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
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(
                shadowOf(activity.getTabHost()), "tabSpecs");
        for (TabHost.TabSpec spec : specs) {
            intents.add(shadowOf(spec).getContentAsIntent());
        }
        return intents;
    }

    /** The location service of the screen, as the shadow in robolectric.properties makes it. */
    static GpsStatusShadow gps(Activity screen) {
        return Shadow.extract(screen.getSystemService(LocationManager.class));
    }

    /**
     * The GPS reports the state's satellites (gps.svids, gps.cn0, gps.elevations, gps.azimuths),
     * its first fix (gps.ttff, ms) and the fix (gps.fix=lat,long,alt,accuracy).
     */
    static void gnss(Activity screen) {
        int[] svids = DeviceState.getInts("gps.svids");
        if (svids == null) {
            return;
        }
        int[] cn0 = DeviceState.getInts("gps.cn0");
        int[] elevations = DeviceState.getInts("gps.elevations");
        int[] azimuths = DeviceState.getInts("gps.azimuths");
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 0; i < svids.length; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, svids[i], cn0[i], elevations[i],
                    azimuths[i], true, true, cn0[i] > 0, false, 0, false, 0);
        }
        GpsStatusShadow gps = gps(screen);
        gps.simulateGnssStatus(status.build());
        gps.simulateGnssStatusFirstFix(DeviceState.getInt("gps.ttff", 0));
        idle(0);
        String[] fix = DeviceState.get("gps.fix").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(fix[0]));
        location.setLongitude(Double.parseDouble(fix[1]));
        location.setAltitude(Double.parseDouble(fix[2]));
        location.setAccuracy(Float.parseFloat(fix[3]));
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        idle(0);
    }
}
