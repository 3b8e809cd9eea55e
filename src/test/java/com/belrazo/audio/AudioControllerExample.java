/*
 * Runs one session from start to end against the native library in target/native and prints each
 * answer and event to standard output. hostContext builds the Android side: the Robolectric
 * application with RECORD_AUDIO granted, wrapped so that its class loader adds target/native as a
 * library path. run then takes the singleton controller and makes one call at a time, idling the
 * main looper after each call. Answers and events wait on that looper, so each call's output
 * prints before the next call is made.
 */
package com.belrazo.audio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.belrazo.audio.AudioController.ApiCallback;
import com.belrazo.audio.AudioController.AudioSessionState;
import com.belrazo.audio.AudioController.OnACEventListener;
import com.belrazo.mxtp.NetworkProxy;

import dalvik.system.PathClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Joins a conference, mutes, unmutes, sends a DTMF digit and leaves, printing every answer and
 * event. Run it with: mvn -B test -Dtest=AudioControllerExample
 */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerExample {

	/**
	 * The host's part: an application whose class loader finds libmxaudio.so in target/native,
	 * with the microphone permission granted.
	 */
	static Context hostContext() {
		// The shared Robolectric application; AudioControllerTest.recordAudio changes permissions
		// on this same object.
		Application app = RuntimeEnvironment.getApplication();
		// Without this grant, AudioControllerTest expects a join or unmute to report
		// AUDIO_DEVICE_RECORDING.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The dex path is empty, so classes still come from the parent loader and only the native
		// library search path is added.
		final ClassLoader loader = new PathClassLoader("", new File("target/native").getAbsolutePath(),
				AudioControllerExample.class.getClassLoader());
		// Only getClassLoader is overridden; every other call goes to the wrapped application.
		return new ContextWrapper(app) {
			@Override
			public ClassLoader getClassLoader() {
				return loader;
			}
		};
	}

	@Test
	public void run() throws Exception {
		// The listener prints each of the seven event kinds as it arrives.
		AudioController controller = AudioController.getInstance(hostContext(), new OnACEventListener() {
			public void onACStatusNotification(AudioController c, AudioSessionState state) { print("status " + state); }
			public void onACError(AudioController c, AudioErrorCode error) { print("error " + error); }
			public void onACRosterNetworkInfo(AudioController c, AudioRosterNetwork[] info) { print("network " + Arrays.toString(info)); }
			public void onACActiveSpeakers(AudioController c, long[] ssrcs, String[] ids) { print("active speakers " + Arrays.toString(ids)); }
			public void onACDeviceVolumeLevel(AudioController c, long speaker, long microphone) { print("volume speaker=" + speaker + " microphone=" + microphone); }
			public void onACRostersUpdated(AudioController c, List<AudioRoster> rosters, long version) { print("rosters updated " + rosters + " version=" + version); }
			public void onACRostersLeft(AudioController c, List<AudioRoster> rosters) { print("rosters left " + rosters); }
		});
		// The proxy is a plain NetworkProxy here, while AudioControllerTest passes null.
		controller.joinAudio(new AudioConfig(), new NetworkProxy(), answer("joinAudio"));
		idle();
		// Read after the join has been answered; the tests expect 0 before a join and after a
		// leave.
		print("ssrc=" + controller.getSSRC());
		controller.muteSelf(answer("muteSelf"));
		idle();
		controller.unmuteSelf(answer("unmuteSelf"));
		idle();
		controller.sendDTMF('5', answer("sendDTMF 5"));
		idle();
		controller.leaveAudio(answer("leaveAudio"));
		idle();
		// Frees the singleton so a later getInstance builds a new controller, and the idle call
		// after it prints any events still queued.
		AudioController.releaseInstance();
		idle();
	}

	/**
	 * Labels each answer with the call it belongs to, so interleaved output can still be read.
	 */
	private static ApiCallback answer(final String call) {
		return new ApiCallback() {
			public void onSuccess() { print(call + ": success"); }
			public void onFailed(AudioErrorCode error) { print(call + ": failed " + error); }
		};
	}

	/**
	 * Robolectric's main looper is paused, so queued answers and events run only when it is idled.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(String line) {
		System.out.println(line);
	}
}
