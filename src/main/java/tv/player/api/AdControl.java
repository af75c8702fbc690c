/*
 * Abstract ad controls, each of balance, enable flag and port routing having a getter and an
 * int-returning setter.
 */
package tv.player.api;

public abstract class AdControl
{
    public abstract int getAdBalance();

    public abstract boolean isAdEnable();

    public abstract boolean isAdToSomePort();

    public abstract int setAdBalance(int balance);

    public abstract int setAdEnable(boolean enable);

    public abstract int setAdToSomePort(boolean enable);
}
