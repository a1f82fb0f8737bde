/*
 * Shows the songs of one saved playlist and lets the user go on to add more. It inflates the
 * shared song-list layout, sets the base activity's static bars for this screen, and fills the
 * header from the arguments. It registers a SongLoader listener and then loads every song. The
 * listener keeps the songs whose ids appear in the playlist's rows and puts them in the list that
 * the adapter shows. The add button swaps in AddPlaylistSongFragment with the same arguments, kept
 * on the back stack.
 */
package com.eltezo.playlist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.activities.AlbumAndArtisDetailsActivity;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.models.Song;
import com.eltezo.ui.fragments.FragmentManagerProvider;
import com.eltezo.utils.SongLoader;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;

/**
 * The songs of one saved playlist, named by the arguments "getId", "name" and "description", in
 * the order they were added. Its add button opens AddPlaylistSongFragment for the same playlist.
 */
public class PlaylistSongsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allsongs, container, false);
        final Bundle info = getArguments();
        // Filled by the loader listener below. loadSongs calls that listener before it returns, so
        // the list is complete before the adapter is built on it.
        final ArrayList<Song> songs = new ArrayList<>();

        // These views are static and shared by every screen, so each screen sets all of them
        // itself. Here the search bar and tabs are hidden; the add screen shows the search bar
        // again.
        ElteZoBaseActivity.topBar.setVisibility(View.VISIBLE);
        ElteZoBaseActivity.bottomBar.setVisibility(View.VISIBLE);
        ElteZoBaseActivity.searchBar.setVisibility(View.GONE);
        ElteZoBaseActivity.tabsView.setVisibility(View.GONE);
        ElteZoBaseActivity.headerView.setVisibility(View.VISIBLE);
        ElteZoBaseActivity.actionsView.setVisibility(View.VISIBLE);
        ((TextView) ElteZoBaseActivity.headerView.findViewById(R.id.header_title)).setText(info.getString("name"));
        ((TextView) ElteZoBaseActivity.headerView.findViewById(R.id.header_description)).setText(info.getString("description"));
        // The listener is set again each time the view is made and replaces the earlier one. The
        // same Bundle goes to the add screen, so it works on the same "getId" playlist.
        ElteZoBaseActivity.actionsView.findViewById(R.id.add_songs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlaylistSongFragment addSongs = new AddPlaylistSongFragment();
                addSongs.setArguments(info);
                // The transaction is added to the back stack, so going back from the add screen
                // returns here.
                FragmentManagerProvider.beginTransaction().replace(R.id.fragment, addSongs)
                        .addToBackStack("Add_Playlist_Song").commit();
            }
        });

        // Must be registered before loadSongs. SongLoader keeps only one static listener and calls
        // it at the end of the load, so a later registration elsewhere replaces this one.
        SongLoader.setOnSongsLoadedListener(new SongLoader.OnSongsLoadedListener() {
            @Override
            public void onSongsLoaded(ArrayList<Song> all) {
                // Column 1 of each playlist row holds a song id. A row whose song is no longer
                // among the loaded songs matches nothing and is skipped.
                Cursor cursor = new PlaylistSongStore(getContext()).querySongs((int) info.getLong("getId"));
                // Rows are taken in cursor order, and each row scans every loaded song, so the
                // list follows the order of the playlist rows, not the title sort.
                while (cursor.moveToNext()) {
                    for (Song song : all) {
                        if (song.getId() == cursor.getInt(1)) {
                            songs.add(song);
                        }
                    }
                }
                cursor.close();
            }
        });
        // An id of -1 and an empty filter, with the All category, ask for every music item sorted
        // by title.
        SongLoader.getInstance().loadSongs(getContext(), -1, SongLoader.SongCategory.All, "");
        ((ListView) rootView.findViewById(R.id.recycler_allSongs))
                .setAdapter(AlbumAndArtisDetailsActivity.songRows(getContext(), songs));
        return rootView;
    }
}
