// Stand-in for the system media store, which Robolectric, the host here, lacks (see README).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the system media store, which Robolectric, this app's host, does not have: a
 * content provider for authority "media" on an in-memory SQLite database. It serves
 * external/audio/media (insert, query with a selection, delete by id) and the albums and artists
 * made from those songs. The start and the tests register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " artist_id INTEGER, album TEXT, album_id INTEGER, genre_id INTEGER, _data TEXT,"
                + " duration INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist FROM media GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks"
                + " FROM media GROUP BY artist_id");
        return true;
    }

    /**
     * The table of a content://media/external/audio/{media|albums|artists}[/id] address.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub ignores the selection and deletes only the row whose id ends the address. The
        // system media store also deletes by selection.
        return db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub always throws, where the system media store updates rows.
        throw new UnsupportedOperationException("the media store stand-in is not updated");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Puts a song in the store as a device would have it: a file under the folder, its length
     * known to the host's media player, and its row, with album, artist and genre ids taken from
     * their names. Returns the row's address.
     */
    public static Uri addSong(Context context, File folder, String title, String artist, String album,
                              String genre, int seconds) throws IOException {
        folder.mkdirs();
        File file = File.createTempFile("song", ".mp3", folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(title.getBytes());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ARTIST_ID, artist.hashCode() & 0xffffff);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, album.hashCode() & 0xffffff);
        values.put(MediaStore.Audio.Media.GENRE_ID, genre.hashCode() & 0xffffff);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
