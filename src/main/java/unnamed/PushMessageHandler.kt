/*
 * Routes an incoming push message to one of four handlers chosen by the integer type, casting the
 * payload to the matching component. Type 0 refreshes contact requests, type 1 parses and
 * dispatches the push, type 2 processes it in a coroutine when the push feature is enabled, and
 * any other type refreshes remote data. A payload of the wrong class for its type causes a
 * ClassCastException.
 */
package unnamed

import com.urbanairship.UALog
import com.urbanairship.push.PushMessage
import kotlinx.coroutines.launch
import java.util.UUID

class PushMessageHandler(val type: Int, val payload: Any) {

    fun handle(message: PushMessage) {
        when (type) {
            0 -> {
                val contact = payload as ContactComponent
                if (message.e.containsKey("com.urbanairship.contact.update")) {
                    // Each call passes a new random UUID, so no two refresh values are the same.
                    contact.manager.refreshRequests.update(UUID.randomUUID())
                }
            }

            1 -> {
                val dispatcher = payload as PushEventDispatcher
                var parsed: ParsedPush? = null
                try {
                    // Parse failures are logged and leave parsed null, so nothing is dispatched
                    // for that message.
                    parsed = PushParsing.parse(message)
                } catch (e: IllegalArgumentException) {
                    UALog.e(e) { "Invalid push message" }
                } catch (e: PayloadParseException) {
                    UALog.e(e) { "Unable to parse push message" }
                }
                UALog.d { "Parsed push message: $parsed" }
                val result = parsed
                if (result != null) {
                    dispatcher.dispatch(PushEvent(result))
                }
            }

            2 -> {
                val handler = payload as PushFeatureHandler
                if (handler.privacyManager.isEnabled(PrivacyFeature.PUSH)) {
                    handler.scope.launch {
                        handler.processPush(message)
                    }
                }
            }

            else -> {
                val remoteData = payload as RemoteDataRefresher
                if (message.e.containsKey("com.urbanairship.remote-data.update")) {
                    remoteData.invalidate()
                    remoteData.refresh()
                }
            }
        }
    }
}
