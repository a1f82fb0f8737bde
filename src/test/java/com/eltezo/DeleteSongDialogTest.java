/*
 * Robolectric tests of the delete-song confirmation dialog. It is opened from the All Songs row
 * menu or by a long press on an album, genre or artist screen. The tests check that confirming
 * removes the file, the media store row, the queue entry and the favorites and playlist records,
 * and that the screen reloads. They also cover the No button, a file that cannot be deleted and a
 * missing write-settings grant. The base class supplies three songs sorted by title: Morning
 * Light, Northern Road and Paper Boats.
 */
package com.eltezo;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import com.eltezo.activities.AlbumAndArtisDetailsActivity;
import com.eltezo.database.FavoritesDatabase;
import com.eltezo.database.PlaylistDatabase;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.manager.PlayingQueue;
import com.eltezo.models.Song;
import com.eltezo.utils.SongLoader.SongCategory;
import com.video.music.app.mpthree.bussolatech.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeleteSongDialogTest extends PlayerTestBase {

    /**
     * Opens the row's menu, picks Delete, and returns the dialog that the action showed.
     */
    private Dialog deleteFromAllSongs(int position) {
        choose(position, R.id.delete);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper lets the deletion's posted work run before the test asserts.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.delete_dialog_delete_btn).performClick();
        idle();
    }

    @Test
    public void confirmingDeletesTheSongEverywhereAndReloadsAllSongs() {
        // Playing the first row puts all three songs in the queue. After Northern Road is deleted,
        // two remain, and Paper Boats moves to index 1.
        row(list(), 0).performClick();
        Song song = song(1);
        // Records the song in favorites, the playlist table and playlist 1, so the assertions can
        // prove that each record is cleared.
        new FavoritesDatabase(app).getWritableDatabase().execSQL("INSERT INTO favorites VALUES (?)", new Object[]{song.getId()});
        new PlaylistDatabase(app).getWritableDatabase().execSQL("INSERT INTO playlist VALUES (?)", new Object[]{song.getId()});
        new PlaylistSongStore(app).addSong(song, 1);

        Dialog dialog = deleteFromAllSongs(1);
        confirm(dialog);

        assertFalse(dialog.isShowing());
        assertFalse(new File(song.getPath()).exists());
        assertNull(MediaUtils.getAudioUri(app, new File(song.getPath())));
        assertEquals(2, PlayingQueue.songs.size());
        assertEquals("Paper Boats", PlayingQueue.songs.get(1).getTitle());
        assertFalse(new FavoritesDatabase(app).isFavorite(song));
        assertFalse(new PlaylistDatabase(app).containsSong(song.getId()));
        assertFalse(new PlaylistSongStore(app).containsSong(song.getId(), 1));
        assertEquals(2, list().getCount());
        assertEquals("Paper Boats", song(1).getTitle());
    }

    @Test
    public void noClosesTheDialogAndDeletesNothing() {
        Dialog dialog = deleteFromAllSongs(1);
        dialog.findViewById(R.id.delete_dialog_no_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(song(1).getPath()).exists());
        assertEquals(3, list().getCount());
    }

    @Test
    public void longPressOnAnAlbumGenreOrArtistScreenDeletesAndReloadsIt() {
        // The three arrays go together by index, and deletions carry over from one pass to the
        // next. The First Steps album holds Morning Light and Paper Boats, so one song is left.
        // Pop then holds only Paper Boats, and The Lanterns only Northern Road, so both end at
        // zero.
        SongCategory[] types = {SongCategory.Album, SongCategory.Gener, SongCategory.Artis};
        String[] columns = {MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.GENRE_ID, MediaStore.Audio.Media.ARTIST_ID};
        Song[] songs = {song(0), song(2), song(1)};
        int[] left = {1, 0, 0};
        for (int i = 0; i < types.length; i++) {
            Intent open = new Intent(app, AlbumAndArtisDetailsActivity.class)
                    .putExtra("type", types[i].ordinal()).putExtra("id", mediaStoreColumn(songs[i], columns[i]));
            AlbumAndArtisDetailsActivity details = Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class, open).setup().get();
            ListView list = (ListView) details.findViewById(R.id.recycler_allSongs);
            assertEquals(left[i] + 1, list.getCount());

            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            idle();
            confirm(ShadowDialog.getLatestDialog());

            assertFalse(new File(songs[i].getPath()).exists());
            assertEquals(left[i], list.getCount());
        }
    }

    @Test
    public void aFileThatCannotBeDeletedOnlyShowsAToast() {
        Song song = song(1);
        // With the file already gone, the delete fails. Only a toast appears, and the media store
        // row and the list of three stay.
        new File(song.getPath()).delete();
        confirm(deleteFromAllSongs(1));
        assertEquals("Can't Delete This File", ShadowToast.getTextOfLatestToast());
        assertNotNull(MediaUtils.getAudioUri(app, new File(song.getPath())));
        assertEquals(3, list().getCount());
    }

    @Test
    public void withoutTheWriteSettingsGrantItOpensTheSettingsPageInstead() {
        // Marks the write-settings app-op as errored for this app, so confirming opens the
        // settings page for this package and leaves the file alone.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        confirm(deleteFromAllSongs(1));
        assertTrue(new File(song(1).getPath()).exists());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void removeSongAnswersWhetherAnyPlaylistHeldTheSong() {
        // The same song goes into playlists 1 and 2. removeSong clears it from both and returns
        // true; a second call finds nothing and returns false.
        PlaylistSongStore store = new PlaylistSongStore(app);
        store.addSong(song(0), 1);
        store.addSong(song(0), 2);
        assertTrue(store.removeSong(song(0).getId()));
        assertFalse(store.containsSong(song(0).getId(), 2));
        assertFalse(store.removeSong(song(0).getId()));
    }
}
