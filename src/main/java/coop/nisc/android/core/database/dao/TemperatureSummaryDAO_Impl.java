/*
 * Reads and writes temperature_summaries through Room's helper classes on the database passed in.
 * Inserts go through one insertion adapter that binds every field, turning the three readings into
 * nullable doubles. clear reuses one shared DELETE statement. getWeatherForRequest binds its four
 * arguments into a pooled query and maps each row with TemperatureSummary.fromCursor. Each write
 * runs in its own transaction.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.WeatherReadingDoubleTypeConverter;
import coop.nisc.android.core.pojo.weather.TemperatureSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the temperature_summaries table, written in the form of MeterDAO_Impl. Rows are
 * mapped back through TemperatureSummary.fromCursor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemperatureSummaryDAO_Impl implements TemperatureSummaryDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemperatureSummary> __insertionAdapterOfTemperatureSummary;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Turns a WeatherReading into the Double stored in avg_tmp, low_tmp or high_tmp; a null result
  // is bound as NULL.
  private final WeatherReadingDoubleTypeConverter __weatherReadingDoubleTypeConverter = new WeatherReadingDoubleTypeConverter();

  public TemperatureSummaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemperatureSummary = new EntityInsertionAdapter<TemperatureSummary>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a new _id.
        return "INSERT OR REPLACE INTO `temperature_summaries` (`zip_code`,`view_type`,`date_time`,`request_date_time`,`avg_tmp`,`low_tmp`,`high_tmp`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureSummary value) {
        // Bind indexes start at 1 and follow the column order in createQuery, with _id last at 8.
        if (value.getZipCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getZipCode());
        }
        stmt.bindLong(2, value.getViewTypes().getValue());
        stmt.bindLong(3, value.getDateTime());
        stmt.bindLong(4, value.getRequestDateTime());
        bindTemperature(stmt, 5, __weatherReadingDoubleTypeConverter.fromWeatherReading(value.getAvgRead()));
        bindTemperature(stmt, 6, __weatherReadingDoubleTypeConverter.fromWeatherReading(value.getLowRead()));
        bindTemperature(stmt, 7, __weatherReadingDoubleTypeConverter.fromWeatherReading(value.getHighRead()));
        // With a nonzero id, INSERT OR REPLACE overwrites that row instead of adding one.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temperature_summaries";
        return _query;
      }
    };
  }

  // bindDouble takes a primitive, so a null Double must go through bindNull rather than being
  // unboxed.
  private static void bindTemperature(SupportSQLiteStatement stmt, int index, Double value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindDouble(index, value);
    }
  }

  @Override
  public void insertTemperatureSummary(final TemperatureSummary summary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert acquires the adapter's statement, binds it, runs it and releases it. The
      // transaction commits only if insert returns normally.
      __insertionAdapterOfTemperatureSummary.insert(summary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so a failing delete still hands the
    // statement back for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<TemperatureSummary> getWeatherForRequest(final String zipCode, final int viewType, final long startTime, final long endTime) {
    // BETWEEN includes both ends: with startTime 100 and endTime 200, date_time values 100, 150
    // and 200 all match.
    final String _sql = "SELECT * FROM temperature_summaries WHERE zip_code = ? AND view_type = ? AND date_time BETWEEN ? AND ? ORDER BY date_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null zipCode binds NULL, and zip_code = NULL is never true in SQL, so the result is then
    // an empty list.
    if (zipCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zipCode);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, viewType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    // The cursor and pooled statement are released in finally, even if fromCursor throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TemperatureSummary> _result = new ArrayList<TemperatureSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(TemperatureSummary.Companion.fromCursor(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
