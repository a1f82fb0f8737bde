/*
 * Robolectric tests of playlists. They cover the Choose Playlist picker opened from a song's menu,
 * creating, renaming and deleting playlists through it, and the playlist songs screen with its
 * add-songs step. Each test starts with two saved playlists, Road with id 1 and Calm with id 2, on
 * top of the base class's three songs. The helpers lay out the picker's recycler view so its rows
 * exist, and find the popup menu in the last window added so one of its items can be clicked.
 */
package com.eltezo.playlist;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eltezo.PlayerTestBase;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.db.PlaylistStore;
import com.video.music.app.mpthree.bussolatech.player.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends PlayerTestBase {

    @Before
    public void savePlaylists() {
        new PlaylistStore(app).create(1, "Road", "trip songs");
        new PlaylistStore(app).create(2, "Calm", "evening");
    }

    private RecyclerView openPicker(int position) {
        choose(position, R.id.add_to_playlist);
        return laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv));
    }

    private static RecyclerView laidOut(RecyclerView picker) {
        picker.measure(0, 0);
        // The rows exist as children only after measure and layout, and again after each change to
        // the adapter.
        picker.layout(0, 0, 480, 1000);
        return picker;
    }

    /**
     * Clicks the item with the title in the popup menu on screen.
     */
    private void choosePopupItem(String title) {
        // The popup menu is the most recently added window, so its list is searched for there.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(title)) {
                // Clicks through the list with a row view taken from the adapter, then idles so
                // the action's posted work runs.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null if the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void pickerAddsTheSongOnceAndCountsIt() {
        RecyclerView picker = openPicker(1);
        assertEquals("Choose Playlist", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText());
        assertEquals("Road", text(picker.getChildAt(0), R.id.name));
        assertEquals("0 titles", text(picker.getChildAt(0), R.id.song_count));

        // Tapping Road twice adds Northern Road only once, so the count reads 1.
        picker.getChildAt(0).performClick();
        laidOut(picker).getChildAt(0).performClick();
        assertEquals("1 titles", text(laidOut(picker).getChildAt(0), R.id.song_count));
        assertTrue(new PlaylistSongStore(app).containsSong(song(1).getId(), 1));

        activity.findViewById(R.id.nav_library).performClick();
        idle();
        activity.findViewById(R.id.tab_playlists).performClick();
        assertEquals("1 titles", text(row(list(), 0), android.R.id.text2));
    }

    @Test
    public void pickerClosesTheCursorsItReads() {
        openPicker(0);
        // ShadowCloseGuard reports resources that were left open. Any report naming
        // AbstractCursor.close means a cursor was not closed.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("AbstractCursor.close"));
        }
    }

    @Test
    public void createSavesAPlaylistAfterTheLastOneOnlyWithBothFields() {
        RecyclerView picker = openPicker(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.create_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.ed_playlist_name)).setText("Gym");
        EditText description = (EditText) create.findViewById(R.id.ed_playlist_discription);
        create.findViewById(R.id.btn_createplaylist).performClick();
        // Without a description, the save is refused with an error and the count stays at 2. With
        // both fields filled, the new playlist gets id 3, after the last one.
        assertEquals("Invalid Input", description.getError());
        assertEquals(2, new PlaylistStore(app).query().getCount());

        description.setText("fast");
        create.findViewById(R.id.btn_createplaylist).performClick();
        Cursor playlists = new PlaylistStore(app).query();
        playlists.moveToLast();
        assertEquals(3, playlists.getInt(0));
        assertEquals("Gym", playlists.getString(1));
        assertFalse(create.isShowing());
        assertEquals("Gym", text(laidOut(picker).getChildAt(2), R.id.name));
    }

    @Test
    public void moreButtonRenamesOrDeletesAPlaylistAndHidesItsThirdItem() {
        // Calm holds a song, so deleting Calm also shows its song rows being removed.
        new PlaylistSongStore(app).addSong(song(0), 2);
        RecyclerView picker = openPicker(0);
        picker.getChildAt(0).findViewById(R.id.delete_playlist).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The popup shows two items, Rename and Delete, rather than three.
        assertEquals(2, findList(windows.get(windows.size() - 1)).getAdapter().getCount());
        choosePopupItem("Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.ed_rename_playlist_name);
        assertEquals("Road", name.getText().toString());
        // An empty name is refused with an error, and nothing is renamed.
        name.setText("");
        rename.findViewById(R.id.btn_rename_playlist).performClick();
        assertEquals("Invalid Input", name.getError());
        name.setText("Road Trip");
        ((EditText) rename.findViewById(R.id.ed_rename_playlist_discription)).setText("long drives");
        rename.findViewById(R.id.btn_rename_playlist).performClick();
        Cursor playlists = new PlaylistStore(app).query();
        playlists.moveToFirst();
        assertEquals("Road Trip", playlists.getString(1));
        assertEquals("long drives", playlists.getString(2));

        // Row 1 is Calm. Deleting it leaves one playlist, one picker row, and no song rows for id
        // 2.
        laidOut(picker).getChildAt(1).findViewById(R.id.delete_playlist).performClick();
        choosePopupItem("Delete");
        assertEquals(1, new PlaylistStore(app).query().getCount());
        assertFalse(new PlaylistSongStore(app).containsSong(song(0).getId(), 2));
        assertEquals(1, laidOut(picker).getChildCount());
    }

    @Test
    public void playlistSongsScreenAddsTheTickedSongsNotYetInIt() {
        // Road already holds Northern Road, so the add screen offers only the other two songs, and
        // the list afterwards holds three.
        new PlaylistSongStore(app).addSong(song(1), 1);
        activity.findViewById(R.id.nav_library).performClick();
        idle();
        activity.findViewById(R.id.tab_playlists).performClick();
        shadowOf(list()).performItemClick(0);
        idle();
        assertTrue(screen() instanceof PlaylistSongsFragment);
        assertEquals("Road", text(activity.getWindow().getDecorView(), R.id.header_title));
        assertEquals(1, list().getCount());
        assertEquals(View.GONE, ElteZoBaseActivity.searchBar.getVisibility());

        // The add screen shows the search bar, and PlaylistSongsFragment hides it again on return.
        activity.findViewById(R.id.add_songs).performClick();
        idle();
        assertEquals(View.VISIBLE, ElteZoBaseActivity.searchBar.getVisibility());
        ListView choices = (ListView) screen().getView().findViewById(R.id.recycler_add_playlist_song);
        assertEquals(2, choices.getCount());
        for (int i = 0; i < 2; i++) {
            choices.performItemClick(row(choices, i), i, i);
            assertTrue(((CheckBox) row(choices, i).findViewById(R.id.checkbox)).isChecked());
        }
        // Confirming the ticked songs adds them and goes back to the playlist songs screen.
        activity.findViewById(R.id.checked).performClick();
        idle();

        assertTrue(screen() instanceof PlaylistSongsFragment);
        assertEquals(3, list().getCount());
        assertEquals(View.GONE, ElteZoBaseActivity.searchBar.getVisibility());
    }
}
