package com.britenix.movieupdates;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The watchlist for the screens. Writes run in order on one background thread; getMovieItemsList
 * waits on that same thread, so it is called from the main thread and sees every earlier write.
 */
public class MoviesViewModel extends AndroidViewModel {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MoviesRepository repository;
    private final LiveData<List<MovieItem>> movieItemsLive;

    public MoviesViewModel(@NonNull Application application) {
        super(application);
        repository = new MoviesRepository(application);
        movieItemsLive = repository.getMovieItemsLive();
    }

    public LiveData<List<MovieItem>> getMovieItemsLive() {
        return movieItemsLive;
    }

    public List<MovieItem> getMovieItemsList() {
        try {
            return executor.submit(repository::getMovieItemsList).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void insert(MovieItem movieItem) {
        executor.execute(() -> repository.insert(movieItem));
    }

    public void update(MovieItem movieItem) {
        executor.execute(() -> repository.update(movieItem));
    }

    public void delete(MovieItem movieItem) {
        executor.execute(() -> repository.delete(movieItem));
    }
}
