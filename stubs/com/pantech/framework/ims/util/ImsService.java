/*
 * Stand-in: the vendor IMS service behind "imsservice", answered from DeviceState's "ims.<name>"
 * entries: sip_regi_state (true/false), regi_ev_time, volte_status, apcs_config, up_call_info
 * and down_call_info.
 */
package com.pantech.framework.ims.util;

import com.android.internal.telephony.DeviceState;

public class ImsService extends IImsServiceInterface.Stub {
    public boolean SIPRegiState() {
        return Boolean.parseBoolean(DeviceState.get("ims.sip_regi_state"));
    }

    public long getRegiEvTime() {
        return DeviceState.getInt("ims.regi_ev_time", 0);
    }

    public String getVoLTEStatus() {
        return DeviceState.get("ims.volte_status");
    }

    public String getAPCSConfig() {
        return DeviceState.get("ims.apcs_config");
    }

    public int getUPCallInfo() {
        return DeviceState.getInt("ims.up_call_info", 0);
    }

    public int getDOWNCallInfo() {
        return DeviceState.getInt("ims.down_call_info", 0);
    }
}
