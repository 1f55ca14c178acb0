/*
 * Room open-helper delegate for AppListDB_v2_Impl that creates, drops and checks the one table
 * AppListEntity_v2, which has six TEXT columns keyed on C5E5F962431DE3769343E1. Room's open helper
 * calls these hooks. On a new database, createAllTables builds the schema and onCreate then runs
 * the registered callbacks. On each open, onOpen stores the handle in the database, sets up its
 * invalidation tracker and runs the callbacks. onValidateSchema builds the expected table
 * description by hand and compares it with the one read from disk, so the DDL string and the
 * Column entries must be changed together.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2

import java.util.HashMap
import java.util.HashSet

class AppListDbOpenCallback(val database: AppListDB_v2_Impl, version: Int) : androidx.room.RoomOpenHelper.Delegate(version) {

    override fun createAllTables(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        // Only the key column is NOT NULL; the other five accept null, matching the notNull flags
        // given in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppListEntity_v2` (`D4F4EA474317E3` TEXT, `C5E5F962431DE3769343E1` TEXT NOT NULL, `C3E1E87A4B15E87B9D4AE1` TEXT, `D8C0AF` TEXT, `C6CCDB38` TEXT, `C6CCDB3B174C` TEXT, PRIMARY KEY(`C5E5F962431DE3769343E1`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE overwrites the fixed row instead of failing if it already exists.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a4e4e61388553fe373ff9b6b5a42b8c')")
    }

    override fun dropAllTables(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `AppListEntity_v2`")
        // A null callback list means none were registered, and the loop is skipped.
        if (database.mCallbacks != null) {
            run {
                var index = 0
                val size = database.mCallbacks.size
                while (index < size) {
                    // The callbacks do nothing here; only their type is checked
                    database.mCallbacks.get(index) as androidx.room.RoomDatabase.Callback
                    index++
                }
            }
        }
    }

    override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        if (database.mCallbacks != null) {
            run {
                var index = 0
                val size = database.mCallbacks.size
                while (index < size) {
                    database.mCallbacks.get(index) as androidx.room.RoomDatabase.Callback
                    // Callbacks get onCreate in list order, after createAllTables has made the
                    // tables.
                    database.mCallbacks.get(index).onCreate(db)
                    index++
                }
            }
        }
    }

    override fun onOpen(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        // The handle is stored before the tracker is initialised and before any callback's onOpen
        // runs.
        database.mDatabase = db
        database.internalInitInvalidationTracker(db)
        if (database.mCallbacks != null) {
            run {
                var index = 0
                val length = database.mCallbacks.size
                while (index < length) {
                    val callback = database.mCallbacks.get(index) as androidx.room.RoomDatabase.Callback
                    callback.onOpen(db)
                    index++
                }
            }
        }
    }

    override fun onPreMigrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        // Removes FTS sync triggers before a migration; onPostMigrate below does nothing.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db)
    }

    override fun onPostMigrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {}

    override fun onValidateSchema(db: androidx.sqlite.db.SupportSQLiteDatabase): androidx.room.RoomOpenHelper.ValidationResult {
        // Sized for the six columns, with each key being the column name.
        val hashMap = HashMap<String, androidx.room.util.TableInfo.Column>(6)
        // Column arguments are name, type, notNull, primary-key position (0 means not in the key),
        // default value and creation source.
        hashMap.put(
            "D4F4EA474317E3",
            androidx.room.util.TableInfo.Column(
                "D4F4EA474317E3",
                "TEXT",
                false,
                0,
                null,
                1
            )
        )
        // The key column has notNull true and position 1, mirroring PRIMARY KEY in
        // createAllTables.
        hashMap.put(
            "C5E5F962431DE3769343E1",
            androidx.room.util.TableInfo.Column(
                "C5E5F962431DE3769343E1",
                "TEXT",
                true,
                1,
                null,
                1
            )
        )
        hashMap.put(
            "C3E1E87A4B15E87B9D4AE1",
            androidx.room.util.TableInfo.Column(
                "C3E1E87A4B15E87B9D4AE1",
                "TEXT",
                false,
                0,
                null,
                1
            )
        )
        hashMap.put(
            "D8C0AF",
            androidx.room.util.TableInfo.Column(
                "D8C0AF",
                "TEXT",
                false,
                0,
                null,
                1
            )
        )
        hashMap.put(
            "C6CCDB38",
            androidx.room.util.TableInfo.Column(
                "C6CCDB38",
                "TEXT",
                false,
                0,
                null,
                1
            )
        )
        hashMap.put(
            "C6CCDB3B174C",
            androidx.room.util.TableInfo.Column(
                "C6CCDB3B174C",
                "TEXT",
                false,
                0,
                null,
                1
            )
        )

        // No foreign keys or indices are expected for this table.
        val hashSet = HashSet<Nothing>(0)
        val otherHashSet = HashSet<Nothing>(0)
        val expected = androidx.room.util.TableInfo(
            "AppListEntity_v2",
            hashMap,
            hashSet,
            otherHashSet
        )
        // Reads the columns, foreign keys and indices the table really has in db.
        val found = androidx.room.util.TableInfo.read(db, "AppListEntity_v2")
        // On a mismatch the message shows the expected and found descriptions one after the other,
        // and the false result reports the schema as invalid.
        if (!expected.equals(found)) {
            val sb = StringBuilder()
            sb.append("AppListEntity_v2(ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListEntity_v2).\n Expected:\n")
            sb.append(expected)
            sb.append("\n Found:\n")
            sb.append(found)
            val invalidResult = androidx.room.RoomOpenHelper.ValidationResult(
                false,
                sb.toString()
            )
            return invalidResult
        }
        val validResult = androidx.room.RoomOpenHelper.ValidationResult(true, null)
        return validResult
    }
}
