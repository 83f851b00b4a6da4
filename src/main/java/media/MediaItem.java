package media;

/**
 * An item that the media player plays. The fallback playlist takes one to build its single item
 * and reads nothing from it.
 */
public class MediaItem {
}
