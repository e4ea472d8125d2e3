/*
 * Room's implementation of MoviesDao over a single RoomDatabase. Three statement adapters, built
 * once in the constructor, bind a MovieItem's ten columns for insert and update, or just its id
 * for delete, and each write runs in its own transaction. Both reads use the same cursor-to-object
 * mapping. One is wrapped in LiveData by the invalidation tracker, so it runs again whenever
 * movies_table changes, and the other runs once on the caller's thread. Booleans are stored as the
 * integers 1 and 0, and null strings as SQL NULL.
 */
package com.britenix.movieupdates;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MoviesDao_Impl implements MoviesDao {
    // The database shared by all adapters and queries. It provides the transactions and the
    // invalidation tracker.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MovieItem> __insertionAdapterOfMovieItem;

    private final EntityDeletionOrUpdateAdapter<MovieItem> __deletionAdapterOfMovieItem;

    private final EntityDeletionOrUpdateAdapter<MovieItem> __updateAdapterOfMovieItem;

    // The adapters are created here and reused, so each SQL string is built once per DAO instance.
    public MoviesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMovieItem = new EntityInsertionAdapter<MovieItem>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new item with id 0 lets the
                // database choose its key. A nonzero id is inserted as given, and OR ABORT fails
                // the statement if that key is already taken. The column order fixes the
                // placeholder indices 1 to 10 used in bind.
                return "INSERT OR ABORT INTO `movies_table` (`id`,`title`,`season`,`episode`,`isTvSeries`,`isAvailable`,`isDiscarded`,`lastEpisode`,`url`,`statusText`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieItem value) {
                // The raw id is bound, and the SQL itself maps 0 to NULL.
                stmt.bindLong(1, value.getId());
                // Nullable strings are bound as NULL explicitly rather than passed to bindString.
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                stmt.bindLong(3, value.getSeason());
                stmt.bindLong(4, value.getEpisode());
                final int _tmp;
                // Booleans become 1 or 0 because SQLite has no boolean type. The readers turn any
                // nonzero value back into true.
                _tmp = value.isTvSeries() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isAvailable() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isDiscarded() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                stmt.bindLong(8, value.getLastEpisode());
                if (value.getUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUrl());
                }
                if (value.getStatusText() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStatusText());
                }
            }
        };
        // Deletes match on id alone, and the object's other fields are ignored.
        this.__deletionAdapterOfMovieItem = new EntityDeletionOrUpdateAdapter<MovieItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `movies_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfMovieItem = new EntityDeletionOrUpdateAdapter<MovieItem>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, including id itself. OR ABORT makes a constraint
                // failure abort the statement instead of being ignored.
                return "UPDATE OR ABORT `movies_table` SET `id` = ?,`title` = ?,`season` = ?,`episode` = ?,`isTvSeries` = ?,`isAvailable` = ?,`isDiscarded` = ?,`lastEpisode` = ?,`url` = ?,`statusText` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                stmt.bindLong(3, value.getSeason());
                stmt.bindLong(4, value.getEpisode());
                final int _tmp;
                _tmp = value.isTvSeries() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isAvailable() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isDiscarded() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                stmt.bindLong(8, value.getLastEpisode());
                if (value.getUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUrl());
                }
                if (value.getStatusText() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStatusText());
                }
                // The eleventh placeholder is the WHERE key. It gets the same id as the SET
                // clause, so the row keeps its key.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    @Override
    public void insert(final MovieItem movieItem) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The write commits only if setTransactionSuccessful is reached. If the adapter throws,
        // endTransaction in finally rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMovieItem.insert(movieItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MovieItem movieItem) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected, which is discarded, so deleting an
            // absent row is silent.
            __deletionAdapterOfMovieItem.handle(movieItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final MovieItem movieItem) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfMovieItem.handle(movieItem);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<MovieItem>> getAllItemsLive() {
        // isDiscarded is stored as 0 or 1, so kept items come before discarded ones. No order is
        // defined within each group.
        final String _sql = "SELECT * from movies_table ORDER BY isDiscarded";
        // The statement has no arguments and is kept for the life of the LiveData, because the
        // callable can run many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false flag means the query does not run in a transaction. The callable runs again
        // each time movies_table is invalidated by a write.
        return __db.getInvalidationTracker().createLiveData(new String[]{"movies_table"}, false, new Callable<List<MovieItem>>() {
            @Override
            public List<MovieItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, and an exception is
                    // thrown if a column is missing.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
                    final int _cursorIndexOfIsTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "isTvSeries");
                    final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAvailable");
                    final int _cursorIndexOfIsDiscarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDiscarded");
                    final int _cursorIndexOfLastEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpisode");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
                    // The list is pre-sized to the row count to avoid regrowing.
                    final List<MovieItem> _result = new ArrayList<MovieItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final MovieItem _item;
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        final int _tmpEpisode;
                        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                        final boolean _tmpIsTVSeries;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsTVSeries);
                        // Any nonzero stored value reads back as true.
                        _tmpIsTVSeries = _tmp != 0;
                        final boolean _tmpIsAvailable;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAvailable);
                        _tmpIsAvailable = _tmp_1 != 0;
                        final boolean _tmpIsDiscarded;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDiscarded);
                        _tmpIsDiscarded = _tmp_2 != 0;
                        final int _tmpLastEpisode;
                        _tmpLastEpisode = _cursor.getInt(_cursorIndexOfLastEpisode);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final String _tmpStatusText;
                        if (_cursor.isNull(_cursorIndexOfStatusText)) {
                            _tmpStatusText = null;
                        } else {
                            _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                        }
                        // The argument order must match MovieItem's constructor. id is not a
                        // constructor argument, so it is set afterwards.
                        _item = new MovieItem(_tmpIsTVSeries,_tmpTitle,_tmpSeason,_tmpEpisode,_tmpIsAvailable,_tmpIsDiscarded,_tmpLastEpisode,_tmpUrl,_tmpStatusText);
                        // The id is read with getInt, so a key larger than the int range would be
                        // truncated.
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, but the statement stays open for later
                    // runs.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when the callable is garbage-collected,
                // because the query can run again at any time before then.
                _statement.release();
            }
        });
    }

    @Override
    public List<MovieItem> getAllItems() {
        // Runs once, blocking the caller's thread, and returns every row in no defined order.
        final String _sql = "SELECT * from movies_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
            final int _cursorIndexOfIsTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "isTvSeries");
            final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAvailable");
            final int _cursorIndexOfIsDiscarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDiscarded");
            final int _cursorIndexOfLastEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpisode");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
            final List<MovieItem> _result = new ArrayList<MovieItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MovieItem _item;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final int _tmpSeason;
                _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                final int _tmpEpisode;
                _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
                final boolean _tmpIsTVSeries;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTVSeries);
                _tmpIsTVSeries = _tmp != 0;
                final boolean _tmpIsAvailable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAvailable);
                _tmpIsAvailable = _tmp_1 != 0;
                final boolean _tmpIsDiscarded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDiscarded);
                _tmpIsDiscarded = _tmp_2 != 0;
                final int _tmpLastEpisode;
                _tmpLastEpisode = _cursor.getInt(_cursorIndexOfLastEpisode);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpStatusText;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpStatusText = null;
                } else {
                    _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                }
                _item = new MovieItem(_tmpIsTVSeries,_tmpTitle,_tmpSeason,_tmpEpisode,_tmpIsAvailable,_tmpIsDiscarded,_tmpLastEpisode,_tmpUrl,_tmpStatusText);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData version, this query runs only once, so the statement goes back
            // to the pool straight away.
            _statement.release();
        }
    }

    // Every mapped column is a primitive, boolean or String, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
