/*
 * Wraps a cursor so callers can tell a NULL column from a stored 0 or empty value; each nullable
 * getter checks isNull before reading.
 */
package coop.nisc.android.core.database.impl

import android.database.Cursor
import android.database.CursorWrapper

/**
 * Cursor with getters that return null for a NULL column instead of 0.
 */
class EnhancedCursor(cursor: Cursor) : CursorWrapper(cursor) {

    fun getNullableString(columnIndex: Int): String? = if (isNull(columnIndex)) null else getString(columnIndex)

    fun getNullableLong(columnIndex: Int): Long? = if (isNull(columnIndex)) null else getLong(columnIndex)

    fun getNullableDouble(columnIndex: Int): Double? = if (isNull(columnIndex)) null else getDouble(columnIndex)

    companion object {
        @JvmStatic
        fun from(cursor: Cursor): EnhancedCursor = cursor as? EnhancedCursor ?: EnhancedCursor(cursor)
    }
}
