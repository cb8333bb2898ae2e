/*
 * Stores and queries PublicKeyInfo rows in the publicKeyInfo table through Room. The constructor
 * builds one insert, one delete and one update helper, each binding an entity's fields to its
 * statement, and every write method wraps its helper call in its own transaction. The read methods
 * run a SELECT, look up the six columns by name and rebuild each row as a PublicKeyInfo. The key
 * type is stored as the text of its enum name, written by typeToString and read back by
 * typeFromString, except in findKey, which uses KeyType.valueOf.
 */
package access.control;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class PublicKeyInfoDao_Impl implements PublicKeyStore
{

  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfPublicKeyInfo;

  /**
   * Built from a separate class, unlike the insert and update helpers, which are anonymous
   * subclasses defined here.
   */
  public final PublicKeyInfoDeleter __deletionAdapterOfPublicKeyInfo;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfPublicKeyInfo;

  public PublicKeyInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds uid, type and the four text fields in column order; nullif turns a uid of 0 into NULL,
    // e.g. uid 0 is written as NULL while uid 5 is written as 5, and OR ABORT fails the statement
    // on a constraint conflict.
    this.__insertionAdapterOfPublicKeyInfo = new EntityInsertionAdapter<PublicKeyInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PublicKeyInfo` (`uid`,`type`,`key`,`scope`,`keyAlg`,`signatureAlg`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublicKeyInfo value) {
        stmt.bindLong(1, value.uid);
        // A null type binds NULL to the type column; a row stored that way reads back with a null
        // type through typeFromString.
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          final String _tmp;
          // The type goes in as its name text, e.g. KeyType.MASTER becomes "MASTER", which is the
          // literal getActiveKey matches on.
          _tmp = typeToString(PublicKeyInfoDao_Impl.this, value.type);
          if (_tmp == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmp);
          }
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
        if (value.scope == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.scope);
        }
        if (value.keyAlg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.keyAlg);
        }
        if (value.signatureAlg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.signatureAlg);
        }
      }
    };
    // Delete helper for deleteKey; it matches on uid alone, so the other fields of the passed key
    // don't affect which row is removed.
    this.__deletionAdapterOfPublicKeyInfo = new PublicKeyInfoDeleter(__db);
    // Update helper for updateKey: it binds the same six fields as the insert, then the uid again
    // as the WHERE key, so the row with that uid is rewritten in place.
    this.__updateAdapterOfPublicKeyInfo = new EntityDeletionOrUpdateAdapter<PublicKeyInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `PublicKeyInfo` SET `uid` = ?,`type` = ?,`key` = ?,`scope` = ?,`keyAlg` = ?,`signatureAlg` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublicKeyInfo value) {
        stmt.bindLong(1, value.uid);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          final String _tmp;
          _tmp = typeToString(PublicKeyInfoDao_Impl.this, value.type);
          if (_tmp == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmp);
          }
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
        if (value.scope == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.scope);
        }
        if (value.keyAlg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.keyAlg);
        }
        if (value.signatureAlg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.signatureAlg);
        }
        // The seventh parameter is the WHERE key; it repeats the uid from the first, so the SET
        // never moves the row to a different uid.
        stmt.bindLong(7, value.uid);
      }
    };
    // the clearing statement is created but not kept
    new PublicKeyInfoClearer(__db);
  }

  /**
   * All items go in within one transaction, so if any insert aborts, the transaction ends unmarked
   * and none of the items are kept.
   */
  @Override
  public void addKeys(final PublicKeyInfo... items) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only when setTransactionSuccessful was reached; an
    // exception from insert skips that call and rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPublicKeyInfo.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A key whose uid matches no row removes nothing and raises no error.
   */
  @Override
  public void deleteKey(final PublicKeyInfo key) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPublicKeyInfo.handle(key);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches the stored row by uid; if no row has that uid, nothing changes.
   */
  @Override
  public void updateKey(final PublicKeyInfo key) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPublicKeyInfo.handle(key);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PublicKeyInfo> getAll() {
    // Returns every row as a new list, with no ORDER BY, so the order is whatever SQLite yields;
    // an empty table gives an empty list.
    final String _sql = "SELECT * FROM publicKeyInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws here
      // rather than on each row.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfKeyAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlg");
      final int _cursorIndexOfSignatureAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureAlg");
      // Presized from the cursor's row count so adding rows never has to grow the list.
      final List<PublicKeyInfo> _result = new ArrayList<PublicKeyInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PublicKeyInfo _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final KeyType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // A type text other than the three known names throws, which aborts the whole read after
        // the cursor is closed in finally.
        _tmpType = typeFromString(_tmp);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpKeyAlg;
        if (_cursor.isNull(_cursorIndexOfKeyAlg)) {
          _tmpKeyAlg = null;
        } else {
          _tmpKeyAlg = _cursor.getString(_cursorIndexOfKeyAlg);
        }
        final String _tmpSignatureAlg;
        if (_cursor.isNull(_cursorIndexOfSignatureAlg)) {
          _tmpSignatureAlg = null;
        } else {
          _tmpSignatureAlg = _cursor.getString(_cursorIndexOfSignatureAlg);
        }
        // Constructor arguments follow the column order of the insert: uid, type, key, scope,
        // keyAlg, signatureAlg.
        _item = new PublicKeyInfo(_tmpUid,_tmpType,_tmpKey,_tmpScope,_tmpKeyAlg,_tmpSignatureAlg);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run on every exit path, including a
      // throw from a type conversion.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PublicKeyInfo getActiveKey() {
    // The 'MASTER' literal must match the text typeToString writes for KeyType.MASTER; with
    // several such rows, LIMIT 1 returns just one, chosen by no stated order.
    final String _sql = "SELECT * FROM publicKeyInfo WHERE `type` = 'MASTER' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfKeyAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlg");
      final int _cursorIndexOfSignatureAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureAlg");
      final PublicKeyInfo _result;
      // With no matching row the cursor is empty, so the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final KeyType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = typeFromString(_tmp);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpKeyAlg;
        if (_cursor.isNull(_cursorIndexOfKeyAlg)) {
          _tmpKeyAlg = null;
        } else {
          _tmpKeyAlg = _cursor.getString(_cursorIndexOfKeyAlg);
        }
        final String _tmpSignatureAlg;
        if (_cursor.isNull(_cursorIndexOfSignatureAlg)) {
          _tmpSignatureAlg = null;
        } else {
          _tmpSignatureAlg = _cursor.getString(_cursorIndexOfSignatureAlg);
        }
        _result = new PublicKeyInfo(_tmpUid,_tmpType,_tmpKey,_tmpScope,_tmpKeyAlg,_tmpSignatureAlg);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PublicKeyInfo> getKeysList() {
    // Same row mapping as getAll, but only for rows whose type text is 'CACTUS'; no matches give
    // an empty list.
    final String _sql = "SELECT * FROM publicKeyInfo WHERE `type` = 'CACTUS'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfKeyAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlg");
      final int _cursorIndexOfSignatureAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureAlg");
      final List<PublicKeyInfo> _result = new ArrayList<PublicKeyInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PublicKeyInfo _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final KeyType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = typeFromString(_tmp);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpKeyAlg;
        if (_cursor.isNull(_cursorIndexOfKeyAlg)) {
          _tmpKeyAlg = null;
        } else {
          _tmpKeyAlg = _cursor.getString(_cursorIndexOfKeyAlg);
        }
        final String _tmpSignatureAlg;
        if (_cursor.isNull(_cursorIndexOfSignatureAlg)) {
          _tmpSignatureAlg = null;
        } else {
          _tmpSignatureAlg = _cursor.getString(_cursorIndexOfSignatureAlg);
        }
        _item = new PublicKeyInfo(_tmpUid,_tmpType,_tmpKey,_tmpScope,_tmpKeyAlg,_tmpSignatureAlg);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * type must be non-null because name() is called on it before any query runs; a null scope is
   * bound as NULL, and since scope = NULL is never true in SQL, such a call finds no row and
   * returns null.
   */
  @Override
  public PublicKeyInfo findKey(final String scope, final KeyType type) {
    final String _sql = "SELECT * FROM publicKeyInfo WHERE `scope` = ? AND `type` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scope == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scope);
    }
    _argIndex = 2;
    final String _tmp;
    // The enum name is the same text typeToString produces, e.g. KeyType.POLICY binds as "POLICY".
    _tmp = type.name();
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfKeyAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "keyAlg");
      final int _cursorIndexOfSignatureAlg = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureAlg");
      final PublicKeyInfo _result;
      if(_cursor.moveToFirst()) {
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final KeyType _tmpType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfType);
        }
        // Converts by exact enum name, so a stored text that names no constant throws
        // IllegalArgumentException from valueOf.
        _tmpType = KeyType.valueOf(_tmp_1);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpKeyAlg;
        if (_cursor.isNull(_cursorIndexOfKeyAlg)) {
          _tmpKeyAlg = null;
        } else {
          _tmpKeyAlg = _cursor.getString(_cursorIndexOfKeyAlg);
        }
        final String _tmpSignatureAlg;
        if (_cursor.isNull(_cursorIndexOfSignatureAlg)) {
          _tmpSignatureAlg = null;
        } else {
          _tmpSignatureAlg = _cursor.getString(_cursorIndexOfSignatureAlg);
        }
        _result = new PublicKeyInfo(_tmpUid,_tmpType,_tmpKey,_tmpScope,_tmpKeyAlg,_tmpSignatureAlg);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // count(*) yields one row even on an empty table, so the 0 fallback is reached only if the
    // cursor has no row at all.
    final String _sql = "SELECT count(*) FROM publicKeyInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Turns stored type text back into a KeyType; null maps to null and matching is case-sensitive,
   * e.g. "POLICY" gives KeyType.POLICY while "policy" throws IllegalArgumentException.
   */
  public final KeyType typeFromString(final String value) {
    if (value == null) {
      return null;
    }
    switch (value) {
      case "MASTER":
        return KeyType.MASTER;
      case "POLICY":
        return KeyType.POLICY;
      case "CACTUS":
        return KeyType.CACTUS;
      default:
        // Any other text lands here, so getAll, getActiveKey and getKeysList fail on such a row
        // instead of skipping it.
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }
  }

  // static form taking the DAO instance, which is not otherwise used
  public static String typeToString(final PublicKeyInfoDao_Impl dao, final KeyType type) {
    // Inverse of typeFromString; the two must list the same spellings, or text written here can't
    // be read back by the queries.
    if (type == null) {
      return null;
    }
    switch (type) {
      case MASTER:
        return "MASTER";
      case CACTUS:
        return "CACTUS";
      case POLICY:
        return "POLICY";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + type);
    }
  }
}
