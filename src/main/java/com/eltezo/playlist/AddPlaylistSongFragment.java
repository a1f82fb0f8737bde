/*
 * Lets the user pick songs from the whole library and add them to one playlist. onCreateView reads
 * the playlist id, name and description from the arguments, hides the top and bottom bars, shows
 * the search bar, wires the list and the activity's check button, then starts loading songs. The
 * SongLoader callback stores the result in the static songs list, and filterSongs drops songs the
 * playlist already holds before binding a SongSelectAdapter. Row taps toggle a song and mirror it
 * in checkedSongs; the check button writes those to PlaylistSongStore and replaces this fragment
 * with PlaylistSongsFragment for the same playlist.
 */
package com.eltezo.playlist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.models.Song;
import com.eltezo.ui.fragments.FragmentManagerProvider;
import com.eltezo.utils.SongLoader;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;

public class AddPlaylistSongFragment extends Fragment {

    long playlistId = 0;
    String playlistName = null;
    String playlistDescription = null;
    /**
     * Static list that the loader callback replaces; row taps index it by list position, so it
     * must be the same list the adapter was built from.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set in onCreateView; SongSelectAdapter reads it to resolve the theme color, so rows can only
     * be drawn after this fragment has created its view.
     */
    public static Context appContext;
    /**
     * Copies of the ticked songs waiting to be stored; emptied only after every insert has
     * succeeded.
     */
    ArrayList<Song> checkedSongs = new ArrayList<>();
    public SongSelectAdapter adapter;
    ListView songList;
    ImageButton checkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_playlist_song, null);

        // getArguments must be non-null; these three keys are the same ones the check button
        // passes on to PlaylistSongsFragment.
        playlistId = getArguments().getLong("getId");
        playlistName = getArguments().getString("name");
        playlistDescription = getArguments().getString("description");

        appContext = getContext();

        ElteZoBaseActivity.topBar.setVisibility(View.GONE);
        ElteZoBaseActivity.bottomBar.setVisibility(View.GONE);
        ElteZoBaseActivity.searchBar.setVisibility(View.VISIBLE);

        setupViews(rootView);
        loadSongs();

        return rootView;
    }

    private void setupViews(View rootView) {
        // The check button belongs to the activity's root layout rather than this fragment's view,
        // so each new instance of this fragment replaces its click listener.
        checkButton = ElteZoBaseActivity.rootLayout.findViewById(R.id.checked);
        songList = rootView.findViewById(R.id.recycler_add_playlist_song);
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Song song = songs.get(position);
                    song.toggle();
                    // The tag is the SongViewHolder that SongSelectAdapter attaches to each
                    // inflated row.
                    SongViewHolder holder = (SongViewHolder) view.getTag();
                    holder.getCheckBox().setChecked(song.isChecked());
                    if (holder.getCheckBox().isChecked()) {
                        try {
                            // An empty duration becomes "0", otherwise the value is multiplied by
                            // 1000, so "215" becomes "215000"; a non-numeric value throws, is
                            // caught, and the song is not added.
                            String durationString = (TextUtils.isEmpty(song.getDuration()) ? "0" : String.valueOf(Long.valueOf(song.getDuration()) * 1000));
                            checkedSongs.add(new Song(song.getId(), song.getAlbumId(), song.getArtist(), song.getTitle(), song.getAlbum(), song.getPath(), durationString, song.isChecked()));
                        } catch (Exception e) {

                        }
                    } else {
                        // Removes the copy whose id matches the song that was just unticked.
                        for (int i = 0; i < checkedSongs.size(); i++) {
                            if (checkedSongs.get(i).getId() == song.getId())
                                checkedSongs.remove(i);
                        }
                    }
                } catch (Exception e) {

                }
            }

        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistSongStore songStore = new PlaylistSongStore(getContext());
                try {
                    for (int i = 0; i < checkedSongs.size(); i++) {
                        // playlistId is narrowed to int for the store; songs the playlist already
                        // contains are skipped, so saving twice does not store a song twice.
                        if (!songStore.containsSong(checkedSongs.get(i).getId(), (int) playlistId)) {
                            songStore.addSong(checkedSongs.get(i), (int) playlistId);
                        }
                    }
                } catch (Exception e) {
                    // A store failure returns before the selection is cleared and without leaving
                    // the screen, so the ticked songs remain.
                    return;
                }
                // The selection is cleared once the songs are added.
                checkedSongs.clear();
                try {
                    FragmentTransaction transaction = FragmentManagerProvider.beginTransaction();
                    PlaylistSongsFragment playlist_songs = new PlaylistSongsFragment();
                    Bundle info = new Bundle();
                    info.putLong("getId", playlistId);
                    info.putString("name", playlistName);
                    info.putString("description", playlistDescription);
                    playlist_songs.setArguments(info);
                    // Added to the back stack so Back returns to this picker.
                    transaction.replace(R.id.fragment, playlist_songs)
                            .addToBackStack("Playlist_Song")
                            .commit();
                } catch (Exception e) {
                }
            }
        });

    }

    public void loadSongs() {
        SongLoader songLoader = SongLoader.getInstance();
        try {
            // The listener is registered before loadSongs is called so that it is in place when
            // the results arrive.
            SongLoader.setOnSongsLoadedListener(new SongLoader.OnSongsLoadedListener() {
                public void onSongsLoaded(ArrayList<Song> items) {
                    songs = items;
                    filterSongs();
                }
            });
            // Requests the All category with -1 and an empty string as the other arguments.
            songLoader.loadSongs(appContext, -1, SongLoader.SongCategory.All, "");
        } catch (Exception e) {

        }
    }

    private void filterSongs() {
        PlaylistSongStore songStore = new PlaylistSongStore(getContext());
        // Column 1 of each row is compared with song ids below.
        Cursor old = songStore.querySongs((int) playlistId);

        // Removes the songs that are already in the playlist
        if (old != null) {
            do {
                try {
                    for (int i = 0; i < songs.size(); i++) {
                        if (old.getInt(1) == songs.get(i).getId()) {
                            // Removes by object, so any song whose id equals the row's column 1 is
                            // dropped from the shared list.
                            songs.remove(songs.get(i));
                        }
                    }
                } catch (Exception e) {
                }

            } while (old.moveToNext());
            old.close();
        }

        // The adapter is given the same songs list, so the checked flag that onItemClick sets on
        // each Song is what getView draws.
        adapter = new SongSelectAdapter(getContext(), songs);
        songList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
