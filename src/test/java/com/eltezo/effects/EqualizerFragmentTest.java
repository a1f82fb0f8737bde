/*
 * Robolectric tests of the equalizer screen. They cover its header, band labels, effect pages and
 * preset list, and check that the switch, preset spinner, band bars and effect bars set the
 * effects on the player's session. They also cover the switch with nothing played or with no
 * equalizer, the one-time hint sequence, state restored on return, and the band-frequency label
 * format. Most tests play a song first, because the effects are created only with a playing
 * session.
 */
package com.eltezo.effects;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltezo.Equalizer.EqView;
import com.eltezo.PlayerTestBase;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.manager.AudioEffectsManager;
import com.video.music.app.mpthree.bussolatech.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EqualizerFragmentTest extends PlayerTestBase {

    /**
     * Plays a song and gives the host's equalizer, which has no bands of its own, a device's
     * level range and band frequencies (in milliHertz).
     */
    private void play() {
        // Playing creates the equalizer, so it can only be configured after this.
        row(list(), 0).performClick();
        idle();
        Equalizer equalizer = AudioEffectsManager.equalizer;
        // The level range is -1500 to 1500 millibels. Band b spans lowest[b] to lowest[b+1]-1,
        // which gives the labels 60Hz, 240Hz, 920Hz, 3600Hz and 14kHz.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        int[] lowest = {30000, 120001, 460001, 1800001, 7000001, 20000000};
        for (int band = 0; band < 5; band++) {
            equalizer.setParameter(new int[]{Equalizer.PARAM_BAND_FREQ_RANGE, band}, new int[]{lowest[band], lowest[band + 1] - 1});
        }
    }

    private void openEqualizer() {
        activity.findViewById(R.id.nav_equalizer).performClick();
        idle();
    }

    private static SeekBar bar(EqView view) {
        // Child 0 of an EqView is its title text, and child 1 its seek bar.
        return (SeekBar) view.getChildAt(1);
    }

    private static ViewGroup content(Dialog hint) {
        // The root of the hint's layout. Child 0 holds the message, and clicking child 1 moves on
        // to the next hint.
        return (ViewGroup) ((ViewGroup) hint.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsItsHeaderLabelledBandsEffectPagesAndPresets() {
        play();
        openEqualizer();
        assertEquals(View.VISIBLE, ElteZoBaseActivity.equalizerHeader.getVisibility());
        assertEquals(View.GONE, ElteZoBaseActivity.headerView.getVisibility());
        assertEquals(View.GONE, ElteZoBaseActivity.tabsView.getVisibility());
        assertEquals(View.GONE, ElteZoBaseActivity.actionsView.getVisibility());
        String[] labels = {"60Hz", "240Hz", "920Hz", "3600Hz", "14kHz"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], EqualizerFragment.bandLabels[i].getText().toString());
        }
        assertEquals(2, EqualizerFragment.effectPager.getAdapter().getCount());
        assertEquals("Bass", ((TextView) EqualizerFragment.bassView.getChildAt(0)).getText());
        assertEquals("Reverb", ((TextView) EqualizerFragment.reverbView.getChildAt(0)).getText());
        // Eleven presets, with "Custom" last at position 10.
        assertEquals(11, EqualizerFragment.presetSpinner.getCount());
        assertEquals("Custom", EqualizerFragment.presetSpinner.getItemAtPosition(10));
    }

    @Test
    public void controlsSetTheEffectsOnThePlayersSession() {
        play();
        openEqualizer();
        // Turning the switch on enables the equalizer and the other effects, reverb included.
        EqualizerFragment.enableSwitch.toggle();
        idle();
        assertTrue(AudioEffectsManager.equalizer.getEnabled());
        assertTrue(AudioEffectsManager.presetReverb.getEnabled());

        // Preset 5 moves band 2's bar to 80 and sets its level to 900.
        EqualizerFragment.presetSpinner.setSelection(5);
        idle();
        assertEquals(80, EqualizerFragment.bandSeekBars[2].getProgress());
        assertEquals(900, AudioEffectsManager.equalizer.getBandLevel((short) 2));

        SeekBar band = EqualizerFragment.bandSeekBars[1];
        // Starting a touch first makes the change count as a user drag. That sets band 1 to 750
        // from progress 75 and switches the spinner to Custom, position 10.
        shadowOf(band).getOnSeekBarChangeListener().onStartTrackingTouch(band);
        band.setProgress(75);
        idle();
        assertEquals(750, AudioEffectsManager.equalizer.getBandLevel((short) 1));
        assertEquals(10, EqualizerFragment.presetSpinner.getSelectedItemPosition());

        // The worked values: bass progress 20 gives strength 1000, virtualizer 10 gives 500,
        // loudness 20 gives a target gain of 100, and reverb 20 gives preset 6.
        bar(EqualizerFragment.bassView).setProgress(20);
        bar(EqualizerFragment.virtualizerView).setProgress(10);
        bar(EqualizerFragment.loudnessView).setProgress(20);
        bar(EqualizerFragment.reverbView).setProgress(20);
        assertEquals(1000, AudioEffectsManager.bassBoost.getRoundedStrength());
        assertEquals(500, AudioEffectsManager.virtualizer.getRoundedStrength());
        assertEquals(100, AudioEffectsManager.loudnessEnhancer.getTargetGain(), 0);
        assertEquals(6, AudioEffectsManager.presetReverb.getPreset());

        EqualizerFragment.enableSwitch.toggle();
        idle();
        assertFalse(AudioEffectsManager.equalizer.getEnabled());
        assertFalse(AudioEffectsManager.bassBoost.getEnabled());
    }

    @Test
    public void withNothingPlayedTheSwitchSetsNothing() {
        // With no song played, the equalizer is still null, so the switch changes nothing.
        openEqualizer();
        assertFalse(EqualizerFragment.enableSwitch.isChecked());
        EqualizerFragment.enableSwitch.toggle();
        idle();
        assertFalse(EqualizerFragment.equalizerEnabled);
        assertNull(AudioEffectsManager.equalizer);
    }

    @Test
    public void withTheEqualizerUnavailableTheSwitchLeavesTheEffectsOff() {
        play();
        // A null equalizer stands for one the device could not create; the switch then leaves
        // every effect off.
        AudioEffectsManager.equalizer = null;
        openEqualizer();
        EqualizerFragment.enableSwitch.toggle();
        idle();
        assertFalse(EqualizerFragment.equalizerEnabled);
        assertFalse(AudioEffectsManager.bassBoost.getEnabled());
    }

    @Test
    public void hintSequenceShowsOnceAndNotOnALaterVisit() {
        openEqualizer();
        // The first hint appears only after a 500 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Enabled/Disable equalizer", ((TextView) content(first).getChildAt(0)).getText());
        content(first).getChildAt(1).performClick();
        idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("Slide right/left to see effects", ((TextView) content(second).getChildAt(0)).getText());
        content(second).getChildAt(1).performClick();
        idle();

        activity.findViewById(R.id.nav_all_songs).performClick();
        openEqualizer();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The same dialog is still the latest and is not showing, so no hint was shown on the
        // second visit.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertFalse(second.isShowing());
    }

    @Test
    public void comingBackWhileOnRestoresTheSwitchControlsAndPreset() {
        play();
        openEqualizer();
        EqualizerFragment.enableSwitch.toggle();
        idle();
        EqualizerFragment.presetSpinner.setSelection(7);
        idle();
        bar(EqualizerFragment.bassView).setProgress(12);
        bar(EqualizerFragment.reverbView).setProgress(7);

        // Leaving and coming back rebuilds the screen, which must show the switch, the preset and
        // the bar positions set before.
        activity.findViewById(R.id.nav_all_songs).performClick();
        openEqualizer();
        assertTrue(EqualizerFragment.enableSwitch.isChecked());
        assertEquals(7, EqualizerFragment.presetSpinner.getSelectedItemPosition());
        assertEquals(12, bar(EqualizerFragment.bassView).getProgress());
        assertEquals(7, bar(EqualizerFragment.reverbView).getProgress());
        assertTrue(AudioEffectsManager.equalizer.getEnabled());
    }

    @Test
    public void formatFrequencyDoublesWholeUnitsAndLeavesLowBandsBlank() {
        // 1999999 mHz is 1999 whole hertz, which doubles to 3998Hz; 2000000 gives 4000, shown as
        // 4kHz. 1999 mHz shows nothing.
        assertEquals("", EqualizerFragment.formatFrequency(1999));
        assertEquals("3998Hz", EqualizerFragment.formatFrequency(1999999));
        assertEquals("4kHz", EqualizerFragment.formatFrequency(2000000));
    }
}
