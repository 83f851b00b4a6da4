package uk.co.quarator.echo.live;

import android.util.Pair;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.Playhead;
import uk.co.quarator.echo.enumerations.EssError;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.LiveInterface;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Broker is the core class that will decouple the Echo Client
 * from the responsibility to record time values.
 */
public class LiveBroker implements Broker {

    // Allowed drift (in ms) between our own timestamp and the player's
    // before we realign to the player.
    private static final int TIMESTAMP_DRIFT_TOLERANCE = 1500;

    private ScheduledExecutorService executorService;

    private boolean isPlaying;

    // Last timestamp taken from the playerDelegate.
    private long playerDelegateTimestamp;

    // Represents the currently playing broadcast.
    private Broadcast broadcast = null;

    // Flag to indicate is no broadcast is currently
    // being returned from ESS.
    private boolean noBroadcast = true;

    // To keep track of the previous position of the current media
    // before playing the next item.
    private long previousPosition = 0;

    // An accumulative of the length for which the audio has been
    // playing. This must exclude pauses and any time spent buffering.
    private long playingTime = 0;

    // When playingTime hits 3 seconds (3000ms) send hb_3
    private boolean hb3NotYetSent = true;

    // When playingTime hits 5 seconds (5000ms) send hb_5
    private boolean hb5NotYetSent = true;

    // In order to stop contacting ESS, set this flag to false.
    private boolean essEnabled = true;

    // Set once the outcome of the schedule request has been reported
    // to the live interface.
    private boolean hasHandledScheduleRequestOutcome = false;

    private boolean isReceivingPlayerTimestamp = false;

    private boolean isPlayheadStarted = false;

    private long updateTime = 0;

    // The playerDelegate is a part of the public interface and the
    // means by which the client can decouple its time source from
    // Broker.
    private PlayerDelegate playerDelegate;

    private Playhead playhead;

    private LiveInterface liveInterface;

    private Media media;

    private Schedule schedule;

    public LiveBroker(PlayerDelegate playerDelegate, Playhead playhead, Media media, LiveInterface liveInterface,
            boolean essEnabled, Schedule schedule) {
        this.playerDelegate = playerDelegate;
        this.playhead = new Playhead();
        this.essEnabled = essEnabled;
        this.liveInterface = liveInterface;
        this.media = media;
        this.schedule = schedule;
        this.playhead = playhead;
    }

    /**
     * Returns the position within the current broadcast when one is known,
     * otherwise the elapsed playhead position.
     */
    @Override
    public long getPosition() {
        long position;
        if (broadcast != null && !noBroadcast) {
            long playheadPosition = playhead.getPosition();
            long broadcastStart = broadcast.getStartTime();
            // Offset into the current broadcast, e.g. player timestamp 10,000,000 minus start
            // 9,000,000 plus playhead 2,000 gives 1,002,000 ms.
            position = playerDelegateTimestamp - broadcastStart + playheadPosition;
        } else {
            position = playhead.getPosition();
        }
        return position;
    }

    /**
     * The Broker contract method setPosition() does not apply here
     * since the playhead is decoupled from the source and tracks only
     * elapsed time (hence it would not make sense to allow the client
     * to set an arbitrary position value.
     */
    @Override
    public void setPosition(long position) {

    }

    /**
     * A timestamp gives the position in time where the playerDelegate
     * playhead is when we asked for it (via getTimestamp)
     * @return The timestamp from playerDelegate.
     */
    @Override
    public long getTimestamp() {
        // Player timestamp from the last realignment plus time elapsed on the playhead since then,
        // e.g. 10,000,000 + 2,000 = 10,002,000.
        return playhead.getPosition()
                + playerDelegateTimestamp;
    }

    /**
     * Returns the raw timestamp provided by the playerDelegate, with no
     * additions. This is for correctly calculating MAX positions.
     */
    @Override
    public long getRawTimestamp() {
        return playerDelegateTimestamp;
    }

    /**
     * Given that we do not use intervals, we simply return 0 here.
     */
    @Override
    public long getCurrentIntervalMaxPosition() {
        return 0;
    }

    // QueryScheduleTask runs querySchedule() every 1 second.
    private class QueryScheduleTask implements Runnable {
        @Override
        public void run() {
            querySchedule();
        }
    }

