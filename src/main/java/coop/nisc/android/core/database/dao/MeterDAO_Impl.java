/*
 * Stores and reads Meter records in the `meters` table through a Room database. Writes go through
 * three entity adapters (insert-or-replace, delete by `ami_meter_id`, full-row update by
 * `ami_meter_id`) and three shared statements (set `is_net`, set `is_tou`, delete every row); each
 * runs inside its own transaction on the shared RoomDatabase. Reads build a RoomSQLiteQuery, bind
 * arguments by 1-based position, and rebuild each cursor row into a Meter by looking columns up by
 * name. The three type converters run on both the write path and the read path, so whatever a
 * converter writes must be something it can read back. Each method first asserts it is not inside
 * a suspending transaction, and finally blocks always close cursors and release statements.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.BooleanIntTypeConverter;
import coop.nisc.android.core.database.type_converter.IndustryStringTypeConverter;
import coop.nisc.android.core.database.type_converter.UnitsOfMeasureStringTypeConverter;
import coop.nisc.android.core.pojo.meter.Meter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterDAO_Impl implements MeterDAO {
  // The database that every adapter and shared statement is bound to; it also supplies the begin,
  // mark-successful and end transaction calls that wrap each write.
  private final RoomDatabase __db;

  // Writes all nine columns with INSERT OR REPLACE, so a row that clashes with an existing key
  // replaces it rather than failing.
  private final EntityInsertionAdapter<Meter> __insertionAdapterOfMeter;

  // Deletes by `ami_meter_id` alone; no other field of the passed Meter affects which row goes.
  private final EntityDeletionOrUpdateAdapter<Meter> __deletionAdapterOfMeter;

  // Rewrites every column of the row whose `ami_meter_id` matches the Meter's meter number.
  private final EntityDeletionOrUpdateAdapter<Meter> __updateAdapterOfMeter;

  // Shared statement that sets `is_net` on one meter; acquire and release are paired in
  // updateNetMeter.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNetMeter;

  // Shared statement that sets `is_tou` on one meter; acquire and release are paired in
  // updateTouMeter.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTouMeter;

  // Shared statement that empties the table; used only by clear().
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Shared by insert, update and every read, so the string it writes for a units value must
  // convert back to the same value.
  private final UnitsOfMeasureStringTypeConverter __unitsOfMeasureStringTypeConverter = new UnitsOfMeasureStringTypeConverter();

  // Converts industry values to the stored string; the string-parameter queries below compare
  // against this stored form.
  private final IndustryStringTypeConverter __industryStringTypeConverter = new IndustryStringTypeConverter();

  // Maps the two flag columns between Java booleans and the integers stored in SQLite.
  private final BooleanIntTypeConverter __booleanIntTypeConverter = new BooleanIntTypeConverter();

  // Only builds the adapters and statement holders; no SQL runs here, and each statement is
  // prepared by the library when it is first used.
  public MeterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeter = new EntityInsertionAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 9, so bind() must follow exactly
        // this order.
        return "INSERT OR REPLACE INTO `meters` (`meter_channel`,`units_of_measure`,`industry`,`service_location_number`,`external_base_id`,`is_net`,`is_tou`,`last_read_dt`,`ami_meter_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Binds one Meter into the insert statement; the nullable fields bind SQL NULL rather than
      // throwing.
      @Override
      public void bind(SupportSQLiteStatement stmt, Meter value) {
        // Channel is a nullable Integer, so a null is stored as NULL instead of being unboxed.
        if (value.getChannel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getChannel());
        }
        final String _tmp;
        // The enum-like value goes through its converter first; a null result is stored as NULL.
        _tmp = __unitsOfMeasureStringTypeConverter.fromUnitsOfMeasure(value.getUnitsOfMeasure());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __industryStringTypeConverter.fromIndustry(value.getIndustry());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceLocation());
        }
        if (value.getExternalBaseId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalBaseId());
        }
        final int _tmp_2;
        // The flags are written through the converter's integer form with no null check, so the
        // stored value depends only on the boolean.
        _tmp_2 = __booleanIntTypeConverter.fromBoolean(value.isNet());
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = __booleanIntTypeConverter.fromBoolean(value.isTou());
        stmt.bindLong(7, _tmp_3);
        // The last-read time is bound directly as a long, with no null branch.
        stmt.bindLong(8, value.getLastReadDT());
        // The meter number fills `ami_meter_id`, the column that delete and update use to find the
        // row.
        if (value.getMeterNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMeterNumber());
        }
      }
    };
    this.__deletionAdapterOfMeter = new EntityDeletionOrUpdateAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `meters` WHERE `ami_meter_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meter value) {
        // A null meter number binds NULL, and `ami_meter_id = NULL` is never true in SQL, so such
        // a Meter deletes nothing.
        if (value.getMeterNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMeterNumber());
        }
      }
    };
    this.__updateAdapterOfMeter = new EntityDeletionOrUpdateAdapter<Meter>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 9 set the new values and position 10 is the WHERE key. OR ABORT makes a
        // constraint clash fail this statement instead of replacing another row.
        return "UPDATE OR ABORT `meters` SET `meter_channel` = ?,`units_of_measure` = ?,`industry` = ?,`service_location_number` = ?,`external_base_id` = ?,`is_net` = ?,`is_tou` = ?,`last_read_dt` = ?,`ami_meter_id` = ? WHERE `ami_meter_id` = ?";
      }

      // Binds the same nine values as the insert adapter, then the key a second time for the WHERE
      // clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Meter value) {
        if (value.getChannel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getChannel());
        }
        final String _tmp;
        _tmp = __unitsOfMeasureStringTypeConverter.fromUnitsOfMeasure(value.getUnitsOfMeasure());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __industryStringTypeConverter.fromIndustry(value.getIndustry());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceLocation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceLocation());
        }
        if (value.getExternalBaseId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalBaseId());
        }
        final int _tmp_2;
        _tmp_2 = __booleanIntTypeConverter.fromBoolean(value.isNet());
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = __booleanIntTypeConverter.fromBoolean(value.isTou());
        stmt.bindLong(7, _tmp_3);
        stmt.bindLong(8, value.getLastReadDT());
        if (value.getMeterNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMeterNumber());
        }
        // Position 10 repeats the meter number. The key column is therefore rewritten with its own
        // value, and a Meter whose number is not stored updates no row.
        if (value.getMeterNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMeterNumber());
        }
      }
    };
    this.__preparedStmtOfUpdateNetMeter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets the flag to the literal 1; nothing in this statement clears it, and the
        // value bypasses BooleanIntTypeConverter, so reads see whatever toBoolean(1) returns.
        final String _query = "UPDATE meters SET is_net = 1 WHERE ami_meter_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTouMeter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the net flag: writes a literal 1 to `is_tou` for one meter and never
        // resets it.
        final String _query = "UPDATE meters SET is_tou = 1 WHERE ami_meter_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every meter row is removed.
        final String _query = "DELETE FROM meters";
        return _query;
      }
    };
  }

  // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
  // back.
  @Override
  public void insertMeter(final Meter meter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeter.insert(meter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in one transaction, so one failing row rolls back every row. Within the
  // list, a later Meter that clashes on the key replaces an earlier one because of OR REPLACE.
  @Override
  public void insertMeters(final List<Meter> meters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeter.insert(meters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose `ami_meter_id` equals the Meter's meter number, inside a transaction;
  // zero matches is not an error.
  @Override
  public void deleteMeter(final Meter meter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMeter.handle(meter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The count of updated rows that handle() returns is discarded, so callers cannot tell whether
  // any row matched.
  @Override
  public void updateMeter(final Meter meter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMeter.handle(meter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the id before the transaction starts. Releasing in the finally block, after
  // endTransaction, returns the shared statement even when the update throws; without that, the
  // next call could not reuse it.
  @Override
  public void updateNetMeter(final String meterId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNetMeter.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the call then changes nothing.
    if (meterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, meterId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNetMeter.release(_stmt);
    }
  }

  // Mirrors updateNetMeter for the `is_tou` flag, with the same bind, transaction and release
  // order.
  @Override
  public void updateTouMeter(final String meterId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTouMeter.acquire();
    int _argIndex = 1;
    if (meterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, meterId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTouMeter.release(_stmt);
    }
  }

  // Has no arguments to bind; the delete runs in a transaction and the statement is released
  // afterwards.
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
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

  // Reads every row, with no ordering clause, so the list order is whatever SQLite returns.
  @Override
  public List<Meter> getAllMeters() {
    final String _sql = "SELECT * FROM meters";
    // Zero bind arguments because the SQL has no placeholders; the pooled query object is released
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once, before the loop, so the order of columns in `SELECT *`
      // does not matter; a missing column throws before any row is read.
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
      final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
      final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
      final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
      final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
      final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
      final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
      // The list capacity comes from the cursor's row count, so an empty table gives an empty
      // list, never null.
      final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Meter _item;
        _item = new Meter();
        final Integer _tmpChannel;
        // The isNull check keeps a stored NULL channel as null instead of turning it into 0.
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _item.setChannel(_tmpChannel);
        final String _tmpUnitsOfMeasure;
        // The raw string, possibly null, goes to the converter, which builds the field value.
        _tmpUnitsOfMeasure = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
        _item.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmpUnitsOfMeasure));
        final String _tmpIndustry;
        _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
        _item.setIndustry(__industryStringTypeConverter.toIndustry(_tmpIndustry));
        _item.setServiceLocation(_cursor.getString(_cursorIndexOfServiceLocation));
        _item.setExternalBaseId(_cursor.getString(_cursorIndexOfExternalBaseId));
        final boolean _tmpIsNet;
        final int _tmp;
        // The stored integer passes back through the same converter that wrote it, so the two
        // directions stay symmetric.
        _tmp = _cursor.getInt(_cursorIndexOfIsNet);
        _tmpIsNet = __booleanIntTypeConverter.toBoolean(_tmp);
        _item.setNet(_tmpIsNet);
        final boolean _tmpIsTou;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTou);
        _tmpIsTou = __booleanIntTypeConverter.toBoolean(_tmp_1);
        _item.setTou(_tmpIsTou);
        _item.setLastReadDT(_cursor.getLong(_cursorIndexOfLastReadDT));
        _item.setMeterNumber(_cursor.getString(_cursorIndexOfMeterNumber));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception: the cursor is closed and the query object goes back to
      // its pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Builds an IN clause with one placeholder per id. For example, three ids give `... in (?,?,?)`,
  // an argument count of 3, and bind positions 1, 2 and 3.
  @Override
  public List<Meter> getMetersForExternalBaseIds(final List<String> externalBaseIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM meters WHERE external_base_id in (");
    // A null list throws here. An empty list gives `in ()`, which SQLite accepts and which matches
    // no rows.
    final int _inputSize = externalBaseIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This method has no fixed arguments before the list, so the count is just the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : externalBaseIds) {
      // A null id binds NULL; NULL never matches within IN, so that entry finds nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Row mapping from here on is the same as in getAllMeters, including the nullable channel.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
      final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
      final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
      final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
      final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
      final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
      final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
      final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Meter _item_1;
        _item_1 = new Meter();
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _item_1.setChannel(_tmpChannel);
        final String _tmpUnitsOfMeasure;
        _tmpUnitsOfMeasure = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
        _item_1.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmpUnitsOfMeasure));
        final String _tmpIndustry;
        _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
        _item_1.setIndustry(__industryStringTypeConverter.toIndustry(_tmpIndustry));
        _item_1.setServiceLocation(_cursor.getString(_cursorIndexOfServiceLocation));
        _item_1.setExternalBaseId(_cursor.getString(_cursorIndexOfExternalBaseId));
        final boolean _tmpIsNet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNet);
        _tmpIsNet = __booleanIntTypeConverter.toBoolean(_tmp);
        _item_1.setNet(_tmpIsNet);
        final boolean _tmpIsTou;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTou);
        _tmpIsTou = __booleanIntTypeConverter.toBoolean(_tmp_1);
        _item_1.setTou(_tmpIsTou);
        _item_1.setLastReadDT(_cursor.getLong(_cursorIndexOfLastReadDT));
        _item_1.setMeterNumber(_cursor.getString(_cursorIndexOfMeterNumber));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The industry placeholder comes before the IN list, so it takes position 1 and the ids start at
  // 2.
  @Override
  public List<Meter> getMetersForExternalBaseIdsAndIndustry(final List<String> externalBaseIds,
      final String industry) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The industry is compared as a raw string, so the caller must pass the form
    // IndustryStringTypeConverter stores, not another spelling.
    _stringBuilder.append(" FROM meters WHERE industry = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND external_base_id in (");
    final int _inputSize = externalBaseIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One fixed argument plus one per id. For example, industry "X" with two ids gives a count of
    // 3, with "X" at 1 and the ids at 2 and 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (industry == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, industry);
    }
    // Resets the position past the industry argument so the loop binds the ids starting at 2.
    _argIndex = 2;
    for (String _item : externalBaseIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Rows that match both filters map into Meter objects exactly as in the other list queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
      final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
      final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
      final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
      final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
      final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
      final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
      final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Meter _item_1;
        _item_1 = new Meter();
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _item_1.setChannel(_tmpChannel);
        final String _tmpUnitsOfMeasure;
        _tmpUnitsOfMeasure = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
        _item_1.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmpUnitsOfMeasure));
        final String _tmpIndustry;
        _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
        _item_1.setIndustry(__industryStringTypeConverter.toIndustry(_tmpIndustry));
        _item_1.setServiceLocation(_cursor.getString(_cursorIndexOfServiceLocation));
        _item_1.setExternalBaseId(_cursor.getString(_cursorIndexOfExternalBaseId));
        final boolean _tmpIsNet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNet);
        _tmpIsNet = __booleanIntTypeConverter.toBoolean(_tmp);
        _item_1.setNet(_tmpIsNet);
        final boolean _tmpIsTou;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTou);
        _tmpIsTou = __booleanIntTypeConverter.toBoolean(_tmp_1);
        _item_1.setTou(_tmpIsTou);
        _item_1.setLastReadDT(_cursor.getLong(_cursorIndexOfLastReadDT));
        _item_1.setMeterNumber(_cursor.getString(_cursorIndexOfMeterNumber));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every meter at one service location; a null argument binds NULL and so yields an empty
  // list.
  @Override
  public List<Meter> getMetersForServiceLocation(final String serviceLocationNumber) {
    final String _sql = "SELECT * FROM meters WHERE service_location_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceLocationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceLocationNumber);
    }
    __db.assertNotSuspendingTransaction();
    // Each matching row becomes a new Meter; there is no deduplication, so two rows with the same
    // meter number give two entries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
      final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
      final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
      final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
      final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
      final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
      final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
      final List<Meter> _result = new ArrayList<Meter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Meter _item;
        _item = new Meter();
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _item.setChannel(_tmpChannel);
        final String _tmpUnitsOfMeasure;
        _tmpUnitsOfMeasure = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
        _item.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmpUnitsOfMeasure));
        final String _tmpIndustry;
        _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
        _item.setIndustry(__industryStringTypeConverter.toIndustry(_tmpIndustry));
        _item.setServiceLocation(_cursor.getString(_cursorIndexOfServiceLocation));
        _item.setExternalBaseId(_cursor.getString(_cursorIndexOfExternalBaseId));
        final boolean _tmpIsNet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNet);
        _tmpIsNet = __booleanIntTypeConverter.toBoolean(_tmp);
        _item.setNet(_tmpIsNet);
        final boolean _tmpIsTou;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTou);
        _tmpIsTou = __booleanIntTypeConverter.toBoolean(_tmp_1);
        _item.setTou(_tmpIsTou);
        _item.setLastReadDT(_cursor.getLong(_cursorIndexOfLastReadDT));
        _item.setMeterNumber(_cursor.getString(_cursorIndexOfMeterNumber));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects a single column, so each row's value is read from cursor index 0 without a name
  // lookup.
  @Override
  public List<String> getMeterIdForServiceLocation(final String serviceLocationNumber) {
    final String _sql = "SELECT ami_meter_id FROM meters WHERE service_location_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceLocationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceLocationNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The id column may hold NULL, in which case a null string is added to the list.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // All five filters are ANDed, so each must match exactly; a null in any of them binds NULL,
  // which matches nothing. `units` and `ind` are raw strings compared against the converters'
  // stored forms.
  @Override
  public Meter getMeterForMeterId(final String meterId, final String serviceLocation,
      final String baseId, final String units, final String ind) {
    final String _sql = "SELECT * FROM meters WHERE ami_meter_id = ? AND service_location_number = ? AND external_base_id = ? AND units_of_measure = ? AND industry = ?";
    // Five placeholders, bound in the order the SQL lists them: meter id, service location, base
    // id, units, industry.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (meterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meterId);
    }
    _argIndex = 2;
    if (serviceLocation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceLocation);
    }
    _argIndex = 3;
    if (baseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, baseId);
    }
    _argIndex = 4;
    if (units == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, units);
    }
    _argIndex = 5;
    if (ind == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ind);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "meter_channel");
      final int _cursorIndexOfUnitsOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "units_of_measure");
      final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
      final int _cursorIndexOfServiceLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfExternalBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_base_id");
      final int _cursorIndexOfIsNet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_net");
      final int _cursorIndexOfIsTou = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tou");
      final int _cursorIndexOfLastReadDT = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_dt");
      final int _cursorIndexOfMeterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ami_meter_id");
      final Meter _result;
      // Only the first matching row is used; if several rows match, the rest are ignored, and if
      // none match the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new Meter();
        final Integer _tmpChannel;
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        _result.setChannel(_tmpChannel);
        final String _tmpUnitsOfMeasure;
        _tmpUnitsOfMeasure = _cursor.getString(_cursorIndexOfUnitsOfMeasure);
        _result.setUnitsOfMeasure(__unitsOfMeasureStringTypeConverter.toUnitsOfMeasure(_tmpUnitsOfMeasure));
        final String _tmpIndustry;
        _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
        _result.setIndustry(__industryStringTypeConverter.toIndustry(_tmpIndustry));
        _result.setServiceLocation(_cursor.getString(_cursorIndexOfServiceLocation));
        _result.setExternalBaseId(_cursor.getString(_cursorIndexOfExternalBaseId));
        final boolean _tmpIsNet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNet);
        _tmpIsNet = __booleanIntTypeConverter.toBoolean(_tmp);
        _result.setNet(_tmpIsNet);
        final boolean _tmpIsTou;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTou);
        _tmpIsTou = __booleanIntTypeConverter.toBoolean(_tmp_1);
        _result.setTou(_tmpIsTou);
        _result.setLastReadDT(_cursor.getLong(_cursorIndexOfLastReadDT));
        _result.setMeterNumber(_cursor.getString(_cursorIndexOfMeterNumber));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query object are released whether a Meter, null or an exception leaves
      // the method.
      _cursor.close();
      _statement.release();
    }
  }
}
