/*
 * Shows every song from the song loader in a list, toggles playback when a row is tapped, and
 * gives each row a popup menu for playlist, delete, details, library navigation, playback,
 * ringtone and share actions. onCreateView hides the host activity's header, tabs and actions
 * views, attaches a fresh adapter and then starts the load. The load callback swaps in the loaded
 * list and tells the adapter to redraw. The song list, adapter and context are static fields, so
 * the public static loadSongs depends on a view having been created first. Rows and their click
 * handlers index that shared list by row position.
 */
package com.eltezo.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.eltezo.DeleteSongDialog;
import com.eltezo.MediaUtils;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.models.Song;
import com.eltezo.playlist.PlaylistDialogFragment;
import com.eltezo.utils.SongLoader;
import com.eltezo.utils.SongLoader.OnSongsLoadedListener;
import com.eltezo.utils.SongLoader.SongCategory;
import com.eltezo.utils.TimeFormatter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;

public class AllSongsFragment extends Fragment {

    /**
     * Set by initListView and read by the load callback. It is static so that the static loadSongs
     * can reach it, and it holds the adapter of the most recently created view.
     */
    private static AllSongsAdapter adapter;
    /**
     * Replaced as a whole by each load result rather than edited in place; getCount treats a null
     * list as empty.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set in onCreateView and passed to the loader by loadSongs, so it is null until a view has
     * been created.
     */
    static Context context;

    /**
     * Registers a listener on the SongLoader class and then asks the singleton to load the All
     * category with -1 and an empty string. The listener swaps the list reference and notifies the
     * adapter. Any exception thrown while registering or requesting is swallowed, and the list
     * currently shown stays as it is.
     */
    public static void loadSongs() {
        try {
            final SongLoader songLoader = SongLoader.getInstance();
            SongLoader.setOnSongsLoadedListener(new OnSongsLoadedListener() {
                @Override
                public void onSongsLoaded(ArrayList<Song> loadedSongs) {
                    // Keeps the loader's list object itself, so getCount and getView read it on
                    // the redraw that notifyDataSetChanged triggers.
                    songs = loadedSongs;
                    adapter.notifyDataSetChanged();
                }
            });
            songLoader.loadSongs(context, -1, SongCategory.All, "");
        } catch (Exception ignored) {

        }
    }

