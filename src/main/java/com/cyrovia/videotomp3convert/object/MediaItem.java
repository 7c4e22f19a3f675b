package com.cyrovia.videotomp3convert.object;

import java.net.URI;

/**
 * All fields are set only in the constructor; the class has no setters.
 */
public class MediaItem {
    private int duration;
    private String title;
    private String name;
    private URI uri;

    public MediaItem(String name, String title, URI uri, int duration) {
        this.name = name;
        this.title = title;
        this.uri = uri;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

}
