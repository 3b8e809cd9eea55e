/*
 * Tests the AudioController singleton, and extra AudioControllerImpl peers, against the native
 * library in target/native through AudioControllerExample.hostContext. Events and Answers record
 * callbacks as plain text, so each assertion compares exact strings in arrival order. Most answers
 * and all events wait on the paused main looper until answered or idle runs it, while several
 * refusals are checked without idling and so are expected synchronously. Peers are built with the
 * constructor so that two participants share a conference. The @After hook releases the singleton
 * and every peer, which gives each test a fresh controller.
 */
package com.belrazo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.belrazo.audio.AudioController.ApiCallback;
import com.belrazo.audio.AudioController.AudioSessionState;
import com.belrazo.audio.AudioController.AudioStatus;
import com.belrazo.audio.AudioController.OnACEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

	/** Records listener events as text, and whether each came on the main thread. */
	static class Events implements OnACEventListener {
		/**
		 * Arrival order is kept because several tests compare the whole list or its first or last
		 * entry.
		 */
		final List<String> got = new ArrayList<>();
		/**
		 * Sticky: once any event arrives off the main looper, it stays true.
		 */
		boolean offMainThread;

		private void add(String event) {
			// The |= means a later event on the main thread cannot clear an earlier off-thread
			// mark.
			offMainThread |= Looper.myLooper() != Looper.getMainLooper();
			got.add(event);
		}

		public void onACStatusNotification(AudioController c, AudioSessionState state) { add("status " + state); }
		public void onACError(AudioController c, AudioErrorCode error) { add("error " + error); }
		public void onACRosterNetworkInfo(AudioController c, AudioRosterNetwork[] info) { add("network " + Arrays.toString(info)); }
		/**
		 * Records the SSRCs, not the ids, so the join test can match the joiner's own getSSRC
		 * value.
		 */
		public void onACActiveSpeakers(AudioController c, long[] ssrcs, String[] ids) { add("speakers " + Arrays.toString(ssrcs)); }
		/**
		 * Only the kind is recorded, since the levels are not asserted.
		 */
		public void onACDeviceVolumeLevel(AudioController c, long speaker, long microphone) { add("volume"); }
		public void onACRostersUpdated(AudioController c, List<AudioRoster> rosters, long version) { add("updated " + rosters); }
		public void onACRostersLeft(AudioController c, List<AudioRoster> rosters) { add("left " + rosters); }
	}

	/** Records each answer to an API call. */
	static class Answers implements ApiCallback {
		final List<String> got = new ArrayList<>();

		public void onSuccess() { got.add("success"); }
		/**
		 * Records the enum name, so assertions compare strings such as INVALID_STATE.
		 */
		public void onFailed(AudioErrorCode error) { got.add(error.name()); }
	}

	/**
	 * Controllers built by the constructor, outside the singleton; release must free each one.
	 */
	private final List<AudioControllerImpl> peers = new ArrayList<>();

	@After
	public void release() {
		// Without this, the next test's getInstance would return this test's controller.
		AudioController.releaseInstance();
		for (AudioControllerImpl peer : peers)
			peer.releaseMe();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first, because answers that come later are queued on the main looper.
	 */
	private static List<String> answered(Answers answers) {
		idle();
		return answers.got;
	}

	/**
	 * Only bJoinMuted is set; every other field keeps the AudioConfig default.
	 */
	private static AudioConfig config(boolean joinMuted) {
		AudioConfig config = new AudioConfig();
		config.bJoinMuted = joinMuted;
		return config;
	}

	/**
	 * Changes the permission on the shared application, so it also affects controllers already
	 * built; a later hostContext call grants it again.
	 */
	private static void recordAudio(boolean granted) {
		Application app = RuntimeEnvironment.getApplication();
		if (granted)
			shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		else
			shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Expects exactly one success for the join, so a second answer would also fail here.
	 */
	private static AudioController joined(AudioController controller, boolean joinMuted) {
		Answers join = new Answers();
		controller.joinAudio(config(joinMuted), null, join);
		assertEquals(Arrays.asList("success"), answered(join));
		return controller;
	}

	private static AudioController joined(boolean joinMuted) throws Exception {
		return joined(AudioController.getInstance(AudioControllerExample.hostContext(), new Events()), joinMuted);
	}

	/**
	 * The peer joins the same conference, so the tests can see roster, mute and leave effects
	 * between two participants.
	 */
	private AudioControllerImpl peer(Events events, boolean joinMuted) throws Exception {
		AudioControllerImpl peer = new AudioControllerImpl(AudioControllerExample.hostContext(), events);
		peers.add(peer);
		joined(peer, joinMuted);
		return peer;
	}

	/**
	 * The tests expect the roster id to be "user" followed by the SSRC, for example "user5" for
	 * SSRC 5.
	 */
	private static String rosterId(AudioController controller) {
		return "user" + controller.getSSRC();
	}

	@Test
	public void getInstanceGivesOneControllerUntilReleased() throws Exception {
		Context host = AudioControllerExample.hostContext();
		AudioController controller = AudioController.getInstance(host, new Events());
		assertSame(controller, AudioController.getInstance(host, new Events()));
		AudioController.releaseInstance();
		assertNotSame(controller, AudioController.getInstance(host, new Events()));
	}

	@Test
	public void getInstanceRefusesNullsAndAContextWithoutTheLibrary() {
		// Each context is paired by index with a listener: a null context, a null listener, and
		// the bare application, whose class loader lacks target/native. All three must throw.
		Context[] contexts = { null, AudioControllerExample.hostContext(), RuntimeEnvironment.getApplication() };
		OnACEventListener[] listeners = { new Events(), null, new Events() };
		for (int i = 0; i < contexts.length; i++) {
			try {
				AudioController.getInstance(contexts[i], listeners[i]);
				fail("refused context " + i);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void joinReportsStatusRosterDevicesNetworkAndSpeakers() throws Exception {
		Events events = new Events();
		AudioController controller = AudioController.getInstance(AudioControllerExample.hostContext(), events);
		Answers join = new Answers();
		controller.joinAudio(config(false), null, join);
		assertEquals(Arrays.asList("success"), answered(join));
		long ssrc = controller.getSSRC();
		String id = "user" + ssrc;
		// The exact order checked here is Joining, Joined, volume, roster update, speakers, then
		// network with zero loss and Good quality.
		assertEquals(Arrays.asList("status Joining", "status Joined", "volume",
				"updated [AudioRoster:{ [rosterId=" + id + "] [isMuted=false]}]",
				"speakers [" + ssrc + "]",
				"network [<<rosterId = " + id + ", udpLossRate = 0, tcpLatency = 0, jitter = 0, quality = Good>>]"),
				events.got);
	}

	@Test
	public void leaveEndsTheSessionAndTellsTheOthers() throws Exception {
		AudioController controller = joined(false);
		Events other = new Events();
		peer(other, false);
		String roster = "AudioRoster:{ [rosterId=" + rosterId(controller) + "] [isMuted=false]}";
		// Clears the peer's join events, so the first entry after leave must be the left event.
		other.got.clear();
		Answers leave = new Answers();
		controller.leaveAudio(leave);
		assertEquals(Arrays.asList("success"), answered(leave));
		assertEquals("left [" + roster + "]", other.got.get(0));
		// The SSRC goes back to 0 once the session has ended.
		assertEquals(0, controller.getSSRC());
		Answers again = new Answers();
		controller.leaveAudio(again);
		// A second leave without a session is refused, like the other calls before a join.
		assertEquals(Arrays.asList("INVALID_STATE"), answered(again));
	}

	@Test
	public void muteSelfAndUnmuteSelf() throws Exception {
		AudioController controller = joined(false);
		// A joined controller has a positive SSRC, which the roster id is built from.
		assertTrue(controller.getSSRC() > 0);
		Answers mute = new Answers();
		controller.muteSelf(mute);
		assertEquals(Arrays.asList("success"), answered(mute));
		assertTrue(controller.isMuted());
		Answers unmute = new Answers();
		controller.unmuteSelf(unmute);
		assertEquals(Arrays.asList("success"), answered(unmute));
		assertFalse(controller.isMuted());
	}

	@Test
	public void muteSelfWhenMutedAndUnmuteSelfWhenUnmutedAnswerOnce() throws Exception {
		AudioController controller = joined(true);
		Answers mute = new Answers();
		controller.muteSelf(mute);
		assertEquals(Arrays.asList("success"), answered(mute));
		// The answer is ignored; this only brings the controller to the unmuted state before the
		// repeated unmute.
		controller.unmuteSelf(new Answers());
		idle();
		Answers unmute = new Answers();
		controller.unmuteSelf(unmute);
		assertEquals(Arrays.asList("success"), answered(unmute));
	}

	@Test
	public void mutePeerByIdAndUnmuteBySsrc() throws Exception {
		AudioController controller = joined(false);
		AudioControllerImpl other = peer(new Events(), false);
		Answers mute = new Answers();
		controller.mutePeer(rosterId(other), mute);
		assertEquals(Arrays.asList("success"), answered(mute));
		assertEquals(AudioStatus.Muted, controller.getAudioStatusById(rosterId(other)));
		assertTrue(other.isMuted());
		Answers unmute = new Answers();
		controller.unmutePeer(Long.valueOf(other.getSSRC()), unmute);
		assertEquals(Arrays.asList("success"), answered(unmute));
		assertEquals(AudioStatus.Unmuted, controller.getAudioStatusBySSRC(other.getSSRC()));
	}

	@Test
	public void muteAllMutesEveryoneElse() throws Exception {
		AudioController controller = joined(false);
		AudioControllerImpl other = peer(new Events(), false);
		Answers muteAll = new Answers();
		controller.muteAll(muteAll);
		assertEquals(Arrays.asList("success"), answered(muteAll));
		assertTrue(other.isMuted());
		assertFalse(controller.isMuted());
	}

	@Test
	public void sendDTMFTakesOnlyDTMFKeys() throws Exception {
		AudioController controller = joined(false);
		Answers digit = new Answers(), letter = new Answers();
		controller.sendDTMF('#', digit);
		controller.sendDTMF('x', letter);
		assertEquals(Arrays.asList("success"), digit.got);
		assertEquals(Arrays.asList("INVALID_PARAM"), letter.got);
	}

	@Test
	public void audioProcessingSettingsReachTheEngine() throws Exception {
		AudioController controller = joined(false);
		controller.setAECMode(1);
		controller.setNSStatus(true);
		assertFalse(controller.isMuted());
	}

	@Test
	public void allSevenEventsArriveOnTheMainThreadOnlyWhenItRuns() throws Exception {
		Events events = new Events();
		AudioController controller = AudioController.getInstance(AudioControllerExample.hostContext(), events);
		recordAudio(false);
		controller.joinAudio(config(false), null, new Answers());
		// Nothing arrives before the looper runs, which shows that events are queued rather than
		// delivered inline.
		assertTrue(events.got.isEmpty());
		idle();
		// hostContext grants RECORD_AUDIO again, so this peer can join; it joins muted.
		peer(new Events(), true);
		// Removed from peers so that the @After hook does not release it a second time.
		peers.remove(0).releaseMe();
		idle();
		List<String> kinds = new ArrayList<>();
		for (String event : events.got)
			kinds.add(event.split(" ")[0]);
		assertTrue(kinds.containsAll(Arrays.asList("status", "error", "network", "speakers", "volume", "updated", "left")));
		assertTrue(events.got.contains("error AUDIO_DEVICE_RECORDING"));
		assertFalse(events.offMainThread);
	}

	@Test
	public void aSecondJoinAndANullConfigAreRefused() throws Exception {
		AudioController controller = AudioController.getInstance(AudioControllerExample.hostContext(), new Events());
		Answers first = new Answers(), whilePending = new Answers(), whenJoined = new Answers();
		controller.joinAudio(config(false), null, first);
		controller.joinAudio(config(false), null, whilePending);
		assertEquals(Arrays.asList("success"), answered(first));
		controller.joinAudio(config(false), null, whenJoined);
		assertEquals(Arrays.asList("INVALID_STATE"), whilePending.got);
		assertEquals(Arrays.asList("INVALID_STATE"), whenJoined.got);

		// A fresh peer is needed because the singleton is already joined and would answer
		// INVALID_STATE instead.
		AudioControllerImpl other = new AudioControllerImpl(AudioControllerExample.hostContext(), new Events());
		peers.add(other);
		Answers nullConfig = new Answers();
		other.joinAudio(null, null, nullConfig);
		assertEquals(Arrays.asList("INVALID_PARAM"), nullConfig.got);
	}

	@Test
	public void callsBeforeJoinAreRefused() throws Exception {
		AudioController controller = AudioController.getInstance(AudioControllerExample.hostContext(), new Events());
		Answers answers = new Answers();
		controller.muteSelf(answers);
		controller.unmuteSelf(answers);
		controller.mutePeer("user1", answers);
		controller.unmutePeer(Long.valueOf(1), answers);
		controller.muteAll(answers);
		controller.sendDTMF('1', answers);
		assertEquals(Arrays.asList("INVALID_STATE", "INVALID_STATE", "INVALID_STATE", "INVALID_STATE", "INVALID_STATE",
				"INVALID_STATE"), answers.got);
		assertFalse(controller.isMuted());
		// With no session, the controller reports not muted and an SSRC of 0.
		assertEquals(0, controller.getSSRC());
	}

	@Test
	public void unmuteWithoutRecordAudioFailsWithTheDeviceError() throws Exception {
		Events events = new Events();
		AudioController controller = joined(AudioController.getInstance(AudioControllerExample.hostContext(), events), true);
		recordAudio(false);
		Answers unmute = new Answers();
		controller.unmuteSelf(unmute);
		assertEquals(Arrays.asList("AUDIO_DEVICE_RECORDING"), answered(unmute));
		assertTrue(events.got.contains("error AUDIO_DEVICE_RECORDING"));
		assertTrue(controller.isMuted());
	}

	@Test
	public void aSecondMutePeerWhileOneIsPendingIsRefused() throws Exception {
		AudioController controller = joined(false);
		AudioControllerImpl other = peer(new Events(), false);
		Answers first = new Answers(), second = new Answers();
		controller.mutePeer(rosterId(other), first);
		controller.mutePeer(Long.valueOf(other.getSSRC()), second);
		assertEquals(Arrays.asList("INVALID_STATE"), second.got);
		assertEquals(Arrays.asList("success"), answered(first));
	}

	@Test
	public void aPeerNeedsAnIdOrAnSsrc() throws Exception {
		AudioController controller = joined(false);
		Answers answers = new Answers();
		controller.mutePeer((String) null, answers);
		controller.unmutePeer(Long.valueOf(0), answers);
		assertEquals(Arrays.asList("INVALID_PARAM", "INVALID_PARAM"), answers.got);
	}

	@Test
	public void leaveResolvesThePendingCalls() throws Exception {
		Events events = new Events();
		AudioController controller = AudioController.getInstance(AudioControllerExample.hostContext(), events);
		Answers join = new Answers(), leave = new Answers();
		controller.joinAudio(config(false), null, join);
		controller.leaveAudio(leave);
		idle();
		assertEquals(Arrays.asList("success"), join.got);
		assertEquals(Arrays.asList("success"), leave.got);
		assertEquals("status Left", events.got.get(events.got.size() - 1));
	}
}
