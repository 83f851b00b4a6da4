/*
 * Whenever a CdnFailoverAttemptStarted event arrives on the bus, an errored heartbeat from the
 * shared HeartbeatBuilder is reported with ErrorHeartbeat details. When the event's error cause
 * chain mentions DecoderInitializationException, an extra report with ErrorDetails goes out first.
 * The consumer is registered in init, so each instance listens from construction.
 */
package uk.co.quarator.smpan

import unnamed.AvReporter
import unnamed.CdnFailoverAttemptStarted
import unnamed.CommonAvReporting
import unnamed.Consumer2
import unnamed.ErrorDetails
import unnamed.ErrorHeartbeat
import unnamed.EventBus

class CAVRAttemptingACDNFailover(eventBus: EventBus, commonAvReporting: CommonAvReporting, heartbeatBuilder: HeartbeatBuilder) {

    private val cdnFailoverAttemptStartedEventConsumer: Consumer2<CdnFailoverAttemptStarted> = Consumer2 { event ->
        if (hasCauseMatching(event.error, "DecoderInitializationException")) {
            (commonAvReporting as AvReporter).report(heartbeatBuilder.makeErroredHeartbeat(), ErrorDetails())
        }
        (commonAvReporting as AvReporter).report(heartbeatBuilder.makeErroredHeartbeat(), ErrorHeartbeat())
    }

    init {
        eventBus.register(CdnFailoverAttemptStarted::class.java, cdnFailoverAttemptStartedEventConsumer)
    }

    /**
     * Recurses down the cause chain, comparing the string form of each cause (not the throwable
     * itself) case-insensitively, and returns false once it reaches a null throwable.
     */
    private fun hasCauseMatching(throwable: Throwable?, text: String): Boolean {
        if (throwable == null) return false
        if (throwable.cause.toString().contains(text, ignoreCase = true)) return true
        return hasCauseMatching(throwable.cause, text)
    }
}
