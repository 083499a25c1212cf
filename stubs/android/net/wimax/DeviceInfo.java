/*
 * Stand-in: the WiMAX device's information, answered from DeviceState's "wimax.mac" and
 * "wimax.version" entries.
 */
package android.net.wimax;

import com.android.internal.telephony.DeviceState;

public class DeviceInfo {
    public String getMacAddressString() {
        return DeviceState.get("wimax.mac");
    }

    public SwVersion getSwVersion() {
        return new SwVersion();
    }

    /** The WiMAX software version. */
    public static class SwVersion {
        public String getVersion() {
            return DeviceState.get("wimax.version");
        }
    }
}
