/*
 * Stand-in: the phone's WiMAX system service ("WiMax"), answered from DeviceState's
 * "wimax.mode" and "wimax.status" entries (status 3 is on).
 */
package android.net.wimax;

import com.android.internal.telephony.DeviceState;

public class WimaxManager {
    public int getWimaxMode() {
        return DeviceState.getInt("wimax.mode", 0);
    }

    public int getWimaxStatus() {
        return DeviceState.getInt("wimax.status", 0);
    }

    public DeviceInfo getDeviceInformation() {
        return new DeviceInfo();
    }
}
