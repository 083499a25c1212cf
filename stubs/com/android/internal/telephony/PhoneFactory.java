/*
 * Stand-in: the phone's PhoneFactory, with the one member this app calls.
 */
package com.android.internal.telephony;

public class PhoneFactory {
    private static Phone sPhone;

    public static synchronized Phone getDefaultPhone() {
        // The phone is made on first use here, from any thread. The platform's PhoneFactory
        // instead throws IllegalStateException until makeDefaultPhones has run.
        if (sPhone == null) {
            sPhone = new DefaultPhone();
        }
        return sPhone;
    }
}
