/*
 * Fills one list from one of three sources and refills it when a tab is picked. onCreateView wires
 * row clicks and the activity's tab views, then calls show. show records the chosen view, marks
 * its tab, registers this fragment as the activity's playlistRefresher and calls refresh. refresh
 * turns cursor rows into string maps, and open reads those maps back to build the next screen's
 * arguments. The view field ties these steps together, so rows must always come from the source
 * that view names.
 */
package com.eltezo.effects;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.eltezo.activities.AlbumAndArtisDetailsActivity;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.db.PlaylistStore;
import com.eltezo.playlist.PlaylistSongsFragment;
import com.eltezo.ui.fragments.FragmentManagerProvider;
import com.eltezo.utils.SongLoader.SongCategory;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * My Library. The "id" argument picks the view: 0 the albums and 1 the artists of the media store,
 * 2 the saved playlists; the activity's tabs switch between them. An album or artist opens its
 * songs' screen, a playlist its songs.
 */
public class LibraryFragment extends Fragment {

    /**
     * The tab ids are ordered by view number, so the loop index in show is the view it selects.
     */
    private static final int[] TABS = {R.id.tab_albums, R.id.tab_artists, R.id.tab_playlists};
    ListView listView;
    int view;
    /**
     * The rows run parallel to the list's items: a click at position n reads rows.get(n), which
     * holds because refresh builds the adapter from this same list.
     */
    ArrayList<HashMap<String, String>> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allsongs, container, false);
        listView = rootView.findViewById(R.id.recycler_allSongs);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                open(rows.get(position));
            }
        });
        // Each time its view is made, this screen shows the tab bar and hides the header and
        // action bars.
        ElteZoBaseActivity.headerView.setVisibility(View.GONE);
        ElteZoBaseActivity.actionsView.setVisibility(View.GONE);
        ElteZoBaseActivity.tabsView.setVisibility(View.VISIBLE);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            // setOnClickListener replaces the tab's earlier listener, so tab clicks go to the
            // fragment that was created last.
            ElteZoBaseActivity.tabsView.findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tab);
                }
            });
        }
        // With no arguments the albums open; arguments that lack "id" also give 0 through getInt's
        // default.
        show(getArguments() == null ? 0 : getArguments().getInt("id"));
        return rootView;
    }

    void show(int view) {
        this.view = view;
        for (int i = 0; i < TABS.length; i++) {
            ElteZoBaseActivity.tabsView.findViewById(TABS[i]).setSelected(i == view);
        }
        // This is set on every show, so the activity's reference points at the fragment whose list
        // was just filled.
        ElteZoBaseActivity.playlistRefresher = this;
        refresh();
    }

    /**
     * Reads the open view's rows again.
     */
    public void refresh() {
        // A new list is made rather than clearing the old one, so the current adapter keeps its
        // data until it is replaced below.
        rows = new ArrayList<>();
        Cursor cursor;
        if (view == 2) {
            cursor = new PlaylistStore(getContext()).query();
        } else if (view == 1) {
            cursor = getContext().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                            MediaStore.Audio.Artists.NUMBER_OF_TRACKS}, null, null, MediaStore.Audio.Artists.ARTIST);
        } else {
            cursor = getContext().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                            MediaStore.Audio.Albums.ARTIST}, null, null, MediaStore.Audio.Albums.ALBUM);
        }
        // A null cursor leaves rows empty and the list blank.
        while (cursor != null && cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            // In all three queries column 0 is the id and column 1 the name, both read as strings;
            // column 2 is the description, the track count or the album's artist.
            row.put("id", cursor.getString(0));
            row.put("name", cursor.getString(1));
            row.put("detail", cursor.getString(2));
            if (view == 2) {
                Cursor songs = new PlaylistSongStore(getContext()).querySongs(cursor.getInt(0));
                // The count is the number of the playlist's rows in PlaylistSongStore; for
                // example, three song rows show "3 " followed by the titles string.
                row.put("detail", songs.getCount() + " " + getString(R.string.titles));
                songs.close();
                // The description is kept under its own key because detail now holds the count,
                // and open passes it on.
                row.put("description", cursor.getString(2));
            } else if (view == 1) {
                // For example, an artist with 12 tracks shows "12 " followed by the titles string.
                row.put("detail", row.get("detail") + " " + getString(R.string.titles));
            }
            rows.add(row);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Only name and detail are shown; id and description stay in the map for open.
        listView.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    void open(HashMap<String, String> row) {
        if (view == 2) {
            PlaylistSongsFragment playlistSongs = new PlaylistSongsFragment();
            Bundle info = new Bundle();
            // The id string is parsed back to a long and sent under the key "getId", with the name
            // and description alongside.
            info.putLong("getId", Long.parseLong(row.get("id")));
            info.putString("name", row.get("name"));
            info.putString("description", row.get("description"));
            playlistSongs.setArguments(info);
            // The transaction is added to the back stack, so Back returns to this list.
            FragmentManagerProvider.beginTransaction().replace(R.id.fragment, playlistSongs)
                    .addToBackStack("Playlist_Song").commit();
        } else {
            Intent intent = new Intent(getContext(), AlbumAndArtisDetailsActivity.class);
            // Only views 0 and 1 reach this branch and map to Album and Artis; the ordinal is what
            // AlbumAndArtisDetailsActivity reads as "type".
            intent.putExtra("type", (view == 0 ? SongCategory.Album : SongCategory.Artis).ordinal());
            intent.putExtra("id", Long.parseLong(row.get("id")));
            startActivity(intent);
        }
    }
}
