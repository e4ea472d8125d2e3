/*
 * Room data-access interface for movies_table. It inserts, deletes and updates single MovieItem
 * rows, aborting on conflict, and reads the whole table either as LiveData ordered by isDiscarded
 * or as a one-off list.
 */
package com.britenix.movieupdates;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MoviesDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(MovieItem movieItem);

    @Delete
    void delete(MovieItem movieItem);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(MovieItem movieItem);

    @Query("SELECT * from movies_table ORDER BY isDiscarded")
    LiveData<List<MovieItem>> getAllItemsLive();

    @Query("SELECT * from movies_table")
    List<MovieItem> getAllItems();
}
