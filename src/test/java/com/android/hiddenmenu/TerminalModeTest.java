/*
 * Opens TerminalMode directly with a keyString extra and checks the modem side of each mode. It
 * covers the entry request, the list rows filled from the reply, the limited periodic re-reads,
 * how taps, buttons and keys become requests, and the exit request on Back. A TEST_CALL intent is
 * checked for its start and end requests. Indexes into DeviceState's request list are taken before
 * an action, so each check sees only what that action sent.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.DefaultPhone;
import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** TerminalMode: the modem's service-mode screens, in each keyString mode. */
@RunWith(RobolectricTestRunner.class)
public class TerminalModeTest {
    @Before
    public void setUp() {
        Host.install();
    }

    private static TerminalMode open(Intent intent) throws Exception {
        // The caller's intent keeps its extras and only gains the component, and one reply delay
        // lets the entry request be answered before rows are read.
        TerminalMode terminal = Host.open(intent.setClassName(Host.app(),
                TerminalMode.class.getName()));
        Host.idle(DefaultPhone.REPLY_DELAY);
        return terminal;
    }

    private static TerminalMode open(String keyString) throws Exception {
        return open(new Intent(Intent.ACTION_MAIN).putExtra("keyString", keyString));
    }

    private static Object row(TerminalMode terminal, int row) {
        // Returns the adapter's item at that position, the text of one row.
        return ((ListView) terminal.findViewById(R.id.list)).getAdapter().getItem(row);
    }

    /** The requests sent since the given count whose hex starts with prefix. */
    private static List<String> sent(int since, String prefix) {
        List<String> frames = new ArrayList<String>();
        // since is an index into all requests of the test; matching frames keep their order.
        for (String frame : DeviceState.requests().subList(since, DeviceState.requests().size())) {
            if (frame.startsWith(prefix)) {
                frames.add(frame);
            }
        }
        return frames;
    }

    @Test
    public void eachModeEntersItsScreenAndShowsTheModemsRows() throws Exception {
        String[][] modes = {{"TESTMODE", "01010007010000", "1. Version *"},
            {"DEBUG_SCR", "01010007040000", "1x CH:384 BC:1 PN:168"},
            {"DATA_ADV", "01010007030300", "1. MDN: 9135550123 *"},
            {"NAMBASIC", "01010007030100", "1. MDN: 9135550123 *"},
            {"NAMSIMPLE", "01010007030200", "1. MDN: 9135550123 *"}};
        for (String[] mode : modes) {
            // Captured before opening, so get(since) is the first request this open sent.
            int since = DeviceState.requests().size();
            TerminalMode terminal = open(mode[0]);
            assertEquals(mode[0], mode[1], DeviceState.requests().get(since));
            assertEquals(mode[0], mode[2], row(terminal, 1));
        }
        TerminalMode test = open("TESTMODE");
        // The Layout1 panel is shown in TESTMODE and gone in DEBUG_SCR.
        assertEquals(View.VISIBLE, test.findViewById(R.id.Layout1).getVisibility());
        TerminalMode debug = open("DEBUG_SCR");
        assertEquals(View.GONE, debug.findViewById(R.id.Layout1).getVisibility());
    }

    @Test
    public void aServiceModeScreenIsRereadTwentyTimes() throws Exception {
        int since = DeviceState.requests().size();
        open("TESTMODE");
        // Five seconds is long enough for every re-read, and the exact count of 20 shows that they
        // stop.
        Host.idle(5000);
        assertEquals(20, sent(since, "01010007010001").size());
    }

    @Test
    public void keysAndTapsGoToTheModemAndBackEnds() throws Exception {
        TerminalMode terminal = open("TESTMODE");
        Host.idle(3000);
        int since = DeviceState.requests().size();
        // Once the re-reads end, "1. Version" has the focus: a tap on row 3 moves down twice,
        // then selects
        ListView list = terminal.findViewById(R.id.list);
        list.performItemClick(null, 3, 3);
        terminal.findViewById(R.id.up_button).performClick();
        terminal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        ((EditText) terminal.findViewById(R.id.key_value)).append("*");
        terminal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT));
        terminal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        // Seven requests in order: two moves and a select from the row tap, one from the up
        // button, one from key 5, one from the typed star, and a single one from Alt then 3.
        assertEquals(List.of("010300066400", "010300066400", "010300065300", "010300066300",
                "010300063500", "010300062A00", "010300062300"), sent(since, "0103"));

        terminal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        terminal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back down and up together send exactly one exit request and finish the screen.
        assertEquals(List.of("0102000501"), sent(since, "0102"));
        assertTrue(terminal.isFinishing());
    }

    @Test
    public void aTestCallStartsWithItsTypeAndEndsOnEnd() throws Exception {
        TerminalMode terminal = open(new Intent(Intent.ACTION_MAIN)
                .putExtra("keyString", "TEST_CALL").putExtra("callType", 2));
        // Index 0 works because this test sends nothing before opening the screen, so the call
        // start is the first request.
        assertEquals("5104000502", DeviceState.requests().get(0));
        terminal.findViewById(R.id.ok_button).performClick();
        // OK sends a single end request and finishes the screen.
        assertEquals(List.of("5109000500"), sent(0, "5109"));
        assertTrue(terminal.isFinishing());
    }
}
