/*
 * Single-method contract that reports whether an overlay is visible, with no RemoteException.
 */
package amap.map.delegate;

public interface IVisibleOverlay {
    boolean isVisible();
}
