/*
 * Keeps the satellite status and time to first fix reported by the shadowed GnssStatus callbacks,
 * and remembers which callback stands for each GpsStatus listener. Each transport callback stores
 * the data its event carries first and only then forwards the matching GPS_EVENT code. That order
 * means a listener calling getGpsStatus from inside the event already sees the new values. Extra
 * commands are only recorded.
 */
package com.android.hiddenmenu;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LocationManager as Android 15 serves an app that targets SDK 30 or lower: a GpsStatus listener
 * is a GnssStatus callback that tells it the events (simulateGnssStatus*), and getGpsStatus
 * answers from the last satellites and time to first fix. Robolectric refuses both above SDK 30.
 * Extra commands to a provider are kept in commands().
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
    /**
     * Keyed by listener, so removal can find the callback that wraps it.
     */
    private final Map<GpsStatus.Listener, GnssStatus.Callback> transports = new HashMap<>();
    private final List<Pair<String, Bundle>> commands = new ArrayList<>();
    /**
     * Null until the first satellite status arrives, which getGpsStatus treats as no status yet.
     */
    private GnssStatus gnssStatus;
    private int ttff;

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Removing first means that adding the same listener twice leaves one callback, not two
        // that would each forward every event.
        removeGpsStatusListener(listener);
        GnssStatus.Callback transport = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
            }

            @Override
            public void onStopped() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                ttff = ttffMillis;
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                gnssStatus = status;
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
            }
        };
        transports.put(listener, transport);
        // new Handler() binds to the calling thread's looper, so events reach the listener when
        // that looper runs.
        return registerGnssStatusCallback(transport, new Handler());
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback transport = transports.remove(listener);
        if (transport != null) {
            unregisterGnssStatusCallback(transport);
        }
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        if (gnssStatus == null) {
            // With no satellite status yet, a passed object comes back unchanged; otherwise an
            // empty one is built through the hidden createEmpty.
            return status != null
                    ? status : ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
        }
        if (status == null) {
            return GpsStatus.create(gnssStatus, ttff);
        }
        // A passed object is refilled in place through its hidden setStatus, because the caller
        // reuses it.
        ReflectionHelpers.callInstanceMethod(status, "setStatus",
                ClassParameter.from(GnssStatus.class, gnssStatus),
                ClassParameter.from(int.class, ttff));
        return status;
    }

    @Implementation
    protected boolean sendExtraCommand(String provider, String command, Bundle extras) {
        // Commands are recorded but never forwarded, and always reported as accepted.
        commands.add(Pair.create(command, extras));
        return true;
    }

    /** The extra commands sent so far, oldest first, each with its bundle. */
    public List<Pair<String, Bundle>> commands() {
        // The live list is returned, so its size grows as later commands arrive, which lets
        // callers count new ones.
        return commands;
    }
}
