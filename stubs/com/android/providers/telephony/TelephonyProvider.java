/*
 * Stand-in: the phone's telephony provider (authority "telephony") with its carriers table,
 * content://telephony/carriers, held in DeviceState: "carriers.ids" lists the row ids and
 * "carriers.<id>.<column>" holds each value. A query returns the asked columns of every row; an
 * update writes its values into the row its URI names (content://telephony/carriers/<id>), or
 * into every row when the URI names none (the app selects none).
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.internal.telephony.DeviceState;

public class TelephonyProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The selection, its arguments and the sort order are ignored here. The platform provider
        // applies them to its carriers table.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int id : DeviceState.getInts("carriers.ids")) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = "_id".equals(projection[i]) ? Integer.valueOf(id)
                        : DeviceState.get("carriers." + id + "." + projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int[] ids = uri.getPathSegments().size() > 1 ? new int[] {(int) ContentUris.parseId(uri)}
                : DeviceState.getInts("carriers.ids");
        for (int id : ids) {
            for (String column : values.keySet()) {
                DeviceState.put("carriers." + id + "." + column, values.getAsString(column));
            }
        }
        return ids.length;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert and delete throw in this stub. The platform provider adds and removes carrier
        // rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
