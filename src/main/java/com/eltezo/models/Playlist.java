/*
 * An unchanging holder of one playlist's id, name and description, set once in the constructor and
 * read through getters.
 */
package com.eltezo.models;

/**
 * A saved playlist as PlaylistStore holds it.
 */
public class Playlist {

    private int id;
    private String name;
    private String description;

    public Playlist(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
