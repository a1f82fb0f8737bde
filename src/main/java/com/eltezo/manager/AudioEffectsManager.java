package com.eltezo.manager;

import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.eltezo.models.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the queue's songs on one media player and holds the audio effects made on its session.
 */
public class AudioEffectsManager {

    public static MediaPlayer mediaPlayer;
    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    public static LoudnessEnhancer loudnessEnhancer;
    public static PresetReverb presetReverb;
    /**
     * The kind of list the queue was made from: a SongLoader.SongCategory ordinal, or 5, 6 and 8
     * for the stored lists that DeleteSongDialog prunes.
     */
    public static int playingListType;
    private static Song currentTrack;
    private static boolean paused;
    private static AudioEffectsManager instance;

    public static AudioEffectsManager getInstance() {
        if (instance == null) {
            instance = new AudioEffectsManager();
        }
        return instance;
    }

    public static Song getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Makes a copy of the list the play queue and plays the song.
     */
    public void setPlaylist(ArrayList<Song> songs, Song song, int listType, long id) {
        // The list is copied, so later changes to the caller's list leave the queue unchanged.
        PlayingQueue.songs = new ArrayList<>(songs);
        playingListType = listType;
        playAudio(song);
    }

    /**
     * Resumes the song when it is the paused current one, otherwise plays it from the start. The
     * first song makes the player and the effects on its session.
     */
    public void playAudio(Song song) {
        try {
            // Only a paused current song resumes; a current song that is still playing restarts
            // from the beginning.
            if (!(paused && isPlayingAudio(song))) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    // The effects are bound to this session, so they work only while this same
                    // player is kept.
                    int session = mediaPlayer.getAudioSessionId();
                    equalizer = new Equalizer(0, session);
                    bassBoost = new BassBoost(0, session);
                    virtualizer = new Virtualizer(0, session);
                    loudnessEnhancer = new LoudnessEnhancer(session);
                    presetReverb = new PresetReverb(0, session);
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(song.getPath());
                mediaPlayer.prepare();
                // currentTrack is set only after prepare succeeds, so on an IOException the
                // earlier song stays current.
                currentTrack = song;
            }
            mediaPlayer.start();
            paused = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pauseAudio(Song song) {
        if (isPlayingAudio(song)) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Whether the song is the current one, playing or paused.
     */
    public boolean isPlayingAudio(Song song) {
        // Songs are compared by id, so two songs with equal ids count as the same song.
        return currentTrack != null && song != null && currentTrack.getId() == song.getId();
    }

    public boolean isAudioPaused() {
        return paused;
    }

    /**
     * Moves the queue's song at the position to right after the current song.
     */
    public static void playNext(int position) {
        // The song is removed first, so the current song's index is found in the shortened list.
        Song song = PlayingQueue.songs.remove(position);
        int current = 0;
        while (current < PlayingQueue.songs.size()
                && PlayingQueue.songs.get(current).getId() != currentTrack.getId()) {
            current++;
        }
        // The song goes right after the current one, or at the end when the current song is not in
        // the queue. For example, in A B C D with B current, playNext(3) gives A B D C.
        PlayingQueue.songs.add(Math.min(current + 1, PlayingQueue.songs.size()), song);
    }

    public static void setEffectsEnabled(boolean enabled) {
        // Effects that are still null, before the first song plays, are skipped.
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer, loudnessEnhancer, presetReverb}) {
            if (effect != null) {
                effect.setEnabled(enabled);
            }
        }
    }
}
