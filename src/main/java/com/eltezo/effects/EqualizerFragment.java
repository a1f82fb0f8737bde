/*
 * Runs the audio effects screen. It has five band seek bars mapped linearly onto the equalizer's
 * level range, a spinner of ten fixed band curves plus "Custom", four effect dials that write
 * straight to the effect objects held by AudioEffectsManager, and a switch that turns all effects
 * on or off. onCreateView calls initViews, which binds the widgets, installs the dial and preset
 * listeners, and then calls applyBandLevels. applyBandLevels reads the band count and level range
 * and attaches one listener per seek bar. Both user drags and preset picks end in that seek-bar
 * listener, which pushes the level to the equalizer and records the progress. onResume replays the
 * recorded values when the equalizer was left enabled.
 */
package com.eltezo.effects;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.j;

import com.eltezo.Equalizer.EqPagerAdapter;
import com.eltezo.Equalizer.EqView;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.uicomponent.PlayPauseView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.suke.widget.SwitchButton;
import com.video.music.app.mpthree.bussolatech.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the equalizer screen. All widgets and effect levels are held in static fields so they
 * outlive the view and can be restored in onResume() when the fragment comes back.
 */
public class EqualizerFragment extends Fragment {

	/**
	 * Last progress reported by each effect dial, kept so onResume can put the dials back.
	 */
	static int bassLevel;
	static int virtualizerLevel;
	static int loudnessLevel;
	public static SwitchButton enableSwitch;
	static int reverbLevel;
    static Context appContext;
	public static ViewPager effectPager;
	public static EqView bassView, virtualizerView, loudnessView, reverbView;
	/**
	 * Slot i is band i; bindBandViews fills all five from the layout.
	 */
	public static VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[5];
	static TextView[] bandLabels = new TextView[5];
	/**
	 * Seek-bar progress on the 0..100 scale, not equalizer units. It is written by the seek-bar
	 * listener and onStartTrackingTouch, and onResume replays it for the Custom preset.
	 */
	public static int[] bandSavedLevels = new int[5];
	/**
	 * Defaults hold until applyBandLevels reads the real range. Every level/progress conversion
	 * divides by their difference, so the two must differ.
	 */
	static int minBandLevel = 0, maxBandLevel = 100;
	/**
	 * Stays 0 until applyBandLevels runs, so every per-band loop does nothing before that.
	 */
	static int bandCount = 0;
	/**
	 * 0 means no session could be read, and setupEnableSwitch then forces the switch off without
	 * attaching a listener.
	 */
	public static int audioSessionId = 0;
    public static AppCompatSpinner presetSpinner;
    /**
     * Index into getPresetNames; 10 is Custom.
     */
    static int selectedPreset = 0;
    /**
     * Read by initViews to push the on/off state to the effects and by onResume to decide whether
     * to restore anything.
     */
    public static boolean equalizerEnabled = false;

