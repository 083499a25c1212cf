/*
 * Stand-in: the state of the phone's modem and vendor framework (modem replies, NV items,
 * SIM files, local-db values, phone settings), which this host has not.
 * It is loaded from a plain properties file, stubs/phone.properties or the file named by the
 * system property "phone.state", and a test may put entries of its own. Keys:
 *   oem.<request hex prefix>=<reply hex>  the modem's reply to an OEM raw request
 *   phone.<name>, sysprop.<item>          the phone's own values
 *   nv.<item>, ef.<efid hex>, localdb.<item>[.int|.ints], wimax.<name>, sprint.<item>, ims.<name>
 * Int lists are written comma-separated.
 */
package com.android.internal.telephony;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class DeviceState {
    private static final String TAG = "DeviceState";
    private static final Properties sState = new Properties();
    private static final List<String> sRequests = new ArrayList<String>();

    static {
        load(System.getProperty("phone.state", "stubs/phone.properties"));
    }

    private DeviceState() {
    }

    /** Drops all state and the request log, then reads the file at path. */
    public static synchronized void load(String path) {
        sState.clear();
        sRequests.clear();
        try (InputStream in = new FileInputStream(path)) {
            sState.load(in);
        } catch (IOException e) {
            Log.w(TAG, "no phone state at " + path);
        }
    }

    public static synchronized String get(String key) {
        return sState.getProperty(key);
    }

    public static synchronized void put(String key, String value) {
        if (value == null) {
            sState.remove(key);
        } else {
            sState.setProperty(key, value);
        }
    }

    public static int getInt(String key, int defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Integer.decode(value.trim());
    }

    public static int[] getInts(String key) {
        String value = get(key);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ints[i] = Integer.decode(parts[i].trim());
        }
        return ints;
    }

    public static void putInts(String key, int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        put(key, sb.toString());
    }

    /** The reply held for the longest known prefix of the request, or null. */
    public static synchronized byte[] reply(String requestHex) {
        String best = null;
        for (String key : sState.stringPropertyNames()) {
            if (key.startsWith("oem.") && requestHex.startsWith(key.substring(4))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : hexToBytes(sState.getProperty(best));
    }

    public static synchronized void logRequest(String requestHex) {
        sRequests.add(requestHex);
    }

    /** The OEM raw requests received so far, in hex, oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(sRequests);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        String digits = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
