/*
 * A nested writable snapshot whose apply() merges its changes into its parent snapshot rather than
 * into global state. Creating one calls parent.nestedActivated(), and either dispose() or apply()
 * later calls parent.nestedDeactivated(), with the notified flag making sure that happens only
 * once. apply() computes optimistic merges before taking globalLock. Under the lock it runs
 * innerApply against the parent's id and invalid set, then passes its modified states, previous
 * ids and pins up to the parent.
 */
package unnamed

class ChainedRequest(
  id: Long,
  invalid: IdSet,
  readObserver: ((Any?) -> Unit)?,
  writeObserver: ((Any?) -> Unit)?,
  val parent: WritableSnapshot
) : WritableSnapshot(id, invalid, readObserver, writeObserver) {
  /**
   * Set by whichever of dispose() or apply() notifies the parent first, so the parent sees one
   * deactivation per nested snapshot.
   */
  var notified: Boolean = false

  init {
    parent.nestedActivated()
  }

  override fun dispose() {
    if (disposed) return
    super.dispose()

    if (!notified) {
      notified = true
      parent.nestedDeactivated()
    }
  }

  override fun apply(): ApplyResult {
    // A parent that is already applied or disposed cannot take more changes, so this fails before
    // any state is touched.
    if (parent.applied || parent.disposed) return ApplyFailure(this)

    val modifiedStates = modified
    val snapshotId = id
    val merges = if (modifiedStates != null) optimisticMerges(parent.id, this, parent.invalid) else null

    synchronized(globalLock) {
      validateOpen(this)
      // A snapshot with no modified states is just closed, with nothing merged or checked.
      if (modifiedStates == null || modifiedStates.size == 0) close() else {
        val result = innerApply(parent.id, modifiedStates, merges, parent.invalid)

        // Any non-success result returns while still inside the lock, with the parent left
        // unchanged and applied still false.
        if (result != ApplySuccess) {
          return result
        }

        val parentModified = parent.modified
        if (parentModified != null) {
          parentModified.addAll(modifiedStates)
        } else {
          // The parent takes this set as its own, and nulling modified stops both snapshots from
          // holding the same set.
          parent.modified = modifiedStates
          modified = null
        }
      }

      if (parent.id < snapshotId) {
        parent.advance()
      }

      // Hand this snapshot's ids and pins over to the parent
      parent.invalid = parent.invalid.clear(snapshotId).andNot(previousIds)

      parent.recordPrevious(snapshotId)

      val handle = pinnedHandle
      // Setting -1 marks that this snapshot no longer holds the handle, whose ownership moves to
      // the parent.
      pinnedHandle = -1
      if (handle >= 0) {
        parent.previousPinned = parent.previousPinned + handle
      }

      synchronized(globalLock) {
        parent.previousIds = parent.previousIds.or(previousIds)
      }

      val pinned = previousPinned
      if (pinned.isNotEmpty()) {
        parent.previousPinned = if (parent.previousPinned.isNotEmpty()) {
          parent.previousPinned + pinned
        } else pinned
      }
    }

    applied = true
    // The same once-only guard as in dispose(), so a later dispose() does not notify the parent
    // again.
    if (!notified) {
      notified = true
      parent.nestedDeactivated()
    }

    return ApplySuccess
  }
}
