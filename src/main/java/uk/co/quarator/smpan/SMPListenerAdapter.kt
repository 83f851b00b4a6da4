/*
 * Bridges listener-style callbacks onto an EventBus. Each add method wraps a listener in one or
 * more EventConsumer lambdas, stores each consumer in a per-event HashMap keyed by the listener,
 * and registers it with the bus for one event class. The matching remove method finds those
 * consumers by the same listener, deletes them from the maps and deregisters them, so the maps are
 * the only link between a listener and its bus registrations. Several consumers share
 * StateChangedEvent, and each one filters on the previous or current state before calling its
 * listener. The companion handlers take the listener as an argument and hold no state of their
 * own.
 */
package uk.co.quarator.smpan

import unnamed.AudioTracksAvailableEvent
import unnamed.AudioTracksListener
import unnamed.BufferingEvent
import unnamed.ErrorEvent
import unnamed.ErrorListener
import unnamed.EndedEvent
import unnamed.EndedListener
import unnamed.EventBus
import unnamed.EventConsumer
import unnamed.LoadingEvent
import unnamed.LoadingListener
import unnamed.MediaEncodingEvent
import unnamed.MediaEncodingListener
import unnamed.MetadataEvent
import unnamed.MetadataListener
import unnamed.PausedListener
import unnamed.PlayEvent
import unnamed.PlayingListener
import unnamed.PreparingListener
import unnamed.ProgressConsumer
import unnamed.ProgressEvent
import unnamed.ProgressListener
import unnamed.RetryingEvent
import unnamed.RetryingPausedEvent
import unnamed.StateChangedEvent
import unnamed.StopEvent
import unnamed.StoppedListener
import unnamed.UnpreparedEvent
import unnamed.UnpreparedListener

/**
 * Listeners are HashMap keys, so lookup relies on their equals and hashCode. Adding the same
 * listener twice replaces the stored consumer while the earlier consumer stays registered on the
 * bus, and a later remove detaches only the newest one.
 */
class SMPListenerAdapter(private val eventBus: EventBus) {

    /**
     * A listener type with several bus registrations, such as LoadingListener, is a key in several
     * maps so that each consumer can be deregistered under its own event class.
     */
    private val playingConsumerMap = HashMap<PlayingListener, EventConsumer<*>>()
    private val pausedConsumerMap = HashMap<PausedListener, EventConsumer<*>>()
    private val stoppedConsumerMap = HashMap<StoppedListener, EventConsumer<*>>()
    private val endedConsumerMap = HashMap<EndedListener, EventConsumer<*>>()
    private val unpreparedConsumerMap = HashMap<UnpreparedListener, EventConsumer<*>>()
    private val mediaMetadataConsumerMap = HashMap<MetadataListener, EventConsumer<*>>()
    private val loadingConsumerMap = HashMap<LoadingListener, EventConsumer<*>>()
    private val preparingConsumerMap = HashMap<PreparingListener, EventConsumer<*>>()
    private val bufferingConsumerMap = HashMap<LoadingListener, EventConsumer<*>>()
    private val retryingConsumerMap = HashMap<LoadingListener, EventConsumer<*>>()
    private val retryingPausedLoadingConsumerMap = HashMap<LoadingListener, EventConsumer<*>>()
    private val leavingPlayingConsumerMap = HashMap<PlayingListener, EventConsumer<*>>()
    private val retryingPausedConsumerMap = HashMap<PausedListener, EventConsumer<*>>()
    private val leavingLoadingConsumerMap = HashMap<LoadingListener, EventConsumer<*>>()
    private val progressConsumerMap = HashMap<ProgressListener, EventConsumer<*>>()
    private val mediaEncodingListenerConsumerMap = HashMap<MediaEncodingListener, EventConsumer<*>>()
    private val leavingErrorConsumerMap = HashMap<ErrorListener, EventConsumer<*>>()
    private val errorConsumerMap = HashMap<ErrorListener, EventConsumer<*>>()
    private val audioTracksAvailableConsumerMap = HashMap<AudioTracksListener, EventConsumer<*>>()

    fun addAudioTracksAvailableListener(audioTracksListener: AudioTracksListener) {
        // The consumer ignores the event and does not capture the listener; the listener serves
        // only as the key for later removal.
        EventConsumer<AudioTracksAvailableEvent> { invokeAudioTracksAvailable() }.let {
            audioTracksAvailableConsumerMap[audioTracksListener] = it
            eventBus.addConsumer(AudioTracksAvailableEvent::class.java, it)
        }
    }

