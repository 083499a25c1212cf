/*
 * Robolectric tests for screens that send binary data to the modem. Each test seeds DeviceState or
 * a file, drives the screen, and compares DeviceState.requests(), in the order sent, with the
 * expected hex frames. Prl_Write is also checked for the single reboot that Taps.reboots counts,
 * and for sending nothing when its file is missing.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceActivity;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The PRL write, the band channel list, the gateway screens and the MSL menu. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /** The path Prl_Write reads, on the phone's storage. */
    private static final File PRL = new File("/sdcard/TEST.prl");

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void prlWriteSendsTheFileInChunksThenReboots() throws Exception {
        byte[] prl = new byte[250];
        Arrays.fill(prl, (byte) 0x5A);
        // mkdirs reports whether it created the directory, so the finally block removes only a
        // directory this test made. The file is deleted even when the tap fails.
        boolean made = PRL.getParentFile().mkdirs();
        Files.write(PRL.toPath(), prl);
        try {
            Activity write = Taps.open(Prl_Write.class);
            Taps.tap(write, R.id.prl_write_btn);
            // Idling for a second lets the write and the reboot finish before the frames are
            // checked.
            Host.idle(1000);
        } finally {
            PRL.delete();
            if (made) {
                PRL.getParentFile().delete();
            }
        }
        List<String> sent = DeviceState.requests();
        assertEquals(2, sent.size());
        // The 250 bytes go out as two frames, the first with 200 data bytes and the second with
        // the remaining 50, and each starts with its own eight-byte header.
        assertEquals("0A1C00D000FAC801" + "5A".repeat(200), sent.get(0));
        assertEquals("0A1C003A00FA3200" + "5A".repeat(50), sent.get(1));
        assertEquals(1, Taps.reboots());
    }

    @Test
    public void prlWriteSaysWhenThereIsNoFile() throws Exception {
        // Deleting the file first forces the no-file branch: a toast, no request and no reboot.
        PRL.delete();
        Activity write = Taps.open(Prl_Write.class);
        Taps.tap(write, R.id.prl_write_btn);
        assertEquals("There is no TEST PRL file in SDcard", ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceState.requests().isEmpty());
        assertEquals(0, Taps.reboots());
    }

    @Test
    public void bandChannelListShowsNineChannelsAndWritesAllAfterAnEdit() throws Exception {
        // The stored value begins with "09" and then holds nine four-digit fields, one for each
        // channel row.
        DeviceState.put("oem.75140004", "09" + "0100" + "0200" + "0300" + "0400" + "0500" + "0600"
                + "0700" + "0800" + "0900");
        PreferenceActivity list = Taps.open(BandChennelList.class);
        assertEquals("1", Taps.summary(list, "channel_1"));
        assertEquals("9", Taps.summary(list, "channel_9"));
        Taps.type(list, "channel_3", "8071");
        assertEquals("8071", Taps.summary(list, "channel_3"));
        // The screen reads item 75140004 once when it opens. After a single edit it writes one
        // frame with all nine fields, in which only the third field has changed.
        assertEquals(Arrays.asList("75140004", "751500170901000200871F04000500060007000800"
                + "0900"), DeviceState.requests());
    }

    @Test
    public void gatewayScreensAndMslShowTheirRows() throws Exception {
        PreferenceActivity one = Taps.open(viewgateway1.class);
        assertEquals("203.0.113.1", Taps.summary(one, "Gateway IP"));
        assertEquals("80", Taps.summary(one, "Secure Port"));
        PreferenceActivity two = Taps.open(viewgateway2.class);
        assertEquals("203.0.113.1", Taps.summary(two, "Primary IP"));
        assertEquals("203.0.113.1", Taps.summary(two, "Secondary IP"));
        PreferenceActivity msl = Taps.open(MSL.class);
        // MSL's rows are found by title and identified by key.
        assertEquals("rview_preference", Taps.row(msl, "View").getKey());
        assertEquals("redit_preference", Taps.row(msl, "Edit").getKey());
    }
}
