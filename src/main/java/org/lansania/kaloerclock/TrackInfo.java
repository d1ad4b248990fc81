/*
 * Plain holder filled through setters. A track uses path, title, artist, album and art, a playlist
 * only id and name, and fields never set stay null or 0.
 */
package org.lansania.kaloerclock;

/**
 * A music track (path, title, artist, album art) or a playlist (id and name). The path is the
 * track's playable location: a media store file path or a content URI.
 */
public class TrackInfo {
	/**
	 * The fields are package-private, so code in this package may read them directly besides the
	 * getters.
	 */
	long id;
	String name;
	String path;
	long albumId;
	String artist;
	String title;
	String album;
	String albumArt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The playable location; the same value as the path, so a track restored from a saved path
	 * plays it.
	 */
	public String getUri() {
		return path;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * The album art's file path, as the media store's album_art column gives it.
	 */
	public String getAlbumArtUri() {
		return albumArt;
	}

	/**
	 * Gives the same value as getAlbumArtUri, which is null when no art was set.
	 */
	public String getCoverUri() {
		return getAlbumArtUri();
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}
}
