/*
 * Robolectric tests of the All Songs screen and the screens it leads to. They check the first
 * screen, row text and default art, and play and pause by tapping a row. They cover each song-menu
 * action: play, play next, go to album or artist, details, ringtone and share. They also follow My
 * Library's album and artist tabs into the details activity. Positions refer to the three
 * title-sorted songs set up by the base class.
 */
package com.eltezo.effects;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltezo.MediaUtils;
import com.eltezo.PlayerTestBase;
import com.eltezo.activities.AlbumAndArtisDetailsActivity;
import com.eltezo.activities.ElteZoBaseActivity;
import com.eltezo.manager.AudioEffectsManager;
import com.eltezo.manager.PlayingQueue;
import com.video.music.app.mpthree.bussolatech.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllSongsFragmentTest extends PlayerTestBase {

    @Test
    public void opensOnAllSongsWithEveryStoredSong() {
        assertTrue(screen() instanceof AllSongsFragment);
        assertEquals("All Songs", ElteZoBaseActivity.toolbar.getTitle());
        assertEquals(3, list().getCount());
        View row = row(list(), 1);
        assertEquals("Northern Road", text(row, R.id.inflate_allsong_textsongname));
        // Northern Road is 302 seconds long, which formats as 5:02, shown before the artist.
        assertEquals("5:02 | The Lanterns", text(row, R.id.inflate_allsong_textsongArtisName_duration));
        ImageView art = (ImageView) row.findViewById(R.id.inflate_allsong_imgSongThumb);
        // None of the stored songs has album art, so the default drawable is used.
        assertEquals(R.drawable.bg_default_album_art, shadowOf(art.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingASongPlaysTheListAndTappingItAgainPauses() {
        // Tapping a row plays the whole list from that song. Tapping the same row again pauses it,
        // and the play/pause view follows both changes.
        row(list(), 1).performClick();
        idle();
        assertEquals("Northern Road", AudioEffectsManager.getCurrentTrack().getTitle());
        assertTrue(AudioEffectsManager.mediaPlayer.isPlaying());
        assertEquals(3, PlayingQueue.songs.size());
        assertEquals("Northern Road - The Lanterns", text(activity.getWindow().getDecorView(), R.id.now_playing));
        assertEquals("Playing", ElteZoBaseActivity.playPauseView.getText());

        row(list(), 1).performClick();
        idle();
        assertFalse(AudioEffectsManager.mediaPlayer.isPlaying());
        assertEquals("Paused", ElteZoBaseActivity.playPauseView.getText());
    }

    @Test
    public void songMenuOpensWhileNothingPlaysAndCannotDeleteThePlayingSong() {
        assertTrue(openMenu(0).getMenu().findItem(R.id.delete).isEnabled());
        row(list(), 0).performClick();
        idle();
        // The eighth menu item is disabled only on the row of the song now playing.
        assertFalse(openMenu(0).getMenu().getItem(7).isEnabled());
        assertTrue(openMenu(1).getMenu().getItem(7).isEnabled());
    }

    @Test
    public void playThenPlayNextPutsTheSongRightAfterTheCurrentOne() {
        choose(1, R.id.play);
        assertEquals("Northern Road", AudioEffectsManager.getCurrentTrack().getTitle());
        // Play next puts Morning Light at index 1, right after the playing Northern Road, with
        // Paper Boats after it.
        choose(0, R.id.playnext);
        assertEquals("Northern Road", PlayingQueue.songs.get(0).getTitle());
        assertEquals("Morning Light", PlayingQueue.songs.get(1).getTitle());
        assertEquals("Paper Boats", PlayingQueue.songs.get(2).getTitle());
    }

    @Test
    public void goToAlbumAndArtistOpenMyLibraryOnThatView() {
        choose(0, R.id.gotoalbum);
        // The media store gives First Steps album id 0 here, and Ana Reyes artist id 1 below.
        assertEquals(0, screen().getArguments().getInt("id"));
        assertEquals("My Library", ElteZoBaseActivity.toolbar.getTitle());
        assertTrue(activity.findViewById(R.id.nav_library).isSelected());
        assertEquals("First Steps", text(row(list(), 0), android.R.id.text1));

        // Goes back to All Songs, because the row menu is opened from that screen's list.
        activity.findViewById(R.id.nav_all_songs).performClick();
        idle();
        choose(0, R.id.gotoartis);
        assertTrue(screen() instanceof LibraryFragment);
        assertEquals(1, screen().getArguments().getInt("id"));
        assertEquals("Ana Reyes", text(row(list(), 0), android.R.id.text1));
    }

    @Test
    public void detailsShowTitleArtistAlbumAndPath() {
        choose(0, R.id.details);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Title: Morning Light\nArtist: Ana Reyes\nAlbum: First Steps\nPath: " + song(0).getPath(), message);
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() {
        choose(2, R.id.setasringtone);
        // The default ringtone becomes the song's media store content URI.
        assertEquals(MediaUtils.getAudioUri(app, new File(song(2).getPath())),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareOffersTheSongToAudioApps() {
        choose(2, R.id.share);
        // Sharing starts a chooser that wraps an ACTION_SEND intent, with the audio type and the
        // song's content URI as the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(MediaUtils.getAudioUri(app, new File(song(2).getPath())),
                send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myLibraryListsAlbumsAndArtistsAndOpensTheirSongs() {
        activity.findViewById(R.id.nav_library).performClick();
        idle();
        // The three songs make two albums: First Steps and Long Way Home.
        assertEquals(2, list().getCount());
        assertEquals("Long Way Home", text(row(list(), 1), android.R.id.text1));
        shadowOf(list()).performItemClick(0);
        // The album tap only starts an intent, so the test builds the details activity from that
        // intent.
        AlbumAndArtisDetailsActivity album = Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView songs = (ListView) album.findViewById(R.id.recycler_allSongs);
        assertEquals(2, songs.getCount());
        assertEquals("Morning Light", text(row(songs, 0), android.R.id.text1));
        // Paper Boats is 241 seconds long, which formats as 4:01.
        assertEquals("4:01 | Ana Reyes", text(row(songs, 1), android.R.id.text2));

        activity.findViewById(R.id.tab_artists).performClick();
        assertEquals("The Lanterns", text(row(list(), 1), android.R.id.text1));
        // The count reads "titles" even for one song.
        assertEquals("1 titles", text(row(list(), 1), android.R.id.text2));
        shadowOf(list()).performItemClick(1);
        AlbumAndArtisDetailsActivity artist = Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) artist.findViewById(R.id.recycler_allSongs)).getCount());
    }
}
