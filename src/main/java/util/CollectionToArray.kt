package util

/**
 * Shared by every empty result, so callers receive the same zero-length array.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val len = size
    if (len == 0) return EMPTY_ARRAY
    val it = iterator()
    // size can disagree with the iterator; an empty iteration still yields EMPTY_ARRAY.
    if (!it.hasNext()) return EMPTY_ARRAY
    var array = arrayOfNulls<Any>(len)
    var i = 0
    while (true) {
        array[i++] = it.next()
        if (i >= array.size) {
            // Check if the iterator has more elements than the array currently holds
            if (!it.hasNext()) return array

            // If so, grow the array by about half, capped at Int.MAX_VALUE - 2
            var newCap = i * 3 + 1 ushr 1
            // ushr 1 reads i * 3 + 1 as unsigned, e.g. i = 10 gives 15; a result not above i means
            // overflow, so the cap applies.
            if (newCap <= i) {
                newCap = (Int.MAX_VALUE - 2).takeIf { i < it } ?: throw OutOfMemoryError()
            }
            array = array.copyOf(newCap)
        } else if (!it.hasNext()) {
            return array.copyOf(i)
        }
    }
}

fun Collection<*>.toArray(target: Array<Any?>): Array<Any?> {
    val len = size
    if (len == 0) {
        // Marks the end with null, as Collection.toArray(T[]) does.
        if (target.size > 0) target[0] = null
        return target
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (target.size > 0) target[0] = null
        return target
    }
    // Reuse the target when it is large enough, else allocate one with the same element type
    var array = if (len <= target.size) {
        target
    } else {
        java.lang.reflect.Array.newInstance(target.javaClass.componentType, len) as Array<Any?>
    }
    var i = 0
    while (true) {
        array[i++] = it.next()
        if (i >= array.size) {
            // Check if the iterator has more elements than the array currently holds
            if (!it.hasNext()) return array

            // If so, grow the array by about half, capped at Int.MAX_VALUE - 2
            var newCap = i * 3 + 1 ushr 1
            if (newCap <= i) {
                newCap = (Int.MAX_VALUE - 2).takeIf { i < it } ?: throw OutOfMemoryError()
            }
            array = array.copyOf(newCap)
        } else if (!it.hasNext()) {
            if (array === target) {
                target[i] = null
                return target
            }
            return array.copyOf(i)
        }
    }
}
