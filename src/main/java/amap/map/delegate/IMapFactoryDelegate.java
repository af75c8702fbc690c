/*
 * Pairs a Context-based initialize step with a getter for the IMapDelegate; the getter may throw
 * RemoteException.
 */
package amap.map.delegate;

import android.content.Context;
import android.os.RemoteException;

public interface IMapFactoryDelegate {
    IMapDelegate getMapDelegate() throws RemoteException;

    void initialize(Context context);
}