    // This is used to look up our current broadcast and next broadcast in order to pass
    // these values to the live interface upon transitioning between
    // broadcasts. In order to query which broadcast is currently valid we use the current position
    // value (in milliseconds).
    void querySchedule() {

        // This local shadows the field; the field still holds the previous value until
        // realignment, which is what the change check below compares against.
        long playerDelegateTimestamp = playerDelegate.getTimestamp();

        boolean playerDelegateTimestampHasChanged = false;
        boolean playerDelegateTimestampIsValid = false;
        boolean hasRealignedTimestampToPlayerDelegate = false;

        // Taken before any realignment, so the drift check compares the player against our own
        // extrapolated time.
        long timestamp = getTimestamp();

        long now = (new Date()).getTime();
        // Wall-clock time since the previous run; on the first run updateTime is 0 so this is
        // huge, but the zero-field check forces a realignment anyway.
        long updateDelta = now - updateTime;
        updateTime = now;

        // Only positive player timestamps count; zero or negative values leave alignment and the
        // ESS outcome untouched.
        if (playerDelegateTimestamp > 0) {
            playerDelegateTimestampIsValid = true;
            isReceivingPlayerTimestamp = true;
            Pair<EssError, String> error = schedule.getError();

            // The ESS outcome is reported once, and only after the schedule holds either an error
            // or data.
            if (!hasHandledScheduleRequestOutcome && (error != null || schedule.hasData())) {
                if (error == null) {
                    liveInterface.setEssSuccess(true);
                } else {
                    liveInterface.setEssSuccess(false);
                    liveInterface.setEssError(error.first, error.second);
                }
                hasHandledScheduleRequestOutcome = true;
            }

            if (this.playerDelegateTimestamp != playerDelegateTimestamp) {
                playerDelegateTimestampHasChanged = true;
                liveInterface.liveTimestampUpdate(playerDelegateTimestamp);
            }

            // Positive when the player is ahead of our extrapolated time.
            long timestampDelta = (playerDelegateTimestamp - timestamp);

            if (playerDelegateTimestampIsValid)  {
                // The tolerance widens by the tick gap, e.g. with a 1000 ms gap we realign only
                // when the delta falls outside -2500..2500 ms.
                if (this.playerDelegateTimestamp == 0
                        || timestampDelta < (0 - updateDelta - TIMESTAMP_DRIFT_TOLERANCE)
                        || timestampDelta > (TIMESTAMP_DRIFT_TOLERANCE + updateDelta)) {

                    if (this.playerDelegateTimestamp == 0) {
                        this.playerDelegateTimestamp = playerDelegateTimestamp;
                    }

                    hasRealignedTimestampToPlayerDelegate = true;
                    this.playerDelegateTimestamp = playerDelegateTimestamp;

                    // The playhead is reset below when we realign to the player's timestamp.
                    // Capture the value before we reset it.
                    this.playingTime += playhead.getPosition();

                    restartPlayhead();

                    // Recomputed so the schedule lookup below uses the realigned time.
                    timestamp = getTimestamp();
                }
            }
        }

        if(!hasRealignedTimestampToPlayerDelegate) {
            // The playhead only counts while the player timestamp is moving, or while no positive
            // player timestamp has yet been seen; a frozen timestamp stops it, so pauses are
            // excluded.
            if ((this.playerDelegateTimestamp == 0 || playerDelegateTimestampHasChanged) && (!isReceivingPlayerTimestamp || playerDelegateTimestampIsValid)) {
                playhead.start();
            } else {
                playhead.stop();
            }
        }

        // A broadcast change restarts listening time and realigns to the player, so heart beats
        // count from the new broadcast.
        if (updateSchedule(timestamp)) {
            this.playingTime = 0;
            this.playerDelegateTimestamp = playerDelegateTimestamp;
            restartPlayhead();

            // In case we have a sequence like hb_3 followed by another
            // broadcast followed by hb_3, we reset flags when we detect
            // that we are moving to the next broadcast.
            hb3NotYetSent = true;
            hb5NotYetSent = true;
        } else if (playerDelegateTimestampHasChanged) {
            liveInterface.releaseSuppressedPlay();
        }

        updateHeartBeats();

        // Kept as the previous position reported with the next media update.
        previousPosition = getPosition();
    }

