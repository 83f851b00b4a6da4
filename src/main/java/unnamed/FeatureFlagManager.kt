/*
 * Gates one feature through Optimizely. setUserId builds a user context from the held Optimizely
 * instance and clears cached decisions. isFlagEnabled decides the fixed flag once per context and
 * reads a Boolean variable from that decision, and trackEvent sends events for the current user.
 * Until setUserId has been called with a non-null id and a ready instance, no context exists, so
 * flag checks return false and nothing is tracked.
 */
package unnamed

import com.optimizely.ab.Optimizely
import com.optimizely.ab.OptimizelyUserContext
import com.optimizely.ab.UnknownEventTypeException
import com.optimizely.ab.config.parser.JsonParseException
import com.optimizely.ab.optimizelydecision.OptimizelyDecision
import org.slf4j.Logger

class FeatureFlagManager {

    val defaultAttributes = hashMapOf(
        "platform" to "android"
    )

    var userContext: OptimizelyUserContext? = null
    val flagCache = LinkedHashMap<String, OptimizelyDecision>()
    var optimizelyHolder: MultiRoleHolder<Logger, Optimizely>? = null

    /**
     * The decision is always the one for FEATURE_FLAG_KEY; flagKey only names the Boolean variable
     * read from it. A missing or disabled decision, a missing variable or a JsonParseException all
     * give false.
     */
    fun isFlagEnabled(flagKey: String): Boolean {
        // Decisions are cached until the user changes
        var value = flagCache[FEATURE_FLAG_KEY]
        if (value == null) {
            val context = userContext
            if (context != null) {
                value = context.decide(FEATURE_FLAG_KEY, emptyList())
                if (value != null) {
                    flagCache[FEATURE_FLAG_KEY] = value
                }
            }
        }
        val enabled = value?.enabled
        LogTree.debug()

        val result = if (enabled == true) {

            try {
                (value!!.variables.getValue(flagKey, java.lang.Boolean::class.java) as Boolean?) ?: false
            } catch (e: JsonParseException) {
                e.toString()
                LogTree.debug()
                false
            }
        } else {
            false
        }
        LogTree.debug()
        return result
    }

    fun setUserId(userId: String?) {
        LogTree.debug()
        // Clearing comes first, so the next decision is made afresh even when creating the new
        // context fails.
        flagCache.clear()

        userContext = userId?.let { id ->
            optimizelyHolder?.let {
                val logger = it.primary
                val createdOptimizely = it.secondary
                // A null holder gives a null context with no warning; only a holder without an
                // Optimizely instance logs the warning.
                return@let if (createdOptimizely == null) {
                    logger.warn("Optimizely is not initialized, could not create a user context")
                    null
                } else {
                    OptimizelyUserContext(createdOptimizely, id, defaultAttributes)
                }
            }
        }
    }

    /**
     * Null tags are sent as an empty map, and an UnknownEventTypeException is logged and swallowed
     * instead of reaching the caller.
     */
    fun trackEvent(eventName: String, tags: HashMap<String, Any>?) {
        try {
            if (tags == null) {
                LogTree.debug()
                val context = userContext
                if (context != null) {
                    context.optimizely.track(eventName, context.userId, context.attributes, emptyMap<String, Any>())
                }
            } else {
                tags.toString()
                LogTree.debug()
                val context = userContext
                if (context != null) {
                    context.optimizely.track(eventName, context.userId, context.attributes, tags)
                }
            }
        } catch (e: UnknownEventTypeException) {
            e.toString()
            LogTree.debug()
        }
    }

    private companion object {
        const val FEATURE_FLAG_KEY = "weatherapp_android_audio_forecast_highlight"
    }
}
