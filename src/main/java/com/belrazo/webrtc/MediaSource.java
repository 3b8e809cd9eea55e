package com.belrazo.webrtc;

/** Java wrapper for a C++ MediaSourceInterface. */
public class MediaSource {
	final long nativeSource;

	public MediaSource(long nativeSource) {
		this.nativeSource = nativeSource;
	}
}
