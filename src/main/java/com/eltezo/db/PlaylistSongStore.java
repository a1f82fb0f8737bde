package com.eltezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltezo.models.Song;

/**
 * The songs of the saved playlists: rows of playlist id and song id, in the order they were added.
 */
public class PlaylistSongStore extends SQLiteOpenHelper {

    public PlaylistSongStore(Context context) {
        super(context, "playlist_songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key, so a song can be in a playlist more than once; the rowid keeps the
        // order in which songs were added.
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER, song_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addSong(Song song, int playlistId) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlistId);
        values.put("song_id", song.getId());
        // The playlist id is stored whether or not PlaylistStore has that playlist.
        getWritableDatabase().insert("playlist_songs", null, values);
    }

    public boolean containsSong(int songId, int playlistId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "playlist_songs",
                "song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)}) > 0;
    }

    /**
     * The playlist's rows, before the first one; the song id is in column 1.
     */
    public Cursor querySongs(int playlistId) {
        // Rows come in rowid order, which is the order of adding, and the caller closes the
        // cursor.
        return getReadableDatabase().query("playlist_songs", new String[]{"playlist_id", "song_id"},
                "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null, "rowid");
    }

    /**
     * Takes the song out of every playlist; true when any playlist held it.
     */
    public boolean removeSong(int songId) {
        return getWritableDatabase().delete("playlist_songs", "song_id = ?",
                new String[]{String.valueOf(songId)}) > 0;
    }

    public void removeAllSongs(int playlistId) {
        // The playlist's own row in PlaylistStore stays.
        getWritableDatabase().delete("playlist_songs", "playlist_id = ?",
                new String[]{String.valueOf(playlistId)});
    }
}
