/*
 * Shows a song list that SongLoader fills through a listener. onCreate reads the intent and calls
 * load; load registers the listener and then asks the loader; the listener swaps in the loaded
 * songs and a fresh adapter. The list view and song list are static, so the static loaders act on
 * the list of the most recently created screen and need onCreate to have run first. A long press
 * sends the song to the delete dialog as JSON.
 */
package com.eltezo.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.eltezo.DeleteSongDialog;
import com.eltezo.models.Song;
import com.eltezo.utils.SongLoader;
import com.eltezo.utils.SongLoader.SongCategory;
import com.eltezo.utils.TimeFormatter;
import com.google.gson.Gson;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The songs of one album, artist or genre: the intent's "type" is a SongCategory ordinal and its
 * "id" the album's, artist's or genre's id. A long press on a song offers to delete it.
 */
public class AlbumAndArtisDetailsActivity extends AppCompatActivity {

    /**
     * These hold the values last read from an intent and, being static, are shared by every
     * instance of this screen.
     */
    public static int detailType;
    public static long detailId;
    /**
     * The static loaders use this field, so calling them before any onCreate has set it throws a
     * NullPointerException on songList.
     */
    static ListView songList;
    static ArrayList<Song> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_allsongs);
        songList = (ListView) findViewById(R.id.recycler_allSongs);
        songList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeleteSongDialog deleteDialog = new DeleteSongDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("status", 2);
                // The row position indexes songs directly; this holds because the adapter is built
                // from the same list, in the same order.
                bundle.putString("songDetail", new Gson().toJson(songs.get(position)));
                deleteDialog.setArguments(bundle);
                deleteDialog.show(getSupportFragmentManager(), "delete");
                return true;
            }
        });
        // Without a "type" extra the album category is used, and without an "id" extra the id is
        // -1.
        detailType = getIntent().getIntExtra("type", SongCategory.Album.ordinal());
        detailId = getIntent().getLongExtra("id", -1);
        // A type outside the enum's range throws ArrayIndexOutOfBoundsException here.
        load(detailId, SongCategory.values()[detailType]);
    }

    public static void loadAlbumSongs(long id) {
        load(id, SongCategory.Album);
    }

    public static void loadArtistSongs(long id) {
        load(id, SongCategory.Artis);
    }

    public static void loadGenreSongs(long id) {
        load(id, SongCategory.Gener);
    }

    static void load(long id, SongCategory category) {
        // The listener is registered before loadSongs is called, so it is in place when the loader
        // reports.
        SongLoader.setOnSongsLoadedListener(new SongLoader.OnSongsLoadedListener() {
            @Override
            public void onSongsLoaded(ArrayList<Song> loaded) {
                // The list is replaced rather than filled, so the long-press lookup sees exactly
                // the rows now shown.
                songs = loaded;
                songList.setAdapter(songRows(songList.getContext(), songs));
            }
        });
        SongLoader.getInstance().loadSongs(songList.getContext(), id, category, "");
    }

    /**
     * Rows of the songs' titles and "m:ss | artist" lines.
     */
    public static SimpleAdapter songRows(Context context, List<Song> songs) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (Song song : songs) {
            HashMap<String, String> row = new HashMap<>();
            row.put("title", song.getTitle());
            // Long.parseLong throws NumberFormatException when a duration is null or is not a
            // whole number.
            row.put("detail", TimeFormatter.format(Long.parseLong(song.getDuration())) + " | " + song.getArtist());
            rows.add(row);
        }
        // The key array and the id array pair up by index: "title" goes into text1 and "detail"
        // into text2 of the platform's two-line row.
        return new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
    }
}
