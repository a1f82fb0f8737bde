/*
 * ArrayAdapter that draws each Song as a row with its title, a duration-and-artist line and an
 * animated checkbox showing the song's checked flag. New rows are inflated and tagged with a
 * SongViewHolder; recycled rows reuse that holder, so findViewById runs only when a row is
 * inflated. Taps are handled by the list's item listener in AddPlaylistSongFragment, which reads
 * the same tag to update the checkbox.
 */
package com.eltezo.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltezo.AnimCheckBox;
import com.eltezo.models.Song;
import com.eltezo.utils.TimeFormatter;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.List;

class SongSelectAdapter extends ArrayAdapter<Song> {
    private LayoutInflater inflater;

    SongSelectAdapter(Context context, List<Song> items) {
        super(context, R.layout.inflate_selectable_song, R.id.inflate_allsong_textsongname, items);
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Song song = getItem(position);
        TextView titleView;
        TextView durationView;
        AnimCheckBox checkBox;

        if (view == null) {
            view = inflater.inflate(R.layout.inflate_selectable_song, null);
            titleView = view.findViewById(R.id.inflate_allsong_textsongname);
            durationView = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
            checkBox = view.findViewById(R.id.checkbox);

            TypedValue typedValue = new TypedValue();
            // Resolves colorPrimary from the theme of the static
            // AddPlaylistSongFragment.appContext, which must already be set.
            AddPlaylistSongFragment.appContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

            checkBox.setmStrokeColor(typedValue.data);
            // Disabled so the user cannot toggle it directly; its state is set from Song.isChecked
            // here and by the fragment's item listener.
            checkBox.setEnabled(false);
            view.setTag(new SongViewHolder(titleView, durationView, checkBox));
            // The checkbox's holder tag is replaced by the Song just below; only the row view's
            // tag keeps the holder.
            checkBox.setTag(new SongViewHolder(titleView, durationView, checkBox));
        } else {
            SongViewHolder viewHolder = (SongViewHolder) view.getTag();
            checkBox = viewHolder.getCheckBox();
            titleView = viewHolder.getTitleView();
            durationView = viewHolder.getDurationView();
        }

        try {
            checkBox.setTag(song);
        } catch (Exception e) {

        }

        if (song != null) {
            try {
                checkBox.setChecked(song.isChecked());
            } catch (Exception e) {

            }
            try {
                titleView.setText(song.getTitle());
            } catch (Exception e) {

            }
            String durationString = "";
            try {
                // A non-numeric duration throws NumberFormatException, which is logged and leaves
                // the string empty.
                durationString = TimeFormatter.format(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                // With an empty duration only the artist is shown; otherwise the formatted
                // duration, " | " and the artist are joined.
                durationView.setText((durationString.isEmpty() ? "" : durationString + " | ") + song.getArtist());
            } catch (Exception e) {

            }
        }
        return view;
    }
}
