package app.player.model;

/**
 * video resolution
 *
 */
public class VideoResolution {
}
