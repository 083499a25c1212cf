/*
 * Starts the app the way the phone would, choosing the trigger from system properties. It then
 * opens every screen the app starts, plus each tab of a tab screen, up to about twenty. Each
 * screen is given time to run, its text tree is printed, and its window is saved as a PNG. Only
 * the first of code, hidden, action and screen that is set is used, in that order. One wait
 * length, from -Dseconds, applies after the trigger and after each screen opens.
 */
package com.android.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the phone does and shows what it shows: -Dcode=3424 dials a secret code,
 * -Dhidden=7593 a hidden code, -Daction=... sends a broadcast, -Dscreen=TTY opens a screen
 * (with -Dextras=key=value,...; a whole number goes as an int extra, as am start --ei does).
 * Each screen that opens, and each tab of a tab screen, is printed and saved as
 * target/screens/N-Name.png. The GPS reports the state's gps.* values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {
    @Test
    public void run() throws Exception {
        Host.install();
        // Whole seconds taken from -Dseconds, defaulting to 3, so the default wait is 3000 ms.
        long millis = Long.getLong("seconds", 3) * 1000;
        String code = System.getProperty("code");
        String hidden = System.getProperty("hidden");
        String action = System.getProperty("action");
        String screen = System.getProperty("screen");
        if (code != null) {
            Host.deliver(Host.secretCode(code));
        } else if (hidden != null) {
            Host.deliver(Host.hiddenCode(hidden));
        } else if (action != null) {
            Host.deliver(new Intent(action));
        } else if (screen != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(Host.app(),
                    Run.class.getPackage().getName() + "." + screen);
            // With no -Dextras the empty string splits to a single "" with no "=", so no extra is
            // added; entries without "=" are skipped the same way.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    // Limit 2 keeps any further "=" in the value, so a=b=c gives key a and value
                    // b=c.
                    String[] pair = extra.split("=", 2);
                    // Values like -12 go as int extras, and 1.5 or 12a as strings. A run of digits
                    // beyond the int range matches the pattern but makes parseInt throw
                    // NumberFormatException.
                    if (pair[1].matches("-?\\d+")) {
                        intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                    } else {
                        intent.putExtra(pair[0], pair[1]);
                    }
                }
            }
            // The application context is not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            Host.app().startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Host.idle(millis);
        int n = 0;
        // The cap of 20 is checked only before each started intent, and tabs raise n inside the
        // loop, so a tab screen can push the count past 20.
        for (Intent next = Host.nextStarted(); next != null && n < 20; next = Host.nextStarted()) {
            Activity activity = Host.open(next);
            Host.gnss(activity);
            Host.idle(millis);
            show(++n, activity);
            if (activity instanceof TabActivity) {
                // Each tab's intent is opened as its own activity and numbered right after its
                // parent.
                for (Intent tab : Host.tabs((TabActivity) activity)) {
                    Activity child = Host.open(tab);
                    Host.gnss(child);
                    Host.idle(millis);
                    show(++n, child);
                }
            }
        }
        // n stays 0 only when no intent was started after the trigger and the first wait.
        if (n == 0) {
            System.out.println("No screen opened.");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void show(int n, Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + n + ". " + name + ": " + activity.getTitle());
        // A preference screen prints as its row tree; any other activity, or one with no
        // preference screen, prints as its view tree.
        if (activity instanceof PreferenceActivity
                && ((PreferenceActivity) activity).getPreferenceScreen() != null) {
            print(((PreferenceActivity) activity).getPreferenceScreen(), "  ");
        } else {
            print(activity.getWindow().getDecorView(), "  ");
        }
        // The latest dialog may come from an earlier screen, so it is printed only while still
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured window still gets a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Files are named by sequence number and class, such as 3-TTY.png, under target/screens
        // relative to the working directory.
        File file = new File("target/screens", n + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }

    private static void print(Preference preference, String indent) {
        // Untitled rows print nothing, but their children are still walked.
        if (preference.getTitle() != null) {
            System.out.println(indent + preference.getTitle()
                    + (preference.getSummary() != null ? " | " + preference.getSummary() : ""));
        }
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                // Each nesting level adds two spaces of indent.
                print(group.getPreference(i), indent + "  ");
            }
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the view tree prints as a flat list of
                // texts.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
