/*
 * Declares the Room database behind two tables, `ayahs` and `dua_chapters`, and wires Room's open
 * and migration hooks to them. `createOpenHelper` builds a `RoomOpenHelper` whose delegate
 * creates, drops and checks the schema, then hands that callback to the configured SQLite helper
 * factory. The delegate's `onOpen` stores the open database and starts the invalidation tracker
 * before any user callbacks run. `clearAllTables` empties both tables in one transaction. The two
 * DAO accessors create their implementation lazily and share it across threads.
 */
package com.my.project.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MyDatabase_Impl extends MyDatabase {
  /**
   * Created on first call to `daoAyah()`; `volatile` lets the unsynchronized fast-path read see a
   * fully built instance published by another thread.
   */
  private volatile DaoAyah _daoAyah;

  private volatile DaoDua _daoDua;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 and the identity hash passed at the end must agree with the hash row
    // written in `createAllTables`, since Room compares the two when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is nullable and `id` alone is the primary key; these exact definitions are
        // what `validateMigration` later expects to read back.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ayahs` (`id` INTEGER, `suraNumber` INTEGER, `number` INTEGER, `isRead` INTEGER, `textAr` TEXT, `textLiteral` TEXT, `textLocale` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dua_chapters` (`id` INTEGER, `duaTopicNumber` INTEGER, `number` INTEGER, `isRead` INTEGER, `textAr` TEXT, `textLiteral` TEXT, `textLocale` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash; `INSERT OR REPLACE` keeps a single row even
        // when this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0edc5b15de68030f16dadba0a46a2a52\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped, so `room_master_table` and its hash survive.
        _db.execSQL("DROP TABLE IF EXISTS `ayahs`");
        _db.execSQL("DROP TABLE IF EXISTS `dua_chapters`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // `mCallbacks` is null when no callbacks were registered, so the loop is skipped rather
        // than failing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before the callbacks
        // run, so a callback can already query and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what `TableInfo.read` finds
        // on disk. A primary-key position of 1 marks `id`, 0 marks every other column, and all
        // columns are nullable. Any difference throws `IllegalStateException` with both shapes in
        // the message, and `ayahs` is checked before `dua_chapters`.
        final HashMap<String, TableInfo.Column> _columnsAyahs = new HashMap<String, TableInfo.Column>(7);
        _columnsAyahs.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsAyahs.put("suraNumber", new TableInfo.Column("suraNumber", "INTEGER", false, 0));
        _columnsAyahs.put("number", new TableInfo.Column("number", "INTEGER", false, 0));
        _columnsAyahs.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0));
        _columnsAyahs.put("textAr", new TableInfo.Column("textAr", "TEXT", false, 0));
        _columnsAyahs.put("textLiteral", new TableInfo.Column("textLiteral", "TEXT", false, 0));
        _columnsAyahs.put("textLocale", new TableInfo.Column("textLocale", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAyahs = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoAyahs = new TableInfo("ayahs", _columnsAyahs, _foreignKeysAyahs);
        final TableInfo _existingAyahs = TableInfo.read(_db, "ayahs");
        if (! _infoAyahs.equals(_existingAyahs)) {
          throw new IllegalStateException("Migration didn't properly handle ayahs(com.my.project.models.Ayah).\n"
                  + " Expected:\n" + _infoAyahs + "\n"
                  + " Found:\n" + _existingAyahs);
        }
        final HashMap<String, TableInfo.Column> _columnsDuaChapters = new HashMap<String, TableInfo.Column>(7);
        _columnsDuaChapters.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDuaChapters.put("duaTopicNumber", new TableInfo.Column("duaTopicNumber", "INTEGER", false, 0));
        _columnsDuaChapters.put("number", new TableInfo.Column("number", "INTEGER", false, 0));
        _columnsDuaChapters.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0));
        _columnsDuaChapters.put("textAr", new TableInfo.Column("textAr", "TEXT", false, 0));
        _columnsDuaChapters.put("textLiteral", new TableInfo.Column("textLiteral", "TEXT", false, 0));
        _columnsDuaChapters.put("textLocale", new TableInfo.Column("textLocale", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDuaChapters = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoDuaChapters = new TableInfo("dua_chapters", _columnsDuaChapters, _foreignKeysDuaChapters);
        final TableInfo _existingDuaChapters = TableInfo.read(_db, "dua_chapters");
        if (! _infoDuaChapters.equals(_existingDuaChapters)) {
          throw new IllegalStateException("Migration didn't properly handle dua_chapters(com.my.project.models.DuaChapter).\n"
                  + " Expected:\n" + _infoDuaChapters + "\n"
                  + " Found:\n" + _existingDuaChapters);
        }
      }
    }, "0edc5b15de68030f16dadba0a46a2a52");
    // The file name and the open callback come from the configuration, and the configured factory
    // decides which concrete helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback( _openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The two deletes share one transaction, and
    // `endTransaction` sits in `finally` so a failed delete rolls both back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ayahs`");
      _db.execSQL("DELETE FROM `dua_chapters`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracked table names must match the tables created above for change notifications to
    // reach observers.
    return new InvalidationTracker(this, "ayahs","dua_chapters");
  }

  @Override
  public DaoAyah daoAyah() {
    // Double-checked locking: the first null check avoids locking once the DAO exists, and the
    // second, inside `synchronized`, stops two threads from each building one. `daoDua()` repeats
    // the same pattern.
    if (_daoAyah != null) {
      return _daoAyah;
    } else {
      synchronized(this) {
        if(_daoAyah == null) {
          _daoAyah = new DaoAyah_Impl(this);
        }
        return _daoAyah;
      }
    }
  }

  @Override
  public DaoDua daoDua() {
    if (_daoDua != null) {
      return _daoDua;
    } else {
      synchronized(this) {
        if(_daoDua == null) {
          _daoDua = new DaoDua_Impl(this);
        }
        return _daoDua;
      }
    }
  }
}
