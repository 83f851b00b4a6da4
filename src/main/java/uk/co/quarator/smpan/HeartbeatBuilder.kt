/*
 * Event-bus consumers and a player progress listener collect playback state into fields, and the
 * make* methods turn the latest snapshot into heartbeat objects on request. Events replace the
 * metadata, encoding bitrates, transfer format and progress. They also pause, start, reset or
 * interrupt two buffering counters: a general one and a separate one reported only in stop
 * heartbeats. mediaMetadata and componentMetadata are lateinit, so both must have arrived over the
 * bus before any make* method that reads them is called. makeInitialHeartbeat zeroes the general
 * counter's totals after reading them.
 */
package uk.co.quarator.smpan

import unnamed.AudioMediaEncodingMetadata
import unnamed.AvTotalBitrate
import unnamed.BufferingCounter
import unnamed.BufferingCounterDelegate
import unnamed.BufferingCounterForStop
import unnamed.BufferingState
import unnamed.CdnFailoverHasOccurred
import unnamed.Clock
import unnamed.ComponentMetadata
import unnamed.Consumer2
import unnamed.DefaultDataItem
import unnamed.DefaultMediaProgress
import unnamed.EndedHeartbeat
import unnamed.EventBus
import unnamed.Heartbeat
import unnamed.HeartbeatSegment
import unnamed.ItemMetadata
import unnamed.LoadingEvent
import unnamed.MediaEndedEvent
import unnamed.MediaMetadata
import unnamed.MediaProgress
import unnamed.MediaResolvedEvent
import unnamed.PlaybackErrorEvent
import unnamed.PlaybackProgressFlag
import unnamed.PlayerStateEvent
import unnamed.SeekInvokedEvent
import unnamed.Smp
import unnamed.TransferFormat
import unnamed.VideoMediaEncodingMetadata
import unnamed.VolumeChanged

class HeartbeatBuilder(smp: Smp, eventBus: EventBus, val clock: Clock) {

    /**
     * Assigned only by MediaMetadata bus events; reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaMetadata: MediaMetadata
    private lateinit var componentMetadata: ComponentMetadata
    /**
     * Starts as a default progress and is replaced by every progress callback from smp.
     */
    private var mediaProgress: MediaProgress = DefaultMediaProgress()

    /**
     * Bitrate starts at 0 so totalBitrate() works before any video encoding metadata event
     * arrives.
     */
    private var videoMediaEncodingMetadata: VideoMediaEncodingMetadata = VideoMediaEncodingMetadata().apply {
        bitrate = AvTotalBitrate(0)
    }

    private var audioMediaEncodingMetadata: AudioMediaEncodingMetadata = AudioMediaEncodingMetadata(AvTotalBitrate(0))

    private var contentSupplier : HeartbeatSegment? = null
    /**
     * Cleared on each LoadingEvent and set on MediaResolvedEvent, so heartbeats built between load
     * and resolution carry null here.
     */
    private var transferFormat : TransferFormat? = null

    /**
     * Holds the buffering count and duration reported by the initial and ended heartbeats.
     */
    private var bufferingCounterDelegate =  BufferingCounterDelegate(clock)
    private var bufferingCounter =  BufferingCounter(bufferingCounterDelegate)

    /**
     * Separate totals reported only by makeStopHeartbeat; reset on PlaybackProgressFlag rather
     * than when a heartbeat is built.
     */
    private val bufferingCounterDelegateForStop =  BufferingCounterDelegate(clock)
    private var bufferingCounterForStop =  BufferingCounterForStop(bufferingCounterDelegateForStop)

    private var playerStateConsumer = Consumer2<PlayerStateEvent> { onPlayerStateChanged(it) }
    private val componentMetadataConsumer = Consumer2<ComponentMetadata> { setComponentMetadata(it) }
    private var seekInvokedConsumer = Consumer2<SeekInvokedEvent> { onSeekInvoked(it) }
    private var playbackErrorConsumer = Consumer2<PlaybackErrorEvent> { onPlaybackError(it) }
    private val mediaMetadataConsumer = Consumer2<MediaMetadata> { setMediaMetadata(it) }
    private val mediaResolvedEventConsumer = Consumer2<MediaResolvedEvent> { setTransferFormat(it) }
    private val loadingEventConsumer = Consumer2<LoadingEvent> { onLoadingEvent(it) }
    private val cdnFailoverHasOccurredConsumer = Consumer2<CdnFailoverHasOccurred> { onCdnFailoverHasOccurred() }
    private val mediaEncodingMetadataConsumer = Consumer2<VideoMediaEncodingMetadata> { setVideoMediaEncodingMetadata(it) }
    private val audioMediaEncodingMetadataConsumer = Consumer2<AudioMediaEncodingMetadata> { setAudioMediaEncodingMetadata(it) }

