/*
 * Stand-in: the phone's "iskytelephony" service, the modem's NV items and SIM files, kept in
 * DeviceState: "nv.<item>" (lists comma-separated; 0 or null when not stored), "ef.<efid hex>"
 * (the file's bytes in hex; null when not stored), "sky.smsc" (the SMS centre address),
 * "sky.acq_db" (the acquisition database; deleting it removes the entry) and
 * "sky.preferred_system" (mode, service domain, band class, LTE band, LTE scan, in the codes of
 * setPreferredSystem; -1 or 255 leaves a part as it is). The SMS GW domain is NV item 6.
 */
package com.android.internal.telephony.gsm;

import com.android.internal.telephony.DeviceState;

public class SkyTelephony extends ISkyTelephony.Stub {
    public int getQcNvRead_int(int item, int index) {
        return DeviceState.getInt("nv." + item, 0);
    }

    public int[] getQcNvRead_ints(int item, int index) {
        return DeviceState.getInts("nv." + item);
    }

    public void setQcNvWrite_int(int item, int value, int index) {
        DeviceState.put("nv." + item, Integer.toString(value));
    }

    public void setQcNvWrite_ints(int item, int[] values, int index) {
        DeviceState.putInts("nv." + item, values);
    }

    public byte[] loadEFTransparent(int efid) {
        String data = DeviceState.get(String.format("ef.%04X", efid));
        return data == null ? null : DeviceState.hexToBytes(data);
    }

    public void updateEFTransparent(int efid, byte[] data) {
        DeviceState.put(String.format("ef.%04X", efid), DeviceState.bytesToHex(data));
    }

    public void setPreferredSystem(int mode, int serviceDomain, int bandClass, int lteBand,
            int lteScan) {
        int[] given = {mode, serviceDomain, bandClass, lteBand, lteScan};
        int[] system = DeviceState.getInts("sky.preferred_system");
        for (int i = 0; system != null && i < given.length; i++) {
            if (given[i] == -1 || given[i] == 255) {
                given[i] = system[i];
            }
        }
        DeviceState.putInts("sky.preferred_system", given);
    }

    public void setSMSCfgSetGWDomain(int domain) {
        setQcNvWrite_int(6, domain, 0);
    }

    public void deleteAcqDb() {
        DeviceState.put("sky.acq_db", null);
    }

    public String getSmscAddress() {
        return DeviceState.get("sky.smsc");
    }

    public void setSmscAddress(String address) {
        DeviceState.put("sky.smsc", address);
    }
}