    fun addEndedListener(endedListener: EndedListener) {
        EventConsumer<EndedEvent> { handleEndedEvent(endedListener, it) }.let {
            endedConsumerMap[endedListener] = it
            eventBus.addConsumer(EndedEvent::class.java, it)
        }
    }

    /**
     * Registers two consumers under the same key. One on StateChangedEvent reports leaving an
     * error state, and one on ErrorEvent forwards the error info, so removeErrorStateListener must
     * detach both.
     */
    fun addErrorStateListener(errorListener: ErrorListener) {
        EventConsumer<StateChangedEvent> { handleErrorStateChange(errorListener, it) }.let {
            leavingErrorConsumerMap[errorListener] = it
            eventBus.addConsumer(StateChangedEvent::class.java, it)
        }
        EventConsumer<ErrorEvent> { handleErrorEvent(errorListener, it) }.let {
            errorConsumerMap[errorListener] = it
            eventBus.addConsumer(ErrorEvent::class.java, it)
        }
    }

    /**
     * One listener gets four consumers. LoadingEvent, BufferingEvent and RetryingEvent each call
     * loading(), so Loading followed by Buffering gives two loading() calls in a row. The
     * StateChangedEvent consumer reports the exit from these states.
     */
    fun addLoadingListener(loadingListener: LoadingListener) {
        EventConsumer<LoadingEvent> { handleLoadingEvent(loadingListener, it) }.let {
            loadingConsumerMap[loadingListener] = it
            eventBus.addConsumer(LoadingEvent::class.java, it)
        }
        EventConsumer<BufferingEvent> { handleBufferingEvent(loadingListener, it) }.let {
            bufferingConsumerMap[loadingListener] = it
            eventBus.addConsumer(BufferingEvent::class.java, it)
        }
        EventConsumer<RetryingEvent> { handleRetryingEvent(loadingListener, it) }.let {
            retryingConsumerMap[loadingListener] = it
            eventBus.addConsumer(RetryingEvent::class.java, it)
        }
        EventConsumer<StateChangedEvent> { handleLoadingStateChange(loadingListener, it) }.let {
            leavingLoadingConsumerMap[loadingListener] = it
            eventBus.addConsumer(StateChangedEvent::class.java, it)
        }
    }

    fun addMediaEncodingListener(mediaEncodingListener: MediaEncodingListener) {
        EventConsumer<MediaEncodingEvent> { handleMediaEncodingEvent(mediaEncodingListener, it) }.let {
            mediaEncodingListenerConsumerMap[mediaEncodingListener] = it
            eventBus.addConsumer(MediaEncodingEvent::class.java, it)
        }
    }

    fun addMetadataListener(metadataListener: MetadataListener) {
        EventConsumer<MetadataEvent> { handleMetadataEvent(metadataListener, it) }.let {
            mediaMetadataConsumerMap[metadataListener] = it
            eventBus.addConsumer(MetadataEvent::class.java, it)
        }
    }

    /**
     * StatePaused is both a state object and the event class. The bus hands the state itself to
     * the first consumer, while the second reports a pause when the player moves into
     * retrying-paused from elsewhere.
     */
    fun addPauseStateChangeListener(pausedListener: PausedListener) {
        EventConsumer<StatePaused> { handlePausedEvent(pausedListener, it) }.let {
            pausedConsumerMap[pausedListener] = it
            eventBus.addConsumer(StatePaused::class.java, it)
        }
        EventConsumer<StateChangedEvent> { handlePauseStateChange(pausedListener, it) }.let {
            retryingPausedConsumerMap[pausedListener] = it
            eventBus.addConsumer(StateChangedEvent::class.java, it)
        }
    }

    /**
     * PlayEvent reports entering play, and the state-change consumer reports leaving it, so one
     * listener gets both edges.
     */
    fun addPlayStateChangeListener(playingListener: PlayingListener) {
        EventConsumer<PlayEvent> { handlePlayEvent(playingListener, it) }.let {
            playingConsumerMap[playingListener] = it
            eventBus.addConsumer(PlayEvent::class.java, it)
        }
        EventConsumer<StateChangedEvent> { handlePlayStateChange(playingListener, it) }.let {
            leavingPlayingConsumerMap[playingListener] = it
            eventBus.addConsumer(StateChangedEvent::class.java, it)
        }
    }