    /**
     * All consumers are registered at construction; the stop counter itself is registered as the
     * MediaEndedEvent consumer.
     */
    init {
        eventBus.register(PlaybackErrorEvent::class.java, playbackErrorConsumer)
        eventBus.register(SeekInvokedEvent::class.java, seekInvokedConsumer)
        eventBus.register(ComponentMetadata::class.java, componentMetadataConsumer)
        eventBus.register(MediaMetadata::class.java, mediaMetadataConsumer)
        eventBus.register(MediaResolvedEvent::class.java, mediaResolvedEventConsumer)
        eventBus.register(CdnFailoverHasOccurred::class.java, cdnFailoverHasOccurredConsumer)
        eventBus.register(VideoMediaEncodingMetadata::class.java, mediaEncodingMetadataConsumer)
        eventBus.register(AudioMediaEncodingMetadata::class.java, audioMediaEncodingMetadataConsumer)
        eventBus.register(LoadingEvent::class.java, loadingEventConsumer)
        eventBus.register(PlayerStateEvent::class.java, playerStateConsumer)
        eventBus.register(MediaEndedEvent::class.java, bufferingCounterForStop)

        smp.addProgressListener { setMediaProgress(it) }
    }

    private fun setAudioMediaEncodingMetadata(audioMediaEncodingMetadata: AudioMediaEncodingMetadata) {
        this.audioMediaEncodingMetadata = audioMediaEncodingMetadata
    }

    private fun setVideoMediaEncodingMetadata(videoMediaEncodingMetadata: VideoMediaEncodingMetadata) {
        this.videoMediaEncodingMetadata = videoMediaEncodingMetadata
    }

    private fun setComponentMetadata(componentMetadata: ComponentMetadata) {
        this.componentMetadata = componentMetadata
    }

    private fun onCdnFailoverHasOccurred() {
        throw NullPointerException()
    }

    /**
     * Clearing here keeps a new load from reporting the previous item's format until it resolves.
     */
    private fun onLoadingEvent(loadingEvent: LoadingEvent) {
        transferFormat = null
    }

    private fun setTransferFormat(mediaResolvedEvent: MediaResolvedEvent) {
        transferFormat = mediaResolvedEvent.resolvedContent.transferFormat
    }

    private fun setMediaMetadata(mediaMetadata: MediaMetadata) {
        this.mediaMetadata = mediaMetadata
    }

    /**
     * An error hands the general counter's state an error and interrupts the stop counter.
     */
    private fun onPlaybackError(playbackErrorEvent: PlaybackErrorEvent) {
        (bufferingCounter.counterState as BufferingState).onError()
        bufferingCounterForStop.interrupt()
    }

    private fun setMediaProgress(mediaProgress: MediaProgress) {
        this.mediaProgress = mediaProgress
    }

    /**
     * A seek resumes the general counter but interrupts the stop counter.
     */
    private fun onSeekInvoked(seekInvokedEvent: SeekInvokedEvent) {
        (bufferingCounter.counterState as BufferingState).resume()
        bufferingCounterForStop.interrupt()
    }

    /**
     * Both read the lateinit componentMetadata, so a ComponentMetadata event must have been
     * received first.
     */
    private fun decoderLibraryName() = componentMetadata.decoderLibraryName
    private fun decoderLibraryVersion() = componentMetadata.decoderLibraryVersion

    /**
     * Sums the latest audio and video bitrate values, for example 128 and 2000 give 2128; before
     * any encoding events both are 0, giving 0.
     */
    private fun totalBitrate(): AvTotalBitrate {
        val audioEncodingTotalBitrate = audioMediaEncodingMetadata.bitrate.value
        val videoEncodingTotalBitrate = videoMediaEncodingMetadata.bitrate.value
        return AvTotalBitrate(audioEncodingTotalBitrate + videoEncodingTotalBitrate)
    }

