/*
 * Holds the title, duration and checkbox views of one song row so that SongSelectAdapter can reuse
 * them on recycled rows and AddPlaylistSongFragment can update the checkbox on a tap; it is stored
 * as the row view's tag.
 */
package com.eltezo.playlist;

import android.widget.TextView;

import com.eltezo.AnimCheckBox;

class SongViewHolder {
    private TextView titleView;
    private TextView durationView;
    private AnimCheckBox checkBox;

    SongViewHolder(TextView titleView, TextView durationView, AnimCheckBox checkBox) {
        this.titleView = titleView;
        this.durationView = durationView;
        this.checkBox = checkBox;
    }

    AnimCheckBox getCheckBox() {
        return checkBox;
    }

    TextView getTitleView() {
        return titleView;
    }

    TextView getDurationView() {
        return durationView;
    }
}
