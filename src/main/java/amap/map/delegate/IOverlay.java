/*
 * Common overlay contract giving the id, overlay index, z-index, visibility and a sameness check
 * against another overlay; every call may throw RemoteException.
 */
package amap.map.delegate;

import android.os.RemoteException;

public interface IOverlay {
    String getId() throws RemoteException;

    int getOverlayIndex() throws RemoteException;

    float getZIndex() throws RemoteException;

    boolean isSameOverlay(IOverlay iOverlay) throws RemoteException;

    boolean isVisible() throws RemoteException;
}
