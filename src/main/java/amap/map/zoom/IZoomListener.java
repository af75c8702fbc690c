/*
 * Callbacks for zoom start, each animation step (with a ZoomInfo) and zoom end, each carrying an
 * integer zoom.
 */
package amap.map.zoom;

public interface IZoomListener {
    void onZoomAnimate(ZoomInfo zoomInfo,int zoom);

    void onZoomEnd(int zoom);

    void onZoomStart(int zoom);
}