    fun addPreparingListener(preparingListener: PreparingListener) {
        EventConsumer<StateChangedEvent> { handlePreparingEvent(preparingListener, it) }.let {
            preparingConsumerMap[preparingListener] = it
            eventBus.addConsumer(StateChangedEvent::class.java, it)
        }
    }

    fun addProgressListener(progressListener: ProgressListener) {
        // Progress uses a ProgressConsumer wrapper instead of a lambda, but it is stored and
        // removed the same way as the other consumers.
        ProgressConsumer(progressListener).let {
            progressConsumerMap[progressListener] = it
            eventBus.addConsumer(ProgressEvent::class.java, it)
        }
    }

    fun addStoppedListener(stoppedListener: StoppedListener) {
        EventConsumer<StopEvent> { handleStoppedEvent(stoppedListener, it) }.let {
            stoppedConsumerMap[stoppedListener] = it
            eventBus.addConsumer(StopEvent::class.java, it)
        }
    }

    fun addUnpreparedListener(unpreparedListener: UnpreparedListener) {
        EventConsumer<UnpreparedEvent> { handleUnpreparedEvent(unpreparedListener, it) }.let {
            unpreparedConsumerMap[unpreparedListener] = it
            eventBus.addConsumer(UnpreparedEvent::class.java, it)
        }
    }

    fun removeAudioTracksAvailableListener(audioTracksListener: AudioTracksListener) {
        // If the listener was never added, remove returns null, and that null is passed on to
        // removeConsumer.
        val consumer = audioTracksAvailableConsumerMap.remove(audioTracksListener)
        eventBus.removeConsumer(AudioTracksAvailableEvent::class.java, consumer)
    }

    fun removeEndedListener(ended: EndedListener) {
        val consumer = endedConsumerMap.remove(ended)
        eventBus.removeConsumer(EndedEvent::class.java, consumer)
    }

    fun removeErrorStateListener(errorListener: ErrorListener) {
        val consumer = leavingErrorConsumerMap.remove(errorListener)
        eventBus.removeConsumer(StateChangedEvent::class.java, consumer)
        val errorConsumer = errorConsumerMap.remove(errorListener)
        eventBus.removeConsumer(ErrorEvent::class.java, errorConsumer)
    }

    fun removeLoadingListener(loadingListener: LoadingListener) {
        // Each map removal goes straight to the bus, so a listener missing from any one map yields
        // a null consumer for that event class.
        eventBus.removeConsumer(LoadingEvent::class.java, loadingConsumerMap.remove(loadingListener))
        eventBus.removeConsumer(BufferingEvent::class.java, bufferingConsumerMap.remove(loadingListener))
        eventBus.removeConsumer(RetryingEvent::class.java, retryingConsumerMap.remove(loadingListener))
        eventBus.removeConsumer(RetryingPausedEvent::class.java, retryingPausedLoadingConsumerMap.remove(loadingListener))
        eventBus.removeConsumer(StateChangedEvent::class.java, leavingLoadingConsumerMap.remove(loadingListener))
    }

    fun removeMediaEncodingListener(mediaEncodingListener: MediaEncodingListener) {
        val consumerMap = mediaEncodingListenerConsumerMap.remove(mediaEncodingListener)
        eventBus.removeConsumer(MediaEncodingEvent::class.java, consumerMap)
    }

    fun removeMetadataListener(metadataListener: MetadataListener) {
        val consumer = mediaMetadataConsumerMap.remove(metadataListener)
        eventBus.removeConsumer(MetadataEvent::class.java, consumer)
    }

    fun removePausedStateListener(paused: PausedListener) {
        eventBus.removeConsumer(StatePaused::class.java, pausedConsumerMap.remove(paused))
        eventBus.removeConsumer(StateChangedEvent::class.java, retryingPausedConsumerMap.remove(paused))
    }

    fun removePlayingStateListener(playing: PlayingListener) {
        eventBus.removeConsumer(PlayEvent::class.java, playingConsumerMap.remove(playing))
        eventBus.removeConsumer(StateChangedEvent::class.java, leavingPlayingConsumerMap.remove(playing))
    }

    fun removePreparingListener(preparingListener: PreparingListener) {
        val consumerMap = preparingConsumerMap.remove(preparingListener)
        eventBus.removeConsumer(StateChangedEvent::class.java, consumerMap)
    }

    fun removeProgressListener(progressListener: ProgressListener) {
        eventBus.removeConsumer(ProgressEvent::class.java, progressConsumerMap.remove(progressListener))
    }

