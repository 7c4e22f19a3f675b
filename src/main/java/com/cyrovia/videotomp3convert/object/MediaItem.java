/*
 * Holds a media entry's path, title, URI and item count, all set once in the constructor and never
 * changed afterwards.
 */
package com.cyrovia.videotomp3convert.object;

import java.net.URI;

public class MediaItem {
    private int count;
    private String title;
    private String path;
    private URI uri;

    /**
     * The arguments are stored as given, with no null or range checks.
     */
    public MediaItem(String path, String title, URI uri, int count) {
        this.path = path;
        this.title = title;
        this.uri = uri;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

}
