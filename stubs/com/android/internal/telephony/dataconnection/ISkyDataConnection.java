/*
 * Stand-in: the vendor data-connection service "iskydataconnection", with the members this app
 * calls.
 */
package com.android.internal.telephony.dataconnection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISkyDataConnection extends IInterface {
    void suspendDataCall() throws RemoteException;

    void resumeDataCall() throws RemoteException;

    abstract class Stub extends Binder implements ISkyDataConnection {
        private static final String DESCRIPTOR = ISkyDataConnection.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISkyDataConnection asInterface(IBinder obj) {
            // A binder with no local interface gives null here. Generated AIDL code would wrap it
            // in a Proxy.
            return obj == null ? null : (ISkyDataConnection) obj.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
