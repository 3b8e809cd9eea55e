package com.belrazo.webrtc;

/** Java wrapper for a C++ MediaStreamTrackInterface. */
public class MediaStreamTrack {
	final long nativeTrack;

	public MediaStreamTrack(long nativeTrack) {
		this.nativeTrack = nativeTrack;
	}
}
