/*
 * Stand-in: the vendor call-mode settings, read through the platform's system settings.
 */
package com.pantech.providers.skysettings;

import android.content.ContentResolver;
import android.provider.Settings;

public class SKYCallmode {
    public static int getInt(ContentResolver cr, String name)
            throws Settings.SettingNotFoundException {
        return Settings.System.getInt(cr, name);
    }
}