    // Starts QueryScheduleTask which queries the schedule.
    @Override
    public void start() {

        // Setting a guard such that if this start() is called twice
        // by the caller, then we bail early so that we don't end up
        // with two competing ScheduledExecutors.
        if (isPlaying) {
            return;
        }

        isPlaying = true;

        // A new executor per start; stop() shuts it down, so start/stop pairs never leave two
        // running.
        executorService = Executors.newSingleThreadScheduledExecutor();
        // First query after 1 second, then every second at a fixed rate.
        executorService.scheduleAtFixedRate(new QueryScheduleTask(), 1, 1, TimeUnit.SECONDS);

        // Once player timestamps have been seen, querySchedule starts the playhead when the
        // timestamp moves; otherwise elapsed time is counted from now.
        if (isReceivingPlayerTimestamp) {
            isPlayheadStarted = false;
        } else {
            isPlayheadStarted = true;
            playhead.start();
        }
    }

    @Override
    public void stop() {
        playhead.stop();
        isPlaying = false;
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow also interrupts a query that is running.
            executorService.shutdownNow();
        }
    }

    private boolean updateSchedule(long positionAtTimeOfSchedule) {

        boolean hasUpdatedMedia = false;

        // Make sure that we're not using ESS if there's a stored field
        // that indicates that ESS Live (from the client) has been set to disabled.
        if (!essEnabled) {
            return hasUpdatedMedia;
        }

        // The schedule is queried with an absolute timestamp, so a non-positive one is skipped.
        if (schedule.hasData() && positionAtTimeOfSchedule > 0) {

            Broadcast queriedBroadcast = schedule.query(positionAtTimeOfSchedule);

            // Use this new media object to hold changes that need to be made to the
            // state of the media.
            Media updatedMedia = new Media(media.getAvType(), media.getConsumptionMode());
            updatedMedia.setServiceId(schedule.getServiceId());

            // If no broadcast is returned while we were tracking one,
            // then a media update without broadcast data is sent.
            if (queriedBroadcast == null && !noBroadcast) {

                noBroadcast = true;

                updateMedia(updatedMedia);
                hasUpdatedMedia = true;
            }

            // If this is not null, then check whether the broadcast that
            // we're currently processing a heart beat for is the same
            // broadcast as the the current broadcast that ESS has returned.
            else if (queriedBroadcast != null && (noBroadcast || !queriedBroadcast.getVersionId().equals(broadcast.getVersionId()))) {

                this.broadcast = queriedBroadcast;
                noBroadcast = false;

                // E.g. start 9,000,000 and end 10,800,000 give a length of 1,800,000 ms.
                long broadcastLength = queriedBroadcast.getEndTime() - queriedBroadcast.getStartTime();

                updatedMedia.setEnrichedWithEssData(true);
                updatedMedia.setVersionId(queriedBroadcast.getVersionId());
                updatedMedia.setLength(broadcastLength);
                String episodeId = queriedBroadcast.getEpisodeId();
                // An empty episode id is left unset rather than sent.
                if (episodeId != null && !episodeId.equals("")) {
                    updatedMedia.setEpisodeId(queriedBroadcast.getEpisodeId());
                }
                updateMedia(updatedMedia);
                hasUpdatedMedia = true;
            }
        }

        return hasUpdatedMedia;
    }

    // Restarts the playhead and calls liveMediaUpdate() on the live interface
    private void updateMedia(Media updatedMedia) {
        // Reset first so the reported position does not include playhead time from the previous
        // item.
        restartPlayhead();

        liveInterface.liveMediaUpdate(updatedMedia, getPosition(), previousPosition);
        previousPosition = getPosition();
    }

    // Calls playhead.reset() + playhead.start()
    private void restartPlayhead() {
        playhead.reset();
        playhead.start();
    }

    // Sends heart beats! (aka ECHO_HB_3 / ECHO_HB_5)
    private void updateHeartBeats() {

        // Send heart beats only while a broadcast is known
        // and they have not all been sent yet.
        if (noBroadcast || (!hb3NotYetSent && !hb5NotYetSent)) {
            return;
        }

        // Listening time banked across realignments plus the current playhead, e.g. 2000 + 1200 =
        // 3200 triggers hb_3.
        long trueTimeListened = playingTime + playhead.getPosition();
        long position = getPosition();

        if (trueTimeListened >= 3000 && hb3NotYetSent) {
            liveInterface.avUserActionEvent("echo_hb", "echo_hb_3", position, null);
            hb3NotYetSent = false;
        }

        // Both beats can fire in the same tick if listening time jumps past 5000.
        if (trueTimeListened >= 5000 && hb5NotYetSent) {
            liveInterface.avUserActionEvent("echo_hb", "echo_hb_5", position, null);
            hb5NotYetSent = false;
        }
    }
}
