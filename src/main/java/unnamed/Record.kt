package unnamed

/**
 * Pairs an identifier with its MapMerger overrides.
 */
internal data class Record(val identifier: String, val overrides: MapMerger)
