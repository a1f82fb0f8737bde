/*
 * Shows a dialog listing the stored playlists so one song can be added to one of them, with a
 * button that opens a form for creating a new playlist. Its state lives in static fields:
 * onCreateDialog stores the context, the song id and position from the arguments and the
 * RecyclerView, then loadPlaylists reads PlaylistStore into the static playlists list and attaches
 * a fresh PlaylistPickerAdapter that reads that list. The create form and the adapter's rows call
 * loadPlaylists again after each change, so the list and adapter are rebuilt in place. Because the
 * fields are static, the values from the most recently created dialog are the ones in effect.
 */
package com.eltezo.playlist;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.MediaUtils;
import com.eltezo.db.PlaylistStore;
import com.eltezo.models.Playlist;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;

public class PlaylistDialogFragment extends DialogFragment {
    /**
     * Read directly by PlaylistPickerAdapter for its row count, binding and click handling.
     */
    static ArrayList<Playlist> playlists;
    static MaterialDialog.Builder dialogBuilder;
    static RecyclerView recyclerView;
    static PlaylistPickerAdapter playlistAdapter;
    public static Context context;

    /**
     * Index into ElteZoBaseActivity.playlistSongs of the song to add; passId is that song's id,
     * used for the duplicate check.
     */
    static int passPosition;
    static int passId;
    /**
     * Points at the same cursor that is closed at the end of loadPlaylists.
     */
    static Cursor playlistCursor;
    static int playlistCount = 0;

    /**
     * Needs context and recyclerView to be set first, as onCreateDialog does; any failure is
     * swallowed and leaves the previous list and adapter in place.
     */
    public static void loadPlaylists() {
        try {
            PlaylistStore store = new PlaylistStore(context);
            Cursor cursor = store.query();
            playlistCursor = null;
            playlistCount = 0;
            ArrayList<Playlist> items = new ArrayList<>();
            // Columns 0, 1 and 2 are read as id, name and description.
            while (cursor.moveToNext()) {
                items.add(new Playlist(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2)
                ));
                playlistCursor = cursor;
                playlistCount = playlistCount + 1;
            }
            // One less than the number of rows, so three playlists leave playlistCount at 2.
            playlistCount = playlistCount - 1;
            // Drops the first entry whenever a playlist with id 0 is listed
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == 0) {
                    items.remove(0);
                }
            }
            playlists = items;

            try {
                // With no rows playlistCursor is still null, and the resulting exception is caught
                // here.
                playlistCursor.moveToFirst();
            } catch (Exception e) {
            }
            cursor.close();

            // A new adapter is made on every call; callers then notify playlistAdapter, which by
            // then refers to this new instance.
            playlistAdapter = new PlaylistPickerAdapter(context);
            recyclerView.setAdapter(playlistAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * Opens a full-screen form with a transparent background for a new playlist's name and
     * description.
     */
    public void showCreatePlaylistDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_playlist_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        // Shows the form only while the hosting activity is not finishing.
        if (dialog != null && !getActivity().isFinishing()) {
            dialog.show();
        }

        final EditText playlist_name = dialog.findViewById(R.id.ed_playlist_name);
        final EditText playlist_description = dialog.findViewById(R.id.ed_playlist_discription);
        Button cancel = dialog.findViewById(R.id.btn_cancle);
        Button createplaylist = dialog.findViewById(R.id.btn_createplaylist);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playlist_name.setBackgroundTintList(ColorStateList.valueOf(ElteZoBaseActivity.accentColor));
            playlist_description.setBackgroundTintList(ColorStateList.valueOf(ElteZoBaseActivity.accentColor));
        }
        MediaUtils.tintCursorDrawable(playlist_name, ElteZoBaseActivity.accentColor);
        MediaUtils.tintCursorDrawable(playlist_description, ElteZoBaseActivity.accentColor);

        cancel.setTextColor(ElteZoBaseActivity.accentColor);
        createplaylist.setTextColor(ElteZoBaseActivity.accentColor);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        createplaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Empty fields get an error mark but reading continues; the playlist is stored
                    // only when both fields are non-empty.
                    if (playlist_name.getText().toString().isEmpty()) {
                        playlist_name.setError("Invalid Input");
                    }
                    String name = playlist_name.getText().toString();
                    if (playlist_description.getText().toString().isEmpty()) {
                        playlist_description.setError("Invalid Input");
                    }
                    String description = playlist_description.getText().toString();
                    if (!name.isEmpty() && !description.isEmpty()) {
                        PlaylistStore playlistStore = new PlaylistStore(getContext());
                        Cursor list = playlistStore.query();
                        // The new id is the id in the last row that query returns, plus one: an
                        // empty table gives 1, and a last id of 7 gives 8.
                        int id = 0;
                        if (list != null && list.moveToLast()) {
                            id = list.getInt(0);
                        }
                        if (list != null) {
                            list.close();
                        }
                        id = id + 1;
                        playlistStore.create(id, name, description);
                        dialog.dismiss();
                        // Reloading replaces playlistAdapter, so the notify on the following line
                        // reaches the new adapter.
                        PlaylistDialogFragment.loadPlaylists();
                        playlistAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated against a throwaway LinearLayout with attachToRoot false, so layout params are
        // resolved but the view is left detached for the dialog to host.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.add_to_playlistdialog, new LinearLayout(getContext()), false);
        context = getContext();
        Bundle bundle = getArguments();
        // The arguments bundle must be present; missing keys read as 0.
        passId = bundle.getInt("passId");
        passPosition = bundle.getInt("passPosition");

        recyclerView = rootView.findViewById(R.id.rv);

        dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.title(R.string.choose_playlist);

        // Loaded before the layout manager is set; loadPlaylists already attaches the adapter, and
        // the same instance is set again below.
        loadPlaylists();

        SmoothLinearLayoutManager smoothLinearLayoutManager = new SmoothLinearLayoutManager(getContext());
        smoothLinearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(smoothLinearLayoutManager);
        recyclerView.setAdapter(playlistAdapter);

        final Button create = rootView.findViewById(R.id.create_playlist);
        create.setBackgroundColor(ElteZoBaseActivity.accentColor);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreatePlaylistDialog();
            }
        });

        // Passes false for the builder's wrap-in-scroll-view flag, so the list itself does the
        // scrolling.
        dialogBuilder.customView(rootView, false);
        return dialogBuilder.build();
    }
}
