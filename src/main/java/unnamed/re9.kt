package unnamed

import java.util.ConcurrentModificationException

fun pe9?.a() = (this as? pe9) ?: ho1.b("Inconsistent composition")

// Returns the found index, or the insertion point when absent.
fun ArrayList<p54>.b(index: Int, slotsSize: Int): Int {
    return c(index, slotsSize).let {
        // Decodes -(low + 1) back to the insertion point. For example, -3 becomes 2.
        if (it < 0) -it - 1 else it
    }
}

// Binary search; negative locations are offset by slotsSize before comparing.
fun ArrayList<p54>.c(index: Int, slotsSize: Int): Int {
    var low = 0
    var high = size - 1
    while (low <= high) {
        // ushr keeps the midpoint correct even if low + high overflows Int.
        val mid = (low + high) ushr 1
        val midVal = get(mid)
        val c = midVal.a.let {
            // A negative anchor counts back from the end. With slotsSize 10, -2 is compared as 8.
            if (it < 0) {
                it + slotsSize
            } else it
        }.compareTo(index)

        when {
            c < 0 -> low = mid + 1
            c > 0 -> high = mid - 1
            else -> return mid
        }
    }
    return -(low + 1)
}

// Each entry occupies five ints in the array.
fun d(index: Int, groups: IntArray): Int {
    val offset = index * 5
    return groups[offset + 4] + Integer.bitCount(groups[offset + 1] shr 28)
}

fun e() {
    throw ConcurrentModificationException()
}

// Replaces the low 26 bits of the entry's second int, keeping the top six bits.
fun IntArray.f(index: Int, dataIndex: Int) {
    val offset = index * 5 + 1
    // dataIndex must be between 0 and 67,108,863, or its bits spill into the kept top six.
    this[offset] = this[offset] and 0xfc000000.toInt() or dataIndex
}
