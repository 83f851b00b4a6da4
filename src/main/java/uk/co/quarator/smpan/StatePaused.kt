/*
 * Implements the paused state of the player state machine. While active, it schedules a progress
 * announcement and a pause-timeout action on the controller's periodic executor, and it cancels
 * both when it resigns. Play, failover, error, end and new-content requests move the state machine
 * to another state object, while buffering, decoder-ready and repeated pause requests are ignored.
 * Seeks are served in place by moving the decoder and announcing the new position. The state
 * registers itself as the bus producer for StatePaused and hands itself to consumers through
 * invoke.
 */
package uk.co.quarator.smpan

import unnamed.DecoderErrorEvent
import unnamed.ErrorEvent
import unnamed.ErrorInfo
import unnamed.EndedEvent
import unnamed.EventBus
import unnamed.EventConsumer
import unnamed.LoadingEvent
import unnamed.MediaPosition
import unnamed.MediaProgress
import unnamed.MediaType
import unnamed.PlayEvent
import unnamed.PlayStartedEvent
import unnamed.PlaybackError
import unnamed.PlaybackRate
import unnamed.PlayerState
import unnamed.ResetEvent
import unnamed.RetryingPausedEvent
import unnamed.SeekEvent
import unnamed.StateMachine
import unnamed.StopEvent
import unnamed.StopRequestedEvent
import unnamed.TimeInterval
import unnamed.Visitable

class StatePaused(private val playerController: PlayerController, private val eventBus: EventBus, private val mediaPosition: MediaPosition) : PlayerState(), Visitable<StatePaused> {

    /**
     * Set by the first pause-timeout run and never cleared, not even by resignActive, so it
     * carries over if this instance becomes active again.
     */
    private var secondTick = false
    private val updateProgressRunnable: Runnable
    private val stopAfterAWhileAction: Runnable
    private val pauseTimeoutInterval: TimeInterval

    val FSM: StateMachine
        get() = playerController.fsm

    /**
     * Read through the controller on every access, so it reflects the controller's current
     * progress rather than a snapshot.
     */
    override val mediaProgress: MediaProgress
        get() = playerController.mediaProgress

    /**
     * The runnables are created once and kept, because resignActive cancels by passing the same
     * instances that becomeActive scheduled.
     */
    init {
        updateProgressRunnable = Runnable { announceMediaProgress() }
        stopAfterAWhileAction = Runnable { handleSecondTick() }
        pauseTimeoutInterval = playerController.pauseTimeout
    }

    // Stops playback on the second pause-timeout tick.
    private fun handleSecondTick() {
        if (secondTick) {
            playerController.stop()
        } else {
            secondTick = true
        }
    }

    private fun announceMediaProgress() = playerController.announceMediaProgress(mediaProgress)

    override fun becomeActive() {
        playerController.periodicExecutor.schedule(updateProgressRunnable, playerController.updateInterval)
        playerController.periodicExecutor.schedule(stopAfterAWhileAction, pauseTimeoutInterval)
    }

    override fun bufferingEvent() {
    }

    override fun decoderEndedEvent() {
        // decoder() must be non-null here, or the !! throws a NullPointerException.
        playerController.fsm.transitionTo(EndedEvent(playerController, playerController.decoder()!!, eventBus))
    }

    override fun decoderError(playbackError: PlaybackError) {
        // The error is announced without a state change; only errorEvent moves to ErrorEvent.
        // mediaProgress.position must be non-null.
        eventBus.announce(DecoderErrorEvent(playbackError, mediaProgress.position!!))
    }

    override fun decoderReadyEvent() {
    }

    override fun deregisterProducer() = eventBus.unregisterProducer(StatePaused::class.java)

    override fun errorEvent(error: ErrorInfo) {
        playerController.fsm.transitionTo(ErrorEvent(playerController, eventBus, error))
    }

    override fun failoverTo(position: MediaPosition) {
        // The adapter's pause-state handler does not report this as a new pause, because the
        // previous state is StatePaused.
        playerController.fsm.transitionTo(RetryingPausedEvent(playerController, eventBus, position))
    }

    override fun invoke(consumer: EventConsumer<StatePaused>) {
        consumer.invoke(this)
    }

    /**
     * The player is already paused, so a further pause request does nothing.
     */
    override fun pauseEvent() {
    }

    override fun playEvent() {
        val controller = playerController
        val event_bus = eventBus

        val decoder = controller.decoder()

        if (controller.mediaType == MediaType.LIVE) {
            controller.configuration
        }

        // The decoder is read before the transition, and the state changes before the decoder is
        // told to play. A null decoder skips play, but the transition and PlayStartedEvent still
        // happen.
        controller.fsm.transitionTo(PlayEvent(controller, event_bus))
        decoder?.play()
        event_bus.announce(PlayStartedEvent(controller.mediaProgress))
        controller.setAutoplay(true)
    }

    override fun prepareToPlayNewContentAtPosition(mediaPosition: MediaPosition) {
        val controller = playerController
        val event_bus = eventBus

        // ResetEvent is announced before the transition to LoadingEvent. The transition receives
        // the parameter position, which shadows the mediaPosition field.
        event_bus.announce(ResetEvent())

        controller.fsm.transitionTo(LoadingEvent(controller, event_bus, mediaPosition))
    }

    override fun registerProducer() = eventBus.registerProducer(StatePaused::class.java, this)

    override fun resignActive() {
        playerController.periodicExecutor.cancel(updateProgressRunnable)
        playerController.periodicExecutor.cancel(stopAfterAWhileAction)
    }

    override fun seekToEvent(position: MediaPosition) {
        var adjusted_new_position = position
        val event_bus = eventBus
        val controller = playerController

        // NONE is compared by identity, so only that exact instance skips the seek.
        if (adjusted_new_position === MediaPosition.NONE) {
            return
        }

        // Zero and negative targets clamp to the start; for example, -1500 becomes
        // MediaPosition(0).
        if (adjusted_new_position.millis <= 0) {
            adjusted_new_position = MediaPosition(0)
        }

        val decoder = controller.decoder()
        val progress = controller.mediaProgress
        val current_position = progress.position
        // The old position comes from the controller's progress and must be non-null.
        event_bus.announce(SeekEvent(current_position!!, adjusted_new_position))

        decoder?.seekTo(adjusted_new_position.millis)
        // The old duration and timestamp are reused with the new position, so listeners see the
        // seek while paused without waiting for the scheduled progress update.
        controller.announceMediaProgress(MediaProgress(progress.duration, adjusted_new_position, progress.timestamp))
    }

    override fun setPlaybackRate(rate: PlaybackRate) {
        val decoder = playerController.decoder()
        decoder?.applyPlaybackRate()
    }

    override fun stopEvent() {
        val controller = playerController
        val event_bus = eventBus

        // StopEvent is announced before the transition, and the adapter's stopped listeners react
        // to this announcement, not to the state change.
        event_bus.announce(StopEvent())

        controller.fsm.transitionTo(StopRequestedEvent(controller, event_bus))
    }
}
