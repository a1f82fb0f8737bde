/*
 * Helpers around one song file, plus a cursor tint and a details dialog. getAudioUri finds the
 * file's media store entry by its absolute path. Sharing and setting the ringtone both go through
 * that lookup, so they pass on a null uri when the store has no row for the path.
 */
package com.eltezo;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;

public class MediaUtils {

    /**
     * The media store entry of the file, or null when the store has none.
     */
    public static Uri getAudioUri(Context context, File file) {
        Uri uri = null;
        // The path is compared with the DATA column as an exact string, and only the _ID column is
        // read back.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            // When several rows match, the first one is used; when none match, the result stays
            // null.
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * Draws the text cursor in the colour; older systems keep their own cursor.
     */
    public static void tintCursorDrawable(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ShapeDrawable cursor = new ShapeDrawable();
            // The cursor is four pixels wide, and a ShapeDrawable with no shape fills its bounds
            // with the paint colour.
            cursor.setIntrinsicWidth(4);
            cursor.getPaint().setColor(color);
            // setTextCursorDrawable exists only from API 29, which is why the version check guards
            // this block.
            editText.setTextCursorDrawable(cursor);
        }
    }

    public static void showSongDetails(Context context, String title, String artist, String album,
                                       int position, String path) {
        // A null title, artist, album or path shows as the text "null" through string
        // concatenation.
        new AlertDialog.Builder(context)
                .setTitle("Details")
                .setMessage("Title: " + title + "\nArtist: " + artist + "\nAlbum: " + album + "\nPath: " + path)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void setAsRingtone(Context context, String path) {
        // If getAudioUri finds no entry, null is passed on here as the ringtone uri.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                getAudioUri(context, new File(path)));
    }

    public static void shareAudio(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getAudioUri(context, new File(path)));
        // The chooser lets the user pick the receiving app; the stream extra is null when the
        // store has no entry for the path.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
