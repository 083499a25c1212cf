/*
 * Static helpers that act like a user on the screens and then run Host's clock, so that posted
 * work and modem replies complete before the test asserts. Most waits are 1000 ms; typing the lock
 * code waits one reply delay instead. Rows are found by title through a depth-first search of the
 * preference tree, and dialogs are reached through the one shown last.
 */
package com.android.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.os.PowerManager;
import android.preference.PreferenceGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.internal.telephony.DefaultPhone;
import com.android.internal.telephony.DeviceState;

import java.util.List;

/** What a user does on the screens: dials, types the lock code, taps rows and buttons. */
final class Taps {
    private Taps() {
    }

    /** Dials a secret code and opens the screen it starts. */
    static <T extends Activity> T dial(String code) throws Exception {
        Host.deliver(Host.secretCode(code));
        // The wait lets the receiver's lock-code read answer before the started screen is taken.
        Host.idle(1000);
        return started();
    }

    /** Opens MSL_Checker for the key, types the phone's MSL and opens the screen it starts. */
    static <T extends Activity> T throughMsl(String key) throws Exception {
        // The reply to request 090203 is seeded before the checker opens, so the code typed next
        // is checked against it.
        DeviceState.put("oem.090203", "313233343536");
        Activity checker = Host.open(new Intent(Intent.ACTION_MAIN)
                .setClass(Host.app(), MSL_Checker.class).putExtra("keyString", key));
        typeCode(checker, "123456");
        return started();
    }

    /** Opens a screen by explicit intent, as am start does. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = Host.open(new Intent(Intent.ACTION_MAIN).setClass(Host.app(), type));
        Host.idle(1000);
        return activity;
    }

    /** Types the code into the lock-code field, presses OK and waits for the modem's reply. */
    static void typeCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.input_pwd)).setText(code);
        screen.findViewById(R.id.ok_button).performClick();
        // The wait lets the modem answer the check that OK sends.
        Host.idle(DefaultPhone.REPLY_DELAY);
    }

    /** Answers Yes in the dialog shown last. */
    static void yes() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Opens the next started screen and lets its replies arrive. */
    static <T extends Activity> T started() throws Exception {
        // Takes the oldest intent not yet opened, then waits so the new screen's own reads get
        // replies.
        T activity = Host.open(Host.nextStarted());
        Host.idle(1000);
        return activity;
    }

    /** The row with that title. */
    @SuppressWarnings("unchecked")
    static <T extends Preference> T row(PreferenceActivity screen, String title) {
        // Returns null when no row has the title, and tap, summary, pick and type then fail with
        // NullPointerException. A wrong T fails with ClassCastException at the caller's
        // assignment.
        return (T) find(screen.getPreferenceScreen(), title);
    }

    /** The row with that title in the group, looking inside a category before at its title. */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Depth first: a match inside a group wins over the group's own title, so a category
            // and a row both titled X give the row.
            Preference found = p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
            // String.valueOf turns a null title into "null", so only the title "null" could match
            // an untitled row.
            if (found == null && title.equals(String.valueOf(p.getTitle()))) {
                found = p;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String summary(PreferenceActivity screen, String title) {
        // A null summary comes back as the string "null".
        return String.valueOf(row(screen, title).getSummary());
    }

    /** Taps a row. */
    static void tap(PreferenceActivity screen, String title) {
        row(screen, title).performClick(screen.getPreferenceScreen());
        Host.idle(1000);
    }

    /** Taps a list row and picks the entry at index in its dialog. */
    static void pick(PreferenceActivity screen, String title, int index) {
        tap(screen, title);
        // The list's dialog exists only after the row was tapped, and index counts entries from 0.
        ListPreference list = row(screen, title);
        shadowOf((AlertDialog) list.getDialog()).clickOnItem(index);
        Host.idle(1000);
    }

    /** Taps a text row, types the text and presses OK. */
    static void type(PreferenceActivity screen, String title, String text) {
        tap(screen, title);
        EditTextPreference edit = row(screen, title);
        // The text goes into the dialog's field before OK, which is when the preference stores it.
        edit.getEditText().setText(text);
        ok(edit);
    }

    private static void ok(DialogPreference pref) {
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
    }

    /** Presses a button of the dialog on show. */
    static void press(int button) {
        // Throws NullPointerException if no dialog has been shown.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button)
                .performClick();
        Host.idle(1000);
    }

    /** The text a view of a screen shows. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    /** How often the phone was rebooted. */
    static int reboots() {
        // Counts every reboot recorded by the PowerManager shadow, so tests that reboot more than
        // once see the running total.
        return shadowOf(Host.app().getSystemService(PowerManager.class)).getTimesRebooted();
    }

    /** The broadcast sent last. */
    static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // Throws IndexOutOfBoundsException if nothing was broadcast.
        return sent.get(sent.size() - 1);
    }

    /** Taps a view of a screen. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.idle(1000);
    }
}
