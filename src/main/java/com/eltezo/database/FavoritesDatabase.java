/*
 * Keeps favourite song ids in one SQLite table whose primary key allows each id only once. Callers
 * test whether a song is stored and delete by id.
 */
package com.eltezo.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltezo.models.Song;

/**
 * The ids of the favourite songs.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    public FavoritesDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // As INTEGER PRIMARY KEY, song_id becomes the rowid, so inserting an id that is already
        // stored fails.
        db.execSQL("CREATE TABLE favorites (song_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(Song song) {
        // With the key unique, the count is 0 or 1, so any count above zero means the song is a
        // favourite.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorites", "song_id = ?",
                new String[]{String.valueOf(song.getId())}) > 0;
    }

    public void deleteFavorite(int id) {
        // Deleting an id that is not stored changes nothing.
        getWritableDatabase().delete("favorites", "song_id = ?", new String[]{String.valueOf(id)});
    }
}
