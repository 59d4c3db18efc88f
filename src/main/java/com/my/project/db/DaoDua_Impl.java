/*
 * Implements DaoDua on a RoomDatabase by turning DuaChapter objects into bound SQL parameters and
 * cursor rows back into DuaChapter objects. The constructor builds an insert adapter and an update
 * adapter once, and the two write methods reuse them inside a transaction. The two read methods
 * share one mapping loop and differ only in the WHERE clause and its bound topic number. Each read
 * releases its cursor and pooled statement in a finally block.
 */
package com.my.project.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.my.project.models.DuaChapter;

import java.util.ArrayList;
import java.util.List;

public class DaoDua_Impl implements DaoDua {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDuaChapter;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDuaChapter;

  public DaoDua_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDuaChapter = new EntityInsertionAdapter<DuaChapter>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that conflicts on a unique or primary key, then inserts
        // the new chapter.
        return "INSERT OR REPLACE INTO `dua_chapters`(`id`,`duaTopicNumber`,`number`,`isRead`,`textAr`,`textLiteral`,`textLocale`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuaChapter value) {
        // Bind positions are 1-based and follow the column list in the query above.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getDuaTopicNumber());
        stmt.bindLong(3, value.getNumber());
        final int _tmp;
        // Stored as the integer 1 or 0, since SQLite lacks a boolean type.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Null text must go through bindNull, because bindString rejects null.
        if (value.getTextAr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTextAr());
        }
        if (value.getTextLiteral() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextLiteral());
        }
        if (value.getTextLocale() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextLocale());
        }
      }
    };
    this.__updateAdapterOfDuaChapter = new EntityDeletionOrUpdateAdapter<DuaChapter>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict, UPDATE OR ABORT undoes this statement and throws; a missing id
        // updates no rows.
        return "UPDATE OR ABORT `dua_chapters` SET `id` = ?,`duaTopicNumber` = ?,`number` = ?,`isRead` = ?,`textAr` = ?,`textLiteral` = ?,`textLocale` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DuaChapter value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getDuaTopicNumber());
        stmt.bindLong(3, value.getNumber());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTextAr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTextAr());
        }
        if (value.getTextLiteral() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextLiteral());
        }
        if (value.getTextLocale() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextLocale());
        }
        // Parameter 8 is the WHERE id, taken from the same chapter, so its id selects the row to
        // overwrite.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insertDuaChapter(DuaChapter duaTopic) {
    __db.beginTransaction();
    try {
      // The commit happens only when insert returns; an exception skips setTransactionSuccessful,
      // and endTransaction rolls back.
      __insertionAdapterOfDuaChapter.insert(duaTopic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDuaChapter(DuaChapter duaTopic) {
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so callers get no signal when the id
      // matched nothing.
      __updateAdapterOfDuaChapter.handle(duaTopic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DuaChapter> loadAllDuaChapter() {
    final String _sql = "SELECT * FROM dua_chapters";
    // A query with no arguments, borrowed from Room's statement pool; it is returned in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are resolved by name once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuaTopicNumber = _cursor.getColumnIndexOrThrow("duaTopicNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfTextAr = _cursor.getColumnIndexOrThrow("textAr");
      final int _cursorIndexOfTextLiteral = _cursor.getColumnIndexOrThrow("textLiteral");
      final int _cursorIndexOfTextLocale = _cursor.getColumnIndexOrThrow("textLocale");
      // The list is pre-sized to the row count; an empty table gives an empty list.
      final List<DuaChapter> _result = new ArrayList<DuaChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpDuaTopicNumber;
        _tmpDuaTopicNumber = _cursor.getInt(_cursorIndexOfDuaTopicNumber);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Nonzero means read; only 0 maps to false.
        _tmpIsRead = _tmp != 0;
        final DuaChapter _item;
        // The constructor takes the chapter number before the topic number; id and the three texts
        // are assigned after construction.
        _item = new DuaChapter(_tmpNumber,_tmpDuaTopicNumber,_tmpIsRead);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTextAr;
        // A NULL text column comes back as null from getString.
        _tmpTextAr = _cursor.getString(_cursorIndexOfTextAr);
        _item.setTextAr(_tmpTextAr);
        final String _tmpTextLiteral;
        _tmpTextLiteral = _cursor.getString(_cursorIndexOfTextLiteral);
        _item.setTextLiteral(_tmpTextLiteral);
        final String _tmpTextLocale;
        _tmpTextLocale = _cursor.getString(_cursorIndexOfTextLocale);
        _item.setTextLocale(_tmpTextLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the cursor and pooled statement from leaking if row
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DuaChapter> loadDua(int duaTopicNumber) {
    final String _sql = "SELECT * FROM dua_chapters WHERE duaTopicNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The topic number is bound to the only placeholder, at position 1.
    _statement.bindLong(_argIndex, duaTopicNumber);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuaTopicNumber = _cursor.getColumnIndexOrThrow("duaTopicNumber");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfTextAr = _cursor.getColumnIndexOrThrow("textAr");
      final int _cursorIndexOfTextLiteral = _cursor.getColumnIndexOrThrow("textLiteral");
      final int _cursorIndexOfTextLocale = _cursor.getColumnIndexOrThrow("textLocale");
      // A topic with no chapters yields an empty list.
      final List<DuaChapter> _result = new ArrayList<DuaChapter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpDuaTopicNumber;
        _tmpDuaTopicNumber = _cursor.getInt(_cursorIndexOfDuaTopicNumber);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final DuaChapter _item;
        // Uses the same construction as loadAllDuaChapter, so results from both methods map
        // identically.
        _item = new DuaChapter(_tmpNumber,_tmpDuaTopicNumber,_tmpIsRead);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpTextAr;
        _tmpTextAr = _cursor.getString(_cursorIndexOfTextAr);
        _item.setTextAr(_tmpTextAr);
        final String _tmpTextLiteral;
        _tmpTextLiteral = _cursor.getString(_cursorIndexOfTextLiteral);
        _item.setTextLiteral(_tmpTextLiteral);
        final String _tmpTextLocale;
        _tmpTextLocale = _cursor.getString(_cursorIndexOfTextLocale);
        _item.setTextLocale(_tmpTextLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