    /**
     * Must run before loadSongs so that the load callback notifies the adapter that is actually
     * attached to this ListView.
     */
    private void initListView(View view) {

        ListView listView = view.findViewById(R.id.recycler_allSongs);
        adapter = new AllSongsAdapter(this.getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_allsongs, null);
        // Stored before loadSongs runs below, because the loader receives this static context.
        context = getContext();

        // Each host view is hidden in its own try, so a failure on one, such as a null static
        // view, does not stop the others from being hidden.
        try {
            ElteZoBaseActivity.headerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }

        try {
            ElteZoBaseActivity.tabsView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }

        try {
            ElteZoBaseActivity.actionsView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }

        // The adapter is attached first and the load is requested second, which guarantees the
        // callback finds a non-null adapter.
        initListView(view);
        loadSongs();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class AllSongsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;
        private Context context;

        FragmentManager fragmentManager;
        // Begun afresh by each "go to" menu action, as a transaction can be committed only once.
        FragmentTransaction transaction;

        /**
         * getActivity must be non-null here to fetch the fragment manager. The image options show
         * the default album drawable while loading, for an empty URI and on failure. They reset
         * the view before each load so a recycled row does not briefly show another song's cover,
         * cache in memory and on disk, and decode as RGB_565 at two bytes per pixel instead of
         * four.
         */
        AllSongsAdapter(Context c) {
            imageLoader = ImageLoader.getInstance();
            this.context = c;
            fragmentManager = getActivity().getSupportFragmentManager();
            inflater = LayoutInflater.from(context);

            this.displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_default_album_art)
                    .showImageForEmptyUri(R.drawable.bg_default_album_art)
                    .showImageOnFail(R.drawable.bg_default_album_art)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return songs != null ? songs.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View bView, ViewGroup parent) {

            final ViewHolder holder;

            // Inflates and looks up the child views only when no row is being recycled. The holder
            // is kept in the row's tag, so recycled rows skip the findViewById calls.
            if (bView == null) {
                holder = new ViewHolder();
                bView = inflater.inflate(R.layout.inflate_allsongsitem, null);
                holder.row = bView.findViewById(R.id.inflate_allsong_row);
                holder.title = bView.findViewById(R.id.inflate_allsong_textsongname);
                holder.duration = bView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                holder.thumbnail = bView.findViewById(R.id.inflate_allsong_imgSongThumb);
                holder.moreIcon = bView.findViewById(R.id.img_moreicon);
                bView.setTag(holder);

            } else {
                holder = (ViewHolder) bView.getTag();
            }

            Song song = null;
            try {
                // A position outside the list leaves song null, and the row is then returned
                // without any binding.
                song = songs.get(position);
            } catch (Exception ignored) {

            }

            if (song != null) {

                // Stays empty when the duration string is not a number. The detail line is then
                // just the artist, and otherwise it is the formatted time, " | ", then the artist.
                String time = "";
                try {
                    time = TimeFormatter
                            .format(Long.parseLong(
                                    song.getDuration())
                    );
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    String detail = (time.isEmpty() ? "" : time + " | ") + song.getArtist();
                    holder.duration.setText(detail);
                } catch (Exception ignored) {

                }

                try {
                    holder.title.setText(song.getTitle());
                } catch (Exception ignored) {

                }

                try {
                    String imageUri = "content://media/external/audio/media/"
                            + song.getId() + "/albumart";
                    imageLoader.displayImage(imageUri, holder.thumbnail, displayOptions);
                } catch (Exception ignored) {

                }

                try {
                    // The listener reads songs.get(position) again at click time, so it acts on
                    // whatever song sits at that position in the list current when tapped.
                    bView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Song song = songs.get(position);
                                try {
                                    // If the host is not an ElteZoBaseActivity, the cast throws.
                                    // That is caught here, so the playback toggle below still
                                    // runs.
                                    ElteZoBaseActivity elteZoBaseActivity = (ElteZoBaseActivity) getActivity();
                                    elteZoBaseActivity.updateSongDetails(song);
                                } catch (Exception ignored) {

                                }

                                if (song != null) {
                                    // Pauses only when this song is the current one and not
                                    // already paused. In every other case, whether a different
                                    // song, a paused one or nothing playing, the whole list is
                                    // handed over with this song as the starting track, the All
                                    // category ordinal and -1.
                                    if (AudioEffectsManager.getInstance().isPlayingAudio(song)
                                            && !AudioEffectsManager.getInstance().isAudioPaused()) {
                                        AudioEffectsManager.getInstance().pauseAudio(song);
                                    } else {
                                        // play this song
                                        AudioEffectsManager.getInstance().setPlaylist(songs, song, SongCategory.All.ordinal(), -1);
                                    }
                                }
                            } catch (Exception ignored) {
                            }

                        }
                    });
                } catch (Exception ignored) {

                }

                try {
                    // The tint and alpha are reapplied on every bind, so a recycled row always
                    // shows the icon in dark gray and fully opaque.
                    holder.moreIcon.setColorFilter(Color.DKGRAY);
                    holder.moreIcon.setImageAlpha(255);
                } catch (Exception ignored) {

                }

                try {
                    // Captures the song bound when the row was drawn. Menu actions therefore use
                    // this song, together with the captured position, unlike the row click, which
                    // looks the song up again.
                    final Song finalSong = song;
                    holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // If nothing is playing, currentPlayingSong is null and every
                                // item stays enabled.
                                Song currentPlayingSong = AudioEffectsManager.getCurrentTrack();
                                PopupMenu popup = new PopupMenu(context, view);
                                popup.getMenuInflater().inflate(R.menu.all_song_option_menu, popup.getMenu());
                                // Songs are matched by id. When this row's song is the current
                                // track, the eighth item of the inflated menu (index 7) is
                                // disabled. The menu must hold at least eight items, or getItem
                                // throws and the outer catch skips showing the popup.
                                if (currentPlayingSong != null && finalSong.getId() == currentPlayingSong.getId()) {
                                    MenuItem menuItem = popup.getMenu().getItem(7);
                                    menuItem.setEnabled(false);
                                }
                                popup.show();
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        try {
                                            ElteZoBaseActivity elteZoBaseActivity = new ElteZoBaseActivity();
                                            switch (menuItem.getItemId()) {
                                                case R.id.add_to_playlist:
                                                    // The shared playlist source is cleared and refilled
                                                    // with the whole current list. The dialog receives
                                                    // this song's id and its row position as arguments.
                                                    if (ElteZoBaseActivity.playlistSongs != null) {
                                                        ElteZoBaseActivity.playlistSongs.clear();
                                                    }
                                                    if (ElteZoBaseActivity.playlistSongs != null) {
                                                        ElteZoBaseActivity.playlistSongs.addAll(songs);
                                                    }
                                                    ElteZoBaseActivity.playlistDialog = new PlaylistDialogFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("passId", finalSong.getId());
                                                    bundle.putInt("passPosition", position);
                                                    ElteZoBaseActivity.playlistDialog.setArguments(bundle);
                                                    ElteZoBaseActivity.playlistDialog.show(fragmentManager, "Hello");
                                                    break;
                                                case R.id.delete:
                                                    DeleteSongDialog deleteDialog = new DeleteSongDialog();
                                                    Bundle b = new Bundle();
                                                    // The song travels to the dialog as Gson JSON under
                                                    // "songDetail", alongside a status value of 1.
                                                    b.putInt("status", 1);
                                                    Gson gson = new Gson();
                                                    String json = gson.toJson(finalSong);
                                                    b.putString("songDetail", json);
                                                    deleteDialog.setArguments(b);
                                                    deleteDialog.show(fragmentManager, "csf");
                                                    ElteZoBaseActivity.toolbar.setTitle("All Songs");
                                                    break;
                                                case R.id.details:
                                                    // Passes the row position along with the song's
                                                    // title, artist, album and path fields.
                                                    MediaUtils.showSongDetails(getContext(), finalSong.title,
                                                            finalSong.artist, finalSong.album, position,
                                                            finalSong.path);
                                                    break;
                                                // The album and artist actions differ only in the
                                                // "id" argument given to LibraryFragment, 0 for this
                                                // one and 1 for the next. Both replace the
                                                // R.id.fragment container, set the toolbar title and
                                                // select navigation item 2.
                                                case R.id.gotoalbum:
                                                    LibraryFragment libraryFragment1 = new LibraryFragment();
                                                    transaction = fragmentManager.beginTransaction();
                                                    transaction.replace(R.id.fragment, libraryFragment1);
                                                    ElteZoBaseActivity.toolbar.setTitle("My Library");
                                                    Bundle bundle1 = new Bundle();
                                                    bundle1.putInt("id", 0);
                                                    // The arguments are set before commit, while the
                                                    // fragment is not yet attached.
                                                    libraryFragment1.setArguments(bundle1);
                                                    transaction.commit();
                                                    elteZoBaseActivity.selectNavigationItem(2);
                                                    break;
                                                case R.id.gotoartis:
                                                    LibraryFragment libraryFragment = new LibraryFragment();
                                                    transaction = fragmentManager.beginTransaction();
                                                    transaction.replace(R.id.fragment, libraryFragment);
                                                    ElteZoBaseActivity.toolbar.setTitle("My Library");
                                                    Bundle bundle2 = new Bundle();
                                                    bundle2.putInt("id", 1);
                                                    libraryFragment.setArguments(bundle2);
                                                    transaction.commit();
                                                    elteZoBaseActivity.selectNavigationItem(2);
                                                    break;
                                                // Applies the same pause-or-play toggle as a row
                                                // tap, but to the captured song rather than one
                                                // looked up again.
                                                case R.id.play:
                                                    ElteZoBaseActivity elteZoBaseActivity1 = (ElteZoBaseActivity) getActivity();
                                                    elteZoBaseActivity1.updateSongDetails(finalSong);
                                                    if (AudioEffectsManager.getInstance().isPlayingAudio(finalSong)
                                                            && !AudioEffectsManager.getInstance().isAudioPaused()) {
                                                        AudioEffectsManager.getInstance().pauseAudio(finalSong);
                                                    } else {
                                                        // play this song
                                                        AudioEffectsManager.getInstance()
                                                                .setPlaylist(songs, finalSong,
                                                                SongCategory.All.ordinal(), -1);
                                                    }
                                                    break;
                                                case R.id.playnext:
                                                    try {
                                                        // Hands over the row position, not the song, so it
                                                        // refers to an index in the list as it stands when
                                                        // the action runs.
                                                        AudioEffectsManager.playNext(position);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                case R.id.setasringtone:
                                                    MediaUtils.setAsRingtone(getContext(), finalSong.getPath());
                                                    break;
                                                case R.id.share:
                                                    MediaUtils.shareAudio(finalSong.getPath(), getContext());
                                                    break;
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        // Returns true for every item, so the click counts as
                                        // handled even for an unmatched id or a caught exception.
                                        return true;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ignored) {

                }

            }
            return bView;
        }

        /**
         * Caches one inflated row's child views so getView can rebind a recycled row without
         * searching its view tree again.
         */
        class ViewHolder {
            TextView duration;
            TextView title;
            ImageView thumbnail;
            ImageView moreIcon;
            LinearLayout row;
        }
    }

}
