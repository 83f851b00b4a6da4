package uk.co.quarator.echo.enumerations;

/**
 * Kinds of identifier a media item can carry, and each constant's comment gives the letter its ids
 * start with. SERVICE and VPID share "p", so the letter alone does not tell them apart.
 */
public enum MediaIdType {
    /**
     * Version PID (v) - the pid that represents a specific release of an episode. Generally speaking, it is the pid used
     * within PIPS to describe the media itself rather than a collection.
     */
    VERSION,

    /**
     * Episode PID (b) - the pid that refers to an episode. It is not the same as the version pid as it can refer to more
     * than one version.
     */
    EPISODE,

    /**
     * Service PID (p) - the pid that represents a service. Generally speaking, it is the pid used within PIPS to
     * describe the service.
     */
    SERVICE,

    /**
     * Video PID (p) - the pid that represents a Video. Generally speaking, it is the pid used to display the video for Top Level Promos.
     */
    VPID,

    /**
     * Non-Pips content id (n) - the id that represents media from a non-standard source. In general, this will not be a
     * pid, and the prefix "n" should be used for this enum, for example for Istats comScore management,
     * then in the appropriate place replaced with a relative value, this relative value may not be a pid because it may
     * not exist in PIPS. An example of when pid is not used is story pages where a content id is used o represent any
     * media on that page.
     */
    NON_PIPS_CONTENT_ID,

    /**
     * Clip pid (a) - VMB style pids use the 'a' identifier
     **/
    CLIP

}
