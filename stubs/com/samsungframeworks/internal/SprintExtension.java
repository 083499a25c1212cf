/*
 * Stand-in: the vendor framework's carrier items (DSA server URL, proxy), answered from
 * DeviceState's "sprint.<item>" entries.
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
}
