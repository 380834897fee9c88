/*
 * Stores and loads ServiceLocation objects in the service_locations SQLite table through Room. The
 * constructor builds three reusable entity adapters and one table-wide delete statement, all bound
 * to the one RoomDatabase: insert-or-replace, delete by _ID and update by _ID. Each public write
 * wraps its adapter call in a transaction that commits only when the call returns. The three
 * readers run SELECT *, find columns by name and rebuild each row into a ServiceLocation. They use
 * the same two converters as the writers, so status and rate schedules round-trip. Nested
 * ServiceLocationId and GenericAddress values are flattened into their own columns on write and
 * rebuilt on read.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.database.type_converter.ServiceStatusStringConverter;
import coop.nisc.android.core.database.type_converter.StringListConverter;
import coop.nisc.android.core.pojo.servicelocation.GenericAddress;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocationId;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data between calls; its fields are the database handle, the statement adapters
 * built once in the constructor, and the two converters shared by reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServiceLocationDAO_Impl implements ServiceLocationDAO {
  // Database that every adapter and query below runs against, and whose transactions wrap each
  // write.
  private final RoomDatabase __db;

  // Shared by insertServiceLocation and insertServiceLocations, so single and batch inserts use
  // the same SQL and bind order.
  private final EntityInsertionAdapter<ServiceLocation> __insertionAdapterOfServiceLocation;

  // One converter instance serves the status column on every insert bind, update bind and row
  // read.
  private final ServiceStatusStringConverter __serviceStatusStringConverter = new ServiceStatusStringConverter();

  // Turns the rate schedule list into one text column on write (toString) and back on read
  // (fromString); the two directions must agree for a list to survive a round trip.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Matches rows on _ID only, so every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<ServiceLocation> __deletionAdapterOfServiceLocation;

  // Rewrites all thirteen columns of the row whose _ID equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<ServiceLocation> __updateAdapterOfServiceLocation;

  // Table-wide delete used by clear(); one compiled statement is acquired and released per call
  // rather than rebuilt.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ServiceLocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceLocation = new EntityInsertionAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        // The sixth placeholder is wrapped in nullif, so an entity whose id is still 0 writes NULL
        // into _ID instead of 0. Any other id, for example 42, is written as given, and OR REPLACE
        // lets it take the place of a row it conflicts with. The column list order fixes the bind
        // indexes 1 to 13 used in bind below.
        return "INSERT OR REPLACE INTO `service_locations` (`location`,`status`,`active_rate_schedules`,`service_type`,`account_number`,`_ID`,`service_location_number`,`address`,`address_2`,`city`,`state`,`zip`,`description`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        // Each bind index matches its column's position in createQuery; moving a column there
        // means renumbering every bind below. A null location binds SQL NULL rather than failing.
        if (value.getLocation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocation());
        }
        final String _tmp;
        // Status is stored as the string produced by the converter. fromServiceStatus and
        // toServiceStatus must stay inverses, or a status read back differs from the one written.
        _tmp = __serviceStatusStringConverter.fromServiceStatus(value.getServiceStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        // The whole list becomes one text value; a null result from the converter is stored as
        // NULL.
        _tmp_1 = __stringListConverter.toString(value.getActiveRateSchedules());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceType());
        }
        // Account number and id go through bindLong with no null branch. Index 6 is the
        // placeholder that nullif turns into NULL when the id is 0.
        stmt.bindLong(5, value.getAccountNumber());
        stmt.bindLong(6, value.getId());
        // A missing ServiceLocationId and one whose inner value is null both store NULL. The
        // readers rebuild either case as ServiceLocationId(""), so a null does not come back as
        // null.
        final ServiceLocationId _tmpServiceLocationId = value.getServiceLocationId();
        if (_tmpServiceLocationId != null) {
          if (_tmpServiceLocationId.getServiceLocation() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpServiceLocationId.getServiceLocation());
          }
        } else {
          stmt.bindNull(7);
        }
        // Address fields are flattened into columns 8 to 13, each nullable on its own. For
        // example, an address with only a city set writes a value at 10 and NULL at 8, 9, 11, 12
        // and 13.
        final GenericAddress _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getAddr1() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpAddress.getAddr1());
          }
          if (_tmpAddress.getAddr2() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpAddress.getAddr2());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAddress.getState());
          }
          if (_tmpAddress.getZip() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpAddress.getZip());
          }
          if (_tmpAddress.getDescription() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpAddress.getDescription());
          }
        } else {
          // A null address clears all six address columns, which the readers turn back into an empty
          // address.
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    // Only the id is bound, so an entity whose other fields differ from the stored row still
    // removes it.
    this.__deletionAdapterOfServiceLocation = new EntityDeletionOrUpdateAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `service_locations` WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        // No nullif here, so an entity with id 0 matches only a row whose _ID is literally 0.
        stmt.bindLong(1, value.getId());
      }
    };
    // Same thirteen columns as the insert, in the same order, plus the id again for the WHERE
    // clause.
    this.__updateAdapterOfServiceLocation = new EntityDeletionOrUpdateAdapter<ServiceLocation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and throw. An entity whose id
        // matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `service_locations` SET `location` = ?,`status` = ?,`active_rate_schedules` = ?,`service_type` = ?,`account_number` = ?,`_ID` = ?,`service_location_number` = ?,`address` = ?,`address_2` = ?,`city` = ?,`state` = ?,`zip` = ?,`description` = ? WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceLocation value) {
        // Binds 1 to 13 mirror the insert adapter; a column change has to be made in both, and in
        // the three readers.
        if (value.getLocation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocation());
        }
        final String _tmp;
        _tmp = __serviceStatusStringConverter.fromServiceStatus(value.getServiceStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __stringListConverter.toString(value.getActiveRateSchedules());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getServiceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceType());
        }
        stmt.bindLong(5, value.getAccountNumber());
        stmt.bindLong(6, value.getId());
        final ServiceLocationId _tmpServiceLocationId = value.getServiceLocationId();
        if (_tmpServiceLocationId != null) {
          if (_tmpServiceLocationId.getServiceLocation() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpServiceLocationId.getServiceLocation());
          }
        } else {
          stmt.bindNull(7);
        }
        final GenericAddress _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getAddr1() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpAddress.getAddr1());
          }
          if (_tmpAddress.getAddr2() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpAddress.getAddr2());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpAddress.getState());
          }
          if (_tmpAddress.getZip() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpAddress.getZip());
          }
          if (_tmpAddress.getDescription() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpAddress.getDescription());
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // Index 14 is the WHERE placeholder. Index 6 already set _ID to this same id, so the row's
        // key is rewritten to its own value and never moves.
        stmt.bindLong(14, value.getId());
      }
    };
    // The statement takes no parameters, so one compiled statement can be handed out and taken
    // back on every clear().
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_locations";
        return _query;
      }
    };
  }

  @Override
  public long insertServiceLocation(final ServiceLocation serviceLocation) {
    // Fails fast when called from inside a suspending transaction, which these blocking calls
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id reported for the inserted row. The transaction commits only if this
      // line returns; otherwise endTransaction in finally rolls it back.
      final long _result = __insertionAdapterOfServiceLocation.insertAndReturnId(serviceLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All entities are written in one transaction, so an exception on any of them also undoes the
  // ones already written. An empty list commits a transaction that writes no rows.
  @Override
  public void insertServiceLocations(final List<ServiceLocation> serviceLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServiceLocation.insert(serviceLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The count of deleted rows is not passed back, so deleting an entity with no matching row ends
  // without any sign.
  @Override
  public void deleteServiceLocation(final ServiceLocation serviceLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfServiceLocation.handle(serviceLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // As with delete, a missing row leaves the table unchanged and the caller is not told.
  @Override
  public void updateServiceLocation(final ServiceLocation serviceLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfServiceLocation.handle(serviceLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // There is no ORDER BY, so rows come in whatever order the database returns. An empty table
  // yields an empty list, never null.
  @Override
  public List<ServiceLocation> getAllServiceLocations() {
    final String _sql = "SELECT * FROM service_locations";
    // Zero bind arguments. The query object comes from Room's pool and goes back through release()
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is not copied into memory first, so it stays open until the finally
    // block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the SELECT * column order
      // does not matter. A missing column throws before any row is read.
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Sized from the row count so the list need not grow; exactly one entity is added per row.
      final List<ServiceLocation> _result = new ArrayList<ServiceLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServiceLocation _item;
        final ServiceLocationId _tmpServiceLocationId;
        // A NULL service_location_number gives an empty ServiceLocationId (the property is
        // non-null).
        if (!_cursor.isNull(_cursorIndexOfServiceLocationId)) {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfServiceLocationId);
          _tmpServiceLocationId = new ServiceLocationId(_tmp);
        } else {
          _tmpServiceLocationId = new ServiceLocationId("");
        }
        final GenericAddress _tmpAddress;
        // An address is rebuilt only if at least one of its six columns holds a value; six NULLs
        // read back as an empty address (the property is non-null).
        if ((_cursor.isNull(_cursorIndexOfAddr1) && _cursor.isNull(_cursorIndexOfAddr2) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfZip) && _cursor.isNull(_cursorIndexOfDescription))) {
          _tmpAddress = new GenericAddress();
        } else {
          _tmpAddress = new GenericAddress();
          _tmpAddress.setAddr1(_cursor.getString(_cursorIndexOfAddr1));
          _tmpAddress.setAddr2(_cursor.getString(_cursorIndexOfAddr2));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setZip(_cursor.getString(_cursorIndexOfZip));
          _tmpAddress.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        // The nested id and address built above are attached to a fresh entity after its plain
        // columns are set.
        _item = new ServiceLocation();
        _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfServiceStatus);
        // Text from the status column goes back through the same converter instance the writers
        // use.
        _item.setServiceStatus(__serviceStatusStringConverter.toServiceStatus(_tmp_1));
        final List<String> _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        _tmp_2 = __stringListConverter.fromString(_tmp_3);
        _item.setActiveRateSchedules(_tmp_2);
        _item.setServiceType(_cursor.getString(_cursorIndexOfServiceType));
        _item.setAccountNumber(_cursor.getLong(_cursorIndexOfAccountNumber));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setServiceLocationId(_tmpServiceLocationId);
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The account number is bound as text here, while the writers store it with bindLong. A null
  // accountNumber binds NULL, and because `account_number = NULL` is never true in SQL, that call
  // returns an empty list.
  @Override
  public List<ServiceLocation> getServiceLocationsForAccount(final String accountNumber) {
    final String _sql = "SELECT * FROM service_locations WHERE account_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Row mapping from here down matches getAllServiceLocations. A change to the entity's
      // columns has to be repeated in all three readers.
      final List<ServiceLocation> _result = new ArrayList<ServiceLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServiceLocation _item;
        final ServiceLocationId _tmpServiceLocationId;
        if (!_cursor.isNull(_cursorIndexOfServiceLocationId)) {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfServiceLocationId);
          _tmpServiceLocationId = new ServiceLocationId(_tmp);
        } else {
          _tmpServiceLocationId = new ServiceLocationId("");
        }
        final GenericAddress _tmpAddress;
        if ((_cursor.isNull(_cursorIndexOfAddr1) && _cursor.isNull(_cursorIndexOfAddr2) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfZip) && _cursor.isNull(_cursorIndexOfDescription))) {
          _tmpAddress = new GenericAddress();
        } else {
          _tmpAddress = new GenericAddress();
          _tmpAddress.setAddr1(_cursor.getString(_cursorIndexOfAddr1));
          _tmpAddress.setAddr2(_cursor.getString(_cursorIndexOfAddr2));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setZip(_cursor.getString(_cursorIndexOfZip));
          _tmpAddress.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        _item = new ServiceLocation();
        _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfServiceStatus);
        _item.setServiceStatus(__serviceStatusStringConverter.toServiceStatus(_tmp_1));
        final List<String> _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        _tmp_2 = __stringListConverter.fromString(_tmp_3);
        _item.setActiveRateSchedules(_tmp_2);
        _item.setServiceType(_cursor.getString(_cursorIndexOfServiceType));
        _item.setAccountNumber(_cursor.getLong(_cursorIndexOfAccountNumber));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setServiceLocationId(_tmpServiceLocationId);
        _item.setAddress(_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the meter by ami_meter_id, takes its service_location_number in the inner SELECT, and
  // loads the location with that number. If no meter matches, the inner SELECT yields NULL,
  // nothing equals NULL, and the method returns null.
  @Override
  public ServiceLocation getServiceLocationForMeter(final String amiId) {
    // As a scalar subquery, the inner SELECT contributes one value even if several meters share
    // the AMI id; SQLite uses its first row.
    final String _sql = "SELECT * FROM service_locations WHERE service_location_number = (SELECT service_location_number FROM meters WHERE ami_meter_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (amiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, amiId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfServiceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActiveRateSchedules = CursorUtil.getColumnIndexOrThrow(_cursor, "active_rate_schedules");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfServiceLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_location_number");
      final int _cursorIndexOfAddr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAddr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final ServiceLocation _result;
      // Only the first matching row is mapped, and any further locations with the same number are
      // ignored. An empty result gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        final ServiceLocation _item;
        final ServiceLocationId _tmpServiceLocationId;
        if (!_cursor.isNull(_cursorIndexOfServiceLocationId)) {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfServiceLocationId);
          _tmpServiceLocationId = new ServiceLocationId(_tmp);
        } else {
          _tmpServiceLocationId = new ServiceLocationId("");
        }
        final GenericAddress _tmpAddress;
        if ((_cursor.isNull(_cursorIndexOfAddr1) && _cursor.isNull(_cursorIndexOfAddr2) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfZip) && _cursor.isNull(_cursorIndexOfDescription))) {
          _tmpAddress = new GenericAddress();
        } else {
          _tmpAddress = new GenericAddress();
          _tmpAddress.setAddr1(_cursor.getString(_cursorIndexOfAddr1));
          _tmpAddress.setAddr2(_cursor.getString(_cursorIndexOfAddr2));
          _tmpAddress.setCity(_cursor.getString(_cursorIndexOfCity));
          _tmpAddress.setState(_cursor.getString(_cursorIndexOfState));
          _tmpAddress.setZip(_cursor.getString(_cursorIndexOfZip));
          _tmpAddress.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        _item = new ServiceLocation();
        _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfServiceStatus);
        _item.setServiceStatus(__serviceStatusStringConverter.toServiceStatus(_tmp_1));
        final List<String> _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfActiveRateSchedules);
        _tmp_2 = __stringListConverter.fromString(_tmp_3);
        _item.setActiveRateSchedules(_tmp_2);
        _item.setServiceType(_cursor.getString(_cursorIndexOfServiceType));
        _item.setAccountNumber(_cursor.getLong(_cursorIndexOfAccountNumber));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setServiceLocationId(_tmpServiceLocationId);
        _item.setAddress(_tmpAddress);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including the null return.
      _cursor.close();
      _statement.release();
    }
  }
}
