package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Runs the cleanup task, ignoring the collector and the cause.
internal fun cleanupAction(task: CleanupTask): suspend FlowCollector<*>.(Throwable) -> Unit = { task.execute() }

// Loads from the given loader; the Boolean argument is ignored.
public val loadAction: suspend (DataLoader, Boolean) -> Any? = { loader, _ -> loader.load() }
