package com.britenix.movieupdates;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The watchlist's Room database, one instance per process. Its implementation, MoviesDatabase_Impl,
 * is kept by hand beside the committed MoviesDao_Impl.
 */
@Database(entities = {MovieItem.class}, version = 1, exportSchema = false)
public abstract class MoviesDatabase extends RoomDatabase {

    private static MoviesDatabase instance;

    public abstract MoviesDao moviesDao();

    public static synchronized MoviesDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), MoviesDatabase.class, "movies_database")
                    .build();
        }
        return instance;
    }
}
