/*
 * Abstract teletext control with availability and visibility checks, language and TeletextRegion
 * settings, command dispatch, subtitle display, and a separate show and query pair for an HbbTV
 * teletext app; every method not named get or is returns an int.
 */
package tv.player.api;

import app.tuner.model.caption.TeletextComponent;

public abstract class TeletextControl
{// 定义了 TeletextControl 类

  public abstract TeletextComponent getCurrentTTX();

  public abstract String getTTXLanguage();

  public abstract TeletextRegion getTTXRegion();

  public abstract boolean isHbbtvTtxAppAvailable();

  public abstract boolean isHbbtvTtxAppVisible();

  public abstract boolean isTTXAvailable();

  public abstract boolean isTTXVisible();

  public abstract int setCommand(TeletextCommand command);

  public abstract int setTTXLanguage(String language);

  public abstract int setTTXRegion(TeletextRegion region);

  public abstract int showHbbtvTtxApp(boolean show);

  public  abstract int showSubtitle();

  public abstract int showTTX(boolean show);
}
