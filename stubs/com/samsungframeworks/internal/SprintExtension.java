/*
 * Stand-in: the vendor framework's carrier items (DSA server URL, proxy), answered from
 * DeviceState's "sprint.<item>" entries, and the work mode (WORK_Mode), kept as "sprint.work_mode".
 */
package com.samsungframeworks.internal;

import android.content.Context;

import com.android.internal.telephony.DeviceState;

public class SprintExtension {
    public SprintExtension(Context context) {
    }

    public String getString(int item) {
        return DeviceState.get("sprint." + item);
    }

    public void setWorkMode(int mode) {
        DeviceState.put("sprint.work_mode", String.valueOf(mode));
    }

    public String getWorkMode() {
        return DeviceState.get("sprint.work_mode");
    }
}
