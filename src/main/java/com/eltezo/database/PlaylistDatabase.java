/*
 * Keeps one SQLite table of song ids, each stored at most once under the primary key, with a
 * membership test and a delete by id.
 */
package com.eltezo.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the songs in the stored play list.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {

    public PlaylistDatabase(Context context) {
        super(context, "playlist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (song_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean containsSong(int id) {
        // The unique key keeps this count at 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "playlist", "song_id = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public void deleteSong(int id) {
        // Deleting an id that is not stored changes nothing.
        getWritableDatabase().delete("playlist", "song_id = ?", new String[]{String.valueOf(id)});
    }
}
