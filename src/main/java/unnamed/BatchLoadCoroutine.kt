/*
 * Coroutine body that applies a CacheEntryTask to every item through TimerHolder.shared; modes 0
 * and 1 run it for effect and return Unit, and any other mode collects and returns results.
 */
package unnamed

class BatchLoadCoroutine(
    val repository: CacheRepository,
    val items: List<Any?>,
    val mode: Int
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        when (mode) {
            0 -> {
                TimerHolder.shared.runAll(items, CacheEntryTask(repository, null, 0))
                return Unit
            }
            1 -> {
                TimerHolder.shared.runAll(items, CacheEntryTask(repository, null, 1))
                return Unit
            }
            else -> {
                return TimerHolder.shared.collectAll(items, CacheEntryTask(repository, null, 3))
            }
        }
    }
}
