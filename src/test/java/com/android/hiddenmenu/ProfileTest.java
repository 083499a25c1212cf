/*
 * Tests the advanced NAM view and edit screens, the Mobile-IP profile screens (Dataprofile and
 * Username) and the DDTM setting on the EVDO screens. Each test puts a frame into DeviceState
 * under the screen's oem key before opening the screen with Taps, then reads preference summaries.
 * Edits go through Taps, and the test checks the newest entry of DeviceState.requests(). PROFILE
 * holds the fields in order and DATA_PROFILE appends the data-only tail, so tests can splice
 * expected frames from them by character offset.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The advanced NAM block, the Mobile-IP profile screens and DDTM. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** NAI "ab", SPIs 1 and 2, tunnel on, 192.168.0.1, 10.0.0.2, 10.0.0.3, passwords p, q. */
    private static final String PROFILE = "026162" + "01000000" + "02000000" + "01"
            + "0100A8C0" + "0200000A" + "0300000A" + "0170" + "0171";
    /** The same as the data profile: then a skipped byte, AAA MD5 and HA none. */
    private static final String DATA_PROFILE = PROFILE + "000100";

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * Returns the newest request. With none it throws IndexOutOfBoundsException, so a test that
     * expects a write fails here.
     */
    private static String last() {
        List<String> requests = DeviceState.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void advancedViewShowsTheAdvancedBlockAndLte() throws Exception {
        // Set before opening so the screen finds mode 7 when it starts; the edit test shows that
        // turning LTE on writes the same 7.
        Settings.Secure.putInt(Host.app().getContentResolver(), "preferred_network_mode", 7);
        PreferenceActivity view = Taps.open(Advanced_View.class);
        assertEquals("4183", Taps.summary(view, "Home SID"));
        assertEquals("310", Taps.summary(view, "MCC"));
        assertEquals("12", Taps.summary(view, "MNC"));
        assertEquals("Wild", Taps.summary(view, "Home Page Vocoder"));
        assertEquals("Enabled", Taps.summary(view, "LTE"));
        // The sample MEID A100000096B43F has the pseudo-ESN 805DDE5B.
        assertEquals("Hex:805DDE5B", Taps.summary(view, "ESN"));
        // The view's first request is 0C280007020000, while the edits below use the 0C280008
        // prefix.
        assertEquals("0C280007020000", DeviceState.requests().get(0));
    }

    @Test
    public void advancedEditWritesAnEditedFieldAndSetsLte() throws Exception {
        PreferenceActivity edit = Taps.open(Advanced_Edit.class);
        Taps.type(edit, "Home SID", "4184");
        // Typing one field sends one write for that field, checked as the newest request.
        assertEquals("0C28000803051058", last());
        Taps.tap(edit, "LTE");
        // Tapping LTE sets both phone.network_type and the secure preferred_network_mode to 7 and
        // shows ON.
        assertEquals("7", DeviceState.get("phone.network_type"));
        assertEquals(7, Settings.Secure.getInt(edit.getContentResolver(), "preferred_network_mode"));
        assertEquals("ON", Taps.summary(edit, "LTE"));
    }

    @Test
    public void advancedEditWritesNeitherTheReadValuesNorAClearedField() throws Exception {
        PreferenceActivity edit = Taps.open(Advanced_Edit.class);
        Taps.type(edit, "MCC", "");
        // An empty MCC is refused with a toast. No request starts with 0C280008, so neither the
        // cleared field nor the values the screen read are written.
        assertEquals("Invalid Input, Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceState.requests().stream().anyMatch(r -> r.startsWith("0C280008")));
    }

    @Test
    public void dataProfileViewShowsSpisAndAuthAlgorithms() throws Exception {
        // The frame is put before opening so the screen's first read finds it.
        DeviceState.put("oem.510E0004", DATA_PROFILE);
        PreferenceActivity view = Taps.open(Dataprofile_View.class);
        assertEquals("ab", Taps.summary(view, "Username"));
        assertEquals("1", Taps.summary(view, "HA SPI"));
        assertEquals("2", Taps.summary(view, "AAA SPI"));
        assertEquals("On", Taps.summary(view, "Rev. Tunneling"));
        assertEquals("MD5", Taps.summary(view, "AAA AuthAlgo"));
        assertEquals("None", Taps.summary(view, "HA AuthAlgo"));
        assertEquals("192.168.0.1", Taps.summary(view, "Device IP"));
    }

    @Test
    public void dataProfileEditSendsTheWholeProfileBack() throws Exception {
        DeviceState.put("oem.510E0004", DATA_PROFILE);
        PreferenceActivity edit = Taps.open(Dataprofile_Edit.class);
        assertEquals("10.0.0.2", Taps.summary(edit, "Primary HA IP"));
        Taps.tap(edit, "Rev. Tunneling");
        // The whole profile is resent after 510F0023 with only the tunnel byte changed from 01 to
        // 00. That byte is hex characters 22 and 23, the 01 that follows the two SPIs in PROFILE.
        assertEquals("510F0023" + DATA_PROFILE.substring(0, 22) + "00" + DATA_PROFILE.substring(24),
                last());
        assertEquals("Off", Taps.summary(edit, "Rev. Tunneling"));
    }

    @Test
    public void dataProfileEditSendsAPasswordButLogsNone() throws Exception {
        DeviceState.put("oem.510E0004", DATA_PROFILE);
        PreferenceActivity edit = Taps.open(Dataprofile_Edit.class);
        Taps.type(edit, "AAA Password", "secret");
        // The request must carry the encoded password while no log line carries the spaced byte
        // form, so the value is sent but not logged.
        assertTrue(last().contains("06736563726574"));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("73 65 63 72 65 74")));
    }

    @Test
    public void dataProfileEditRefusesAnInvalidAddress() throws Exception {
        DeviceState.put("oem.510E0004", DATA_PROFILE);
        PreferenceActivity edit = Taps.open(Dataprofile_Edit.class);
        // An octet of 300 and, in each address field, an address of three parts are refused with a
        // toast naming the field.
        Taps.type(edit, "Device IP", "192.168.0.300");
        assertEquals("Invalid M Home Address", ShadowToast.getTextOfLatestToast());
        // An address of three parts, in each of the three address fields
        Taps.type(edit, "Device IP", "10.0.0");
        assertEquals("Invalid M Home Address", ShadowToast.getTextOfLatestToast());
        Taps.type(edit, "Primary HA IP", "10.0.0");
        assertEquals("Invalid Prim Home Address", ShadowToast.getTextOfLatestToast());
        Taps.type(edit, "Secondary HA IP", "10.0.0");
        assertEquals("Invalid Sec Home Address", ShadowToast.getTextOfLatestToast());
        // No 510F write goes out for any of the refused addresses.
        assertFalse(DeviceState.requests().stream().anyMatch(r -> r.startsWith("510F")));
    }

    @Test
    public void usernameViewShowsTheProfile() throws Exception {
        DeviceState.put("oem.090E03", PROFILE);
        PreferenceActivity view = Taps.open(Username_View.class);
        assertEquals("ab", Taps.summary(view, "User Name"));
        assertEquals("1", Taps.summary(view, "SPI MN-HA"));
        assertEquals("10.0.0.3", Taps.summary(view, "Sec Home Address"));
        assertEquals("On", Taps.summary(view, "Rev Tunnel Pref"));
    }

    @Test
    public void usernameEditKeySendsTheEditedProfile() throws Exception {
        DeviceState.put("oem.090E03", PROFILE);
        // throughMsl passes the Username MSL gate with key UsernameEdit; the next check confirms
        // it reached Username_Edit.
        PreferenceActivity edit = Taps.throughMsl("UsernameEdit");
        assertTrue(edit instanceof Username_Edit);
        Taps.type(edit, "User Name", "abc");
        // The new name replaces PROFILE's first six hex characters, its NAI field, and the rest is
        // sent unchanged after 090F20.
        assertEquals("090F20" + "03616263" + PROFILE.substring(6), last());
    }

    @Test
    public void usernameEditRefusesAnAddressOfThreeParts() throws Exception {
        DeviceState.put("oem.090E03", PROFILE);
        PreferenceActivity edit = Taps.open(Username_Edit.class);
        Taps.type(edit, "M Home Address", "192.168.1");
        assertEquals("Invalid M Home Address", ShadowToast.getTextOfLatestToast());
        // A refused address sends no 090F write.
        assertFalse(DeviceState.requests().stream().anyMatch(r -> r.startsWith("090F")));
    }

    @Test
    public void evdoViewShowsDdtm() throws Exception {
        // A 00 reply under oem.51160004 shows DDTM Off, and the edit test's 01 shows DDTM On.
        DeviceState.put("oem.51160004", "00");
        PreferenceActivity view = Taps.open(EVDO_View.class);
        assertEquals("DDTM Off", Taps.summary(view, "DDTM Mode"));
    }

    @Test
    public void evdoEditSetsDdtm() throws Exception {
        DeviceState.put("oem.51160004", "01");
        PreferenceActivity edit = Taps.open(EVDO_Edit.class);
        assertEquals("DDTM On", Taps.summary(edit, "DDTM Mode"));
        // Picking entry 0 sends 5117000500 and turns the summary to Off.
        Taps.pick(edit, "DDTM Mode", 0);
        assertEquals("5117000500", last());
        assertEquals("DDTM Off", Taps.summary(edit, "DDTM Mode"));
    }
}
