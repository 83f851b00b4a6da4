/*
 * Delegates settings-based and rule-based resolution to the given resolvers, and fills the store's
 * shared constraint cache for the requested names before returning a FrequencyChecker. The cache
 * is read and written only while holding the store's lock, while database queries run outside it.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FrequencyResolution {

    suspend fun resolveWithSettings(
        thisRef: SettingsResolver,
        delivery: String,
        settings: OverrideSettings?,
        defaultSettings: BaseSettings,
        contact: ContactRef
    ): Result<Any?> {
        // A non-null override JSON wins; otherwise the default settings' JSON is passed on.
        val e = settings?.json ?: defaultSettings.json
        return thisRef.resolve(delivery, e, contact)
    }

    suspend fun resolveWithRule(
        thisRef: RuleResolver,
        rule: ResolveRule,
        job: ResolveJob,
        contact: ContactRef,
        delivery: String
    ): Result<Any?> {
        return thisRef.resolve(rule, job, contact, delivery)
    }

    suspend fun resolveAll(
        rule: FrequencyLimitStore,
        names: List<String>
    ): Result<FrequencyChecker> {

        val dao = rule.dao as FrequencyLimitDao
        @Suppress("UNCHECKED_CAST")
        val cache = rule.cache as LinkedHashMap<String, ConstraintEntry>
        val javaLock = rule.lock as ReentrantLock

        rule.prepare()

        // Copying the keys under the lock gives the loop a stable set despite concurrent cache
        // writes.
        val lockedKeys1: Set<String> = javaLock.withLock { cache.keys.toSet() }

        // Loads every constraint that is not cached yet.
        for (key in names.k0(lockedKeys1)) {
            // A missing constraint returns a failure at once, and entries cached by earlier
            // iterations remain.
            val frequencyConstraint = runQuery(dao.database, true, false, ConstraintQuery(key, 20)) as FrequencyConstraint?
                ?: return Result.failure(IllegalStateException("Missing frequency constraint: $key"))

            val timestamps = runQuery(dao.database, true, false, ConstraintQuery(key, 21)) as List<*>
            javaLock.withLock {
                cache[key] = ConstraintEntry(frequencyConstraint, timestamps.t0())
            }
        }
        return Result.success(FrequencyChecker(rule, names))
    }
}
