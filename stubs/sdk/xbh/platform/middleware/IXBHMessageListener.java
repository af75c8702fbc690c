// Stand-in for the AIDL message listener of the XBH middleware (package xbh.platform.middleware).
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IXBHMessageListener extends IInterface {

    abstract class Stub extends Binder implements IXBHMessageListener {
        public static final String DESCRIPTOR = "xbh.platform.middleware.IXBHMessageListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
