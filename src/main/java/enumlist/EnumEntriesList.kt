/*
 * Exposes a fixed array of enum constants as a read-only list; contains and indexOf jump straight
 * to the slot at the element's ordinal and confirm by identity instead of scanning.
 */
package enumlist

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
  override val size: Int
    get() = entries.size // Size is fixed.

  override fun contains(element: T): Boolean {
    return entries.getOrNull(element.ordinal) === element // Check presence by ordinal.
  }

  override operator fun get(index: Int): T {
    if (index < 0 || index >= entries.size) {
      throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
    }
    return entries[index] // Check bounds and get.
  }

  override fun indexOf(element: T): Int {
    val ordinal = element.ordinal
    // If the array is not in declaration order, the ordinal slot holds another constant and this
    // returns -1, e.g. ordinal 2 landing on a different entry.
    if (entries.getOrNull(ordinal) !== element) return -1
    return ordinal // Check presence by ordinal.
  }

  override fun lastIndexOf(element: T): Int = indexOf(element)
}
