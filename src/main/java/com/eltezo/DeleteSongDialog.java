/*
 * Shows a full-screen confirmation dialog for deleting one song and, on Yes, removes the song's
 * file, its media store row and its references in the favorites, playlist and local playlist
 * stores and in the shared PlayingQueue.songs list. onCreateDialog reads the song, as JSON, and a
 * status code from the fragment arguments, so they must be set before the dialog is created. The
 * status selects which delete method runs. Both methods then refresh a screen through static
 * calls: either the all-songs list or the album, artist or genre details currently open. Every
 * cleanup step relies on static state held by other classes, including the queue, the playing list
 * type and the details screen's type and id.
 */
package com.eltezo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltezo.activities.AlbumAndArtisDetailsActivity;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.database.FavoritesDatabase;
import com.eltezo.database.PlaylistDatabase;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.effects.AllSongsFragment;
import com.eltezo.utils.SongLoader;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.manager.PlayingQueue;
import com.eltezo.models.Song;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.io.File;

public class DeleteSongDialog extends DialogFragment {

    /**
     * Deserialized in onCreateDialog from the "songDetail" argument; the Yes handler passes it to
     * the delete methods.
     */
    Song song;

    // 1 = delete and reload the song list, 2 = delete and refresh the album/artist/genre details
    int deleteStatus = 0;

    /**
     * Captured when the dialog is built, so both delete methods receive that context for database
     * access, toasts and starting the settings screen.
     */
    Context hostContext;

