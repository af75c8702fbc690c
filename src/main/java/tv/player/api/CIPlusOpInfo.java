/*
 * Abstract mutable operator profile record holding a row id, network type and profile name, each
 * with a getter and setter.
 */
package tv.player.api;

public abstract class CIPlusOpInfo
{
 public abstract int getNetType();

 public abstract String getProfileName();

 public abstract int getRowId();

 public abstract void setNetType(int netType);

 public abstract void setProfileName(String profileName);

 public abstract void setRowId(int rowId);
}
