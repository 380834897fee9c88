package coop.nisc.android.core.util

object UtilCollection {

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** The same list when it already is an ArrayList, a copy otherwise; null stays null. */
    @JvmStatic
    fun <T> toArrayList(list: List<T>?): ArrayList<T>? = list as? ArrayList<T> ?: list?.let { ArrayList(it) }
}