    /**
     * Deletes the song's file, its media store entry, and every stored or queued reference to it,
     * then reloads the all-songs list. A failure part-way leaves earlier steps done and later ones
     * skipped, and shows the same toast as a file that can't be deleted.
     */
    public   void deleteSong(Context context,Song song) {

        // Any exception not caught by an inner block lands in the outer catch. There it shows the
        // same toast as a failed file delete, while steps already finished stay done.
        try {
            Uri  uri = null;
            // Settings.System.canWrite exists only from API 23, so older devices take the else
            // branch and delete without this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the write-settings grant, nothing is deleted here. The settings screen
                // opens instead, and the user has to tap Yes again after granting.
                if (Settings.System.canWrite(context)) {

                    File file = new File(song.getPath());

                    try {
                        // The media store URI is resolved before the file is removed. A lookup
                        // failure is swallowed and leaves uri null, so the file is still deleted
                        // but its media store row is left alone.
                        uri = MediaUtils.getAudioUri(context, file);

                    } catch (Exception e) {

                    }

                    // Every cleanup step below runs only when File.delete returns true. A false
                    // result, for example from a missing file or no write access, just shows the
                    // toast.
                    if(file.delete()){
                        if (uri!=null)
                        context.getContentResolver().delete(uri, null, null);
                        // remove(i--) steps the index back so the element that shifts into slot i
                        // is checked too. Removing id 7 from ids [5,7,7,9]: i=1 removes, i goes
                        // back to 0 and then up to 1, finds the second 7, removes it, and the list
                        // ends as [5,9].
                        for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                            if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                PlayingQueue.songs.remove(i--);
                            }
                        }
                        // For Favorites

                        try {
                            // Each store is cleaned in its own try, so a failure in favorites does
                            // not stop the playlist and local playlist cleanup that follows.
                            FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
                            boolean isFavorite = favoritesDatabase.isFavorite(song);
                            if (isFavorite) {
                                favoritesDatabase.deleteFavorite(song.id);
                                // The queue is filtered again here only when playingListType
                                // equals 6. Rows already matched by the loop above are gone by
                                // then.
                                if (AudioEffectsManager.playingListType == 6) {

                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {

                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {

                                            PlayingQueue.songs.remove(i--);

                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {

                        }


                        // For PlayList

                        try {
                            // This removes the song by id from the playlist database. The queue is
                            // filtered again only when playingListType equals 5.
                            PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
                            boolean inPlaylist = playlistDatabase.containsSong(song.id);
                            if (inPlaylist) {
                                playlistDatabase.deleteSong(song.id);
                                if (AudioEffectsManager.playingListType == 5) {
                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                            PlayingQueue.songs.remove(i--);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }


                        // Local Playlist

                        try {
                            PlaylistSongStore songStore = new PlaylistSongStore(context);
                            // The queue filter below runs only when removeSong returns true.
                            boolean isSaved = songStore.removeSong(song.id);
                            if (isSaved) {

                                // The queue is filtered again only when playingListType equals 8.
                                if (AudioEffectsManager.playingListType == 8) {
                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                            PlayingQueue.songs.remove(i--);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {

                        }


                        // The static reload runs after all stores and the queue are cleaned, so
                        // the rebuilt list no longer shows the deleted song.
                        AllSongsFragment.loadSongs();




                    }else {
                        Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // This opens the system screen where the user grants this app permission to
                    // modify system settings.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The "package:" URI scopes the settings screen to this app's own entry.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because the context passed in may not be an Activity, and
                    // starting an activity from a non-Activity context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // This is the pre-API-23 path. It uses the same sequence as above but has no
                // write-settings check.
                File file = new File(song.getPath());
                try {
                    uri = MediaUtils.getAudioUri(context, file);

                } catch (Exception e) {

                }
                // As above, the cleanup below happens only if the file itself was deleted.
                if(file.delete()){
                    if (uri!=null)
                    context.getContentResolver().delete(uri, null, null);

                    //for PlayingQueue

                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {


                        // The same in-place removal as above. Stepping back with i-- keeps
                        // adjacent duplicates from being skipped.
                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {

                            PlayingQueue.songs.remove(i--);

                        }

                    }

                    // For Favorites

                    try {
                        // Each store is cleaned in its own try, so one store failing does not stop
                        // the others.
                        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
                        boolean isFavorite = favoritesDatabase.isFavorite(song);
                        if (isFavorite) {
                            favoritesDatabase.deleteFavorite(song.id);
                            if (AudioEffectsManager.playingListType == 6) {

                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {

                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {

                                        PlayingQueue.songs.remove(i--);

                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                    // For PlayList

                    try {
                        // The queue is filtered again here only when playingListType equals 5.
                        PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
                        boolean inPlaylist = playlistDatabase.containsSong(song.id);
                        if (inPlaylist) {
                            playlistDatabase.deleteSong(song.id);
                            if (AudioEffectsManager.playingListType == 5) {
                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                        PlayingQueue.songs.remove(i--);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                    // Local Playlist

                    try {
                        PlaylistSongStore songStore = new PlaylistSongStore(context);
                        // The queue filter below runs only when removeSong returns true and
                        // playingListType equals 8.
                        boolean isSaved = songStore.removeSong(song.id);
                        if (isSaved) {

                            if (AudioEffectsManager.playingListType == 8) {
                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                        PlayingQueue.songs.remove(i--);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {

                    }


                    // This reloads the all-songs list once every reference is gone.
                    AllSongsFragment.loadSongs();




                }else {
                    Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
                }
            }

        }catch (Exception e){
            // This catch also covers a null song or path, which throws before any file work
            // starts.
            Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Performs the same deletion and cleanup as deleteSong but, instead of reloading the all-songs
     * list, reloads whichever album, artist or genre details list is open, based on
     * AlbumAndArtisDetailsActivity's static type and id.
     */
    public void deleteSongAndRefreshDetails(Context context,Song song){

        try {
            Uri  uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the write-settings grant, only the settings screen is opened and nothing
                // is deleted.
                if (Settings.System.canWrite(context)) {
                    File file = new File(song.getPath());
                    try {
                        // A lookup failure leaves uri null, so the file is still deleted but its
                        // media store row is left alone.
                        uri = MediaUtils.getAudioUri(context, file);

                    } catch (Exception e) {

                    }
                    if(file.delete()){
                        if (uri!=null)
                        context.getContentResolver().delete(uri, null, null);
                        // The same in-place removal with index step-back as in deleteSong.
                        for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                            if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                PlayingQueue.songs.remove(i--);
                            }
                        }

                        // For Favorites

                        try {
                            // Favorites, playlist and local playlist are each cleaned in separate
                            // try blocks. A failure in one is swallowed, and the next still runs.
                            FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
                            boolean isFavorite = favoritesDatabase.isFavorite(song);
                            if (isFavorite) {
                                favoritesDatabase.deleteFavorite(song.id);
                                if (AudioEffectsManager.playingListType == 6) {

                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {

                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {

                                            PlayingQueue.songs.remove(i--);

                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {

                        }


                        // For PlayList

                        try {
                            PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
                            boolean inPlaylist = playlistDatabase.containsSong(song.id);
                            if (inPlaylist) {
                                playlistDatabase.deleteSong(song.id);
                                // The queue is filtered again only when playingListType equals 5.
                                if (AudioEffectsManager.playingListType == 5) {
                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                            PlayingQueue.songs.remove(i--);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }


                        // Local Playlist

                        try {
                            PlaylistSongStore songStore = new PlaylistSongStore(context);
                            boolean isSaved = songStore.removeSong(song.id);
                            if (isSaved) {

                                // The queue is filtered again only when playingListType equals 8.
                                if (AudioEffectsManager.playingListType == 8) {
                                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                            PlayingQueue.songs.remove(i--);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {

                        }


                        // detailType holds a SongCategory ordinal, so the reload is chosen by
                        // comparing with each constant's ordinal. If it matches none of Gener,
                        // Album or Artis, no list is reloaded.
                        if(AlbumAndArtisDetailsActivity.detailType== SongLoader.SongCategory.Gener.ordinal()) {

                            // detailId is passed through unchanged to pick which genre's songs to
                            // reload.
                            AlbumAndArtisDetailsActivity.loadGenreSongs(AlbumAndArtisDetailsActivity.detailId);
                        }else if(AlbumAndArtisDetailsActivity.detailType==SongLoader.SongCategory.Album.ordinal()) {

                            AlbumAndArtisDetailsActivity.loadAlbumSongs(AlbumAndArtisDetailsActivity.detailId);
                        }else if(AlbumAndArtisDetailsActivity.detailType==SongLoader.SongCategory.Artis.ordinal()) {

                            AlbumAndArtisDetailsActivity.loadArtistSongs(AlbumAndArtisDetailsActivity.detailId);
                        }

                    }else {
                        Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // This is the pre-API-23 path. It follows the same steps with no write-settings
                // check.
                File file = new File(song.getPath());

                try {
                    uri = MediaUtils.getAudioUri(context, file);

                } catch (Exception e) {

                }


                // If File.delete returns false, only the toast below runs and no store is touched.
                if(file.delete()){
                    if (uri!=null) {

                        context.getContentResolver().delete(uri, null, null);

                    }

                    // Stepping back with i-- after each removal keeps the next element, now
                    // shifted into slot i, from being skipped.
                    for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                        if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                            PlayingQueue.songs.remove(i--);
                        }
                    }

                    // For Favorites

                    try {
                        // Each store has its own try, so a failure here does not block the
                        // playlist cleanup below.
                        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
                        boolean isFavorite = favoritesDatabase.isFavorite(song);
                        if (isFavorite) {
                            favoritesDatabase.deleteFavorite(song.id);
                            if (AudioEffectsManager.playingListType == 6) {

                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {

                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {

                                        PlayingQueue.songs.remove(i--);

                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                    // For PlayList

                    try {
                        // The queue is filtered again only when the song was in a playlist and
                        // playingListType equals 5.
                        PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
                        boolean inPlaylist = playlistDatabase.containsSong(song.id);
                        if (inPlaylist) {
                            playlistDatabase.deleteSong(song.id);
                            if (AudioEffectsManager.playingListType == 5) {
                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                        PlayingQueue.songs.remove(i--);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                    // Local Playlist

                    try {
                        PlaylistSongStore songStore = new PlaylistSongStore(context);
                        // The queue filter below runs only when removeSong returns true and
                        // playingListType equals 8.
                        boolean isSaved = songStore.removeSong(song.id);
                        if (isSaved) {

                            if (AudioEffectsManager.playingListType == 8) {
                                for (int i = 0; i < PlayingQueue.songs.size(); i++) {
                                    if (song.getId() == PlayingQueue.songs.get(i).getId()) {
                                        PlayingQueue.songs.remove(i--);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {

                    }

                    // The list to reload is chosen by SongCategory ordinal, the same as in the API
                    // 23+ branch.
                    if(AlbumAndArtisDetailsActivity.detailType== SongLoader.SongCategory.Gener.ordinal()) {

                        AlbumAndArtisDetailsActivity.loadGenreSongs(AlbumAndArtisDetailsActivity.detailId);

                    }else if(AlbumAndArtisDetailsActivity.detailType==SongLoader.SongCategory.Album.ordinal()) {

                        AlbumAndArtisDetailsActivity.loadAlbumSongs(AlbumAndArtisDetailsActivity.detailId);

                    }else if(AlbumAndArtisDetailsActivity.detailType==SongLoader.SongCategory.Artis.ordinal()) {

                        AlbumAndArtisDetailsActivity.loadArtistSongs(AlbumAndArtisDetailsActivity.detailId);

                    }

                }else {
                    Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
                }
            }

        }catch (Exception e){
            // This toast also covers exceptions from the details reload, after the file is already
            // gone.
            Toast.makeText(context, "Can't Delete This File", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Stored here so the click handlers below pass this context to the delete methods.
        hostContext = getContext();
        final Dialog dialog=new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the delete_dialog layout draw its own shape
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting when only width
        // and height are changed.
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Both dimensions are MATCH_PARENT, so the dialog fills the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);


        com.google.gson.Gson gson = new com.google.gson.Gson();
        Bundle bundle = getArguments();
        // The arguments must contain the song as a JSON string under "songDetail". A missing
        // bundle throws here, because bundle is dereferenced without a check.
        song = gson.fromJson(bundle.getString("songDetail"), Song.class);

        // Defaults to 0 when "status" is absent, and then the Yes button matches neither branch.
        deleteStatus = bundle.getInt("status", 0);


        ImageView mediumicon = dialog.findViewById(R.id.delete_dialog_img);
        // setImageTintList exists only from API 21, so older devices keep the untinted images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This keeps the theme's RGB bits and forces the alpha to 0x60, so the icon is tinted
            // at about 38% opacity. For example, 0xFF2196F3 becomes 0x602196F3.
            ColorStateList csl = ColorStateList.valueOf(ElteZoBaseActivity.themeColor&0xffffff|0x60000000);
            mediumicon.setImageTintList(csl);
        }

        ImageView no = dialog.findViewById(R.id.delete_dialog_no_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The No and Yes buttons use the full theme color, alpha included, unlike the faded
            // icon above.
            ColorStateList csl = ColorStateList.valueOf(ElteZoBaseActivity.themeColor);
            no.setImageTintList(csl);
        }

        // No just closes the dialog and deletes nothing.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ImageView yes = dialog.findViewById(R.id.delete_dialog_delete_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = ColorStateList.valueOf(ElteZoBaseActivity.themeColor);
            yes.setImageTintList(csl);
        }
        // With deleteStatus 1 or 2, the matching delete method runs and the dialog is dismissed
        // afterwards. With any other value, tapping Yes does nothing and the dialog stays open.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Status 1 deletes through deleteSong, which reloads the all-songs list.
                if(deleteStatus==1){

                    deleteSong(hostContext,song);

                    dialog.dismiss();
                }

                // Status 2 deletes through deleteSongAndRefreshDetails, which reloads the open
                // album, artist or genre list.
                if(deleteStatus==2){

                    deleteSongAndRefreshDetails(hostContext,song);

                    dialog.dismiss();
                }

            }
        });


        dialog.show();


        // The returned dialog is the one configured above, with the click handlers already
        // attached.
        return dialog;
    }

}
