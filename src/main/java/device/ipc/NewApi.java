/*
 * Client side of a binder interface with seven methods that take a string, a string and a flag, or
 * nothing, and that return a boolean, an int or nothing. asInterface gives the same-process object
 * or a NewApiProxy. Each proxy method obtains two pooled parcels, writes the descriptor token and
 * then its arguments, calls transact synchronously with its own fixed code, and after
 * readException reads one int or nothing. When transact reports false and DEFAULT_IMPL is set, the
 * whole call is repeated on that default with the same arguments. Both parcels are recycled in
 * finally on every path.
 */
package device.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NewApi extends IInterface {
    boolean silentInstall(String path, boolean isStartApk) throws RemoteException;

    void reboot() throws RemoteException;

    boolean openApp(String packageName) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean setOpenApp(String value) throws RemoteException;

    int getVersion() throws RemoteException;

    void shutdown() throws RemoteException;


    abstract class NewApiStub extends Binder implements NewApi {
        /**
         * A null binder gives null. A local object registered under DESCRIPTOR is returned
         * directly; otherwise every call goes through a NewApiProxy that marshals it.
         */
        public static NewApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface localInterface = obj.queryLocalInterface(NewApiStub.DESCRIPTOR);

            if ((localInterface != null) && (localInterface instanceof NewApi)) {
                return (NewApi) localInterface;
            }

            return new NewApiStub.NewApiProxy(obj);
        }

        public static NewApi getDefault() {
            return NewApiStub.NewApiProxy.DEFAULT_IMPL;
        }

        private static class NewApiProxy implements NewApi {
            /**
             * Stays null until assigned; while it is null, a false result from transact is not
             * acted on and the reply parcel is read anyway.
             */
            public static NewApi DEFAULT_IMPL;
            private IBinder mRemote;

            NewApiProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean setOpenApp(String value) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean rc = false;
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);
                    // The value is the only argument after the token; a null string is written as
                    // a null entry and is not rejected here.
                    data.writeString(value);


                    if ((!mRemote.transact(78, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        return NewApi.NewApiStub.getDefault().setOpenApp(value);
                    }
                    reply.readException();
                    // The int reply maps to a boolean: 0 gives false and any other value gives
                    // true.
                    rc = !(0 == reply.readInt());
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return rc;
            }

            @Override
            public int getVersion() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);


                    // The version is the only thing read back. DeviceManager stores it as its
                    // level and uses the service path only above 3, or at exactly 6 for
                    // setOpenApp.
                    if ((!mRemote.transact(1, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        return NewApi.NewApiStub.getDefault().getVersion();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);


                    if ((!mRemote.transact(51, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        // Void calls hand off to the default and return at once, so the unused
                        // reply is never checked for an exception.
                        NewApi.NewApiStub.getDefault().shutdown();
                        return;
                    }
                    // Nothing follows readException; it only raises an exception the service wrote
                    // into the reply.
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean silentInstall(String path, boolean isStartApk) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean rc = false;
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);
                    data.writeString(path);
                    // The flag is written as an int after the path, 1 for true and 0 for false;
                    // swapping these two writes would change what the receiving side reads for
                    // each argument.
                    data.writeInt(isStartApk ? 1 : 0);


                    if ((!mRemote.transact(20, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        return NewApi.NewApiStub.getDefault().silentInstall(path, isStartApk);
                    }
                    reply.readException();
                    // As in the other boolean calls, 0 gives false and any nonzero int gives true.
                    rc = !(0 == reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rc;
            }

            @Override
            public void reboot() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);


                    if ((!mRemote.transact(52, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        NewApi.NewApiStub.getDefault().reboot();
                        return;
                    }
                    // The reply holds nothing to read; readException only surfaces a failure
                    // reported by the service.
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean openApp(String packageName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean rc = false;
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);
                    data.writeString(packageName);


                    // The package name is the single argument after the token; when a default
                    // handles the call it receives the same name.
                    if ((!mRemote.transact(2, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        return NewApi.NewApiStub.getDefault().openApp(packageName);
                    }
                    reply.readException();
                    rc = !(0 == reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rc;
            }

            @Override
            public boolean isReady() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean rc = false;
                try {
                    data.writeInterfaceToken(NewApiStub.DESCRIPTOR);


                    if ((!mRemote.transact(10, data, reply, 0)) && (NewApi.NewApiStub.getDefault() != null)) {
                        return NewApi.NewApiStub.getDefault().isReady();
                    }
                    reply.readException();
                    // For example, a reply int of 1 gives true and 0 gives false.
                    rc = !(0 == reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rc;
            }
        }

        /**
         * Must match the descriptor the service side checks, or the interface token written by
         * each proxy method will not match.
         */
        private static final java.lang.String DESCRIPTOR = "com.ys.myapi" + "." + "INewApi";
    }
}