	/**
	 * Progress is scaled by 5 before it reaches the loudness enhancer, so progress 20 gives a
	 * target gain of 100. A failure such as a missing effect is swallowed and only the stored
	 * level changes.
	 */
	static void initLoudness() {
		loudnessView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
			@Override
			public void onProgressChanged(int progress) {
				try {
					loudnessLevel = progress;
					AudioEffectsManager.loudnessEnhancer.setTargetGain((short) (progress * 5));
				} catch (Exception e) {
				}
			}
		});
		loudnessView.setLabel(appContext.getString(R.string.loudness));
	}

	/**
	 * Labels a band by the lower bound of its frequency range only.
	 */
	public static String formatBandFrequency(int[] range) {
		return formatFrequency(range[0]);
	}

	/**
	 * Needs AudioEffectsManager.equalizer and the bound seek bars. Any failure is rethrown as
	 * IllegalStateException; every caller here catches it, and setupEnableSwitch relies on it to
	 * reach its retry path.
	 */
	public static void applyBandLevels() {
		try {
			AudioEffectsManager.equalizer.setEnabled(true);
			bandCount = AudioEffectsManager.equalizer.getNumberOfBands();
			short[] range = AudioEffectsManager.equalizer.getBandLevelRange();
			minBandLevel = range[0];
			maxBandLevel = range[1];
			// Capped at five because only five seek bars and labels exist.
			for (int i = 0; i < bandCount && i < 5; i++) {
				int[] freqRange = AudioEffectsManager.equalizer.getBandFreqRange((short) i);
				bandSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (AudioEffectsManager.equalizer != null) {
							int level = 0;
							try {
								// Linear map from progress 0..100 onto the level range. With a
								// range of -1500..1500, progress 50 gives -1500 + 3000*50/100 = 0
								// and progress 100 gives 1500.
								level = minBandLevel + ((maxBandLevel - minBandLevel) * progress) / 100;
							} catch (Exception e) {
							}
							int index = 0;
							try {
								// The listener does not capture i; it finds its band by searching
								// the array for the seek bar that fired.
								for (index = 0; index < bandCount; index++) {
									if (bandSeekBars[index] == seekBar) break;
								}
							} catch (Exception e) {
								return;
							}
							// the seek bar does not belong to any band
							if (index >= bandCount) {
								return;
							}
							try {
								AudioEffectsManager.equalizer.setBandLevel((short) index, (short) level);
							} catch (Exception e) {
							}
							try {
								// Stores progress, not the level, so onResume can feed it straight
								// back to setProgress.
								bandSavedLevels[index] = progress;
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						// switch to the "Custom" preset
						try {
							// 10 is the position of "Custom" in getPresetNames.
							presetSpinner.setSelection(10, true);
						} catch (Exception e) {
						}
						try {
							for (int i = 0; i < bandCount; i++) {

								short val = 0;
								if (AudioEffectsManager.equalizer != null) {
									try {
										val = AudioEffectsManager.equalizer.getBandLevel((short) i);
									} catch (Exception e) {
									}
								}
								int percent = val * 100;

								try {
									// Inverse map with zero at progress 50. With range
									// -1500..1500, a level of 750 gives 75000/3000 + 50 = 75. It
									// is an exact inverse of the forward map only when the range
									// is symmetric about zero.
									int level = (percent / (maxBandLevel - minBandLevel)) + 50;
									// setProgress fires onProgressChanged above whenever the value
									// changes, so the level is written back to the equalizer after
									// rounding through progress.
									bandSeekBars[i].setProgress(level);
									bandSavedLevels[i] = level;
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {

						}
					}

					;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
				bandLabels[i].setText(formatBandFrequency(freqRange));
			}
			refreshBandLevels();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Progress is scaled by 0.3 and truncated to pick a reverb preset: progress 10 gives 3 and
	 * progress 5 gives 1.
	 */
	static void initReverb() {
		try {
			reverbView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
				@Override
				public void onProgressChanged(int progress) {
					try {
						reverbLevel = progress;
						AudioEffectsManager.presetReverb.setPreset((short) (int) (0.3F * progress));
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
		reverbView.setLabel(appContext.getString(R.string.reverb));
	}

	static void initPresets() {
        try {
            // The spinner is looked up in the activity's root layout, not in this fragment's view.
            presetSpinner = ElteZoBaseActivity.rootLayout.findViewById(R.id.presets_spinner);
            List<String> presetNames = getPresetNames();
            if (presetNames == null || presetNames.size() == 0) return;
            ArrayAdapter adapter = new ArrayAdapter(appContext, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (int i = 0; i < presetNames.size(); i++) {
                adapter.add(presetNames.get(i));
                presetSpinner.setAdapter(adapter);
            }
            // The listener is installed only after the adapter holds all names.
            setPresetListener();
        } catch (Exception e) {

		}
	}

    public static void setPresetListener() {
        try {


            presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // If the equalizer does not exist yet, full band setup is attempted; a
                        // failure is swallowed and the preset is still applied to whatever state
                        // exists.
                        if (AudioEffectsManager.equalizer == null) {
                            try {
                                applyBandLevels();
                            } catch (Exception e) {
                            }
                        }
                        // Saved so onResume can reselect the same entry.
                        selectedPreset = position;
                        presetSpinner.setSelection(position, true);
                        // Positions 0 to 9 each set five fixed progress values, and the seek-bar
                        // listener converts them to levels. For Classical with range -1500..1500,
                        // the 65 becomes -1500 + 3000*65/100 = 450.
                        if (position == 0) {
                            Integer[] values = {60, 50, 50, 50, 60};

                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);

                            }

                        }
                        if (position == 1) {
                            Integer[] values = {65, 60, 40, 50, 50};

                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);

                            }

                        }
                        if (position == 2) {
                            Integer[] values = {70, 50, 55, 60, 50};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 3) {
                            Integer[] values = {50, 50, 50, 50, 50};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 4) {
                            Integer[] values = {55, 50, 50, 55, 50};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 5) {
                            Integer[] values = {60, 55, 80, 60, 55};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 6) {
                            Integer[] values = {70, 60, 50, 60, 65};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 7) {
                            Integer[] values = {60, 55, 40, 55, 65};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 8) {
                            Integer[] values = {45, 55, 70, 55, 45};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        if (position == 9) {
                            Integer[] values = {70, 65, 45, 65, 70};
                            for (int i = 0; i < bandCount; i++) {
                                bandSeekBars[i].setProgress(values[i]);
                            }
                        }
                        // Custom has no fixed curve: it reloads the equalizer's current levels
                        // into the seek bars using the same inverse map as updateBandSeekBars.
                        if (position > 9) {

                            int val = 0;
                            for (int i = 0; i < bandCount; i++) {
                                int val1 = 0;
                                if (AudioEffectsManager.equalizer != null) {
                                    val1 = AudioEffectsManager.equalizer.getBandLevel((short) i);
                                }
                                int percent = val1 * 100;
                                val = percent / (maxBandLevel - minBandLevel) + 50;
                                bandSeekBars[i].setProgress(val);
                            }
                        }
                        ;
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Pulls the equalizer's current band levels into the seek bars.
     */
    public static void refreshBandLevels() {
		updateBandSeekBars();
	}

	/**
	 * Uses the same inverse map as onStartTrackingTouch. With no equalizer each level reads as 0,
	 * so every seek bar moves to 50.
	 */
	public static void updateBandSeekBars() {

		try {
			for (int i = 0; i < bandCount; i++) {

				int val = 0;
				if (AudioEffectsManager.equalizer != null) {
					val = AudioEffectsManager.equalizer.getBandLevel((short) i);
				}
				int percent = val * 100;
				val = (percent / (maxBandLevel - minBandLevel)) + 50;

     			bandSeekBars[i].setProgress(val);




			}
		} catch (Exception e) {

		}
	}



	/**
	 * Attaches the switch listener only when a session id was read. When the id is 0, the switch
	 * is forced off and stays without a listener for this view.
	 */
	private void setupEnableSwitch() {
		if (enableSwitch != null) {
			if (audioSessionId == 0) {
				enableSwitch.setChecked(false);
				equalizerEnabled = false;
			} else {
				enableSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
						try {
							// First attempt: read the session, set up the bands, then enable the
							// effects; equalizerEnabled becomes true only if all steps succeed.
							if (switchButton.isChecked()) {
								try {
									audioSessionId = AudioEffectsManager.mediaPlayer.getAudioSessionId();
									applyBandLevels();
                                    AudioEffectsManager.setEffectsEnabled(true);
                                    equalizerEnabled = true;
								} catch (Exception e) {
									// Fallback: when a track is current its playback is toggled,
									// then the session read and band setup are retried.
									try {
										if (AudioEffectsManager.getCurrentTrack() != null) {
											togglePlayback(ElteZoBaseActivity.playPauseView);
										}
										audioSessionId = AudioEffectsManager.mediaPlayer.getAudioSessionId();

										applyBandLevels();
                                        AudioEffectsManager.setEffectsEnabled(true);
                                        equalizerEnabled = true;
									} catch (Exception e1) {
										// If the retry also fails, the switch is turned back off
										// and the flag cleared.
										try {
											enableSwitch.setChecked(false);
                                            equalizerEnabled = false;
										} catch (Exception e2) {
										}
									}
								}
							} else {

                                // Turning the switch off disables the effects but leaves band and
                                // dial values in place for the next enable.
                                AudioEffectsManager.setEffectsEnabled(false);
                                equalizerEnabled = false;
							}
						} catch (Exception ignored) {
						}
					}
				});
			}
		}
	}

    /**
     * The order fixes the positions that setPresetListener, onStartTrackingTouch and onResume
     * test, with Custom last at 10.
     */
    private static List<String> getPresetNames() {
        String[] presets = { "Normal", "Classical", "Dance", "Flat", "Folk",
                "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock","Custom" };
        List<String> presetList = new ArrayList<String>();
        Collections.addAll(presetList, presets);
        return presetList;
    }

    /**
     * Progress is scaled by 50 for the bass boost strength, so progress 10 gives 500. Errors are
     * swallowed, as in the other dials.
     */
    static void initBass() {
		bassView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
			@Override
			public void onProgressChanged(int progress) {
				try {
					bassLevel = progress;
					AudioEffectsManager.bassBoost.setStrength((short) (progress * 50));

				} catch (Exception ignored) {
				}
			}
		});
		bassView.setLabel(appContext.getString(R.string.Bass));
	}

	/**
	 * Order matters: widgets are bound before initPresets and the dial init methods use them,
	 * bindBandViews must precede applyBandLevels, and the session id is read before
	 * setupEnableSwitch tests it.
	 */
	private void initViews(View rootView) {

		// The switch lives in the activity's root layout, not this fragment's view.
		enableSwitch = ElteZoBaseActivity.rootLayout.findViewById(R.id.switch_button);
		effectPager = rootView.findViewById(R.id.effect_pager);
		// getContext() and getActivity() come from the base fragment class. Here they supply a
		// context for inflating the pages and for the hint sequence.
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View pageOne = inflater.inflate(R.layout.eq_view, new LinearLayout(getContext()), false);
		bassView = pageOne.findViewById(R.id.bassboost);
		virtualizerView = pageOne.findViewById(R.id.virtualizerboost);
		loudnessView = pageOne.findViewById(R.id.loudboost);

		View pageTwo = inflater.inflate(R.layout.eq_views, new LinearLayout(getContext()), false);
		reverbView = pageTwo.findViewById(R.id.reverb);

		try {
			// Any failure, including a missing player, leaves the id at 0.
			audioSessionId = AudioEffectsManager.mediaPlayer.getAudioSessionId();
		} catch (Exception e) {
			audioSessionId = 0;
		}

		List<View> pages = new ArrayList<>(2);
		pages.add(pageOne);
		pages.add(pageTwo);

		EqPagerAdapter adapter = new EqPagerAdapter(pages);

		effectPager.setAdapter(adapter);

		bindBandViews(rootView);
		initPresets();
		initBass();
		initVirtualizer();
		initLoudness();
		initReverb();
		try {
			applyBandLevels();
		} catch (Exception e) {
		}
		setupEnableSwitch();

		// Re-applies the remembered on/off state to the effects every time the view is built.
		if (equalizerEnabled) {
			AudioEffectsManager.setEffectsEnabled(true);
		} else {
			AudioEffectsManager.setEffectsEnabled(false);
		}

		// hint sequence for the enable switch and the effect pager
		try {
			final j config = new j();
			config.a(500L);
			config.a(20);
            final f sequence = new f(getActivity(), "800");
			sequence.a(config);
			sequence.a(EqualizerFragment.enableSwitch, "Enabled/Disable equalizer","GOT IT");


			sequence.a(effectPager, "Slide right/left to see effects", "GOT IT");

			sequence.a(new f.a_2() {
				@Override
				public void a(g shot, int position) {
					config.a(500L);
				}

			});

			sequence.b();

		} catch (Exception ignore) {

		}


	}

	/**
	 * Returns an empty label below 2000. Otherwise it divides and doubles the value, appending Hz
	 * below 2000000 and kHz from there up; integer division truncates before doubling.
	 */
	public static String formatFrequency(int mFreq) {
		String fro;
		if (mFreq < 2000) {
			fro = "";
		} else if (mFreq < 2000000) {
			fro = mFreq / 1000 * 2 + "Hz";
		} else {
			fro = mFreq / 1000000 * 2 + "kHz";
		}
		return fro;
	}

	/**
	 * Progress is scaled by 50 for the virtualizer strength, so progress 10 gives 500.
	 */
	static void initVirtualizer() {
		virtualizerView.setOnProgressChangedListener(new EqView.OnProgressChangedListener() {
			@Override
			public void onProgressChanged(int progress) {
				try {
					virtualizerLevel = progress;
					AudioEffectsManager.virtualizer.setStrength((short) (progress * 50));
				} catch (Exception ignored) {
				}
			}
		});
		virtualizerView.setLabel(appContext.getString(R.string.Virtual));
	}

	/**
	 * Fills the five fixed slots; lookups that find nothing leave null entries, which later calls
	 * meet inside their own try blocks.
	 */
	private void bindBandViews(View rootView) {
      try {
            bandSeekBars[0] = rootView.findViewById(R.id.seek_bar1);
            bandLabels[0] = rootView.findViewById(R.id.level1);
            bandSeekBars[1] = rootView.findViewById(R.id.seek_bar2);
            bandLabels[1] = rootView.findViewById(R.id.level2);
            bandSeekBars[2] = rootView.findViewById(R.id.seek_bar3);
            bandLabels[2] = rootView.findViewById(R.id.level3);
            bandSeekBars[3] = rootView.findViewById(R.id.seek_bar4);
            bandLabels[3] = rootView.findViewById(R.id.level4);
            bandSeekBars[4] = rootView.findViewById(R.id.seek_bar5);
            bandLabels[4] = rootView.findViewById(R.id.level5);
        } catch (Exception ignored) {
        }
    }

	/**
	 * Chooses play or pause from the manager's paused flag and updates the button to match. If the
	 * flag cannot be read, nothing is changed.
	 */
	private void togglePlayback(View v) {
        boolean result = false;
        try {
            result = AudioEffectsManager.getInstance().isAudioPaused();
        } catch (Exception e) {
            return;
        }
        if (result) {
            try {
                AudioEffectsManager.getInstance().playAudio(AudioEffectsManager.getCurrentTrack());
            } catch (Exception e) {
            }
            try {
                ((PlayPauseView) v).showPlayingState();
            } catch (Exception e) {
            }
        } else {
            try {
                AudioEffectsManager.getInstance().pauseAudio(AudioEffectsManager.getCurrentTrack());
            } catch (Exception e) {
            }
            try {
                ((PlayPauseView) v).showPausedState();
            } catch (Exception e) {
            }
        }
    }



	/**
	 * Stores the application context statically so the dial label setters can use it. It shows the
	 * equalizer header, hides the normal header and action views, and wires the widgets only on
	 * API 19 or later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_eq, container, false);

        appContext = getActivity().getApplicationContext();

        try{
            ElteZoBaseActivity.equalizerHeader.setVisibility(View.VISIBLE);
        }catch(Exception ignore){}

		try{
			ElteZoBaseActivity.headerView.setVisibility(View.GONE);
		}catch(Exception ignore){}

		try{
			ElteZoBaseActivity.actionsView.setVisibility(View.GONE);
		}catch(Exception ignore){}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			initViews(rootView);
		}

		return rootView;

	}

    /**
     * Restores state only when the equalizer was left enabled. Checking the switch goes through
     * its listener if one was attached.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (equalizerEnabled){
            enableSwitch.setChecked(true);
            try {
                audioSessionId = AudioEffectsManager.mediaPlayer.getAudioSessionId();
            } catch (Exception e) {
                audioSessionId = 0;
            }
            try {
                // Restores the dials from the static levels kept by their listeners.
                bassView.setProgress(bassLevel);
                virtualizerView.setProgress(virtualizerLevel);
                loudnessView.setProgress(loudnessLevel);
                reverbView.setProgress(reverbLevel);
            } catch (Exception ignore) {
            }

            try {
                // Both branches reselect the saved preset. Custom also replays bandSavedLevels,
                // because its spinner handler reads levels from the equalizer instead of fixed
                // values.
                if (selectedPreset != 10) {
                    try {
                        presetSpinner.setSelection(selectedPreset);
                    } catch (Exception ignore) {

                    }
                }else{

                    try {
                        presetSpinner.setSelection(selectedPreset);
                    } catch (Exception ignore) {

                    }
                    for (int i = 0; i < 5; i++) {
                        try {
                            bandSeekBars[i].setProgress(bandSavedLevels[i]);
                        } catch (Exception ignore) {

                        }
                    }
                }
            }catch(Exception ignore){}
        }
    }
}
