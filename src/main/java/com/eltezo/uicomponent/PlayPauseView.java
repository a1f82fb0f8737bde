/*
 * A text view that reads "Paused" from construction and switches between "Playing" and "Paused"
 * when the player calls its two show methods.
 */
package com.eltezo.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows whether the player plays or is paused.
 */
public class PlayPauseView extends TextView {

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPausedState();
    }

    public void showPlayingState() {
        setText("Playing");
    }

    public void showPausedState() {
        setText("Paused");
    }
}
