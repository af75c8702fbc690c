/*
 * Extends IOverlay with setters for a circle's LatLng center and its radius, and both setters may
 * throw RemoteException.
 */
package amap.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public interface ICircleDelegate extends IOverlay {
    void setCenter(LatLng latLng) throws RemoteException;

    void setRadius(double radius) throws RemoteException;
}
