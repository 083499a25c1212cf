package com.android.hiddenmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wimax.WimaxManager;
import android.os.Looper;

import com.android.internal.telephony.DeviceState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;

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
        // Activities share the application's base context, so they see this service too.
        ShadowContextImpl context = Shadow.extract(app().getBaseContext());
        context.setSystemService("WiMax", new WimaxManager());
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
}
