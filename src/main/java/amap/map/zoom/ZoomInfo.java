/*
 * Empty class with no fields or methods; IZoomListener.onZoomAnimate receives it.
 */
package amap.map.zoom;

public class ZoomInfo {
}
