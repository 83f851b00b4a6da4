/*
 * Bus events and player listeners drive heartbeat sending by toggling flags and starting or
 * stopping a repeating beater; beat() is the per-tick entry point. The first unpaused beat after
 * construction or IntentToPlay sends an initial heartbeat, and later beats send recurring ones.
 * endHeartbeatSent lets only one ended heartbeat out until a load or commencement re-arms it. An
 * error marks it as sent, so stopping afterwards sends nothing. Heartbeats come from the sender's
 * HeartbeatBuilder and go out through its AvReporter.
 */
package uk.co.quarator.smpan

import java.util.concurrent.TimeUnit
import unnamed.AvReporter
import unnamed.AvReportingBeater
import unnamed.CommonAvReportingBeater
import unnamed.Consumer2
import unnamed.DefaultBeatScheduler
import unnamed.ErrorOccurred
import unnamed.EventBus
import unnamed.HeartBeatSender
import unnamed.HeartbeatCounter
import unnamed.HeartbeatTask
import unnamed.IntentToPlay
import unnamed.Interval
import unnamed.LoadingEvent
import unnamed.PlaybackCommenced
import unnamed.Smp

class HeartbeatStateMachine(smp: Smp, eventBus: EventBus, private val heartBeatSender: HeartBeatSender, private val commonAvReportingBeater: CommonAvReportingBeater) {

    /**
     * True between the paused and playing listener callbacks; while set, beat() sends nothing.
     */
    @JvmField
    var paused = false
    /**
     * Guards against a second ended heartbeat when both the stopping and ended callbacks fire.
     */
    private var endHeartbeatSent = false
    private var sentInitialHeartbeat = false
    /**
     * All four consumers are assigned in registerConsumers, which init calls before anything can
     * read them.
     */
    private lateinit var loadInvokedEventConsumer: Consumer2<LoadingEvent>
    private lateinit var playbackCommencedConsumer: Consumer2<PlaybackCommenced>
    private lateinit var errorConsumer: Consumer2<ErrorOccurred>
    private lateinit var intentToPlayConsumer: Consumer2<IntentToPlay>

    init {
        registerConsumers(eventBus)
        registerListeners(smp)
    }

    private fun registerConsumers(eventBus: EventBus) {
        loadInvokedEventConsumer = Consumer2<LoadingEvent> { onLoadInvoked() }
        playbackCommencedConsumer = Consumer2<PlaybackCommenced> { onPlaybackCommenced() }
        errorConsumer = Consumer2<ErrorOccurred> { onError() }
        intentToPlayConsumer = Consumer2<IntentToPlay> { onIntentToPlay() }
        eventBus.register(LoadingEvent::class.java, loadInvokedEventConsumer)
        eventBus.register(PlaybackCommenced::class.java, playbackCommencedConsumer)
        eventBus.register(ErrorOccurred::class.java, errorConsumer)
        eventBus.register(IntentToPlay::class.java, intentToPlayConsumer)
    }

    /**
     * Resetting makes the next unpaused beat send an initial heartbeat again.
     */
    private fun onIntentToPlay() {
        sentInitialHeartbeat = false
    }

    /**
     * A new load re-arms the ended heartbeat and stops any running beater.
     */
    private fun onLoadInvoked() {
        endHeartbeatSent = false
        stopBeater()
    }

    /**
     * Starts the beater only when it isn't already beating and its listener is present. The task
     * is stored on the beater before scheduling so stopBeating can find it, and isBeating is set
     * afterwards to block a second schedule. Also re-arms the ended heartbeat.
     */
    private fun onPlaybackCommenced() {
        val beater = commonAvReportingBeater as AvReportingBeater
        if (!beater.isBeating) {
            val listener = beater.listener as HeartbeatStateMachine?
            if (listener != null) {
                val counter = HeartbeatCounter(3)
                counter.count = -1
                val task = HeartbeatTask(counter, listener)
                beater.scheduledTask = task
                // schedules the heartbeat task with a 10 second interval
                (beater.scheduler as DefaultBeatScheduler).schedule(task, Interval.of(10000L, TimeUnit.MILLISECONDS))
                beater.isBeating = true
            }
        }
        endHeartbeatSent = false
    }

    /**
     * Marking the ended heartbeat as sent means later stopping or ended callbacks only stop the
     * beater.
     */
    private fun onError() {
        stopBeater()
        endHeartbeatSent = true
    }

    private fun registerListeners(smp: Smp) {
        smp.addStoppingListener { onStopping() }
        smp.addEndedListener { onEnded() }
        smp.addPausedListener { pause() }
        smp.addPlayingListener { play() }
    }

    private fun onStopping() {
        sendHeartbeatForEndingContent()
    }

    private fun onEnded() {
        sendHeartbeatForEndingContent()
    }

    private fun pause() {
        paused = true
    }

    private fun play() {
        paused = false
    }

    /**
     * Sends at most one ended heartbeat until re-armed, but stops the beater on every call.
     */
    private fun sendHeartbeatForEndingContent() {
        if (!endHeartbeatSent) {
            (heartBeatSender.commonAvReporting as AvReporter).send(heartBeatSender.heartbeatBuilder.makeEndedHeartbeat())
            endHeartbeatSent = true
        }
        stopBeater()
    }

    /**
     * A beat that arrives while paused is simply dropped.
     */
    fun beat() {
        if (!paused) {
            sendTimedHeartbeat()
        }
    }

    /**
     * Recurring heartbeats are sent only when the builder returns non-null; the initial one is
     * always sent.
     */
    private fun sendTimedHeartbeat() {
        if (sentInitialHeartbeat) {
            val heartbeat = heartBeatSender.heartbeatBuilder.makeRecurringHeartbeat()
            if (heartbeat != null) (heartBeatSender.commonAvReporting as AvReporter).send(heartbeat)
        } else {
            (heartBeatSender.commonAvReporting as AvReporter).send(heartBeatSender.heartbeatBuilder.makeInitialHeartbeat())
            sentInitialHeartbeat = true
        }
    }

    private fun stopBeater() = (commonAvReportingBeater as AvReportingBeater).stopBeating()
}
