/*
 * Stand-in: the phone's "iskydataconnection" service. Whether data calls are suspended is kept
 * in DeviceState as "sky.data_suspended" (1 suspended, 0 running).
 */
package com.android.internal.telephony.dataconnection;

import com.android.internal.telephony.DeviceState;

public class SkyDataConnection extends ISkyDataConnection.Stub {
    public void suspendDataCall() {
        DeviceState.put("sky.data_suspended", "1");
    }

    public void resumeDataCall() {
        DeviceState.put("sky.data_suspended", "0");
    }
}
