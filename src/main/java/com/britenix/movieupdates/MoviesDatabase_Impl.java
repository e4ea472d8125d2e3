/*
 * Supplies the open helper that creates, validates and opens movies_table, the invalidation
 * tracker for that table, and the DAO. On the first open it creates the table and Room's master
 * table with the identity hash; on each open it compares the table's actual columns with the
 * expected ones and passes create, open and destructive-migration events to the registered
 * callbacks. The DAO is created once, on first request.
 */
package com.britenix.movieupdates;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of MoviesDatabase, in the form Room 2.6 generates. The movies_table schema
 * matches the columns that MoviesDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MoviesDatabase_Impl extends MoviesDatabase {
    // Volatile so that the unlocked first check in `moviesDao` sees a fully built DAO.
    private volatile MoviesDao _moviesDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 1 is the schema version, the same as version = 1 on MoviesDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // These columns must match the set built in `onValidateSchema`, or opening fails
                // validation; the boolean fields are stored as INTEGER NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `movies_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `season` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `isTvSeries` INTEGER NOT NULL, `isAvailable` INTEGER NOT NULL, `isDiscarded` INTEGER NOT NULL, `lastEpisode` INTEGER NOT NULL, `url` TEXT, `statusText` TEXT)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Stores the identity hash that RoomOpenHelper compares on later opens with the
                // hashes passed below.
                db.execSQL(RoomMasterTable.createInsertQuery("6b0d4c1e7f2a9d35c8e1b4a07f3d2e91"));
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Used for destructive migration: the table is dropped, then each callback is
                // told.
                db.execSQL("DROP TABLE IF EXISTS `movies_table`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Set before the callbacks run, so they and the invalidation tracker work on the
                // opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Sized for the ten columns.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<>(10);
                // Only id has primary key position 1; 0 marks the other columns as outside the
                // key, and the boolean matches each column's NOT NULL.
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("season", new TableInfo.Column("season", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("episode", new TableInfo.Column("episode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("isTvSeries", new TableInfo.Column("isTvSeries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("isAvailable", new TableInfo.Column("isAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("isDiscarded", new TableInfo.Column("isDiscarded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("lastEpisode", new TableInfo.Column("lastEpisode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("statusText", new TableInfo.Column("statusText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The empty sets mean that no foreign keys and no indices are expected.
                final TableInfo _info = new TableInfo("movies_table", _columns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo _existing = TableInfo.read(db, "movies_table");
                // Any difference in columns, types, nullability or key fails the open, and the
                // message shows both versions.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "movies_table(com.britenix.movieupdates.MovieItem).\n"
                            + " Expected:\n" + _info + "\n Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6b0d4c1e7f2a9d35c8e1b4a07f3d2e91", "6b0d4c1e7f2a9d35c8e1b4a07f3d2e91");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        // The factory from Room's configuration builds the actual SQLite helper around this
        // callback.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views; only movies_table is tracked for LiveData updates.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "movies_table");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `movies_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction has ended: the full WAL checkpoint flushes the delete,
            // and VACUUM runs only when no outer transaction is open, since SQLite rejects it
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Maps the DAO to the converters it needs, which Room then checks against those given to
        // the builder.
        _typeConvertersMap.put(MoviesDao.class, MoviesDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public MoviesDao moviesDao() {
        // Fast path without the lock; the second check inside the lock ensures that only one DAO
        // is ever created.
        if (_moviesDao != null) {
            return _moviesDao;
        }
        synchronized (this) {
            if (_moviesDao == null) {
                _moviesDao = new MoviesDao_Impl(this);
            }
            return _moviesDao;
        }
    }
}
