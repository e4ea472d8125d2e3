package com.britenix.movieupdates;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The watchlist's data, from the Room database. Every call but the LiveData one runs on the
 * caller's thread, which must not be the main thread.
 */
public class MoviesRepository {

    private final MoviesDao moviesDao;

    public MoviesRepository(Application application) {
        moviesDao = MoviesDatabase.getInstance(application).moviesDao();
    }

    public LiveData<List<MovieItem>> getMovieItemsLive() {
        return moviesDao.getAllItemsLive();
    }

    public List<MovieItem> getMovieItemsList() {
        return moviesDao.getAllItems();
    }

    public void insert(MovieItem movieItem) {
        moviesDao.insert(movieItem);
    }

    public void update(MovieItem movieItem) {
        moviesDao.update(movieItem);
    }

    public void delete(MovieItem movieItem) {
        moviesDao.delete(movieItem);
    }
}
