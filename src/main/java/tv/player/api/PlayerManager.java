/*
 * Abstract factory that creates, destroys and lists VideoPlayer instances for its callers.
 */
package tv.player.api;

import java.util.List;

public abstract class PlayerManager
{// PlayerManager 类

  public abstract VideoPlayer createPlayer();

  public abstract int destroyPlayer(VideoPlayer player);

  public abstract List<VideoPlayer> getPlayers();
}
