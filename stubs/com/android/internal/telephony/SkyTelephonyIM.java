/*
 * Stand-in: the modem's local database of live radio values, as the phone's
 * getSkyTelephonyIM() returns it. Each item is answered from DeviceState:
 * "localdb.<item>" as text, "localdb.<item>.int" as a number, "localdb.<item>.ints" as a list.
 */
package com.android.internal.telephony;

public class SkyTelephonyIM {
    public String getLocalDbInfo_String(int item) {
        return DeviceState.get("localdb." + item);
    }

    public int getLocalDbInfo_Int(int item) {
        return DeviceState.getInt("localdb." + item + ".int", 0);
    }

    public int[] getLocalDbInfo_Ints(int item) {
        return DeviceState.getInts("localdb." + item + ".ints");
    }
}
