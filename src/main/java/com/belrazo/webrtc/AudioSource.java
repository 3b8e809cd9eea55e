package com.belrazo.webrtc;

/** Java wrapper for a C++ AudioSourceInterface.  */
public class AudioSource extends MediaSource {
	/**
	 * Only passes the native handle to MediaSource; adds no state.
	 */
	public AudioSource(long nativeSource) {
		super(nativeSource);
	}
}
