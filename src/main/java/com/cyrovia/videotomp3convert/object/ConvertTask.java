package com.cyrovia.videotomp3convert.object;

import java.io.Serializable;

/**
 * Holds per-file conversion state and tag metadata. The progress and duration values are stored as
 * given, with no range checks. For a media row: key = file path, message = display name,
 * outputPath = title, name = MediaStore _ID, album = file path (thumbnail source), folder = the
 * duration in ms as text (read as getDuration() too), codec = size, uri = content URI as text,
 * width/height = video frame size.
 */
public class ConvertTask implements Serializable {

  String outputPath;
  String key;
  String name;
  String title;
  String album;
  String artist;
  String genre;
  String codec;
  String folder;
  private int progress;
  String comment;
  private String uri;
  private boolean selected;
  String extension;
  String tempPath;
  private String message;

  private int width;
  private int height;
  private boolean converting;
  private boolean finished;
  private boolean paused;

  private String filePath;
  /**
   * Stays "convert_done" until setDoneAction replaces it.
   */
  private String doneAction = "convert_done";

  public void setTitle(String title) {
    this.title = title;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setCodec(String codec) {
    this.codec = codec;
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public String getDoneAction() {
    return doneAction;
  }

  public String getKey() {
    return key;
  }

  public String getFolder() {
    return folder;
  }

  public String getMessage() {
    return message;
  }

  /** The duration in ms as text; the same field as getFolder(). */
  public String getDuration() {
    return folder;
  }

  public void setDuration(String duration) {
    this.folder = duration;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getCodec() {
    return codec;
  }

  public String getOutputPath() {
    return outputPath;
  }

  public String getAlbum() {
    return album;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getArtist() {
    return artist;
  }

  public String getComment() {
    return comment;
  }

  public String getGenre() {
    return genre;
  }

  public String getExtension() {
    return extension;
  }

  public String getTempPath() {
    return tempPath;
  }

  public String getFilePath() {
    return filePath;
  }

  public int getProgress() {
    return progress;
  }

  public boolean isConverting() {
    return converting;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isPaused() {
    return paused;
  }

  public void setTempPath(String tempPath) {
    this.tempPath = tempPath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setConverting(boolean converting) {
    this.converting = converting;
  }

  public void setDoneAction(String doneAction) {
    this.doneAction = doneAction;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ConvertTask other = (ConvertTask) o;
    return (name != null && name.equals(other.name)) || (key != null && key.equals(other.key));
  }

  @Override
  public int hashCode() {
    // Tasks are equal when either the name or the key matches, so neither field alone can feed
    // the hash: equal tasks must hash alike.
    return 0;
  }
}
