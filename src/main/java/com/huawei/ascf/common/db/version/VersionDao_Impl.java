/*
 * Implements VersionDao for the t_version table, where each row holds the record of one package
 * version. Writes find rows by id, version_id, or the pkg_name, pkg_type and version_code columns.
 * The constructor builds two entity adapters and six shared statements. The adapters bind all 46
 * columns of a VersionEntity for a whole-row insert or update, and the statements do targeted
 * updates and deletes. Every write runs in its own transaction, which is marked successful only
 * after execution returns normally. Reads bind their arguments into a pooled query, copy each
 * cursor row into a new VersionEntity, then close the cursor and hand the query back.
 */
package com.huawei.ascf.common.db.version;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each public method turns one VersionDao call into one SQL statement on t_version. Between calls
 * the instance keeps only the compiled statements in the final fields below. These are tied to the
 * database given to the constructor and reused by every later call on this instance.
 */
public final class VersionDao_Impl implements VersionDao {
  /**
   * Database that every statement here is compiled against. It also supplies the transaction calls
   * around writes and the query entry point used by the reads, so all methods of one instance
   * share its connection handling and transaction state.
   */
  private final RoomDatabase db;

  /**
   * Whole-row insert, used only by insert. Its bind step fills positions 1 to 46 in exactly the
   * column order of its SQL, so adding a column means changing the SQL text, the bind body and
   * every cursor-reading loop together.
   */
  private final EntityInsertionAdapter<VersionEntity> insertionAdapterOfVersionEntity;

  /**
   * Whole-row update, used only by update. It binds the same 46 values as the insert adapter plus
   * the id a second time for the WHERE clause, so its statement has 47 placeholders.
   */
  private final EntityDeletionOrUpdateAdapter<VersionEntity> updateAdapterOfVersionEntity;

