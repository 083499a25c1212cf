/*
 * Stand-in: the vendor telephony service "iskytelephony" (the modem's NV items and SIM files),
 * with the members this app calls.
 */
package com.android.internal.telephony.gsm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISkyTelephony extends IInterface {
    int getQcNvRead_int(int item, int index) throws RemoteException;

    int[] getQcNvRead_ints(int item, int index) throws RemoteException;

    void setQcNvWrite_int(int item, int value, int index) throws RemoteException;

    void setQcNvWrite_ints(int item, int[] values, int index) throws RemoteException;

    byte[] loadEFTransparent(int efid) throws RemoteException;

    void updateEFTransparent(int efid, byte[] data) throws RemoteException;

    void setPreferredSystem(int mode, int serviceDomain, int bandClass, int lteBand, int lteScan)
            throws RemoteException;

    void setSMSCfgSetGWDomain(int domain) throws RemoteException;

    void deleteAcqDb() throws RemoteException;

    String getSmscAddress() throws RemoteException;

    void setSmscAddress(String address) throws RemoteException;

    abstract class Stub extends Binder implements ISkyTelephony {
        private static final String DESCRIPTOR = ISkyTelephony.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISkyTelephony asInterface(IBinder obj) {
            // A binder with no local interface gives null here, where generated AIDL code would
            // wrap it in a Proxy that calls across processes.
            return obj == null ? null : (ISkyTelephony) obj.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
