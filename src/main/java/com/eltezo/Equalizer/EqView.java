/*
 * Builds a vertical layout with a label above a seek bar and passes each progress change of the
 * bar to one optional listener. Changes made through setProgress are passed on too whenever they
 * change the value, because the seek bar's callback also fires for them, with fromUser false.
 */
package com.eltezo.Equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A labelled level control with progress 0..20.
 */
public class EqView extends LinearLayout {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private TextView label;
    private SeekBar seekBar;
    private OnProgressChangedListener listener;

    public EqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(20);
        addView(label);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While no listener is set, changes are dropped rather than kept for later.
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setProgress(int progress) {
        // The seek bar clamps values outside its range to 0 or the maximum of 20 before storing
        // them.
        seekBar.setProgress(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        // This replaces any earlier listener, and null stops the forwarding.
        listener = onProgressChangedListener;
    }
}
