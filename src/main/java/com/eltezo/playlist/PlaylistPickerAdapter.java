/*
 * Binds the static PlaylistDialogFragment.playlists list to the picker's rows, showing each
 * playlist's name and song count. Tapping a row adds the song chosen by passId and passPosition to
 * that playlist unless it is already there, then reloads the list and asks the activity's
 * playlistRefresher to refresh. The row's more button opens a popup with rename, which edits the
 * name and description through PlaylistStore.update, and delete, which removes the playlist and
 * then its songs. Each change calls loadPlaylists, which replaces playlistAdapter, and then
 * notifies that new adapter.
 */
package com.eltezo.playlist;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.MediaUtils;
import com.eltezo.db.PlaylistSongStore;
import com.eltezo.db.PlaylistStore;
import com.eltezo.models.Playlist;
import com.video.music.app.mpthree.bussolatech.player.R;

/**
 * The inherited items list is never filled here; counts and bindings come from the static
 * playlists list.
 */
class PlaylistPickerAdapter extends BaseRecyclerAdapter<Playlist, PlaylistPickerAdapter.PlaylistHolder> {
    PlaylistPickerAdapter(Context context) {
        super(context);
    }


    /**
     * Inflated with the parent for layout params but not attached, since RecyclerView attaches
     * holders itself.
     */
    public PlaylistHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_playlist_dialog_listview_content, parent, false);
        return new PlaylistHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the static list, so it changes as soon as loadPlaylists replaces
        // that list.
        return PlaylistDialogFragment.playlists.size();
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * A single listener serves both the row and its more button; onClick tells them apart by view
     * id.
     */
    class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView countView;
        private ImageButton moreButton;
        /**
         * Set in bindItem to the id of the bound playlist.
         */
        int playlistId;

        PlaylistHolder(final View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            moreButton = itemView.findViewById(R.id.delete_playlist);
            countView = itemView.findViewById(R.id.song_count);

            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        }


        @Override
        public void onClick(final View v) {
            // The adapter position at click time indexes the static playlists list in every branch
            // below, including the dialog callbacks that run later.
            final int position = getAdapterPosition();
            // Forwarded through the base class, which does nothing unless a listener has been set.
            dispatchItemClick(position, v);
            if (v.getId() == R.id.delete_playlist) {
                // The cursor is moved to the clicked position and closed; the handlers below read
                // PlaylistDialogFragment.playlists instead.
                final Cursor cursor = new PlaylistStore(v.getContext()).query();
                cursor.moveToPosition(position);
                cursor.close();
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.add_to_playlist_dialog_option_menu, popupMenu.getMenu());
                // Hides the item at index 2 of the inflated menu.
                popupMenu.getMenu().getItem(2).setVisible(false);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.rename:
                                // Builds a full-screen, transparent-background form like the one
                                // PlaylistDialogFragment uses for creation.
                                final Dialog dialog = new Dialog(v.getContext());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialog.setContentView(R.layout.rename_playlist_dialog);
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                dialog.getWindow().setAttributes(layoutParams);
                                if (dialog != null) {
                                    dialog.show();
                                }

                                final EditText rename_playlist_name = dialog.findViewById(R.id.ed_rename_playlist_name);
                                final EditText rename_playlist_description = dialog.findViewById(R.id.ed_rename_playlist_discription);
                                Button cancel = dialog.findViewById(R.id.btn_cancle);
                                Button renamePlaylist = dialog.findViewById(R.id.btn_rename_playlist);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    rename_playlist_name.setBackgroundTintList(ColorStateList.valueOf(ElteZoBaseActivity.accentColor));
                                    rename_playlist_description.setBackgroundTintList(ColorStateList.valueOf(ElteZoBaseActivity.accentColor));
                                }
                                MediaUtils.tintCursorDrawable(rename_playlist_name, ElteZoBaseActivity.accentColor);
                                MediaUtils.tintCursorDrawable(rename_playlist_description, ElteZoBaseActivity.accentColor);

                                cancel.setTextColor(ElteZoBaseActivity.accentColor);
                                renamePlaylist.setTextColor(ElteZoBaseActivity.accentColor);

                                // Prefilled from the playlist at the position captured when the
                                // more button was tapped.
                                rename_playlist_name.setText(PlaylistDialogFragment.playlists.get(position).getName());
                                rename_playlist_description.setText(PlaylistDialogFragment.playlists.get(position).getDescription());

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                renamePlaylist.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The same validation as creation: empty fields are
                                            // marked, and the update runs only when both are
                                            // non-empty.
                                            if (rename_playlist_name.getText().toString().isEmpty()) {
                                                rename_playlist_name.setError("Invalid Input");
                                            }
                                            String name = rename_playlist_name.getText().toString();
                                            if (rename_playlist_description.getText().toString().isEmpty()) {
                                                rename_playlist_description.setError("Invalid Input");
                                            }
                                            String description = rename_playlist_description.getText().toString();
                                            if (!name.isEmpty() && !description.isEmpty()) {
                                                // The update targets the playlist's id, not its
                                                // position.
                                                new PlaylistStore(getContext()).update(PlaylistDialogFragment.playlists.get(position).getId(), name, description);
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                            // The reload runs even when validation failed, so the
                                            // list is refreshed in either case.
                                            PlaylistDialogFragment.loadPlaylists();
                                            PlaylistDialogFragment.playlistAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                break;
                            case R.id.delete:
                                try {
                                    // Both deletes read the playlist at the same position before
                                    // loadPlaylists replaces the list, so the playlist and its
                                    // songs are removed by the same id.
                                    new PlaylistStore(getContext()).delete(PlaylistDialogFragment.playlists.get(position).getId());
                                    new PlaylistSongStore(getContext()).removeAllSongs(PlaylistDialogFragment.playlists.get(position).getId());
                                    PlaylistDialogFragment.loadPlaylists();
                                    PlaylistDialogFragment.playlistAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();

            } else {
                try {
                    PlaylistSongStore playlistSongStore = new PlaylistSongStore(getContext());
                    // Checks by the passed song id and the tapped playlist's id, so tapping the
                    // same playlist twice stores the song once.
                    if (!playlistSongStore.containsSong(PlaylistDialogFragment.passId, PlaylistDialogFragment.playlists.get(position).getId())) {
                        try {
                            // The song object comes from ElteZoBaseActivity.playlistSongs at
                            // passPosition; a failure here is caught so the reload and refresh
                            // below still run.
                            playlistSongStore.addSong(ElteZoBaseActivity.playlistSongs.get(PlaylistDialogFragment.passPosition), PlaylistDialogFragment.playlists.get(position).getId());
                        } catch (Exception e) {
                        }
                    }
                    PlaylistDialogFragment.loadPlaylists();
                    PlaylistDialogFragment.playlistAdapter.notifyDataSetChanged();
                    ElteZoBaseActivity.playlistRefresher.refresh();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Fills one row from the static list at the given position; any exception leaves the row
     * partly bound.
     */
    public void bindItem(PlaylistHolder holder, int position) {
        try {
            holder.playlistId = PlaylistDialogFragment.playlists.get(position).getId();
            holder.nameView.setText(PlaylistDialogFragment.playlists.get(position).getName());
            Cursor old = new PlaylistSongStore(getContext()).querySongs(PlaylistDialogFragment.playlists.get(position).getId());
            // Counts the rows of the cursor
            int count = 0;
            // Counts one for the first pass plus one per successful moveToNext, then subtracts
            // one: a cursor with three rows gives 4 − 1 = 3, and an empty one gives 1 − 1 = 0.
            do {
                count++;
            } while (old.moveToNext());
            count--;
            old.close();
            holder.countView.setText(String.valueOf(count) + " " + getContext().getString(R.string.titles));
            holder.moreButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_navigation_more_vert));
            // mutate gives this button its own drawable state instead of sharing it with other
            // uses of the same resource.
            holder.moreButton.getDrawable().mutate();
        } catch (Exception e) {
        }
    }

}
