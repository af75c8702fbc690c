/*
 * Describes something that draws itself onto an Android Canvas and reports its LatLng position.
 */
package amap.map.delegate;

import android.graphics.Canvas;

import com.amap.api.maps2d.model.LatLng;

public interface IDrawableOverlay {
    void draw(Canvas canvas);

    LatLng getPosition();
}
