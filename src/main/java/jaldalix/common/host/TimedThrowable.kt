/*
 * Pairs a throwable with a timestamp and orders instances by that time alone; the throwable plays
 * no part in comparison.
 */
package jaldalix.common.host

import java.io.Serializable

class TimedThrowable(@JvmField val throwable: Throwable, @JvmField val time: Long) : Serializable, Comparable<TimedThrowable?> {
    override fun compareTo(other: TimedThrowable?): Int {
        return compareWith(other)
    }

    fun compareWith(other: TimedThrowable?) : Int {
        val lhs = time
        // A null other ranks below this instance, so the result is 1.
        val rhs = other?.time ?: return 1
        return compareLongs(lhs, rhs)
    }

    companion object COMPANION {
        fun compareLongs(one: Long, other: Long): Int {
            return when {
                one < other -> -1
                one == other -> 0
                else -> 1
            }
        }
    }

}
