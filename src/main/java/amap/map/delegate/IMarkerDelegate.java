/*
 * Describes a map marker: its id, an equalsMarker check, draw order and icon index, LatLng
 * position, title and snippet, visibility, removed and info-window state, and setters for position
 * and rotation angle.
 */
package amap.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public interface IMarkerDelegate {
    boolean equalsMarker(IMarkerDelegate iMarkerDelegate);

    String getId();

    int getDrawOrder();

    int getIconIndex();

    LatLng getPosition();

    String getSnippet();

    String getTitle();

    boolean isInfoWindowShown() throws RemoteException;

    boolean isRemoved();

    boolean isVisible();

    void setPosition(LatLng latLng);

    void setRotateAngle(float angle);
}
