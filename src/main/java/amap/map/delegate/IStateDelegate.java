/*
 * Exposes state flags for animating, enabled, loaded, ready and cancelled, plus a setter for
 * animating; every member except isEnabled may throw RemoteException.
 */
package amap.map.delegate;

import android.os.RemoteException;

public interface IStateDelegate {
    boolean isAnimating() throws RemoteException;

    boolean isEnabled();

    boolean isLoaded() throws RemoteException;

    boolean isReady() throws RemoteException;

    void setAnimating(boolean animating) throws RemoteException;

    boolean isCancelled() throws RemoteException;
}
