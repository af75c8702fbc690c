/*
 * Describes a map controller. It reads the camera position, zoom, minimum zoom and rotation, adds
 * circles from CircleOptions, and registers listeners. It also switches display features such as
 * the compass, traffic, indoor maps, scale controls and my-location.
 */
package amap.map.delegate;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;

public interface IMapDelegate {
    CameraPosition getCameraPosition() throws RemoteException;

    float getZoom();

    float getMinZoom();

    float getRotation();

    void setOnCameraChangeListener(com.amap.api.maps2d.d onCameraChangeListener) throws RemoteException;

    com.amap.api.maps2d.model.b addCircle(CircleOptions style) throws RemoteException;

    Location getMyLocation() throws RemoteException;

    void setCompassEnabled(boolean enabled);

    void setLocation(Location location);

    boolean removeFeature(String id) throws RemoteException;

    boolean supportsFeature(String featureName);

    void setIndoorEnabled(boolean enable) throws RemoteException;

    void setOnMapClickListener(com.amap.api.maps2d.d onMapClickListener) throws RemoteException;

    void setMyLocationEnabled(boolean enabled);

    void setScaleControlsEnabled(boolean enabled);

    void setTrafficEnabled(boolean enabled);

    /**
     * Returns the implementation's Handler; work posted to it runs on that Handler's looper
     * thread.
     */
    Handler getHandler();
}
