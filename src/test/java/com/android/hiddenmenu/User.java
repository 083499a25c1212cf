package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.EditText;

import com.android.internal.telephony.DefaultPhone;

import org.robolectric.shadows.ShadowAlertDialog;

/** Does the user's part for the tests: types a lock code, taps menu rows, answers dialogs. */
final class User {
    private User() {
    }

    /** Types the code into the lock-code field, presses OK and waits for the modem's reply. */
    static void typeCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.input_pwd)).setText(code);
        screen.findViewById(R.id.ok_button).performClick();
        Host.idle(DefaultPhone.REPLY_DELAY);
    }

    /** Taps the row with the given title, in the menu or in one of its sub-menus. */
    static void tap(PreferenceActivity screen, String title) {
        find(screen.getPreferenceScreen(), title).performClick(screen.getPreferenceScreen());
    }

    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            if (title.equals(String.valueOf(row.getTitle()))) {
                return row;
            }
            if (row instanceof PreferenceGroup && find((PreferenceGroup) row, title) != null) {
                return find((PreferenceGroup) row, title);
            }
        }
        return null;
    }

    /** Answers Yes in the dialog shown last. */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        Host.idle(0);
    }

    /** Opens the next screen that was started. */
    static <T extends Activity> T next() throws ClassNotFoundException {
        return Host.open(Host.nextStarted());
    }
}
