/*
 * Abstract Ginga app control with init and deinit, app listing, starting an app by name, key
 * forwarding and a SurfaceHolder for graphics.
 */
package tv.player.api;

import android.view.SurfaceHolder;

import java.util.List;

public abstract class GingaControl
{// GingaControl 类
  public abstract int deinit();

  public abstract boolean dispatchKey(int keyCode, boolean state);

  public abstract List<String> getAppList();

  public abstract int init();

  public abstract int setGraphicSurface(SurfaceHolder holder);

  public abstract int startApp(String name);
}
