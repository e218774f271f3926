package enumlist

/**
 * Enum Entries Factory.
 */
object EnumEntriesFactory {
  /**
   * Creates [EnumEntries] from [entries].
   */
  @JvmStatic
  fun <E : Enum<E>> fromEntries(entries: Array<E>): EnumEntries<E> {
    // The list reads the given array directly, so it must hold the constants in declaration order.
    return EnumEntriesList(entries)
  }
}
