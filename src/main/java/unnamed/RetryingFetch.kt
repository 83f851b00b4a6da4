package unnamed

import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * Builds a session from `client` and `config`, retrying for a maximum of `maxRetries`
 * times until a 200 status is obtained. Returns a pair holding the following
 * information:
 *  - the response body
 *  - the session's content length
 * or null if no 200 status was obtained or the fetch failed.
 */
suspend fun fetchWithRetries
(
    client: HttpClient, 
    config: RemoteSettings,
    maxRetries: Int
): Pair<String, Long>? {
    return try {
        var builder = SessionBuilder(client, config)
        var sesh = builder.build()
        var statCode = sesh.statusCode
        
        var attempt = 1
        
        // attempt counts the first build, so at most maxRetries + 1 sessions are made. For
        // example, 3 gives 4 sessions and 3 two-second waits, and 0 gives no retry.
        while (statCode != 200 && attempt <= maxRetries) {
            ErrorReporter2.logWarning()
            // Each non-200 session is closed before the next one is built.
            sesh.close()
            delay(2000.milliseconds) // wait 2 seconds before retrying
            attempt += 1
            builder = SessionBuilder(client, config)
            sesh = builder.build()
            statCode = sesh.statusCode
        }
        
        if (statCode != 200) {
            sesh.close()
            return null
        }
        
        val str = sesh.use { it.body.readText() }
        
        Pair(str, sesh.contentLength)
    }
        catch (e: CancellationException) {
            ErrorReporter2.logFatal()
            throw e
        }
        catch (e: Exception) {
            // Any other failure, in building or reading, yields null.
            ErrorReporter2.logError()
            null
        }
}
