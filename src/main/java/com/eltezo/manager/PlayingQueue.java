package com.eltezo.manager;

import com.eltezo.models.Song;

import java.util.ArrayList;

/**
 * The songs queued for playback, in play order.
 */
public class PlayingQueue {

    /**
     * setPlaylist replaces this list rather than clearing it, so a reference kept to the old list
     * goes stale.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
}