  /**
   * Each SharedSQLiteStatement field is built once here. A method acquires it before binding and
   * releases it only after its transaction has ended.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateInstallStatus;

  /**
   * Backs deleteById and matches the text column version_id, not the numeric id column that update
   * uses to find its row.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteById;

  /**
   * Backs deleteByPkgName and removes every row sharing one pkg_name, whatever its pkg_type or
   * version_code.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteByPkgName;

  /**
   * Backs deleteByVersionCode. All three of name, type and version code must match, so a row whose
   * pkg_type is NULL is never removed through it.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteByVersionCode;

  /**
   * Backs deleteByPkgType. For the same name and type it removes every row the version-code delete
   * would remove, plus all other versions of that pair.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteByPkgType;

  /**
   * Backs updateLastStartTime. The new time is the first placeholder and the three key columns
   * follow it, the reverse of the Java parameter order.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateLastStartTime;

  /**
   * Wires the adapters and statements to the given database. Each anonymous subclass only returns
   * SQL text and, for the adapters, a bind routine. Nothing reads or writes the table while this
   * runs, and no transaction is opened here.
   */
  public VersionDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // The insert adapter: createQuery supplies the INSERT text and bind copies one VersionEntity
    // into it field by field. insert passes it the entity and gets back the row id.
    this.insertionAdapterOfVersionEntity = new EntityInsertionAdapter<VersionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflict with any constraint the table declares stop this statement and
        // throw, instead of replacing or skipping the old row. nullif(?, 0) turns a bound id of 0
        // into NULL before it reaches the id column, so an entity with id 0 is never stored under
        // the literal key 0. Any other id, for example 7, is inserted as 7.
        return "INSERT OR ABORT INTO `t_version` (`id`,`version_id`,`pkg_name`,`pkg_type`,`version_code`,`last_start_time`,`version_name`,`name`,`icon`,`version_status`,`install_status`,`user_agreement_url`,`privacy_policy`,`app_identifier`,`finger_print`,`sha256`,`download_url`,`compress_package_url`,`compress_file_size`,`compress_sha256`,`size`,`tag_name`,`screen_shots`,`one_sentence`,`rpk_type`,`sanp_shot`,`meta_data`,`developer`,`app_intro`,`detail_type`,`exemption_type`,`show_detail_url`,`rpk_main_sha256`,`rpk_main_object_id`,`apptype`,`screen_direction`,`app_recordal_info`,`kind_info`,`subpackage_info_list`,`protocol_version`,`review_status`,`min_platform_version`,`update_strategy`,`alliance_app_id`,`release_method`,`profile_page_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the 46 INSERT placeholders in column order. Positions are 1-based, so position n
      // carries the n-th column named in createQuery. Primitive fields are bound directly. Object
      // fields go through a null check so that SQL NULL is stored for a Java null.
      @Override
      public void bind(SupportSQLiteStatement stmt, VersionEntity value) {
        // id is bound even when it is 0; the nullif in the SQL, not this code, turns 0 into NULL.
        // Nothing here writes the new key back into the entity, so the caller learns it only from
        // the value insert returns.
        stmt.bindLong(1, value.id);
        // Every nullable text column follows this shape: a Java null becomes bindNull, and any
        // other value is bound as text unchanged.
        if (value.versionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.versionId);
        }
        if (value.pkgName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkgName);
        }
        if (value.pkgType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pkgType);
        }
        // versionCode and lastStartTime are primitives with no null branch. The int version code
        // is widened to a long for binding, so a negative code such as -1 is stored as -1.
        stmt.bindLong(5, value.versionCode);
        stmt.bindLong(6, value.lastStartTime);
        if (value.versionName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.versionName);
        }
        if (value.name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.name);
        }
        if (value.icon == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.icon);
        }
        // versionStatus and installStatus are stored as plain integers. Both query overloads keep
        // only rows whose install_status equals 1, so the value bound here decides whether they
        // ever return this row.
        stmt.bindLong(10, value.versionStatus);
        stmt.bindLong(11, value.installStatus);
        if (value.userAgreementUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userAgreementUrl);
        }
        if (value.privacyPolicy == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.privacyPolicy);
        }
        if (value.appIdentifier == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.appIdentifier);
        }
        // The field is fingerprint but the column is finger_print. Only the position, 15, links
        // the two, so moving this line without moving the column in the SQL would store the value
        // under the wrong column.
        if (value.fingerprint == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.fingerprint);
        }
        if (value.sha256 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.sha256);
        }
        if (value.downloadUrl == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.downloadUrl);
        }
        if (value.compressPackageUrl == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.compressPackageUrl);
        }
        // compressFileSize is held and stored as text, unlike size two positions later, which is
        // numeric. Code comparing the two must convert one of them.
        if (value.compressFileSize == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.compressFileSize);
        }
        if (value.compressSha256 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.compressSha256);
        }
        // size is an object Long that may be null. The null test comes first so the unboxing
        // inside bindLong runs only on a non-null value, and a missing size is stored as NULL
        // rather than 0.
        if (value.size == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.size);
        }
        if (value.tagName == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.tagName);
        }
        if (value.screenShots == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.screenShots);
        }
        if (value.oneSentence == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.oneSentence);
        }
        // rpkType is a primitive int bound as a long with no null branch, so whatever int the
        // field holds is always written as a number.
        stmt.bindLong(25, value.rpkType);
        // The field and column are spelled sanpShot and sanp_shot. Any query or schema change that
        // touches this column must use that same spelling.
        if (value.sanpShot == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.sanpShot);
        }
        if (value.metaData == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.metaData);
        }
        if (value.developer == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.developer);
        }
        if (value.appIntro == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.appIntro);
        }
        // detailType is primitive and always bound. The next column, exemption_type, is nullable
        // text.
        stmt.bindLong(30, value.detailType);
        if (value.exemptionType == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.exemptionType);
        }
        if (value.showDetailUrl == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.showDetailUrl);
        }
        if (value.rpkMainSha256 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.rpkMainSha256);
        }
        if (value.rpkMainObjectId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.rpkMainObjectId);
        }
        // The field apptype maps to the text column apptype. It is separate from the numeric
        // rpk_type at position 25.
        if (value.apptype == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.apptype);
        }
        if (value.screenDirection == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.screenDirection);
        }
        if (value.appRecordalInfo == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.appRecordalInfo);
        }
        if (value.kindInfo == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.kindInfo);
        }
        if (value.subpackageInfoList == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.subpackageInfoList);
        }
        if (value.protocolVersion == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.protocolVersion);
        }
        // reviewStatus, and releaseMethod at position 45, are the remaining primitive ints. Like
        // the other primitives, they are never NULL in rows written by this adapter.
        stmt.bindLong(41, value.reviewStatus);
        if (value.minPlatformVersion == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.minPlatformVersion);
        }
        if (value.updateStrategy == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.updateStrategy);
        }
        if (value.allianceAppId == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.allianceAppId);
        }
        stmt.bindLong(45, value.releaseMethod);
        // profile_page_url is the 46th and last placeholder. The bind positions must line up with
        // the 46 question marks in the INSERT: binding past the last one fails, and a placeholder
        // left unbound is stored as NULL.
        if (value.profilePageUrl == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.profilePageUrl);
        }
      }
    };
    // The update adapter: createQuery supplies the full-row UPDATE, and bind fills every column
    // plus the WHERE key. update hands it one entity and ignores how many rows it changed.
    this.updateAdapterOfVersionEntity = new EntityDeletionOrUpdateAdapter<VersionEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, including id with its own value, so a partly filled entity
        // clears the columns it leaves null. The row is chosen by WHERE id = ?; an id that matches
        // no row changes nothing and raises no error. OR ABORT throws on a constraint conflict
        // rather than dropping the change silently.
        return "UPDATE OR ABORT `t_version` SET `id` = ?,`version_id` = ?,`pkg_name` = ?,`pkg_type` = ?,`version_code` = ?,`last_start_time` = ?,`version_name` = ?,`name` = ?,`icon` = ?,`version_status` = ?,`install_status` = ?,`user_agreement_url` = ?,`privacy_policy` = ?,`app_identifier` = ?,`finger_print` = ?,`sha256` = ?,`download_url` = ?,`compress_package_url` = ?,`compress_file_size` = ?,`compress_sha256` = ?,`size` = ?,`tag_name` = ?,`screen_shots` = ?,`one_sentence` = ?,`rpk_type` = ?,`sanp_shot` = ?,`meta_data` = ?,`developer` = ?,`app_intro` = ?,`detail_type` = ?,`exemption_type` = ?,`show_detail_url` = ?,`rpk_main_sha256` = ?,`rpk_main_object_id` = ?,`apptype` = ?,`screen_direction` = ?,`app_recordal_info` = ?,`kind_info` = ?,`subpackage_info_list` = ?,`protocol_version` = ?,`review_status` = ?,`min_platform_version` = ?,`update_strategy` = ?,`alliance_app_id` = ?,`release_method` = ?,`profile_page_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersionEntity value) {
        // id is bound twice from the same field: here for SET, and at position 47 for WHERE. So
        // this statement never moves a row to a new id. There is no nullif here, unlike the
        // insert, so an id of 0 targets only a row whose id is literally 0.
        stmt.bindLong(1, value.id);
        if (value.versionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.versionId);
        }
        if (value.pkgName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkgName);
        }
        if (value.pkgType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pkgType);
        }
        // The entity's versionCode and lastStartTime are written over the stored values. If the
        // entity carries an older time, a stamp made by updateLastStartTime since it was read is
        // lost.
        stmt.bindLong(5, value.versionCode);
        stmt.bindLong(6, value.lastStartTime);
        if (value.versionName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.versionName);
        }
        if (value.name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.name);
        }
        if (value.icon == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.icon);
        }
        stmt.bindLong(10, value.versionStatus);
        // installStatus is written too, so a whole-row update carrying a stale status undoes an
        // earlier updateInstallStatus on the same row.
        stmt.bindLong(11, value.installStatus);
        if (value.userAgreementUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userAgreementUrl);
        }
        if (value.privacyPolicy == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.privacyPolicy);
        }
        if (value.appIdentifier == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.appIdentifier);
        }
        // As in the insert, fingerprint goes into the finger_print column, and position 15 ties
        // the two together.
        if (value.fingerprint == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.fingerprint);
        }
        if (value.sha256 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.sha256);
        }
        if (value.downloadUrl == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.downloadUrl);
        }
        if (value.compressPackageUrl == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.compressPackageUrl);
        }
        // compressFileSize is overwritten as text, or with NULL when the entity has none.
        if (value.compressFileSize == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.compressFileSize);
        }
        if (value.compressSha256 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.compressSha256);
        }
        // size is unboxed only after the null test. An entity with a null size writes NULL over
        // whatever size the row held before.
        if (value.size == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.size);
        }
        if (value.tagName == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.tagName);
        }
        if (value.screenShots == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.screenShots);
        }
        if (value.oneSentence == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.oneSentence);
        }
        stmt.bindLong(25, value.rpkType);
        if (value.sanpShot == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.sanpShot);
        }
        if (value.metaData == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.metaData);
        }
        if (value.developer == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.developer);
        }
        if (value.appIntro == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.appIntro);
        }
        stmt.bindLong(30, value.detailType);
        if (value.exemptionType == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.exemptionType);
        }
        if (value.showDetailUrl == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.showDetailUrl);
        }
        if (value.rpkMainSha256 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.rpkMainSha256);
        }
        if (value.rpkMainObjectId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.rpkMainObjectId);
        }
        if (value.apptype == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.apptype);
        }
        if (value.screenDirection == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.screenDirection);
        }
        if (value.appRecordalInfo == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.appRecordalInfo);
        }
        if (value.kindInfo == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.kindInfo);
        }
        if (value.subpackageInfoList == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.subpackageInfoList);
        }
        if (value.protocolVersion == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.protocolVersion);
        }
        stmt.bindLong(41, value.reviewStatus);
        if (value.minPlatformVersion == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.minPlatformVersion);
        }
        if (value.updateStrategy == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.updateStrategy);
        }
        if (value.allianceAppId == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.allianceAppId);
        }
        // releaseMethod at position 45 is a primitive, so it is always overwritten with a number.
        stmt.bindLong(45, value.releaseMethod);
        if (value.profilePageUrl == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.profilePageUrl);
        }
        // Position 47 is the WHERE id = ? placeholder. Example: an entity with id 12 yields SET id
        // = 12, and so on, WHERE id = 12, touching only rows whose id is 12.
        stmt.bindLong(47, value.id);
      }
    };
    this.preparedStmtOfUpdateInstallStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row with the given version_id, not just the first, and leaves all other
        // columns alone. The value written here is what the install_status = 1 filter in the query
        // overloads later reads.
        final String _query = "UPDATE t_version SET install_status = ? WHERE version_id = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches version_id, the text column, although the method using it is called deleteById.
        // The numeric id column used by update plays no part.
        final String _query = "DELETE FROM t_version WHERE version_id = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteByPkgName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows with this package name across every pkg_type and version_code.
        final String _query = "DELETE FROM t_version WHERE pkg_name = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteByVersionCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The three conditions are joined with and, so a row is removed only when its name, type
        // and version code all equal the bound values.
        final String _query = "DELETE FROM t_version WHERE pkg_name = ? and pkg_type = ? and version_code = ?";
        return _query;
      }
    };
    this.preparedStmtOfDeleteByPkgType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaving out version_code widens the delete to every version of the pair. Example: with
        // arguments a and t, rows (a, t, 1), (a, t, 2) and (a, u, 1) lose the first two.
        final String _query = "DELETE FROM t_version WHERE pkg_name = ? and pkg_type = ?";
        return _query;
      }
    };
    this.preparedStmtOfUpdateLastStartTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only last_start_time changes. The key columns are the same triple the version-code
        // delete uses, so a row stamped here is the row that delete would remove.
        final String _query = "UPDATE t_version SET last_start_time = ? WHERE pkg_name = ? and pkg_type = ? and version_code = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity in its own transaction and returns the row id SQLite reports for the
   * inserted row.
   */
  @Override
  public long insert(VersionEntity data) {
    // Room check made before any write. It rejects the call when the current thread is inside a
    // coroutine-based transaction, where this blocking path is not allowed.
    db.assertNotSuspendingTransaction();
    // The transaction spans the single INSERT. If the caller already holds a transaction, this one
    // nests inside it, and a failure here leaves the outer transaction unable to commit.
    db.beginTransaction();
    try {
      // Binding and execution both happen inside the adapter. A constraint conflict throws here,
      // so the success mark below is skipped and the insert is rolled back.
      final long _result = insertionAdapterOfVersionEntity.insertAndReturnId(data);
      // Marked successful only after the insert returned. The return below happens before finally
      // runs, but the commit itself is decided in endTransaction.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths: it commits if the transaction was marked successful and rolls back
      // otherwise, and any exception then continues on to the caller.
      db.endTransaction();
    }
  }

  /**
   * Overwrites the row whose id equals data.id with every field of data, inside one transaction.
   * The count of changed rows is thrown away, so the caller cannot tell a missing row from a
   * successful update.
   */
  @Override
  public void update(VersionEntity data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds the entity into the 47-placeholder UPDATE and runs it. An exception here
      // skips the success mark, and the change is rolled back.
      updateAdapterOfVersionEntity.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Sets install_status on the rows whose version_id matches and returns how many rows changed.
   * Example: if two rows share version_id v and both have status 0, they become 1 and the call
   * returns 2. A null or unknown versionId returns 0.
   */
  @Override
  public int updateInstallStatus(final String versionId, final int installStatus) {
    db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a separate one while the shared one is
    // busy. Either way, this method binds both placeholders before executing.
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateInstallStatus.acquire();
    int _argIndex = 1;
    // The Java arguments come as versionId then installStatus, but SET comes before WHERE in the
    // SQL, so the status is bound first. The positions follow the SQL, not the parameter list.
    _stmt.bindLong(_argIndex, installStatus);
    _argIndex = 2;
    // A null versionId is bound as NULL. Since version_id = NULL is never true in SQL, the update
    // changes nothing and the method returns 0.
    if (versionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, versionId);
    }
    // Only the execution runs inside the transaction; both values were bound before it opened.
    db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed, and that becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      // Placed in finally so the statement is handed back even when execution threw.
      preparedStmtOfUpdateInstallStatus.release(_stmt);
    }
  }

  /**
   * Deletes the rows whose version_id equals versionId and returns how many were removed. A null
   * argument or an unknown value removes nothing and returns 0.
   */
  @Override
  public int deleteById(final String versionId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // NULL never equals anything in SQL, so binding NULL here makes the DELETE match no row at
    // all, including rows whose version_id is itself NULL.
    if (versionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, versionId);
    }
    db.beginTransaction();
    try {
      // The number of rows deleted. When called inside a caller's transaction, those rows are gone
      // for other connections only once the outer transaction commits.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Removes every stored version of one package name, whatever its type, and returns the number of
   * rows deleted. Example: three rows named p, with types t and u, are all removed and the call
   * returns 3.
   */
  @Override
  public int deleteByPkgName(final String pkgName) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByPkgName.acquire();
    int _argIndex = 1;
    // A null pkgName is bound as NULL and deletes nothing, rather than deleting the rows that have
    // no name.
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    db.beginTransaction();
    try {
      // Returns 0 when no row carries this name. The transaction still opens and commits, with no
      // change.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteByPkgName.release(_stmt);
    }
  }

  /**
   * Deletes the rows matching all of pkgName, pkgType and versionCode and returns the count. Here
   * the bind positions 1, 2 and 3 happen to match the parameter order. A null name or type makes
   * the whole condition false, so the call returns 0.
   */
  @Override
  public int deleteByVersionCode(final String pkgName, final String pkgType, final int versionCode) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByVersionCode.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    if (pkgType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgType);
    }
    _argIndex = 3;
    // version_code is compared for equality, so passing 3 removes only version 3 of the pair,
    // never the versions below it.
    _stmt.bindLong(_argIndex, versionCode);
    db.beginTransaction();
    try {
      // The count is usually 0 or 1, but more than 1 when several rows share the same triple;
      // nothing here stops that from happening.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteByVersionCode.release(_stmt);
    }
  }

  /**
   * Deletes every version of the pkgName and pkgType pair and returns the count. There is no
   * version filter, so one call clears all versions of the pair at once.
   */
  @Override
  public int deleteByPkgType(final String pkgName, final String pkgType) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByPkgType.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    // pkgType is bound as NULL when null, which matches no row, even rows whose pkg_type is NULL.
    if (pkgType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgType);
    }
    db.beginTransaction();
    try {
      // Returns the number of rows removed. Rows of the same name under another type are left in
      // place.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteByPkgType.release(_stmt);
    }
  }

  /**
   * Stamps last_start_time on the rows matching pkgName, pkgType and versionCode and returns how
   * many changed. The SQL needs the time first, so the last Java parameter is bound at position 1
   * and the keys at 2 to 4. The two time-window reads below compare against the value stored here.
   */
  @Override
  public int updateLastStartTime(final String pkgName, final String pkgType, final int versionCode,
                                 final long lastStartTime) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateLastStartTime.acquire();
    int _argIndex = 1;
    // lastStartTime is bound as given, in whatever unit the caller uses. The two time-window
    // queries compare against it in that same unit, so every caller must agree on one unit.
    _stmt.bindLong(_argIndex, lastStartTime);
    _argIndex = 2;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 3;
    if (pkgType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgType);
    }
    _argIndex = 4;
    // Position 4 is version_code. Positions 1 and 4 are both numeric, so mixing them up would
    // raise no error but would write the version code as the time.
    _stmt.bindLong(_argIndex, versionCode);
    db.beginTransaction();
    try {
      // Returns 0 when no row matches the triple. Nothing is stamped then, and no row is created
      // for an unknown version.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateLastStartTime.release(_stmt);
    }
  }

  /**
   * Returns the rows for one package name whose install_status is 1, highest version_code first,
   * each as a new VersionEntity. The result is never null; no match gives an empty list. Example:
   * installed versions 3 and 5 plus an uninstalled 7 yield [5, 3].
   */
  @Override
  public List<VersionEntity> query(final String pkgName) {
    // acquire takes a query object from Room's shared pool, sized for one argument, and the
    // finally block gives it back with release. The install_status = 1 filter and the descending
    // sort both run in SQLite, so rows arrive already filtered and ordered.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_version WHERE pkg_name = ? and install_status = 1 ORDER BY version_code desc", 1);
    int _argIndex = 1;
    // A null pkgName is bound as NULL and matches no row, so the method returns an empty list
    // rather than the rows that have no name.
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    // The same Room coroutine-transaction check the writes use. Here it runs after binding and
    // before the cursor is opened.
    db.assertNotSuspendingTransaction();
    // Runs the SELECT with no cancellation signal. The false flag does not ask for the cursor to
    // be copied, so rows are read live from it and it is closed in finally.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * may return the
      // columns in any order. getColumnIndexOrThrow throws when a name is absent, so a table
      // missing any of these 46 columns fails before a single row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfLastStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_start_time");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfVersionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "version_status");
      final int _cursorIndexOfInstallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "install_status");
      final int _cursorIndexOfUserAgreementUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agreement_url");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy");
      final int _cursorIndexOfAppIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identifier");
      // The column is named finger_print while the entity field is fingerprint, so the lookup must
      // use the column's spelling.
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_print");
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfCompressPackageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_package_url");
      final int _cursorIndexOfCompressFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_file_size");
      final int _cursorIndexOfCompressSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_sha256");
      // size is later read as a long into the nullable Long field, so NULL in the table stays null
      // in the entity.
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfScreenShots = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_shots");
      final int _cursorIndexOfOneSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "one_sentence");
      final int _cursorIndexOfRpkType = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_type");
      final int _cursorIndexOfSanpShot = CursorUtil.getColumnIndexOrThrow(_cursor, "sanp_shot");
      final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
      final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
      final int _cursorIndexOfAppIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "app_intro");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfExemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exemption_type");
      final int _cursorIndexOfShowDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "show_detail_url");
      final int _cursorIndexOfRpkMainSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_sha256");
      final int _cursorIndexOfRpkMainObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_object_id");
      final int _cursorIndexOfApptype = CursorUtil.getColumnIndexOrThrow(_cursor, "apptype");
      final int _cursorIndexOfScreenDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_direction");
      final int _cursorIndexOfAppRecordalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "app_recordal_info");
      final int _cursorIndexOfKindInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_info");
      final int _cursorIndexOfSubpackageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "subpackage_info_list");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_version");
      final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "review_status");
      final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
      final int _cursorIndexOfUpdateStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "update_strategy");
      final int _cursorIndexOfAllianceAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "alliance_app_id");
      final int _cursorIndexOfReleaseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "release_method");
      final int _cursorIndexOfProfilePageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_page_url");
      // Presized with getCount, the number of rows the query returned. A count of 0 yields an
      // empty list, which is still returned.
      final List<VersionEntity> _result = new ArrayList<VersionEntity>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last. Each row is
      // visited once, and an empty cursor skips the loop.
      while(_cursor.moveToNext()) {
        final VersionEntity _item;
        // Each row gets its own new VersionEntity, so entries in the list share no state and
        // changing one leaves the others untouched.
        _item = new VersionEntity();
        // id is read as an int with no null test, like the other primitive fields below. Nullable
        // columns are checked with isNull first, so that SQL NULL becomes Java null instead of
        // being read as text.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // A row whose version_id is NULL comes back with a null versionId. Such a row can never be
        // reached through updateInstallStatus or deleteById, since both match version_id with =.
        if (_cursor.isNull(_cursorIndexOfVersionId)) {
          _item.versionId = null;
        } else {
          _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        // versionCode is read as an int and lastStartTime as a long, the same widths the insert
        // and update bind them with.
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.lastStartTime = _cursor.getLong(_cursorIndexOfLastStartTime);
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.versionName = null;
        } else {
          _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.versionStatus = _cursor.getInt(_cursorIndexOfVersionStatus);
        // installStatus is copied as stored. In this method it is always 1 because of the WHERE
        // filter, but the unfiltered reads below return any value.
        _item.installStatus = _cursor.getInt(_cursorIndexOfInstallStatus);
        if (_cursor.isNull(_cursorIndexOfUserAgreementUrl)) {
          _item.userAgreementUrl = null;
        } else {
          _item.userAgreementUrl = _cursor.getString(_cursorIndexOfUserAgreementUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPrivacyPolicy)) {
          _item.privacyPolicy = null;
        } else {
          _item.privacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        }
        if (_cursor.isNull(_cursorIndexOfAppIdentifier)) {
          _item.appIdentifier = null;
        } else {
          _item.appIdentifier = _cursor.getString(_cursorIndexOfAppIdentifier);
        }
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _item.fingerprint = null;
        } else {
          _item.fingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        if (_cursor.isNull(_cursorIndexOfSha256)) {
          _item.sha256 = null;
        } else {
          _item.sha256 = _cursor.getString(_cursorIndexOfSha256);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _item.downloadUrl = null;
        } else {
          _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressPackageUrl)) {
          _item.compressPackageUrl = null;
        } else {
          _item.compressPackageUrl = _cursor.getString(_cursorIndexOfCompressPackageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressFileSize)) {
          _item.compressFileSize = null;
        } else {
          _item.compressFileSize = _cursor.getString(_cursorIndexOfCompressFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfCompressSha256)) {
          _item.compressSha256 = null;
        } else {
          _item.compressSha256 = _cursor.getString(_cursorIndexOfCompressSha256);
        }
        // The nullable size is filled only when the column is not NULL; otherwise it stays null,
        // mirroring the null branch used when it was written.
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _item.size = null;
        } else {
          _item.size = _cursor.getLong(_cursorIndexOfSize);
        }
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _item.tagName = null;
        } else {
          _item.tagName = _cursor.getString(_cursorIndexOfTagName);
        }
        if (_cursor.isNull(_cursorIndexOfScreenShots)) {
          _item.screenShots = null;
        } else {
          _item.screenShots = _cursor.getString(_cursorIndexOfScreenShots);
        }
        if (_cursor.isNull(_cursorIndexOfOneSentence)) {
          _item.oneSentence = null;
        } else {
          _item.oneSentence = _cursor.getString(_cursorIndexOfOneSentence);
        }
        _item.rpkType = _cursor.getInt(_cursorIndexOfRpkType);
        if (_cursor.isNull(_cursorIndexOfSanpShot)) {
          _item.sanpShot = null;
        } else {
          _item.sanpShot = _cursor.getString(_cursorIndexOfSanpShot);
        }
        if (_cursor.isNull(_cursorIndexOfMetaData)) {
          _item.metaData = null;
        } else {
          _item.metaData = _cursor.getString(_cursorIndexOfMetaData);
        }
        if (_cursor.isNull(_cursorIndexOfDeveloper)) {
          _item.developer = null;
        } else {
          _item.developer = _cursor.getString(_cursorIndexOfDeveloper);
        }
        if (_cursor.isNull(_cursorIndexOfAppIntro)) {
          _item.appIntro = null;
        } else {
          _item.appIntro = _cursor.getString(_cursorIndexOfAppIntro);
        }
        _item.detailType = _cursor.getInt(_cursorIndexOfDetailType);
        if (_cursor.isNull(_cursorIndexOfExemptionType)) {
          _item.exemptionType = null;
        } else {
          _item.exemptionType = _cursor.getString(_cursorIndexOfExemptionType);
        }
        if (_cursor.isNull(_cursorIndexOfShowDetailUrl)) {
          _item.showDetailUrl = null;
        } else {
          _item.showDetailUrl = _cursor.getString(_cursorIndexOfShowDetailUrl);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainSha256)) {
          _item.rpkMainSha256 = null;
        } else {
          _item.rpkMainSha256 = _cursor.getString(_cursorIndexOfRpkMainSha256);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainObjectId)) {
          _item.rpkMainObjectId = null;
        } else {
          _item.rpkMainObjectId = _cursor.getString(_cursorIndexOfRpkMainObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfApptype)) {
          _item.apptype = null;
        } else {
          _item.apptype = _cursor.getString(_cursorIndexOfApptype);
        }
        if (_cursor.isNull(_cursorIndexOfScreenDirection)) {
          _item.screenDirection = null;
        } else {
          _item.screenDirection = _cursor.getString(_cursorIndexOfScreenDirection);
        }
        if (_cursor.isNull(_cursorIndexOfAppRecordalInfo)) {
          _item.appRecordalInfo = null;
        } else {
          _item.appRecordalInfo = _cursor.getString(_cursorIndexOfAppRecordalInfo);
        }
        if (_cursor.isNull(_cursorIndexOfKindInfo)) {
          _item.kindInfo = null;
        } else {
          _item.kindInfo = _cursor.getString(_cursorIndexOfKindInfo);
        }
        if (_cursor.isNull(_cursorIndexOfSubpackageInfoList)) {
          _item.subpackageInfoList = null;
        } else {
          _item.subpackageInfoList = _cursor.getString(_cursorIndexOfSubpackageInfoList);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _item.protocolVersion = null;
        } else {
          _item.protocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        _item.reviewStatus = _cursor.getInt(_cursorIndexOfReviewStatus);
        if (_cursor.isNull(_cursorIndexOfMinPlatformVersion)) {
          _item.minPlatformVersion = null;
        } else {
          _item.minPlatformVersion = _cursor.getString(_cursorIndexOfMinPlatformVersion);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateStrategy)) {
          _item.updateStrategy = null;
        } else {
          _item.updateStrategy = _cursor.getString(_cursorIndexOfUpdateStrategy);
        }
        if (_cursor.isNull(_cursorIndexOfAllianceAppId)) {
          _item.allianceAppId = null;
        } else {
          _item.allianceAppId = _cursor.getString(_cursorIndexOfAllianceAppId);
        }
        _item.releaseMethod = _cursor.getInt(_cursorIndexOfReleaseMethod);
        if (_cursor.isNull(_cursorIndexOfProfilePageUrl)) {
          _item.profilePageUrl = null;
        } else {
          _item.profilePageUrl = _cursor.getString(_cursorIndexOfProfilePageUrl);
        }
        // Rows are appended in cursor order, so the list keeps the descending version_code order
        // the SQL produced.
        _result.add(_item);
      }
      // The list is returned before finally runs, yet the cursor is still closed and the query
      // released. The entities hold their own values and no longer depend on the cursor.
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like the one-argument query, with an extra pkg_type match: it returns installed rows
   * (install_status 1) for the name and type pair, highest version_code first. Example: for name a
   * and type t, an installed (a, u, 9) is left out even though its version code is the highest.
   */
  @Override
  public List<VersionEntity> query(final String pkgName, final String pkgType) {
    // The pool entry is sized for two arguments. The placeholders are name then type, matching the
    // bind order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_version WHERE pkg_name = ? and pkg_type = ? and install_status = 1 ORDER BY version_code desc", 2);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    // A null pkgType binds NULL, so the list is empty even when pkgName alone would match rows.
    if (pkgType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgType);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfLastStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_start_time");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfVersionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "version_status");
      final int _cursorIndexOfInstallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "install_status");
      final int _cursorIndexOfUserAgreementUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agreement_url");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy");
      final int _cursorIndexOfAppIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identifier");
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_print");
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfCompressPackageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_package_url");
      final int _cursorIndexOfCompressFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_file_size");
      final int _cursorIndexOfCompressSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_sha256");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfScreenShots = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_shots");
      final int _cursorIndexOfOneSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "one_sentence");
      final int _cursorIndexOfRpkType = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_type");
      final int _cursorIndexOfSanpShot = CursorUtil.getColumnIndexOrThrow(_cursor, "sanp_shot");
      final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
      final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
      final int _cursorIndexOfAppIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "app_intro");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfExemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exemption_type");
      final int _cursorIndexOfShowDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "show_detail_url");
      final int _cursorIndexOfRpkMainSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_sha256");
      final int _cursorIndexOfRpkMainObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_object_id");
      final int _cursorIndexOfApptype = CursorUtil.getColumnIndexOrThrow(_cursor, "apptype");
      final int _cursorIndexOfScreenDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_direction");
      final int _cursorIndexOfAppRecordalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "app_recordal_info");
      final int _cursorIndexOfKindInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_info");
      final int _cursorIndexOfSubpackageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "subpackage_info_list");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_version");
      final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "review_status");
      final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
      final int _cursorIndexOfUpdateStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "update_strategy");
      final int _cursorIndexOfAllianceAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "alliance_app_id");
      final int _cursorIndexOfReleaseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "release_method");
      final int _cursorIndexOfProfilePageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_page_url");
      // As in the other reads, each row becomes its own entity. The loop copies the same 46
      // columns with the same null handling as the one-argument query.
      final List<VersionEntity> _result = new ArrayList<VersionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VersionEntity _item;
        _item = new VersionEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfVersionId)) {
          _item.versionId = null;
        } else {
          _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.lastStartTime = _cursor.getLong(_cursorIndexOfLastStartTime);
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.versionName = null;
        } else {
          _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.versionStatus = _cursor.getInt(_cursorIndexOfVersionStatus);
        _item.installStatus = _cursor.getInt(_cursorIndexOfInstallStatus);
        if (_cursor.isNull(_cursorIndexOfUserAgreementUrl)) {
          _item.userAgreementUrl = null;
        } else {
          _item.userAgreementUrl = _cursor.getString(_cursorIndexOfUserAgreementUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPrivacyPolicy)) {
          _item.privacyPolicy = null;
        } else {
          _item.privacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        }
        if (_cursor.isNull(_cursorIndexOfAppIdentifier)) {
          _item.appIdentifier = null;
        } else {
          _item.appIdentifier = _cursor.getString(_cursorIndexOfAppIdentifier);
        }
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _item.fingerprint = null;
        } else {
          _item.fingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        if (_cursor.isNull(_cursorIndexOfSha256)) {
          _item.sha256 = null;
        } else {
          _item.sha256 = _cursor.getString(_cursorIndexOfSha256);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _item.downloadUrl = null;
        } else {
          _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressPackageUrl)) {
          _item.compressPackageUrl = null;
        } else {
          _item.compressPackageUrl = _cursor.getString(_cursorIndexOfCompressPackageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressFileSize)) {
          _item.compressFileSize = null;
        } else {
          _item.compressFileSize = _cursor.getString(_cursorIndexOfCompressFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfCompressSha256)) {
          _item.compressSha256 = null;
        } else {
          _item.compressSha256 = _cursor.getString(_cursorIndexOfCompressSha256);
        }
        // size stays null for rows stored without one, and gets a value only when the column holds
        // a number.
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _item.size = null;
        } else {
          _item.size = _cursor.getLong(_cursorIndexOfSize);
        }
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _item.tagName = null;
        } else {
          _item.tagName = _cursor.getString(_cursorIndexOfTagName);
        }
        if (_cursor.isNull(_cursorIndexOfScreenShots)) {
          _item.screenShots = null;
        } else {
          _item.screenShots = _cursor.getString(_cursorIndexOfScreenShots);
        }
        if (_cursor.isNull(_cursorIndexOfOneSentence)) {
          _item.oneSentence = null;
        } else {
          _item.oneSentence = _cursor.getString(_cursorIndexOfOneSentence);
        }
        _item.rpkType = _cursor.getInt(_cursorIndexOfRpkType);
        if (_cursor.isNull(_cursorIndexOfSanpShot)) {
          _item.sanpShot = null;
        } else {
          _item.sanpShot = _cursor.getString(_cursorIndexOfSanpShot);
        }
        if (_cursor.isNull(_cursorIndexOfMetaData)) {
          _item.metaData = null;
        } else {
          _item.metaData = _cursor.getString(_cursorIndexOfMetaData);
        }
        if (_cursor.isNull(_cursorIndexOfDeveloper)) {
          _item.developer = null;
        } else {
          _item.developer = _cursor.getString(_cursorIndexOfDeveloper);
        }
        if (_cursor.isNull(_cursorIndexOfAppIntro)) {
          _item.appIntro = null;
        } else {
          _item.appIntro = _cursor.getString(_cursorIndexOfAppIntro);
        }
        _item.detailType = _cursor.getInt(_cursorIndexOfDetailType);
        if (_cursor.isNull(_cursorIndexOfExemptionType)) {
          _item.exemptionType = null;
        } else {
          _item.exemptionType = _cursor.getString(_cursorIndexOfExemptionType);
        }
        if (_cursor.isNull(_cursorIndexOfShowDetailUrl)) {
          _item.showDetailUrl = null;
        } else {
          _item.showDetailUrl = _cursor.getString(_cursorIndexOfShowDetailUrl);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainSha256)) {
          _item.rpkMainSha256 = null;
        } else {
          _item.rpkMainSha256 = _cursor.getString(_cursorIndexOfRpkMainSha256);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainObjectId)) {
          _item.rpkMainObjectId = null;
        } else {
          _item.rpkMainObjectId = _cursor.getString(_cursorIndexOfRpkMainObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfApptype)) {
          _item.apptype = null;
        } else {
          _item.apptype = _cursor.getString(_cursorIndexOfApptype);
        }
        if (_cursor.isNull(_cursorIndexOfScreenDirection)) {
          _item.screenDirection = null;
        } else {
          _item.screenDirection = _cursor.getString(_cursorIndexOfScreenDirection);
        }
        if (_cursor.isNull(_cursorIndexOfAppRecordalInfo)) {
          _item.appRecordalInfo = null;
        } else {
          _item.appRecordalInfo = _cursor.getString(_cursorIndexOfAppRecordalInfo);
        }
        if (_cursor.isNull(_cursorIndexOfKindInfo)) {
          _item.kindInfo = null;
        } else {
          _item.kindInfo = _cursor.getString(_cursorIndexOfKindInfo);
        }
        if (_cursor.isNull(_cursorIndexOfSubpackageInfoList)) {
          _item.subpackageInfoList = null;
        } else {
          _item.subpackageInfoList = _cursor.getString(_cursorIndexOfSubpackageInfoList);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _item.protocolVersion = null;
        } else {
          _item.protocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        _item.reviewStatus = _cursor.getInt(_cursorIndexOfReviewStatus);
        if (_cursor.isNull(_cursorIndexOfMinPlatformVersion)) {
          _item.minPlatformVersion = null;
        } else {
          _item.minPlatformVersion = _cursor.getString(_cursorIndexOfMinPlatformVersion);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateStrategy)) {
          _item.updateStrategy = null;
        } else {
          _item.updateStrategy = _cursor.getString(_cursorIndexOfUpdateStrategy);
        }
        if (_cursor.isNull(_cursorIndexOfAllianceAppId)) {
          _item.allianceAppId = null;
        } else {
          _item.allianceAppId = _cursor.getString(_cursorIndexOfAllianceAppId);
        }
        _item.releaseMethod = _cursor.getInt(_cursorIndexOfReleaseMethod);
        if (_cursor.isNull(_cursorIndexOfProfilePageUrl)) {
          _item.profilePageUrl = null;
        } else {
          _item.profilePageUrl = _cursor.getString(_cursorIndexOfProfilePageUrl);
        }
        _result.add(_item);
      }
      // Never null; a name and type pair with no installed rows returns an empty list.
      return _result;
    } finally {
      // Closing and releasing in finally means the pooled query is not kept when the loop throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of t_version, installed or not. The SQL has no ORDER BY, so the order is
   * whatever SQLite yields, and callers must not rely on it.
   */
  @Override
  public List<VersionEntity> queryAll() {
    // There are no arguments and nothing is bound, but the query object still comes from the pool
    // and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_version", 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfLastStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_start_time");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfVersionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "version_status");
      final int _cursorIndexOfInstallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "install_status");
      final int _cursorIndexOfUserAgreementUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agreement_url");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy");
      final int _cursorIndexOfAppIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identifier");
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_print");
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfCompressPackageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_package_url");
      final int _cursorIndexOfCompressFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_file_size");
      final int _cursorIndexOfCompressSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_sha256");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfScreenShots = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_shots");
      final int _cursorIndexOfOneSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "one_sentence");
      final int _cursorIndexOfRpkType = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_type");
      final int _cursorIndexOfSanpShot = CursorUtil.getColumnIndexOrThrow(_cursor, "sanp_shot");
      final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
      final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
      final int _cursorIndexOfAppIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "app_intro");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfExemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exemption_type");
      final int _cursorIndexOfShowDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "show_detail_url");
      final int _cursorIndexOfRpkMainSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_sha256");
      final int _cursorIndexOfRpkMainObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_object_id");
      final int _cursorIndexOfApptype = CursorUtil.getColumnIndexOrThrow(_cursor, "apptype");
      final int _cursorIndexOfScreenDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_direction");
      final int _cursorIndexOfAppRecordalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "app_recordal_info");
      final int _cursorIndexOfKindInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_info");
      final int _cursorIndexOfSubpackageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "subpackage_info_list");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_version");
      final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "review_status");
      final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
      final int _cursorIndexOfUpdateStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "update_strategy");
      final int _cursorIndexOfAllianceAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "alliance_app_id");
      final int _cursorIndexOfReleaseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "release_method");
      final int _cursorIndexOfProfilePageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_page_url");
      // The whole table is read into one list, so memory grows with the number of rows; nothing is
      // paged.
      final List<VersionEntity> _result = new ArrayList<VersionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VersionEntity _item;
        _item = new VersionEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfVersionId)) {
          _item.versionId = null;
        } else {
          _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.lastStartTime = _cursor.getLong(_cursorIndexOfLastStartTime);
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.versionName = null;
        } else {
          _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.versionStatus = _cursor.getInt(_cursorIndexOfVersionStatus);
        // installStatus is not filtered here, so rows with any status, including those the query
        // overloads skip, appear in this result.
        _item.installStatus = _cursor.getInt(_cursorIndexOfInstallStatus);
        if (_cursor.isNull(_cursorIndexOfUserAgreementUrl)) {
          _item.userAgreementUrl = null;
        } else {
          _item.userAgreementUrl = _cursor.getString(_cursorIndexOfUserAgreementUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPrivacyPolicy)) {
          _item.privacyPolicy = null;
        } else {
          _item.privacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        }
        if (_cursor.isNull(_cursorIndexOfAppIdentifier)) {
          _item.appIdentifier = null;
        } else {
          _item.appIdentifier = _cursor.getString(_cursorIndexOfAppIdentifier);
        }
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _item.fingerprint = null;
        } else {
          _item.fingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        if (_cursor.isNull(_cursorIndexOfSha256)) {
          _item.sha256 = null;
        } else {
          _item.sha256 = _cursor.getString(_cursorIndexOfSha256);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _item.downloadUrl = null;
        } else {
          _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressPackageUrl)) {
          _item.compressPackageUrl = null;
        } else {
          _item.compressPackageUrl = _cursor.getString(_cursorIndexOfCompressPackageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressFileSize)) {
          _item.compressFileSize = null;
        } else {
          _item.compressFileSize = _cursor.getString(_cursorIndexOfCompressFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfCompressSha256)) {
          _item.compressSha256 = null;
        } else {
          _item.compressSha256 = _cursor.getString(_cursorIndexOfCompressSha256);
        }
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _item.size = null;
        } else {
          _item.size = _cursor.getLong(_cursorIndexOfSize);
        }
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _item.tagName = null;
        } else {
          _item.tagName = _cursor.getString(_cursorIndexOfTagName);
        }
        if (_cursor.isNull(_cursorIndexOfScreenShots)) {
          _item.screenShots = null;
        } else {
          _item.screenShots = _cursor.getString(_cursorIndexOfScreenShots);
        }
        if (_cursor.isNull(_cursorIndexOfOneSentence)) {
          _item.oneSentence = null;
        } else {
          _item.oneSentence = _cursor.getString(_cursorIndexOfOneSentence);
        }
        _item.rpkType = _cursor.getInt(_cursorIndexOfRpkType);
        if (_cursor.isNull(_cursorIndexOfSanpShot)) {
          _item.sanpShot = null;
        } else {
          _item.sanpShot = _cursor.getString(_cursorIndexOfSanpShot);
        }
        if (_cursor.isNull(_cursorIndexOfMetaData)) {
          _item.metaData = null;
        } else {
          _item.metaData = _cursor.getString(_cursorIndexOfMetaData);
        }
        if (_cursor.isNull(_cursorIndexOfDeveloper)) {
          _item.developer = null;
        } else {
          _item.developer = _cursor.getString(_cursorIndexOfDeveloper);
        }
        if (_cursor.isNull(_cursorIndexOfAppIntro)) {
          _item.appIntro = null;
        } else {
          _item.appIntro = _cursor.getString(_cursorIndexOfAppIntro);
        }
        _item.detailType = _cursor.getInt(_cursorIndexOfDetailType);
        if (_cursor.isNull(_cursorIndexOfExemptionType)) {
          _item.exemptionType = null;
        } else {
          _item.exemptionType = _cursor.getString(_cursorIndexOfExemptionType);
        }
        if (_cursor.isNull(_cursorIndexOfShowDetailUrl)) {
          _item.showDetailUrl = null;
        } else {
          _item.showDetailUrl = _cursor.getString(_cursorIndexOfShowDetailUrl);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainSha256)) {
          _item.rpkMainSha256 = null;
        } else {
          _item.rpkMainSha256 = _cursor.getString(_cursorIndexOfRpkMainSha256);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainObjectId)) {
          _item.rpkMainObjectId = null;
        } else {
          _item.rpkMainObjectId = _cursor.getString(_cursorIndexOfRpkMainObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfApptype)) {
          _item.apptype = null;
        } else {
          _item.apptype = _cursor.getString(_cursorIndexOfApptype);
        }
        if (_cursor.isNull(_cursorIndexOfScreenDirection)) {
          _item.screenDirection = null;
        } else {
          _item.screenDirection = _cursor.getString(_cursorIndexOfScreenDirection);
        }
        if (_cursor.isNull(_cursorIndexOfAppRecordalInfo)) {
          _item.appRecordalInfo = null;
        } else {
          _item.appRecordalInfo = _cursor.getString(_cursorIndexOfAppRecordalInfo);
        }
        if (_cursor.isNull(_cursorIndexOfKindInfo)) {
          _item.kindInfo = null;
        } else {
          _item.kindInfo = _cursor.getString(_cursorIndexOfKindInfo);
        }
        if (_cursor.isNull(_cursorIndexOfSubpackageInfoList)) {
          _item.subpackageInfoList = null;
        } else {
          _item.subpackageInfoList = _cursor.getString(_cursorIndexOfSubpackageInfoList);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _item.protocolVersion = null;
        } else {
          _item.protocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        _item.reviewStatus = _cursor.getInt(_cursorIndexOfReviewStatus);
        if (_cursor.isNull(_cursorIndexOfMinPlatformVersion)) {
          _item.minPlatformVersion = null;
        } else {
          _item.minPlatformVersion = _cursor.getString(_cursorIndexOfMinPlatformVersion);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateStrategy)) {
          _item.updateStrategy = null;
        } else {
          _item.updateStrategy = _cursor.getString(_cursorIndexOfUpdateStrategy);
        }
        if (_cursor.isNull(_cursorIndexOfAllianceAppId)) {
          _item.allianceAppId = null;
        } else {
          _item.allianceAppId = _cursor.getString(_cursorIndexOfAllianceAppId);
        }
        _item.releaseMethod = _cursor.getInt(_cursorIndexOfReleaseMethod);
        if (_cursor.isNull(_cursorIndexOfProfilePageUrl)) {
          _item.profilePageUrl = null;
        } else {
          _item.profilePageUrl = _cursor.getString(_cursorIndexOfProfilePageUrl);
        }
        _result.add(_item);
      }
      // An empty table gives an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose last_start_time is strictly less than the argument, with no ordering
   * and no install_status filter. The cutoff comes entirely from the argument; nothing here
   * computes days. Example: with 1000 passed, a row stamped 999 is returned and a row stamped 1000
   * is not.
   */
  @Override
  public List<VersionEntity> queryNinetyDaysByLastStartTime(final long lastStartTime) {
    // The strict < keeps out a row whose time equals the cutoff. That differs from the inclusive
    // BETWEEN in queryThirtyDaysByLastStartTime, which does include a row at its bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_version WHERE last_start_time < ?", 1);
    int _argIndex = 1;
    // The cutoff is the only argument, a primitive long, so there is no null branch.
    _statement.bindLong(_argIndex, lastStartTime);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfLastStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_start_time");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfVersionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "version_status");
      final int _cursorIndexOfInstallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "install_status");
      final int _cursorIndexOfUserAgreementUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agreement_url");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy");
      final int _cursorIndexOfAppIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identifier");
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_print");
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfCompressPackageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_package_url");
      final int _cursorIndexOfCompressFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_file_size");
      final int _cursorIndexOfCompressSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_sha256");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfScreenShots = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_shots");
      final int _cursorIndexOfOneSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "one_sentence");
      final int _cursorIndexOfRpkType = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_type");
      final int _cursorIndexOfSanpShot = CursorUtil.getColumnIndexOrThrow(_cursor, "sanp_shot");
      final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
      final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
      final int _cursorIndexOfAppIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "app_intro");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfExemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exemption_type");
      final int _cursorIndexOfShowDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "show_detail_url");
      final int _cursorIndexOfRpkMainSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_sha256");
      final int _cursorIndexOfRpkMainObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_object_id");
      final int _cursorIndexOfApptype = CursorUtil.getColumnIndexOrThrow(_cursor, "apptype");
      final int _cursorIndexOfScreenDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_direction");
      final int _cursorIndexOfAppRecordalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "app_recordal_info");
      final int _cursorIndexOfKindInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_info");
      final int _cursorIndexOfSubpackageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "subpackage_info_list");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_version");
      final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "review_status");
      final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
      final int _cursorIndexOfUpdateStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "update_strategy");
      final int _cursorIndexOfAllianceAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "alliance_app_id");
      final int _cursorIndexOfReleaseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "release_method");
      final int _cursorIndexOfProfilePageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_page_url");
      // Each matching row becomes a new entity, read with the same column mapping as the other
      // queries.
      final List<VersionEntity> _result = new ArrayList<VersionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VersionEntity _item;
        _item = new VersionEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfVersionId)) {
          _item.versionId = null;
        } else {
          _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        // lastStartTime is read back as a long, the same value the < test was made against.
        _item.lastStartTime = _cursor.getLong(_cursorIndexOfLastStartTime);
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.versionName = null;
        } else {
          _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.versionStatus = _cursor.getInt(_cursorIndexOfVersionStatus);
        _item.installStatus = _cursor.getInt(_cursorIndexOfInstallStatus);
        if (_cursor.isNull(_cursorIndexOfUserAgreementUrl)) {
          _item.userAgreementUrl = null;
        } else {
          _item.userAgreementUrl = _cursor.getString(_cursorIndexOfUserAgreementUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPrivacyPolicy)) {
          _item.privacyPolicy = null;
        } else {
          _item.privacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        }
        if (_cursor.isNull(_cursorIndexOfAppIdentifier)) {
          _item.appIdentifier = null;
        } else {
          _item.appIdentifier = _cursor.getString(_cursorIndexOfAppIdentifier);
        }
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _item.fingerprint = null;
        } else {
          _item.fingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        if (_cursor.isNull(_cursorIndexOfSha256)) {
          _item.sha256 = null;
        } else {
          _item.sha256 = _cursor.getString(_cursorIndexOfSha256);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _item.downloadUrl = null;
        } else {
          _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressPackageUrl)) {
          _item.compressPackageUrl = null;
        } else {
          _item.compressPackageUrl = _cursor.getString(_cursorIndexOfCompressPackageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressFileSize)) {
          _item.compressFileSize = null;
        } else {
          _item.compressFileSize = _cursor.getString(_cursorIndexOfCompressFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfCompressSha256)) {
          _item.compressSha256 = null;
        } else {
          _item.compressSha256 = _cursor.getString(_cursorIndexOfCompressSha256);
        }
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _item.size = null;
        } else {
          _item.size = _cursor.getLong(_cursorIndexOfSize);
        }
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _item.tagName = null;
        } else {
          _item.tagName = _cursor.getString(_cursorIndexOfTagName);
        }
        if (_cursor.isNull(_cursorIndexOfScreenShots)) {
          _item.screenShots = null;
        } else {
          _item.screenShots = _cursor.getString(_cursorIndexOfScreenShots);
        }
        if (_cursor.isNull(_cursorIndexOfOneSentence)) {
          _item.oneSentence = null;
        } else {
          _item.oneSentence = _cursor.getString(_cursorIndexOfOneSentence);
        }
        _item.rpkType = _cursor.getInt(_cursorIndexOfRpkType);
        if (_cursor.isNull(_cursorIndexOfSanpShot)) {
          _item.sanpShot = null;
        } else {
          _item.sanpShot = _cursor.getString(_cursorIndexOfSanpShot);
        }
        if (_cursor.isNull(_cursorIndexOfMetaData)) {
          _item.metaData = null;
        } else {
          _item.metaData = _cursor.getString(_cursorIndexOfMetaData);
        }
        if (_cursor.isNull(_cursorIndexOfDeveloper)) {
          _item.developer = null;
        } else {
          _item.developer = _cursor.getString(_cursorIndexOfDeveloper);
        }
        if (_cursor.isNull(_cursorIndexOfAppIntro)) {
          _item.appIntro = null;
        } else {
          _item.appIntro = _cursor.getString(_cursorIndexOfAppIntro);
        }
        _item.detailType = _cursor.getInt(_cursorIndexOfDetailType);
        if (_cursor.isNull(_cursorIndexOfExemptionType)) {
          _item.exemptionType = null;
        } else {
          _item.exemptionType = _cursor.getString(_cursorIndexOfExemptionType);
        }
        if (_cursor.isNull(_cursorIndexOfShowDetailUrl)) {
          _item.showDetailUrl = null;
        } else {
          _item.showDetailUrl = _cursor.getString(_cursorIndexOfShowDetailUrl);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainSha256)) {
          _item.rpkMainSha256 = null;
        } else {
          _item.rpkMainSha256 = _cursor.getString(_cursorIndexOfRpkMainSha256);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainObjectId)) {
          _item.rpkMainObjectId = null;
        } else {
          _item.rpkMainObjectId = _cursor.getString(_cursorIndexOfRpkMainObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfApptype)) {
          _item.apptype = null;
        } else {
          _item.apptype = _cursor.getString(_cursorIndexOfApptype);
        }
        if (_cursor.isNull(_cursorIndexOfScreenDirection)) {
          _item.screenDirection = null;
        } else {
          _item.screenDirection = _cursor.getString(_cursorIndexOfScreenDirection);
        }
        if (_cursor.isNull(_cursorIndexOfAppRecordalInfo)) {
          _item.appRecordalInfo = null;
        } else {
          _item.appRecordalInfo = _cursor.getString(_cursorIndexOfAppRecordalInfo);
        }
        if (_cursor.isNull(_cursorIndexOfKindInfo)) {
          _item.kindInfo = null;
        } else {
          _item.kindInfo = _cursor.getString(_cursorIndexOfKindInfo);
        }
        if (_cursor.isNull(_cursorIndexOfSubpackageInfoList)) {
          _item.subpackageInfoList = null;
        } else {
          _item.subpackageInfoList = _cursor.getString(_cursorIndexOfSubpackageInfoList);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _item.protocolVersion = null;
        } else {
          _item.protocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        _item.reviewStatus = _cursor.getInt(_cursorIndexOfReviewStatus);
        if (_cursor.isNull(_cursorIndexOfMinPlatformVersion)) {
          _item.minPlatformVersion = null;
        } else {
          _item.minPlatformVersion = _cursor.getString(_cursorIndexOfMinPlatformVersion);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateStrategy)) {
          _item.updateStrategy = null;
        } else {
          _item.updateStrategy = _cursor.getString(_cursorIndexOfUpdateStrategy);
        }
        if (_cursor.isNull(_cursorIndexOfAllianceAppId)) {
          _item.allianceAppId = null;
        } else {
          _item.allianceAppId = _cursor.getString(_cursorIndexOfAllianceAppId);
        }
        _item.releaseMethod = _cursor.getInt(_cursorIndexOfReleaseMethod);
        if (_cursor.isNull(_cursorIndexOfProfilePageUrl)) {
          _item.profilePageUrl = null;
        } else {
          _item.profilePageUrl = _cursor.getString(_cursorIndexOfProfilePageUrl);
        }
        _result.add(_item);
      }
      // An empty list means no stored row has a time below the cutoff.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose last_start_time lies between startDay and endDay, both ends included,
   * unordered and with no status filter. Example: with 100 and 200, rows stamped 100, 150 and 200
   * are returned and 201 is not. If startDay is greater than endDay, BETWEEN matches nothing and
   * the list is empty.
   */
  @Override
  public List<VersionEntity> queryThirtyDaysByLastStartTime(final long startDay, final long endDay) {
    // Two arguments, lower bound then upper bound. BETWEEN is inclusive at both ends, so a row
    // sitting exactly on either bound is part of the result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_version WHERE last_start_time BETWEEN ? AND ?", 2);
    int _argIndex = 1;
    // startDay goes to position 1, the lower bound, and endDay to position 2, the upper bound.
    // Swapping them gives an empty result rather than an error.
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDay);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfPkgType = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_type");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfLastStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_start_time");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfVersionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "version_status");
      final int _cursorIndexOfInstallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "install_status");
      final int _cursorIndexOfUserAgreementUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agreement_url");
      final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy");
      final int _cursorIndexOfAppIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identifier");
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "finger_print");
      final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfCompressPackageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_package_url");
      final int _cursorIndexOfCompressFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_file_size");
      final int _cursorIndexOfCompressSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_sha256");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfScreenShots = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_shots");
      final int _cursorIndexOfOneSentence = CursorUtil.getColumnIndexOrThrow(_cursor, "one_sentence");
      final int _cursorIndexOfRpkType = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_type");
      final int _cursorIndexOfSanpShot = CursorUtil.getColumnIndexOrThrow(_cursor, "sanp_shot");
      final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_data");
      final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
      final int _cursorIndexOfAppIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "app_intro");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
      final int _cursorIndexOfExemptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exemption_type");
      final int _cursorIndexOfShowDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "show_detail_url");
      final int _cursorIndexOfRpkMainSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_sha256");
      final int _cursorIndexOfRpkMainObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rpk_main_object_id");
      final int _cursorIndexOfApptype = CursorUtil.getColumnIndexOrThrow(_cursor, "apptype");
      final int _cursorIndexOfScreenDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_direction");
      final int _cursorIndexOfAppRecordalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "app_recordal_info");
      final int _cursorIndexOfKindInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_info");
      final int _cursorIndexOfSubpackageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "subpackage_info_list");
      final int _cursorIndexOfProtocolVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_version");
      final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "review_status");
      final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
      final int _cursorIndexOfUpdateStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "update_strategy");
      final int _cursorIndexOfAllianceAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "alliance_app_id");
      final int _cursorIndexOfReleaseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "release_method");
      final int _cursorIndexOfProfilePageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_page_url");
      // Presized from the cursor count, like the other reads.
      final List<VersionEntity> _result = new ArrayList<VersionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VersionEntity _item;
        _item = new VersionEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfVersionId)) {
          _item.versionId = null;
        } else {
          _item.versionId = _cursor.getString(_cursorIndexOfVersionId);
        }
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _item.pkgName = null;
        } else {
          _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        if (_cursor.isNull(_cursorIndexOfPkgType)) {
          _item.pkgType = null;
        } else {
          _item.pkgType = _cursor.getString(_cursorIndexOfPkgType);
        }
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        // The lastStartTime read here lies between the two bounds, since SQLite applied the
        // BETWEEN test before returning the row.
        _item.lastStartTime = _cursor.getLong(_cursorIndexOfLastStartTime);
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.versionName = null;
        } else {
          _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.versionStatus = _cursor.getInt(_cursorIndexOfVersionStatus);
        _item.installStatus = _cursor.getInt(_cursorIndexOfInstallStatus);
        if (_cursor.isNull(_cursorIndexOfUserAgreementUrl)) {
          _item.userAgreementUrl = null;
        } else {
          _item.userAgreementUrl = _cursor.getString(_cursorIndexOfUserAgreementUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPrivacyPolicy)) {
          _item.privacyPolicy = null;
        } else {
          _item.privacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        }
        if (_cursor.isNull(_cursorIndexOfAppIdentifier)) {
          _item.appIdentifier = null;
        } else {
          _item.appIdentifier = _cursor.getString(_cursorIndexOfAppIdentifier);
        }
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _item.fingerprint = null;
        } else {
          _item.fingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        if (_cursor.isNull(_cursorIndexOfSha256)) {
          _item.sha256 = null;
        } else {
          _item.sha256 = _cursor.getString(_cursorIndexOfSha256);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _item.downloadUrl = null;
        } else {
          _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressPackageUrl)) {
          _item.compressPackageUrl = null;
        } else {
          _item.compressPackageUrl = _cursor.getString(_cursorIndexOfCompressPackageUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCompressFileSize)) {
          _item.compressFileSize = null;
        } else {
          _item.compressFileSize = _cursor.getString(_cursorIndexOfCompressFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfCompressSha256)) {
          _item.compressSha256 = null;
        } else {
          _item.compressSha256 = _cursor.getString(_cursorIndexOfCompressSha256);
        }
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _item.size = null;
        } else {
          _item.size = _cursor.getLong(_cursorIndexOfSize);
        }
        if (_cursor.isNull(_cursorIndexOfTagName)) {
          _item.tagName = null;
        } else {
          _item.tagName = _cursor.getString(_cursorIndexOfTagName);
        }
        if (_cursor.isNull(_cursorIndexOfScreenShots)) {
          _item.screenShots = null;
        } else {
          _item.screenShots = _cursor.getString(_cursorIndexOfScreenShots);
        }
        if (_cursor.isNull(_cursorIndexOfOneSentence)) {
          _item.oneSentence = null;
        } else {
          _item.oneSentence = _cursor.getString(_cursorIndexOfOneSentence);
        }
        _item.rpkType = _cursor.getInt(_cursorIndexOfRpkType);
        if (_cursor.isNull(_cursorIndexOfSanpShot)) {
          _item.sanpShot = null;
        } else {
          _item.sanpShot = _cursor.getString(_cursorIndexOfSanpShot);
        }
        if (_cursor.isNull(_cursorIndexOfMetaData)) {
          _item.metaData = null;
        } else {
          _item.metaData = _cursor.getString(_cursorIndexOfMetaData);
        }
        if (_cursor.isNull(_cursorIndexOfDeveloper)) {
          _item.developer = null;
        } else {
          _item.developer = _cursor.getString(_cursorIndexOfDeveloper);
        }
        if (_cursor.isNull(_cursorIndexOfAppIntro)) {
          _item.appIntro = null;
        } else {
          _item.appIntro = _cursor.getString(_cursorIndexOfAppIntro);
        }
        _item.detailType = _cursor.getInt(_cursorIndexOfDetailType);
        if (_cursor.isNull(_cursorIndexOfExemptionType)) {
          _item.exemptionType = null;
        } else {
          _item.exemptionType = _cursor.getString(_cursorIndexOfExemptionType);
        }
        if (_cursor.isNull(_cursorIndexOfShowDetailUrl)) {
          _item.showDetailUrl = null;
        } else {
          _item.showDetailUrl = _cursor.getString(_cursorIndexOfShowDetailUrl);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainSha256)) {
          _item.rpkMainSha256 = null;
        } else {
          _item.rpkMainSha256 = _cursor.getString(_cursorIndexOfRpkMainSha256);
        }
        if (_cursor.isNull(_cursorIndexOfRpkMainObjectId)) {
          _item.rpkMainObjectId = null;
        } else {
          _item.rpkMainObjectId = _cursor.getString(_cursorIndexOfRpkMainObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfApptype)) {
          _item.apptype = null;
        } else {
          _item.apptype = _cursor.getString(_cursorIndexOfApptype);
        }
        if (_cursor.isNull(_cursorIndexOfScreenDirection)) {
          _item.screenDirection = null;
        } else {
          _item.screenDirection = _cursor.getString(_cursorIndexOfScreenDirection);
        }
        if (_cursor.isNull(_cursorIndexOfAppRecordalInfo)) {
          _item.appRecordalInfo = null;
        } else {
          _item.appRecordalInfo = _cursor.getString(_cursorIndexOfAppRecordalInfo);
        }
        if (_cursor.isNull(_cursorIndexOfKindInfo)) {
          _item.kindInfo = null;
        } else {
          _item.kindInfo = _cursor.getString(_cursorIndexOfKindInfo);
        }
        if (_cursor.isNull(_cursorIndexOfSubpackageInfoList)) {
          _item.subpackageInfoList = null;
        } else {
          _item.subpackageInfoList = _cursor.getString(_cursorIndexOfSubpackageInfoList);
        }
        if (_cursor.isNull(_cursorIndexOfProtocolVersion)) {
          _item.protocolVersion = null;
        } else {
          _item.protocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
        }
        _item.reviewStatus = _cursor.getInt(_cursorIndexOfReviewStatus);
        if (_cursor.isNull(_cursorIndexOfMinPlatformVersion)) {
          _item.minPlatformVersion = null;
        } else {
          _item.minPlatformVersion = _cursor.getString(_cursorIndexOfMinPlatformVersion);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateStrategy)) {
          _item.updateStrategy = null;
        } else {
          _item.updateStrategy = _cursor.getString(_cursorIndexOfUpdateStrategy);
        }
        if (_cursor.isNull(_cursorIndexOfAllianceAppId)) {
          _item.allianceAppId = null;
        } else {
          _item.allianceAppId = _cursor.getString(_cursorIndexOfAllianceAppId);
        }
        _item.releaseMethod = _cursor.getInt(_cursorIndexOfReleaseMethod);
        if (_cursor.isNull(_cursorIndexOfProfilePageUrl)) {
          _item.profilePageUrl = null;
        } else {
          _item.profilePageUrl = _cursor.getString(_cursorIndexOfProfilePageUrl);
        }
        _result.add(_item);
      }
      // Never null; a window containing no stamped rows returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no type converters, because every field is bound and read directly
   * as a long or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
