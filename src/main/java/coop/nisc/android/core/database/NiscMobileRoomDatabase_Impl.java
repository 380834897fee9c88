/*
 * Supplies the open helper and invalidation tracker Room needs for NiscMobileRoomDatabase.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates every table on a fresh file,
 * drops them through the TABLES list, and records the identity hash in room_master_table, which
 * RoomOpenHelper checks on open. clearAllTables empties the same list of tables.
 */
package coop.nisc.android.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Hand-written in the form Room generates. Version 1; the tables are those named by Meter,
 * ServiceLocation and TemperatureSummary, plus the reading tables named in NiscMobileRoomDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NiscMobileRoomDatabase_Impl extends NiscMobileRoomDatabase {
  // Stored in room_master_table on create and passed to RoomOpenHelper as both the identity and
  // legacy hash. An existing file is checked against the stored value, so a schema change needs a
  // new hash.
  private static final String IDENTITY_HASH = "3c0ba7f1a9c24fd7b6e2a6f4f0a1c9d1";

  // Shared by dropAllTables, the invalidation tracker and clearAllTables, so a new table must be
  // added here as well as to createAllTables.
  private static final String[] TABLES = {"meters", "service_locations", "temperature_summaries", "readings", "presentment_profiles"};

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is compared with the file's stored version. On a mismatch, RoomOpenHelper looks
    // for migrations in the configuration or, if destructive migration is allowed, calls
    // dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meters` (`meter_channel` INTEGER, `units_of_measure` TEXT, `industry` TEXT, `service_location_number` TEXT, `external_base_id` TEXT, `is_net` INTEGER NOT NULL, `is_tou` INTEGER NOT NULL, `last_read_dt` INTEGER NOT NULL, `ami_meter_id` TEXT NOT NULL, PRIMARY KEY(`ami_meter_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `service_locations` (`location` TEXT, `status` TEXT, `active_rate_schedules` TEXT, `service_type` TEXT, `account_number` INTEGER NOT NULL, `_ID` INTEGER PRIMARY KEY AUTOINCREMENT, `service_location_number` TEXT, `address` TEXT, `address_2` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temperature_summaries` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `zip_code` TEXT, `view_type` INTEGER NOT NULL, `date_time` INTEGER NOT NULL, `request_date_time` INTEGER NOT NULL, `avg_tmp` REAL, `low_tmp` REAL, `high_tmp` REAL)");
        // readings has no key beyond the generated _id, so the same read inserted twice becomes
        // two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `readings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `account_number` TEXT, `service_location_number` TEXT, `meter_number` TEXT, `channel` INTEGER, `industry` TEXT, `units_of_measure` TEXT, `flow_direction` TEXT, `view_type` INTEGER NOT NULL, `rate_type` TEXT, `rate_name` TEXT, `color` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `has_intervals` INTEGER NOT NULL, `average` REAL NOT NULL, `total` REAL NOT NULL, `minimum` REAL NOT NULL, `maximum` REAL NOT NULL, `total_price` REAL NOT NULL, `num_readings` INTEGER NOT NULL, `is_estimated` INTEGER NOT NULL, `is_edited` INTEGER NOT NULL, `revenue_month` INTEGER NOT NULL, `request_date_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `presentment_profiles` (`service_location_number` TEXT NOT NULL, `meter_number` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`service_location_number`, `meter_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row that holds the current hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is RoomDatabase's handle to the open connection. The invalidation tracker is
        // initialised on it each time the file is opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports a valid schema without inspecting the tables; only the identity hash check
        // compares the file with this code.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The view and shadow-table maps are empty, so only the real TABLES are tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even if a DELETE failed. The WAL checkpoint moves the
      // deletions into the main file, and VACUUM then shrinks it. VACUUM is skipped while an outer
      // transaction is still open, because it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
