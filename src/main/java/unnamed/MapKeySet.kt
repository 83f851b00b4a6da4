/*
 * Exposes a hash table's elements as a MutableSet, forwarding most calls to the table; map and
 * mutableMap are the same table. addAll and removeAll report a change by comparing the table's
 * count before and after. removeAll probes the table's metadata itself to find each element's
 * index and then removes by index.
 */
package unnamed

// Mutable set view over a hash table: reads go through map, writes through mutableMap.
class MapKeySet(val map: SwissTable) : MutableSet<Any?> {
    val mutableMap: SwissTable = map
    override val size: Int get() = map.count
    override fun isEmpty() = map.count == 0
    override fun iterator() = KeyIterator(this)
    override fun add(element: Any?) = mutableMap.add(element)
    /**
     * Duplicates or already present elements leave count unchanged; for example, adding [a, a] to
     * a 3-element table without a gives count 4, so the result is true.
     */
    override fun addAll(elements: Collection<Any?>): Boolean {
        val table = mutableMap
        val before = table.count
        for (element in elements) {
            table.insert(element)
        }
        return before != table.count
    }
    override fun clear() = mutableMap.clear()
    override fun contains(element: Any?) = map.contains(element)
    override fun containsAll(elements: Collection<Any?>): Boolean {
        for (element in elements) {
            if (!map.contains(element)) {
                return false
            }
        }
        return true
    }
    /**
     * Only another MapKeySet can be equal, and only when their tables compare equal; a plain Set
     * with the same elements is not.
     */
    override fun equals(other: Any?) = other is MapKeySet && map == other.map
    override fun hashCode() = map.hashCode()
    override fun remove(element: Any?) = mutableMap.remove(element)
    override fun removeAll(elements: Collection<Any?>): Boolean {
        val table = mutableMap
        val before = table.count
        for (element in elements) {
            // Hash the element and probe the table's metadata group by group to find its slot.
            val scrambled = (element?.hashCode() ?: 0) * -862048943
            val hash = scrambled xor (scrambled shl 16)
            // The low seven bits form the tag compared against metadata bytes, and the remaining
            // bits choose the first probe position.
            val tag = hash and 0x7f
            // Capacity is used directly as the wrap-around mask for every probe position.
            val mask = table.capacity
            var probeOffset = (hash ushr 7) and mask
            var probeIndex = 0
            var index = -1
            probe@ while (true) {
                val metadata = table.metadata
                val slot = probeOffset shr 3
                val shift = (probeOffset and 7) shl 3
                // Assembles eight metadata bytes starting at probeOffset from two adjacent longs;
                // when shift is 0, the term built from the negated shift is 0, so only the current
                // word is used. metadata[slot + 1] is read even then.
                val group = ((metadata[slot + 1] shl (64 - shift)) and ((-shift.toLong()) shr 63)) or (metadata[slot] ushr shift)
                val candidates = (tag * 72340172838076673L) xor group
                // Each set bit marks a byte of the group as a possible match for the tag; the
                // element equality check confirms or rejects it.
                var matches = candidates.inv() and (candidates - 72340172838076673L) and -0x7f7f7f7f7f7f7f80L
                while (matches != 0L) {
                    // The trailing-zero count shifted by 3 gives the byte position in the group;
                    // for example, lowest bit 23 is byte 2, so the candidate is probeOffset + 2,
                    // wrapped by the mask.
                    val candidate = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and mask
                    if (table.elements[candidate] == element) {
                        index = candidate
                        break@probe
                    }
                    // Clears the lowest set bit so the next candidate in the same group is tried.
                    matches = matches and (matches - 1L)
                }
                // An empty slot in this group means the element is absent.
                if ((group and (group.inv() shl 6) and -0x7f7f7f7f7f7f7f80L) != 0L) {
                    break
                }
                // The step grows by 8 each round, so from offset 5 the probe visits 13, then 29,
                // and so on, each wrapped by the mask.
                probeIndex += 8
                probeOffset = (probeOffset + probeIndex) and mask
            }
            // index stays -1 when the element is absent, so nothing is removed and count is
            // unchanged.
            if (index >= 0) {
                table.removeElementAt(index)
            }
        }
        return before != table.count
    }
    override fun retainAll(elements: Collection<Any?>) = mutableMap.retainAll(elements)
    override fun toString() = map.toString()
}
