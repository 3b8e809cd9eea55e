/*
 * Checks that AudioSource and AudioTrack keep the native handle given to their constructors.
 */
package com.belrazo.webrtc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WrappersTest {

	@Test
	public void wrappersHoldTheirNativeHandles() {
		assertEquals(11L, new AudioSource(11L).nativeSource);
		assertEquals(12L, new AudioTrack(12L).nativeTrack);
	}
}
