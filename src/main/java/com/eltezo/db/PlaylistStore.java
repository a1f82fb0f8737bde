/*
 * Stores playlists in one SQLite table keyed by an id that the caller supplies. query returns an
 * open cursor sorted by id, which the caller must close. create, update and delete each act on a
 * single id.
 */
package com.eltezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved playlists: rows of id, name and description.
 */
public class PlaylistStore extends SQLiteOpenHelper {

    public PlaylistStore(Context context) {
        super(context, "playlists.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the integer primary key, so creating a playlist with an id already in use fails;
        // insert then returns -1 instead of throwing.
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY, name TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every playlist, by id.
     */
    public Cursor query() {
        // Readers index these columns by position: for example, LibraryFragment reads 0 as the id,
        // 1 as the name and 2 as the description.
        return getReadableDatabase().query("playlists", new String[]{"id", "name", "description"},
                null, null, null, null, "id");
    }

    /**
     * The id comes from the caller; nothing in this class generates one.
     */
    public void create(long id, String name, String description) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("description", description);
        getWritableDatabase().insert("playlists", null, values);
    }

    public void update(int id, String name, String description) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("description", description);
        // Only the name and description change; an unknown id updates no row.
        getWritableDatabase().update("playlists", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        // Only the playlist row is removed; its rows in PlaylistSongStore stay until
        // removeAllSongs is called for this id.
        getWritableDatabase().delete("playlists", "id = ?", new String[]{String.valueOf(id)});
    }
}
