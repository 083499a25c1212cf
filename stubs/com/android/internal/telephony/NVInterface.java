/*
 * Stand-in: the vendor framework's holder of the modem's NV item values.
 */
package com.android.internal.telephony;

public class NVInterface {
    public int wcdma_rrc_version;
    public int service_domain_pref;
    public int sms_gw_bearer_pref;
    public int rrc_integrity_enabled;
    public int rrc_ciphering_enabled;
    public int rrc_fake_security_enabled;
    public int qvp_app_default_cap_type;
    public int hsdpa_category;
    public int hsupa_category;
    public int sel_uarfcn_scan_type;
    public int wcdma_dl_freq_enabled;
    public int wcdma_dl_freq;
    public int[] lte_scan_order = new int[2];
    public int mode_preference;
    public int band_class_preference;
    public int band_class_preference_16_31;
    public int lte_band;
    public int amr_wb_onoff;
    public int gcf_test_mode;
    public int gprs_anite_gcf;
    public FreqList mFreqList = new FreqList();

    /** The blocked WCDMA channel list. */
    public static class FreqList {
        public int no_scan_enabled;
    }
}
