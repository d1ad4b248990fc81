/*
 * Parcels a track list by hand. writeToParcel writes the count and then eight fields per track,
 * and CREATOR reads them back in exactly that order into new TrackInfo objects.
 */
package org.lansania.kaloerclock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of tracks that travels as a service extra and an activity result.
 */
public class MusicArrayList extends ArrayList<TrackInfo> implements Parcelable {

	/**
	 * Parcelable requires a creator under exactly this name.
	 */
	public static final Parcelable.Creator<MusicArrayList> CREATOR = new Parcelable.Creator<MusicArrayList>() {
		@Override
		public MusicArrayList createFromParcel(Parcel in) {
			MusicArrayList tracks = new MusicArrayList();
			// The count written first drives the loop, so a count of 0 gives an empty list. Any
			// field added, removed or moved must change both sides alike.
			for (int i = in.readInt(); i > 0; i--) {
				TrackInfo track = new TrackInfo();
				track.id = in.readLong();
				track.name = in.readString();
				track.path = in.readString();
				track.albumId = in.readLong();
				track.artist = in.readString();
				track.title = in.readString();
				track.album = in.readString();
				track.albumArt = in.readString();
				tracks.add(track);
			}
			return tracks;
		}

		@Override
		public MusicArrayList[] newArray(int size) {
			return new MusicArrayList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(size());
		for (TrackInfo track : this) {
			out.writeLong(track.id);
			out.writeString(track.name);
			out.writeString(track.path);
			out.writeLong(track.albumId);
			out.writeString(track.artist);
			out.writeString(track.title);
			out.writeString(track.album);
			out.writeString(track.albumArt);
		}
	}
}