    /**
     * The general counter is handled first: PlaybackProgressFlag zeroes its totals, VolumeChanged
     * or StatePaused pauses it, and ItemMetadata starts it.
     */
    private fun onPlayerStateChanged(event: PlayerStateEvent) {
        if (event.state is PlaybackProgressFlag) {
            val delegate = bufferingCounter.delegate as BufferingCounterDelegate
            delegate.bufferingCount = 0
            delegate.bufferingDuration = 0F
        } else if (event.state is VolumeChanged || event.state is StatePaused) {
            (bufferingCounter.counterState as BufferingState).pause()
        } else if (event.state is ItemMetadata) {
            (bufferingCounter.counterState as BufferingState).start()
        }

        // The stop counter pauses on the same states, but restarts on ItemMetadata only while
        // active. PlaybackProgressFlag deactivates it, drops its pending event and zeroes its
        // totals.
        if (event.state is VolumeChanged || event.state is StatePaused) {
            (bufferingCounterForStop.counterState as BufferingState).pause()
        } else if (event.state is ItemMetadata) {
            if (bufferingCounterForStop.active) (bufferingCounterForStop.counterState as BufferingState).start()
        } else if (event.state is PlaybackProgressFlag) {
            bufferingCounterForStop.active = false
            bufferingCounterForStop.pendingEvent = null
            val delegate = bufferingCounterForStop.delegate as BufferingCounterDelegate
            delegate.bufferingCount = 0
            delegate.bufferingDuration = 0F
        }
    }

    /**
     * Reports the stop counter's totals. The live transferFormat wins, and the cached one is used
     * only when a LoadingEvent has cleared it. mediaKind and mediaType go through !!, so a null
     * value throws NullPointerException.
     */
    fun makeStopHeartbeat(cachedSupplier: HeartbeatSegment?, cachedTransferFormat: TransferFormat?): Heartbeat {
        return EndedHeartbeat(
                mediaMetadata.identifier,
                mediaMetadata.mediaKind!!,
                mediaMetadata.mediaType!!,
                mediaProgress,
                transferFormat ?: cachedTransferFormat,
                totalBitrate(),
                decoderLibraryName(), decoderLibraryVersion(),
                bufferingCounterDelegateForStop.bufferingCount, bufferingCounterDelegateForStop.bufferingDuration)
    }

    /**
     * Always returns null.
     */
    fun makePlaySuccess(): Heartbeat? {
        return null
    }

    /**
     * Pausing first freezes the general counter so the totals read below stop changing.
     */
    fun makeEndedHeartbeat(): Heartbeat {
        (bufferingCounter.counterState as BufferingState).pause()
        return EndedHeartbeat(
                mediaMetadata.identifier,
                mediaMetadata.mediaKind!!,
                mediaMetadata.mediaType!!,
                mediaProgress,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(), decoderLibraryVersion(),
                bufferingCounterDelegate.bufferingCount, bufferingCounterDelegate.bufferingDuration)
    }

    /**
     * Unlike the other builders, this passes mediaKind and mediaType without !! and never throws
     * on null. Reads the general counter's totals and then zeroes them, so each initial heartbeat
     * covers only buffering since the last reset. For example, a count of 2 and duration 1.5 are
     * reported, and the next call starts from 0 and 0F.
     */
    fun makeInitialHeartbeat(): Heartbeat {
        val heartbeat = DefaultDataItem(
                mediaMetadata.identifier,
                mediaMetadata.mediaKind,
                mediaMetadata.mediaType,
                mediaProgress,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(), decoderLibraryVersion(),
                bufferingCounterDelegate.bufferingCount, bufferingCounterDelegate.bufferingDuration)
        //reset for next time this is triggered
        bufferingCounterDelegate.bufferingCount = 0
        bufferingCounterDelegate.bufferingDuration = 0F
        return heartbeat
    }

    /**
     * Sends null buffering totals and leaves both counters untouched.
     */
    fun makeErroredHeartbeat(): Heartbeat {
        return EndedHeartbeat(
                mediaMetadata.identifier,
                mediaMetadata.mediaKind!!,
                mediaMetadata.mediaType!!,
                mediaProgress,
                transferFormat,
                totalBitrate(),
                decoderLibraryName(), decoderLibraryVersion(),
                null, null)
    }

    /**
     * Always returns null, which sendTimedHeartbeat in HeartbeatStateMachine treats as nothing to
     * send.
     */
    fun makeRecurringHeartbeat(): Heartbeat? {
        return null
    }
}
