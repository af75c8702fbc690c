// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player, ijkplayer-java), not served by
// any registry: the loader of ijkplayer's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
