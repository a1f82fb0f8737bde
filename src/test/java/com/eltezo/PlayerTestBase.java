/*
 * Shared setup and helpers for the player's Robolectric tests. Setup resets the static audio,
 * queue and equalizer state. It registers MediaStoreProvider under the "media" authority that
 * MediaStore URIs use, adds three songs, and only then builds the main activity, so its first
 * screen lists them. The helpers reach the current screen's list, lay out rows so they exist as
 * children, open a row's menu and run its items, and read a song's media store columns.
 */
package com.eltezo;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.effects.EqualizerFragment;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.manager.PlayingQueue;
import com.eltezo.models.Song;
import com.video.music.app.mpthree.bussolatech.player.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import host.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Puts three songs in the media-store stand-in, starts the app as a user does, and clears the
 * static state that the app keeps between screens, which outlives one test here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

    protected Application app;
    protected ElteZoBaseActivity activity;
    protected File music;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These fields are private and static, so reflection is the only way to null them between
        // tests.
        for (String name : new String[]{"mediaPlayer", "equalizer", "bassBoost", "virtualizer", "loudnessEnhancer",
                "presetReverb", "currentTrack"}) {
            Field field = AudioEffectsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field paused = AudioEffectsManager.class.getDeclaredField("paused");
        paused.setAccessible(true);
        paused.set(null, false);
        AudioEffectsManager.playingListType = 0;
        PlayingQueue.songs = new ArrayList<>();
        EqualizerFragment.equalizerEnabled = false;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        music = new File(app.getFilesDir(), "music");
        // SongLoader sorts by title, so these become positions 0, 1 and 2: Morning Light, Northern
        // Road, Paper Boats. The same album and artist are shared by songs 0 and 2.
        MediaStoreProvider.addSong(app, music, "Morning Light", "Ana Reyes", "First Steps", "Pop", 185);
        MediaStoreProvider.addSong(app, music, "Northern Road", "The Lanterns", "Long Way Home", "Rock", 302);
        MediaStoreProvider.addSong(app, music, "Paper Boats", "Ana Reyes", "First Steps", "Pop", 241);
        activity = Robolectric.buildActivity(ElteZoBaseActivity.class).setup().get();
        // Runs the work the activity posted while starting, such as loading songs.
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    protected ListView list() {
        return (ListView) screen().getView().findViewById(R.id.recycler_allSongs);
    }

    /**
     * The row at the position, as the list shows it.
     */
    protected View row(ListView list, int position) {
        // Rows exist as children only after measure and layout. getChildAt counts from the first
        // visible row, so the position is shifted by it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static Song song(int position) {
        // Reads AllSongsFragment's static list, so positions follow the All Songs order.
        return com.eltezo.effects.AllSongsFragment.songs.get(position);
    }

    /**
     * The song's value in a column of the media store.
     */
    protected long mediaStoreColumn(Song song, String column) {
        android.database.Cursor row = app.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{column}, "_id = ?",
                new String[]{String.valueOf(song.getId())}, null);
        // Assumes the song's row exists; the query selects it by its _id.
        row.moveToFirst();
        long value = row.getLong(0);
        row.close();
        return value;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the song menu of the All Songs row.
     */
    protected PopupMenu openMenu(int position) {
        row(list(), position).findViewById(R.id.img_moreicon).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    protected void choose(int position, int item) {
        // Fires the item's handler as if the user had picked it, then idles so its posted work
        // runs.
        openMenu(position).getMenu().performIdentifierAction(item, 0);
        idle();
    }
}
