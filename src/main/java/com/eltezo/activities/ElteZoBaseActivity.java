package com.eltezo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eltezo.effects.AllSongsFragment;
import com.eltezo.effects.EqualizerFragment;
import com.eltezo.effects.LibraryFragment;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.models.Song;
import com.eltezo.playlist.PlaylistDialogFragment;
import com.eltezo.ui.fragments.FragmentManagerProvider;
import com.eltezo.uicomponent.PlayPauseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;

/**
 * The launcher: a toolbar with the navigation (All Songs, Equalizer, My Library), the bars that
 * the screens show or hide, the screen itself in R.id.fragment and the now-playing bar. Its views
 * are static so that the screens reach them directly.
 */
public class ElteZoBaseActivity extends AppCompatActivity {

    public static View rootLayout, topBar, bottomBar, searchBar, headerView, tabsView, actionsView, equalizerHeader;
    public static Toolbar toolbar;
    public static PlayPauseView playPauseView;
    public static int accentColor, themeColor;
    /**
     * The songs that the playlist picker adds from, filled before it opens.
     */
    public static ArrayList<Song> playlistSongs = new ArrayList<>();
    public static PlaylistDialogFragment playlistDialog;
    /**
     * My Library while it is open; it shows playlist counts that the picker changes.
     */
    public static LibraryFragment playlistRefresher;
    static TextView nowPlaying;
    static View[] navigationItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The image loader is set up before any screen opens.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        themeColor = ContextCompat.getColor(this, R.color.colorPrimary);
        rootLayout = findViewById(R.id.root);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        searchBar = findViewById(R.id.search_bar);
        headerView = findViewById(R.id.header);
        tabsView = findViewById(R.id.tabs);
        actionsView = findViewById(R.id.actions);
        equalizerHeader = findViewById(R.id.equalizer_header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        playPauseView = (PlayPauseView) findViewById(R.id.play_pause);
        nowPlaying = (TextView) findViewById(R.id.now_playing);
        // This is set before openScreen, so transactions made through FragmentManagerProvider use
        // this activity's manager.
        FragmentManagerProvider.fragmentManager = getSupportFragmentManager();
        // The order matches openScreen's indexes: 0 All Songs, 1 Equalizer, 2 My Library.
        navigationItems = new View[]{findViewById(R.id.nav_all_songs), findViewById(R.id.nav_equalizer),
                findViewById(R.id.nav_library)};
        for (int i = 0; i < navigationItems.length; i++) {
            final int item = i;
            navigationItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openScreen(item);
                }
            });
        }
        // After a restore the fragment manager brings the last screen back, so no screen is opened
        // here.
        if (savedInstanceState == null) {
            openScreen(0);
        }
    }

    /**
     * Opens All Songs (0), the Equalizer (1) or My Library (2); the bars that only some screens
     * use are hidden until the screen shows them.
     */
    void openScreen(int item) {
        // Any index other than 0 or 1 opens My Library.
        Fragment screen = item == 0 ? new AllSongsFragment() : item == 1 ? new EqualizerFragment() : new LibraryFragment();
        // All five bars must exist in the layout, or this loop throws.
        for (View bar : new View[]{searchBar, headerView, tabsView, actionsView, equalizerHeader}) {
            bar.setVisibility(View.GONE);
        }
        // The title is taken from the navigation item, so each item must be a TextView.
        toolbar.setTitle(((TextView) navigationItems[item]).getText());
        // The old screen is replaced without a back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, screen).commit();
        selectNavigationItem(item);
    }

    /**
     * Marks the navigation item of the open screen. It uses the static views alone, as screens
     * call it on an instance of their own.
     */
    public void selectNavigationItem(int item) {
        for (int i = 0; i < navigationItems.length; i++) {
            navigationItems[i].setSelected(i == item);
        }
    }

    /**
     * Shows the song on the now-playing line. Callers play or pause it right after this call, so
     * the play/pause view reads the player's state once they are done.
     */
    public void updateSongDetails(Song song) {
        nowPlaying.setText(song.getTitle() + " - " + song.getArtist());
        playPauseView.post(new Runnable() {
            @Override
            public void run() {
                if (AudioEffectsManager.getInstance().isAudioPaused()) {
                    playPauseView.showPausedState();
                } else {
                    playPauseView.showPlayingState();
                }
            }
        });
    }
}
