/*
 * Declares a remote customer-settings interface and its client side for Android Binder IPC.
 * Stub.asInterface turns an IBinder into an ICustomerApi: it returns the in-process object when
 * the binder holds one under the descriptor, and otherwise wraps the binder in a Proxy. Each Proxy
 * method writes the descriptor and its arguments into a Parcel and calls transact with a fixed
 * code. It then reads any remote exception and the result from the reply. When transact returns
 * false and Proxy.sDefaultImpl is set, the call goes to that default object instead, and both
 * parcels are recycled on every path.
 */
package app.customer.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomerApi extends IInterface {

    String getCustomerId() throws RemoteException;

    void setServerUrl(String url) throws RemoteException;

    boolean hasPermission(String permission) throws RemoteException;

    void resetSettings() throws RemoteException;

    String getCustomerName() throws RemoteException;

    void restoreDefaults() throws RemoteException;

    abstract class Stub extends Binder implements ICustomerApi {

        /**
         * Returns the fallback that Proxy methods use when transact reports failure; it is null
         * unless sDefaultImpl has been assigned.
         */
        public static ICustomerApi getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null binder yields null. A binder in this process that is registered under this
         * descriptor is returned directly, so its calls skip marshalling; any other binder is
         * wrapped in a new Proxy.
         */
        public static ICustomerApi asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.tcl.customerapi.ICustomerApi");
            if (iin != null && iin instanceof ICustomerApi)
                return (ICustomerApi) iin;
            return new Proxy(obj);
        }

        private static class Proxy implements ICustomerApi {

            /**
             * One value is shared by all Proxy instances; when it is non-null, it serves every
             * call whose transact returns false.
             */
            public static ICustomerApi sDefaultImpl;

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            /**
             * Sends the string as the only argument under code 92 and reads the reply's int as a
             * boolean, where any non-zero value means true. If transact fails and a default
             * exists, the default's answer is returned and the reply is left unread.
             */
            @Override
            public boolean hasPermission(String optionItem) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                // Breaking out of this block skips reading the reply after the call was delegated
                // to the default implementation, and the finally clause still recycles both
                // parcels.
                the:
                {
                    try {
                        // The interface token goes first so the receiving side can check it before
                        // it reads any arguments.
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        _data.writeString(optionItem);
                        if (!binder.transact(92, _data, _reply, 0) && getDefaultImpl() != null) {
                            result = getDefaultImpl().hasPermission(optionItem);
                            break the;
                        }
                        // The reply starts with an exception status, so readException must run
                        // before the result is read; it rethrows an exception that the remote side
                        // wrote.
                        _reply.readException();
                        result = _reply.readInt() != 0;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void resetSettings() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                the:
                {
                    try {
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        if (!binder.transact(30, _data, _reply, 0) && getDefaultImpl() != null) {
                            getDefaultImpl().resetSettings();
                            break the;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }
            }

            @Override
            public String getCustomerId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result = null;
                the:
                {
                    try {
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        if (!binder.transact(1, _data, _reply, 0) && getDefaultImpl() != null) {
                            result = getDefaultImpl().getCustomerId();
                            break the;
                        }
                        _reply.readException();
                        result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }
                return result;
            }

            @Override
            public String getCustomerName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result = null;
                the:
                {
                    try {
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        if (!binder.transact(102, _data, _reply, 0) && getDefaultImpl() != null) {
                            result = getDefaultImpl().getCustomerName();
                            break the;
                        }
                        _reply.readException();
                        result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }
                return result;
            }

            @Override
            public void setServerUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                the:
                {
                    try {
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        _data.writeString(url);
                        if (!binder.transact(2, _data, _reply, 0) && getDefaultImpl() != null) {
                            getDefaultImpl().setServerUrl(url);
                            break the;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }
            }

            @Override
            public void restoreDefaults() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                the:
                {
                    try {
                        _data.writeInterfaceToken("com.tcl.customerapi.ICustomerApi");
                        if (!binder.transact(29, _data, _reply, 0) && getDefaultImpl() != null) {
                            getDefaultImpl().restoreDefaults();
                            break the;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }

                }

            }
        }
    }
}
