package com.eltezo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.eltezo.models.Song;

import java.util.ArrayList;

/**
 * Reads songs from the media store and hands them to the one listener registered on the class.
 */
public class SongLoader {

    /**
     * Which songs to load. The ordinals are stored and compared, so the order stays as it is.
     */
    public enum SongCategory {
        /**
         * loadSongs indexes its column array by these ordinals. AlbumAndArtisDetailsActivity also
         * receives an ordinal as its "type" extra.
         */
        All, Album, Artis, Gener
    }

    public interface OnSongsLoadedListener {
        void onSongsLoaded(ArrayList<Song> songs);
    }

    private static SongLoader instance;
    /**
     * One listener for the whole class. Each set replaces the last, and loadSongs fails if none
     * was ever set.
     */
    private static OnSongsLoadedListener listener;

    public static SongLoader getInstance() {
        if (instance == null) {
            instance = new SongLoader();
        }
        return instance;
    }

    public static void setOnSongsLoadedListener(OnSongsLoadedListener onSongsLoadedListener) {
        listener = onSongsLoadedListener;
    }

    /**
     * Loads all music, or that of the album, artist or genre with the id, sorted by title; a
     * non-empty filter keeps only the titles that contain it. Durations become whole seconds.
     */
    public void loadSongs(Context context, long id, SongCategory category, String filter) {
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        ArrayList<String> arguments = new ArrayList<>();
        if (category != SongCategory.All) {
            // Indexed by ordinal. Slot 0 belongs to All, which never reaches this line.
            String[] columns = {null, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.GENRE_ID};
            // For Album this adds "AND album_id = ?", and the id is bound as the next argument.
            selection += " AND " + columns[category.ordinal()] + " = ?";
            arguments.add(String.valueOf(id));
        }
        // A null or empty filter adds no title condition.
        if (filter != null && !filter.isEmpty()) {
            selection += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            arguments.add("%" + filter + "%");
        }
        // The order here fixes the column indexes 0 to 6 read below.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, arguments.toArray(new String[0]), MediaStore.Audio.Media.TITLE);
        // A null cursor still ends in a call to the listener, with an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getInt(0), cursor.getLong(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        String.valueOf(cursor.getLong(6) / 1000), false));
            }
            cursor.close();
        }
        // Called on the caller's thread before loadSongs returns.
        listener.onSongsLoaded(songs);
    }
}
