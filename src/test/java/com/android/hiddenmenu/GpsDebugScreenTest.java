/*
 * Drives the GPS debug screens under Robolectric. A broadcast of ACTION opens GpsDebugScreen, and
 * its three tab intents are then opened as activities one at a time. Location events are fed in
 * through the GpsStatusShadow that Host.gps returns. The helpers chain in a fixed order: tab
 * reaches a screen, choose fills the test form's dialogs, start presses Start and opens the result
 * screen, and sent reads back the last extra command of a given name. Fixes arrive through
 * Host.gnss, and Host.idle(n) lets n milliseconds of scheduled work run, so timed restarts are
 * checked by idling instead of waiting.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsDebugScreenTest {
    private static final String ACTION = "android.sky.intent.action.ACTION_SKT_GPS_DEBUG_SCRREN";

    @Before
    public void setUp() {
        // Runs before every test so each test starts from what Host.install sets up; every helper
        // below goes through Host.
        Host.install();
    }

    /** Opens GpsDebugScreen as its broadcast does, then the screen of its tab i. */
    private static <T extends Activity> T tab(int i) throws Exception {
        // Same path as broadcastOpensTheDebugScreenWithItsThreeTabs: the idle lets the broadcast's
        // work run, so the started intent is recorded before nextStarted reads it.
        Host.deliver(new Intent(ACTION));
        Host.idle(0);
        GpsDebugScreen debug = Host.open(Host.nextStarted());
        // Index 0 is GpsScreen, 1 the GpsScreenTest form and 2 GpsScreenLog. The generic return
        // lets callers assign without a cast, so a wrong index fails with a ClassCastException at
        // the call site.
        return Host.open(Host.tabs(debug).get(i));
    }

    /** Opens the form's dialog from its button, picks the item and presses OK. */
    private static void choose(Activity form, int button, int item) {
        // The latest AlertDialog is taken to be the one this click opened, so a dialog shown later
        // by anything else would be picked instead.
        form.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // The choice takes effect only on OK, and the idle lets the form apply it before the
        // caller reads the button text back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
    }

    /** Presses Start and opens the result screen it starts. */
    private static <T extends Activity> T start(Activity form) throws Exception {
        // widget28 is Start. This helper is used only where Start is expected to open a screen;
        // the empty-field case presses the button directly.
        form.findViewById(R.id.widget28).performClick();
        return Host.open(Host.nextStarted());
    }

    private static Bundle sent(Activity screen, String command) {
        // Every recorded command is scanned and last is overwritten on each match, so the bundle
        // of the most recent command with that name wins. Null means the command was never sent,
        // which startWithAnEmptyFieldOpensNothing relies on.
        Bundle last = null;
        for (Pair<String, Bundle> sent : Host.gps(screen).commands()) {
            if (sent.first.equals(command)) {
                last = sent.second;
            }
        }
        return last;
    }

    private static GnssStatus oneSatellite() {
        // A single GPS satellite, svid 5, with ephemeris, almanac and used-in-fix set. The screens
        // still report six satellites in view after it, so the counts asserted do not come from
        // this one entry; it serves to raise a satellite-status event.
        return new GnssStatus.Builder().addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30, 40, 90,
                true, true, true, false, 0, false, 0).build();
    }

    @Test
    public void broadcastOpensTheDebugScreenWithItsThreeTabs() throws Exception {
        Host.deliver(new Intent(ACTION));
        Host.idle(0);
        GpsDebugScreen debug = Host.open(Host.nextStarted());
        List<Intent> tabs = Host.tabs(debug);
        // Tab order is fixed: position screen first, then the test form, then the log screen.
        assertEquals(3, tabs.size());
        assertEquals(GpsScreen.class.getName(), tabs.get(0).getComponent().getClassName());
        assertEquals(GpsScreenTest.class.getName(), tabs.get(1).getComponent().getClassName());
        assertEquals(GpsScreenLog.class.getName(), tabs.get(2).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gpsScreenShowsTheFixAndABarPerSatellite() throws Exception {
        GpsScreen screen = tab(0);
        // Started comes before the satellite status, the order a running GPS reports them in;
        // Host.gnss then delivers the fix that fills the text fields.
        Host.gps(screen).simulateGnssStatusStarted();
        Host.gps(screen).simulateGnssStatus(oneSatellite());
        Host.gnss(screen);
        assertEquals("Latitude : 37.566535 ", Taps.text(screen, R.id.latitude));
        assertEquals("Longitude : 126.9779692 ", Taps.text(screen, R.id.longitude));
        assertEquals("Altitude : 38.0 m", Taps.text(screen, R.id.altitude));
        assertEquals("Accuracy :   5.0 m", Taps.text(screen, R.id.accuracy));
        assertEquals("TTFF : 13 sec", Taps.text(screen, R.id.ttff));
        assertEquals("SVs in View : 6", Taps.text(screen, R.id.viewsvs));
        // Each satellite with a signal has a bar just above the PRN labels.
        View graph = ((ViewGroup) screen.findViewById(R.id.sv_graph)).getChildAt(0);
        // NATIVE graphics mode makes draw render real pixels, so the bitmap can be sampled.
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(),
                Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        float column = (graph.getWidth() - 1 - 80) / 6f; // six columns between 40 px borders
        // Worked example: a graph 481 px wide gives column = (481 - 1 - 80) / 6 = 66.7, so the
        // samples fall at x = 43, 110, 176, 243 and 310. Each sample sits 40 px above the bottom
        // edge, where a bar must have painted a non-zero pixel. Only five of the six columns are
        // checked.
        for (int i = 0; i < 5; i++) {
            int x = (int) (10 + column * (i + 0.5f));
            assertNotEquals(0, bitmap.getPixel(x, graph.getHeight() - 40));
        }
    }

    @Test
    public void gpsScreenStopsItsUpdatesWhenLeftAndShowsNewFixesOnReturn() throws Exception {
        GpsScreen screen = tab(0);
        // The ActivityController is read from the shadow's controller field so that the lifecycle
        // of this same instance is driven; building a new controller would create a second
        // activity.
        ActivityController<?> controller =
                ReflectionHelpers.getField(shadowOf(screen), "controller");
        Host.gnss(screen);
        // After leaving and coming back, a changed gps.fix delivered by Host.gnss must still reach
        // the text fields, which proves the screen registered again on resume.
        controller.pause().stop().restart().resume();
        DeviceState.put("gps.fix", "35.1,129.0,12.0,3.0");
        Host.gnss(screen);
        assertEquals("Latitude : 35.1 ", Taps.text(screen, R.id.latitude));
        // The GPS stops on its own, then the user leaves.
        Host.gps(screen).simulateGnssStatusStopped();
        Host.idle(0);
        controller.pause().stop();
        // Once the GPS has stopped by itself and the screen is then stopped, the screen must no
        // longer be among the location update listeners.
        assertFalse(Host.gps(screen).getLocationUpdateListeners().contains(screen));
    }

    @Test
    public void startSendsTheSessionAndOpensTheBarGraph() throws Exception {
        GpsScreenTest form = tab(1);
        // Item 0 of widget60 is MS Assisted, which later goes out as myOperMode 0.
        choose(form, R.id.widget60, 0);
        assertEquals("MS Assisted", Taps.text(form, R.id.widget60));
        ((EditText) form.findViewById(R.id.widget36)).setText("supl.carrier.test");
        form.<CheckBox>findViewById(R.id.widget33).setChecked(true);
        // Checking widget33 sends delete_aiding_data at once, before Start, with ephemeris and
        // almanac set and time clear.
        Bundle aiding = sent(form, "delete_aiding_data");
        assertTrue(aiding.getBoolean("ephemeris") && aiding.getBoolean("almanac"));
        assertFalse(aiding.getBoolean("time"));

        // With the default graph choice, Start opens the bar-graph screen GpsScreenResult; item 1
        // of widget63 leads to the grid screen GpsResultScreen instead.
        GpsScreenResult result = start(form);
        Bundle mode = sent(form, "set_oper_mode");
        assertEquals(0, mode.getInt("myOperMode"));
        assertEquals(3, mode.getInt("myServType"));
        assertEquals(35, mode.getInt("myTBFs"));
        assertEquals(32, mode.getInt("myQoP"));
        assertEquals("supl.carrier.test", sent(form, "set_Gps_Server").getString("mySuplHost"));
        // The config handed to the result screen carries the same 35 and 32 that were sent as
        // myTBFs and myQoP.
        assertArrayEquals(new int[] {0, 1, 100, 35, 32, 50},
                result.getIntent().getIntArrayExtra("setConfig"));
    }

    @Test
    public void aDecimalPointTypedIntoANumberFieldIsRefused() throws Exception {
        GpsScreenTest form = tab(1);
        choose(form, R.id.widget63, 1);
        EditText frequency = form.findViewById(R.id.widget55);
        frequency.setText("");
        frequency.requestFocus();
        // Keys go to the focused field as a user would type them. The period is dropped, so typing
        // 1, period, 5 leaves 15, which reaches both myTBFs and the fix period shown on the result
        // screen.
        int[] keys = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5};
        for (int key : keys) {
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        GpsResultScreen result = start(form);
        assertEquals(15, sent(form, "set_oper_mode").getInt("myTBFs"));
        assertEquals("Fix Period: 15", Taps.text(result, R.id.fixperiod));
    }

    @Test
    public void startWithAnEmptyFieldOpensNothing() throws Exception {
        GpsScreenTest form = tab(1);
        ((EditText) form.findViewById(R.id.widget53)).setText("");
        // A null nextStarted and no set_oper_mode together show that Start stops before both the
        // screen and the command.
        form.findViewById(R.id.widget28).performClick();
        assertNull(Host.nextStarted());
        assertNull(sent(form, "set_oper_mode"));
    }

    @Test
    public void barGraphSessionShowsTheFixAndSatellites() throws Exception {
        GpsScreenResult result = start(tab(1));
        // No started event is simulated here, yet the fix and the satellite count still show on
        // the bar-graph screen.
        Host.gps(result).simulateGnssStatus(oneSatellite());
        Host.gnss(result);
        assertEquals("Latitude : 37.566535 ", Taps.text(result, R.id.latitude));
        assertEquals("TTFF : 13 sec", Taps.text(result, R.id.ttff));
        assertEquals("SVs in View : 6", Taps.text(result, R.id.viewsvs));
    }

    @Test
    public void assistedGridSessionRestartsAfterEachFixUntilTheCount() throws Exception {
        GpsScreenTest form = tab(1);
        // MS Assisted, the grid result screen and a count of 2 fixes.
        choose(form, R.id.widget60, 0);
        choose(form, R.id.widget63, 1);
        ((EditText) form.findViewById(R.id.widget53)).setText("2");
        GpsResultScreen result = start(form);
        Host.gps(result).simulateGnssStatusStarted();
        Host.gps(result).simulateGnssStatus(oneSatellite());
        Host.idle(0);
        Thread.sleep(50); // the screen times the fix by the wall clock
        Host.gnss(result);
        // The idle lets the fix be processed, after which the status reads as one fix out of a
        // count of 2.
        Host.idle(1000);
        assertTrue(Taps.text(result, R.id.gps_status).endsWith("Fix: 1/0/2"));
        assertEquals("SV Report  ( SVs: 6 )#----------", Taps.text(result, R.id.Satellite_Status));
        assertEquals("TTFF : 13 sec", Taps.text(result, R.id.ttff));
        assertEquals("Accur.: 50(5.0 m)", Taps.text(result, R.id.accuracy));
        assertTrue(Taps.text(result, R.id.fix_time)
                .matches("TTF : [0-9.]+ sec,   Average : [0-9]{1,3} sec"));
        // Cells are built straight from the adapter with a null parent, so they are read without
        // laying out the GridView.
        Adapter grid = ((GridView) result.findViewById(R.id.sv_grid)).getAdapter();
        assertEquals("3", ((TextView) grid.getView(5, null, null)).getText());
        assertEquals("EAU", ((TextView) grid.getView(9, null, null)).getText());
        // The next session starts when the 35 s interval is over.
        int count = Host.gps(result).commands().size();
        // Worked timing: after the 1 s idle above, 33 s more makes 34 s, still short of the 35 s
        // interval, so no command is added. One more second reaches 35 s and exactly one command
        // goes out.
        Host.idle(33000);
        assertEquals(count, Host.gps(result).commands().size());
        Host.idle(1000);
        assertEquals(count + 1, Host.gps(result).commands().size());
        Bundle restart = sent(result, "set_oper_mode");
        // The restart carries myServType 2, unlike the 3 of the first start, and the count of 2 as
        // myFixNum.
        assertEquals(2, restart.getInt("myServType"));
        assertEquals(2, restart.getInt("myFixNum"));
    }

    @Test
    public void closedSessionScreensLeaveNoLocationListener() throws Exception {
        GpsScreenTest form = tab(1);
        Activity bars = start(form);
        bars.recreate(); // closed before any GPS status event
        Host.idle(0);
        // recreate destroys this instance, which must have dropped its listener even though it
        // never received a status event.
        assertFalse(Host.gps(bars).getLocationUpdateListeners().contains(bars));

        choose(form, R.id.widget60, 0);
        ((EditText) form.findViewById(R.id.widget53)).setText("2");
        // graph 0 gives the bar-graph screen and graph 1 the grid screen; neither may leave a
        // listener behind.
        for (int graph = 0; graph < 2; graph++) {
            choose(form, R.id.widget63, graph);
            Activity result = start(form);
            Host.gnss(result); // the first of two fixes: the next session is due later
            result.recreate();
            // 40 s passes the 35 s interval, so a restart still scheduled by the destroyed screen
            // would have run and registered it again.
            Host.idle(40000);
            assertFalse(Host.gps(result).getLocationUpdateListeners().contains(result));
        }
    }

    @Test
    public void loggingWritesGpsAndGlonassSentencesToTheNamedFile() throws Exception {
        // Logging needs mounted external storage, so the state is set before the log screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GpsScreenLog log = tab(2);
        // Row 0 turns logging on; rows 1 and 2, below, rename and delete the log file.
        log.getPreferenceScreen().onItemClick(null, null, 0, 0);
        assertEquals("GNSS LOG ON", log.getPreferenceScreen().getPreference(0).getSummary());
        GpsStatusShadow gps = Host.gps(log);
        gps.simulateNmeaMessage("$GPGGA,1", 1);
        gps.simulateNmeaMessage("$GNGSA,2", 2);
        gps.simulateNmeaMessage("$GLGSV,3", 3);
        Host.idle(0);
        File dir = new File(Environment.getExternalStorageDirectory(), "GNSSLOG");
        File file = new File(dir, "GNSSData.txt");
        // GP, GN and GL sentences were sent, but only the GP and GL lines reach the file, so GN
        // sentences are filtered out.
        assertEquals(Arrays.asList("$GPGGA,1", "$GLGSV,3"), Files.readAllLines(file.toPath()));
        // No descriptor may stay open on the file after the idle, so the logger does not hold the
        // file open between sentences.
        assertEquals(0, descriptorsOn(file));

        log.getPreferenceScreen().onItemClick(null, null, 1, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.editText1)).setText("Drive1");
        // Confirming the name Drive1 sends later sentences to Drive1.txt in the same GNSSLOG
        // folder.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        gps.simulateNmeaMessage("$GPRMC,4", 4);
        Host.idle(0);
        File drive = new File(dir, "Drive1.txt");
        assertEquals(Arrays.asList("$GPRMC,4"), Files.readAllLines(drive.toPath()));

        log.getPreferenceScreen().onItemClick(null, null, 2, 0);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the delete removes the current file, Drive1.txt.
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(drive.exists());

        log.recreate(); // the screen turns: the old one, writing to Drive1, writes no more
        Host.idle(0);
        gps.simulateNmeaMessage("$GPRMC,5", 5);
        Host.idle(0);
        // The sentence sent after the recreate must not bring Drive1.txt back, so the destroyed
        // screen has stopped writing.
        assertFalse(drive.exists());
    }

    /** How many of the process's open file descriptors are on the file. */
    private static long descriptorsOn(File file) throws Exception {
        long count = 0;
        // Each entry under /proc/self/fd links to an open file. Resolving both sides to canonical
        // paths counts the links that point at this file, which works only where the Linux proc
        // file system exists.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            count += fd.getCanonicalFile().equals(file.getCanonicalFile()) ? 1 : 0;
        }
        return count;
    }
}