    fun removeStoppedListener(stoppedListener: StoppedListener) {
        val consumerMap = stoppedConsumerMap.remove(stoppedListener)
        eventBus.removeConsumer(StopEvent::class.java, consumerMap)
    }

    fun removeUnpreparedListener(unprepared: UnpreparedListener) {
        val consumerMap = unpreparedConsumerMap.remove(unprepared)
        eventBus.removeConsumer(UnpreparedEvent::class.java, consumerMap)
    }

    companion object {
        /**
         * Fires on any state change whose previous state was an ErrorEvent, whatever the new state
         * is. For example, Error to Loading calls leavingError once.
         */
        private fun handleErrorStateChange(listener: ErrorListener, event: StateChangedEvent) {
            val previousStateEvent = event.previousState
            if (previousStateEvent is ErrorEvent) {
                listener.leavingError()
            }
        }

        private fun handlePlayEvent(listener: PlayingListener, event: PlayEvent) {
            listener.playing()
        }

        private fun handleStoppedEvent(listener: StoppedListener, event: StopEvent) {
            listener.stopped()
        }

        private fun handlePauseStateChange(listener: PausedListener, event: StateChangedEvent) {
            val currentStateEvent = event.currentState
            // Example: Play to RetryingPaused calls paused(). StatePaused to RetryingPaused, or
            // RetryingPaused to RetryingPaused, does not, so moving between the two paused states
            // reports no second pause.
            if (currentStateEvent is RetryingPausedEvent && previousStateWasNotPausedOrRetryingPaused(event)) {
                listener.paused()
            }
        }

        private fun previousStateWasNotPausedOrRetryingPaused(event: StateChangedEvent): Boolean {
            val previousStateEvent = event.previousState
            return previousStateEvent !is StatePaused && previousStateEvent !is RetryingPausedEvent
        }

        // Leaving loading, buffering, or retrying into a state other than retrying.
        private fun handleLoadingStateChange(listener: LoadingListener, event: StateChangedEvent) {
            // Because && binds tighter than ||, the currentState check applies only to
            // RetryingEvent. Buffering to Retrying calls leavingLoading, while Retrying to
            // Retrying does not.
            val loadingStateEvent = event.previousState
            if (loadingStateEvent is LoadingEvent ||
                loadingStateEvent is BufferingEvent ||
                loadingStateEvent is RetryingEvent && event.currentState !is RetryingEvent) {
                listener.leavingLoading()
            }
        }

        private fun handleLoadingEvent(listener: LoadingListener, event: LoadingEvent) {
            listener.loading()
        }

        private fun handleMediaEncodingEvent(listener: MediaEncodingListener, event: MediaEncodingEvent) {
            listener.mediaEncodingUpdated(event)
        }

        private fun handleMetadataEvent(listener: MetadataListener, event: MetadataEvent) {
            listener.mediaMetadataUpdated(event)
        }

        private fun handleErrorEvent(listener: ErrorListener, event: ErrorEvent) {
            // Only the error info carried inside the event reaches the listener.
            listener.error(event.error)
        }

        private fun handlePausedEvent(listener: PausedListener, paused: StatePaused) {
            listener.paused()
        }

        private fun handleBufferingEvent(listener: LoadingListener, event: BufferingEvent) {
            // Buffering and retrying are reported through the same loading() callback as initial
            // loading, so the listener cannot tell them apart.
            listener.loading()
        }

        // Always throws; the listener is never notified of available audio tracks.
        private fun invokeAudioTracksAvailable() {
            throw NullPointerException()
        }

        private fun handleRetryingEvent(listener: LoadingListener, event: RetryingEvent) {
            listener.loading()
        }

        private fun handleEndedEvent(listener: EndedListener, event: EndedEvent) {
            listener.ended()
        }

        private fun handleUnpreparedEvent(listener: UnpreparedListener, event: UnpreparedEvent) {
            listener.unprepared()
        }

        private fun handlePreparingEvent(listener: PreparingListener, event: StateChangedEvent) {
            val currentState = event.currentState
            // Only the new state matters: any transition into LoadingEvent, from whatever state,
            // counts as preparing.
            if (currentState is LoadingEvent) {
                listener.preparing()
            }
        }

        private fun handlePlayStateChange(listener: PlayingListener, event: StateChangedEvent) {
            val previousStateEvent = event.previousState
            // The new state is not checked, so every transition whose previous state is PlayEvent
            // reports leavingPlaying once per registered listener.
            if (previousStateEvent is PlayEvent) {
                listener.leavingPlaying()
            }
        }
    }
}
