/*
 * Stand-in: the vendor framework's conversions between MCC/MNC strings and the 3-byte PLMN ids
 * of SIM files (3GPP TS 24.008 BCD: MCC2 MCC1, MNC3 MCC3, MNC2 MNC1; MNC3 is F for a
 * two-digit MNC).
 */
package com.android.internal.telephony;

public class SkyUtils {
    /** The MCC and MNC digits of a PLMN id, or "empty" for an unused record. */
    public static String getMccMncString(byte[] plmn) {
        int[] digits = {plmn[0] & 0x0f, (plmn[0] >> 4) & 0x0f, plmn[1] & 0x0f,
                plmn[2] & 0x0f, (plmn[2] >> 4) & 0x0f, (plmn[1] >> 4) & 0x0f};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] > 9) {
                if (i < 5) {
                    return "empty";
                }
            } else {
                sb.append(digits[i]);
            }
        }
        return sb.toString();
    }

    /** The PLMN id of a five- or six-digit MCC/MNC string. */
    public static byte[] getPlmnIdBytes(String mccMnc) {
        int[] d = new int[6];
        for (int i = 0; i < 6; i++) {
            d[i] = i < mccMnc.length() ? mccMnc.charAt(i) - '0' : 0x0f;
        }
        return new byte[] {(byte) (d[1] << 4 | d[0]), (byte) (d[5] << 4 | d[2]),
                (byte) (d[4] << 4 | d[3])};
    }
}
