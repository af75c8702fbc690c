/*
 * Client side of a binder interface that returns a string, tests a string, and hands out binders
 * for two further interfaces. asInterface picks a same-process object or wraps the binder in
 * MessageProxy. Each proxy method writes the descriptor token and its arguments into a pooled
 * Parcel, makes a synchronous transact call with a fixed code, checks the reply for a remote
 * exception and then reads the result. When transact returns false and a default implementation is
 * set, the call goes to that default instead.
 */
package device.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessageService extends IInterface {
    String getMessage() throws RemoteException;

    boolean hasMessage(String msg) throws RemoteException;

    NewApi getNewApi() throws RemoteException;

    Gpio getGpio() throws RemoteException;

    abstract class MessageStub extends Binder implements MessageService {
        /**
         * A null binder gives null; queryLocalInterface yields an object only when one was
         * registered under DESCRIPTOR in this process, which lets same-process callers skip
         * marshalling.
         */
        public static MessageService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface localInterface =
                    obj.queryLocalInterface(MessageStub.DESCRIPTOR);

            if ((localInterface != null) && (localInterface instanceof MessageService)) {
                return (MessageService) localInterface;
            }

            return new MessageStub.MessageProxy(obj);
        }

        public static MessageService getDefault() {
            return MessageProxy.DEFAULT_IMPL;
        }

        private static class MessageProxy implements MessageService {
            /**
             * Stays null until assigned; while it is null, a false result from transact gets no
             * special handling and the reply is read as usual.
             */
            public static MessageService DEFAULT_IMPL;
            private IBinder mRemote;

            MessageProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public NewApi getNewApi() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the descriptor before
                    // it reads anything else.
                    data.writeInterfaceToken(MessageStub.DESCRIPTOR);


                    if ((!mRemote.transact(17, data, reply, 0)) && (MessageService.MessageStub.getDefault() != null)) {
                        return MessageService.MessageStub.getDefault().getNewApi();
                    }
                    // readException rethrows any exception the service wrote into the reply, so
                    // the binder is read only after a normal return; a reply with no binder gives
                    // a null NewApi.
                    reply.readException();
                    return NewApi.NewApiStub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels return to the pool in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMessage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(MessageStub.DESCRIPTOR);


                    if ((!mRemote.transact(16, data, reply, 0)) && (MessageService.MessageStub.getDefault() != null)) {
                        return MessageService.MessageStub.getDefault().getMessage();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasMessage(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean rc = false;
                try {
                    data.writeInterfaceToken(MessageStub.DESCRIPTOR);
                    data.writeString(msg);


                    if ((!mRemote.transact(9, data, reply, 0)) && (MessageService.MessageStub.getDefault() != null)) {
                        return MessageService.MessageStub.getDefault().hasMessage(msg);
                    }
                    reply.readException();
                    // The boolean travels as an int: 0 gives false and any other value gives true,
                    // so 2 also gives true.
                    rc = !(0 == reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rc;
            }

            @Override
            public Gpio getGpio() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(MessageStub.DESCRIPTOR);


                    if ((!mRemote.transact(18, data, reply, 0)) && (MessageService.MessageStub.getDefault() != null)) {
                        return MessageService.MessageStub.getDefault().getGpio();
                    }
                    reply.readException();
                    // The binder is wrapped the same way asInterface wraps any binder, so a null
                    // binder in the reply yields a null Gpio.
                    return Gpio.GpioStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Must equal the descriptor the service side checks, or the token written by every proxy
         * method will not match.
         */
        private static final String DESCRIPTOR = "com.ys.myapi" + "." + "IgetMessage";

    }
}
