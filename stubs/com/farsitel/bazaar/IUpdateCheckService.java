/*
 * Stand-in for the store app's update-check service interface (com.farsitel.bazaar, an AIDL interface of an app that
 * isn't here). Stub is the service side; asInterface finds a service that lives in this process and gives null
 * otherwise (no store app runs here to be reached across processes).
 */
package com.farsitel.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCheckService extends IInterface {

    long getVersionCode(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheckService {
        private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheckService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IUpdateCheckService ? (IUpdateCheckService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
