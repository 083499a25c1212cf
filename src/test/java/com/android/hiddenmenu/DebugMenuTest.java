/*
 * Robolectric tests for DEBUGMENU, its Others submenu and the SprintMenu screens they open. Menu
 * rows are tapped one at a time, and each started intent is checked for its screen number, or for
 * its keyString and callType extras. SprintMenu is started with a screen extra, and its rows are
 * read through the list adapter. Screens that poll the modem are checked after idling the looper
 * for whole seconds, and pausing one must send a final request and finish it.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** The Debug Menu, its Others menu and the SprintMenu screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * SprintMenu picks its content from the screen extra. setup runs it through create, start and
     * resume, so it is showing and polling on return.
     */
    private static ActivityController<SprintMenu> start(int screen) {
        return Robolectric.buildActivity(SprintMenu.class, new Intent(Intent.ACTION_MAIN)
                .setClass(Host.app(), SprintMenu.class).putExtra("screen", screen)).setup();
    }

    /**
     * Returns only the activity; a test that must pause the screen later calls start and keeps the
     * controller.
     */
    private static SprintMenu sprint(int screen) {
        return start(screen).get();
    }

    /** The value shown beside the label in the screen's row. */
    private static String field(SprintMenu menu, int row) {
        // Each adapter item is a map holding KEY_LABEL and KEY_DESC. Joining them with "=" lets
        // one assert check both, for example "SID=4153" for row 4 of the 1x screen.
        ListAdapter list = menu.getListAdapter();
        return ((Map<?, ?>) list.getItem(row)).get("KEY_LABEL") + "="
                + ((Map<?, ?>) list.getItem(row)).get("KEY_DESC");
    }

    @Test
    public void debugMenuAndOthersRowsOpenTheirScreens() throws Exception {
        PreferenceActivity menu = Host.open(new Intent().setClass(Host.app(), DEBUGMENU.class));
        String[] rows = {"1x Engineering", "EVDO Engineering", "LTE Engineering",
            "Configuration", "Bluetooth", "Data Status", "eHRPD Engineering"};
        // Row i must start screen number screens[i]. eHRPD maps to 9 rather than 7, and 7 is
        // reached from Others as Memory.
        int[] screens = {1, 2, 3, 4, 5, 6, 9};
        for (int i = 0; i < rows.length; i++) {
            Taps.tap(menu, rows[i]);
            assertEquals(rows[i], screens[i], Host.nextStarted().getIntExtra("screen", 0));
        }
        Taps.tap(menu, "Others");
        PreferenceActivity others = Taps.started();
        Taps.tap(others, "Memory");
        assertEquals(7, Host.nextStarted().getIntExtra("screen", 0));
        Taps.tap(others, "Debug Screen");
        assertEquals("DEBUG_SCR", Host.nextStarted().getStringExtra("keyString"));
        String[] calls = {"8K Markov", "13K Markov", "54 Markov", "8K Loopback", "13K Loopback",
            "Simple TDSO", "Full TDSO"};
        // Call types do not follow row order: 8K Loopback is type 7, while 13K Loopback, Simple
        // TDSO and Full TDSO are types 4 to 6.
        int[] types = {1, 2, 3, 7, 4, 5, 6};
        for (int i = 0; i < calls.length; i++) {
            Taps.tap(others, calls[i]);
            Intent call = Host.nextStarted();
            assertEquals(calls[i], "TEST_CALL", call.getStringExtra("keyString"));
            assertEquals(calls[i], types[i], call.getIntExtra("callType", 0));
        }
    }

    @Test
    public void modemScreensShowTheirFieldsAndRefreshEachSecond() throws Exception {
        ActivityController<SprintMenu> controller = start(1);
        SprintMenu onex = controller.get();
        // The first request must differ from the refresh request, which is counted below once for
        // each of the three idled seconds.
        Host.idle(3000);
        assertEquals("1x Engineering", onex.getTitle());
        assertEquals("SID=4153", field(onex, 4));
        assertEquals("Neighbor Set:=100,200", field(onex, 16));
        List<String> sent = DeviceState.requests();
        assertEquals("01010007070000", sent.get(0));
        assertEquals(3, sent.stream().filter(frame -> frame.equals("01010007070001")).count());
        // Leaving ends the mode and the refresh; the modem's short acknowledgement asks no more
        DeviceState.put("oem.0102000507", "00");
        controller.pause();
        Host.idle(3000);
        sent = DeviceState.requests();
        assertEquals("0102000507", sent.get(sent.size() - 1));
        assertTrue(onex.isFinishing());

        // The other modem screens need only one idled second for their first values. The LTE
        // screen is also checked for its own refresh request.
        SprintMenu lte = sprint(3);
        Host.idle(1000);
        assertEquals("RSRP=-95", field(lte, 7));
        assertTrue(DeviceState.requests().contains("65010007090001"));
        SprintMenu evdo = sprint(2);
        Host.idle(1000);
        assertEquals("SINR=7.5", field(evdo, 10));
        SprintMenu config = sprint(4);
        Host.idle(1000);
        assertEquals("Chipset=MSM8960", field(config, 5));
        SprintMenu ehrpd = sprint(9);
        Host.idle(1000);
        assertEquals("APN List=internet,ims", field(ehrpd, 3));
    }

    @Test
    public void phoneScreensShowThePhonesValues() {
        // Screens 5 to 8 show their values straight after setup, with no idling. The Bluetooth row
        // has an empty label, which is why its string begins with "=".
        assertEquals("=Bluetooth is off", field(sprint(5), 0));
        assertEquals("IP Address=No DataConnection", field(sprint(6), 0));
        // Only the Memory label is compared, because the test does not fix the utilization value.
        assertEquals("Memory Utilization", field(sprint(7), 0).split("=")[0]);
        assertEquals("USB Charging: =Enabled", field(sprint(8), 0));
    }
}
