/*
 * Stand-in: the vendor IMS service "imsservice", with the members this app calls.
 */
package com.pantech.framework.ims.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IImsServiceInterface extends IInterface {
    boolean SIPRegiState() throws RemoteException;

    long getRegiEvTime() throws RemoteException;

    String getVoLTEStatus() throws RemoteException;

    String getAPCSConfig() throws RemoteException;

    int getUPCallInfo() throws RemoteException;

    int getDOWNCallInfo() throws RemoteException;

    abstract class Stub extends Binder implements IImsServiceInterface {
        private static final String DESCRIPTOR = IImsServiceInterface.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IImsServiceInterface asInterface(IBinder obj) {
            // A binder with no local interface gives null here. Generated AIDL code would wrap it
            // in a Proxy.
            return obj == null ? null : (IImsServiceInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
