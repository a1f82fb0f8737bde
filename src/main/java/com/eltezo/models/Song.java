package com.eltezo.models;

/**
 * One song of the media store. The duration is a string of whole seconds; Gson writes and reads
 * this class to pass a song between screens.
 */
public class Song {

    /**
     * Gson writes every field, private ones too, under its field name, so renaming a field breaks
     * reading JSON written earlier.
     */
    public int id;
    public String title;
    public String artist;
    public String album;
    public String path;
    private long albumId;
    private String duration;
    /**
     * The checked mark is flipped by toggle and travels in the JSON with the song.
     */
    private boolean checked;

    public Song(int id, long albumId, String artist, String title, String album, String path,
                String duration, boolean checked) {
        this.id = id;
        this.albumId = albumId;
        this.artist = artist;
        this.title = title;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
