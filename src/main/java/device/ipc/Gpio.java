/*
 * Wraps a binder for a remote interface that declares no methods of its own, so a holder can only
 * keep it and get the binder back. asInterface returns the same-process object registered under
 * DESCRIPTOR when there is one; otherwise it wraps the binder in a GpioProxy.
 */
package device.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface Gpio extends IInterface {
    abstract class GpioStub extends Binder implements Gpio {
        public static Gpio asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface localInterface = obj.queryLocalInterface(GpioStub.DESCRIPTOR);

            if ((localInterface != null) && (localInterface instanceof Gpio)) {
                return (Gpio) localInterface;
            }

            return new Gpio.GpioStub.GpioProxy(obj);
        }

        private static class GpioProxy implements Gpio {
            private IBinder mRemote;

            GpioProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

        }

        private static final java.lang.String DESCRIPTOR = "com.ys.myapi"
                + "." + "IGpio";
    }
}
