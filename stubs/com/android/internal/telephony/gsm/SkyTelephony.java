/*
 * Stand-in: the phone's "iskytelephony" service, the modem's NV items and SIM files, kept in
 * DeviceState: "nv.<item>" (lists comma-separated; 0 or null when not stored), "ef.<efid hex>"
 * (the file's bytes in hex; null when not stored), "sky.smsc" (the SMS centre address)
 * and "sky.acq_db" (the acquisition database; deleting it removes the entry). The SMS GW domain is
 * NV item 6; setPreferredSystem sets the system selection items, as the modem does.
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

    /**
     * Sets the NV items that hold the system selection: 4 the mode preference, 0 the service
     * domain, 14 and 15 the band class (bits 0-15 and 16-31) and 27 the LTE band. -1 leaves an
     * item as it is; band 255 is all bands.
     */
    public void setPreferredSystem(int mode, int serviceDomain, int bandClass, int lteBand,
            int lteScan) {
        int[] modes = {13, 13, 14, 14, 19, 17, 38, 30, 39, 31};
        for (int i = 0; i < modes.length; i += 2) {
            if (mode == modes[i]) {
                setQcNvWrite_int(4, modes[i + 1], 0);
            }
        }
        if (serviceDomain != -1) {
            setQcNvWrite_int(0, serviceDomain, 0);
        }
        switch (bandClass) {
            case 1: setQcNvWrite_int(14, 0x300, 0); break;
            case 2: setQcNvWrite_int(14, 0x80, 0); break;
            case 3: setQcNvWrite_int(14, 0, 0); break;
            case 0x11: setQcNvWrite_int(15, 0x80, 0); break;
            case 0x12: setQcNvWrite_int(15, 0x40, 0); break;
            case 255:
                setQcNvWrite_int(14, 0xFFFF, 0);
                setQcNvWrite_int(15, 0xFFFF, 0);
                break;
        }
        if (lteBand != -1) {
            setQcNvWrite_int(27, lteBand, 0);
        }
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
