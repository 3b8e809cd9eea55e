package com.belrazo.webrtc;

/** Java wrapper for a C++ AudioTrackInterface */
public class AudioTrack extends MediaStreamTrack {
	/**
	 * Only passes the native handle to MediaStreamTrack; adds no state.
	 */
	public AudioTrack(long nativeTrack) {
		super(nativeTrack);
	}
}
