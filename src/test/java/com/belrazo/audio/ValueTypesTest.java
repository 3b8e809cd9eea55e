/*
 * Checks the text form of AudioRosterNetwork and AudioRoster, and how the numeric lookups map
 * known and unknown codes.
 */
package com.belrazo.audio;

import static org.junit.Assert.assertEquals;

import com.belrazo.audio.AudioController.AudioSessionState;
import com.belrazo.audio.AudioController.AudioStatus;
import com.belrazo.audio.AudioRosterNetwork.E_MXAudioQuality;

import org.junit.Test;

public class ValueTypesTest {

	@Test
	public void rosterNetworkTakesQualityFromItsIntAndLabelsByRosterIdOrSsrc() {
		// The arguments are SSRC 7, loss 1, latency 2, jitter 3 and quality 2, and quality 2 maps
		// to Weak.
		AudioRosterNetwork bySsrc = new AudioRosterNetwork(7, 1, 2, 3, 2);
		assertEquals(E_MXAudioQuality.AudioQualityWeak, bySsrc.quality);
		assertEquals("<<ssrc = 7, udpLossRate = 1, tcpLatency = 2, jitter = 3, quality = Weak>>", bySsrc.toString());

		// With a roster id, the label shows the id instead of the SSRC; quality 3 maps to Bad.
		AudioRosterNetwork byId = new AudioRosterNetwork("user7", 7, 0, 0, 0, 3);
		assertEquals("<<rosterId = user7, udpLossRate = 0, tcpLatency = 0, jitter = 0, quality = Bad>>", byId.toString());
	}

	@Test
	public void rosterTextShowsRosterIdOrElseSsrc() {
		assertEquals("AudioRoster:{ [rosterId=user3] [isMuted=true]}", new AudioRoster("user3", 3, true).toString());
		assertEquals("AudioRoster:{ [ssrc=3] [isMuted=false]}", new AudioRoster(3, false).toString());
	}

	@Test
	public void lookupsFindTheirCodeAndFallBackForUnknownNumbers() {
		// Code 31 maps to AUDIO_DEVICE_RECORDING. Unknown numbers fall back to NO_ERROR, None and
		// NotJoin.
		assertEquals(AudioErrorCode.AUDIO_DEVICE_RECORDING, AudioErrorCode.valueOf(31));
		assertEquals(AudioErrorCode.NO_ERROR, AudioErrorCode.valueOf(-2));
		assertEquals(AudioSessionState.Left, AudioSessionState.valueOf(4));
		assertEquals(AudioSessionState.None, AudioSessionState.valueOf(99));
		assertEquals(AudioStatus.Muted, AudioStatus.valueOf(1));
		assertEquals(AudioStatus.NotJoin, AudioStatus.valueOf(99));
	}
}
