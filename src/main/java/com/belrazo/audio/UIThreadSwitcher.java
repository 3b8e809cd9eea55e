/*
 * Moves a message from any calling thread onto the Android main thread: postMessage queues a
 * Runnable on one lazily created main-looper Handler, and that Runnable later passes the four
 * values to the native callback.
 */
package com.belrazo.audio;

import android.os.Handler;
import android.os.Looper;

// Forwards native messages to the UI thread
public class UIThreadSwitcher {

	// JNI call
	private native void onPostMessageAtUiThread(long srcObj, long msg, long wParam, long lParam);

	public void postMessage(final long srcObj, final long msg, final long wParam, final long lParam) {
		HandlerOnUIThread.getInstance().post(new Runnable() {
			public void run() {
				onPostMessageAtUiThread(srcObj, msg, wParam, lParam);
			}
		});
	}

	private static class HandlerOnUIThread {
		private static HandlerOnUIThread m_instance = null;
		private Handler m_handler = null;

		// singleton pattern
		private HandlerOnUIThread() {
			m_handler = new Handler(Looper.getMainLooper());
		}

		/**
		 * Synchronized so that threads racing on first use create just one Handler.
		 */
		synchronized public static HandlerOnUIThread getInstance() {
			if (null == m_instance) {
				m_instance = new HandlerOnUIThread();
			}
			return m_instance;
		}

		public void post(Runnable r) {
			m_handler.post(r);
		}
	}

}
