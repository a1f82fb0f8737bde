/*
 * Checks that song loading picks the songs of each category and narrows them by a title filter,
 * and checks the time formatter. The load helper registers a listener that joins each song's title
 * and duration into one string, then starts loading. It reads that string right after loadSongs
 * returns, so the assertions hold only if the listener has run by then.
 */
package com.eltezo.utils;

import android.provider.MediaStore;

import com.eltezo.PlayerTestBase;
import com.eltezo.models.Song;
import com.eltezo.utils.SongLoader.SongCategory;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class SongLoaderTest extends PlayerTestBase {

    private String load(long id, SongCategory category, String filter) {
        final StringBuilder titles = new StringBuilder();
        SongLoader.setOnSongsLoadedListener(new SongLoader.OnSongsLoadedListener() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songs) {
                for (Song song : songs) {
                    // Each song adds "title duration; ", so an empty list yields "".
                    titles.append(song.getTitle()).append(" ").append(song.getDuration()).append("; ");
                }
            }
        });
        SongLoader.getInstance().loadSongs(app, id, category, filter);
        return titles.toString();
    }

    @Test
    public void categoriesPickTheirSongsAndAFilterNarrowsTheTitles() {
        assertEquals("Morning Light 185; Northern Road 302; Paper Boats 241; ", load(-1, SongCategory.All, ""));
        assertEquals("Morning Light 185; Paper Boats 241; ", load(song(0).getAlbumId(), SongCategory.Album, ""));
        // Artist and genre ids are read from the song's media-store row by column name.
        assertEquals("Northern Road 302; ",
                load(mediaStoreColumn(song(1), MediaStore.Audio.Media.ARTIST_ID), SongCategory.Artis, ""));
        assertEquals("Morning Light 185; Paper Boats 241; ",
                load(mediaStoreColumn(song(2), MediaStore.Audio.Media.GENRE_ID), SongCategory.Gener, ""));
        assertEquals("Paper Boats 241; ", load(-1, SongCategory.All, "boat"));
        // No title on song 0's album contains "Road", so nothing is listed.
        assertEquals("", load(song(0).getAlbumId(), SongCategory.Album, "Road"));
    }

    @Test
    public void timeFormatterWritesMinutesAndTwoDigitSeconds() {
        // 185 seconds is 3 minutes and 5 seconds, with the seconds padded to "05". 3661 gives
        // "61:01", so minutes are not carried into hours.
        assertEquals("3:05", TimeFormatter.format(185));
        assertEquals("0:00", TimeFormatter.format(0));
        assertEquals("61:01", TimeFormatter.format(3661));
    }
}
