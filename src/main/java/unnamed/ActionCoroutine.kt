package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs the action and completes once it has returned.
 */
fun ActionRunner.actionCoroutine(): suspend CoroutineScope.() -> Unit = {
    execute()
}
