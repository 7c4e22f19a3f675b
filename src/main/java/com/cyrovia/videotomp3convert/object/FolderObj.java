/*
 * Holds one folder's path, name, artwork and video count. Equality and hashing use only the path,
 * so a folder stays findable in a hash set or map while its count changes.
 */
package com.cyrovia.videotomp3convert.object;

import java.util.Objects;

/**
 * A folder of videos: its path, its name, the video shown as its artwork and how many videos it
 * holds. Two folders are equal when their paths are.
 */
public class FolderObj {
    private final String path;
    private final String name;
    private final String artwork;
    /**
     * The count is the only mutable field and is left out of equals and hashCode, so it can be
     * updated in place.
     */
    private int count;

    public FolderObj(String path, String name, String artwork, int count) {
        this.path = path;
        this.name = name;
        this.artwork = artwork;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getArtwork() {
        return artwork;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderObj)) {
            return false;
        }
        // Two folders with null paths compare equal, since Objects.equals treats two nulls as
        // equal.
        return Objects.equals(path, ((FolderObj) o).path);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null path, which matches equals.
        return Objects.hashCode(path);
    }
}
