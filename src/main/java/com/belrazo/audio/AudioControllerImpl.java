/*
 * Wraps a native audio session behind the AudioController API. The constructor finds libmxaudio
 * through the app's dex class loader and creates a native handle, and every later call passes that
 * handle on. Join, leave and the mute and unmute calls go to native code; when it returns
 * RET_PENDING, the callback is parked in a field until native code calls back into one of the
 * public on... methods. mSessionState changes only in leaveAudio and onACStatusNotification, and
 * most API methods check it first. releaseMe must come last: it zeroes the handle and drops
 * pending callbacks without calling them.
 */
package com.belrazo.audio;

import android.content.Context;

import com.belrazo.mxtp.NetworkProxy;
import com.belrazo.mxtracer.MXLogLevel;
import com.belrazo.mxtracer.MXTracer;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.List;

class AudioControllerImpl extends AudioController {
	
	/**
	 * Tag passed to every server and native log line written by this class.
	 */
	private final static String TAG = "MXAUDIO_JAVA";
	/**
	 * Handle to the native provider, passed to every native call; the constructor throws rather
	 * than keep 0, and releaseMe sets it back to 0.
	 */
	private long mNativeHandle;
	/**
	 * Starts at None and then follows the states reported through onACStatusNotification, apart
	 * from the Leaving set directly by leaveAudio.
	 */
	private AudioSessionState mSessionState = AudioSessionState.None;
	/**
	 * Non-null while a join is pending; joinAudio refuses a new join while this or the leave slot
	 * is set.
	 */
	private ApiCallback mJoinApiCallback = null; 
	/**
	 * One slot per asynchronous operation, each holding the caller waiting on it;
	 * onACStatusNotification, onACError and the roster callbacks complete and clear them.
	 */
	private ApiCallback mLeaveApiCallback, mMutePeerApiCallback, mUnmutePeerApiCallback, mMuteSelfApiCallback, mUnmuteSelfApiCallback;
	
	/**
	 * Native result meaning the request was accepted and its outcome will arrive later through a
	 * callback from native code.
	 */
	private final static int RET_PENDING = -2;
	/**
	 * Native result for a call that finished at once; only sendDTMF and muteAll treat it as
	 * success.
	 */
	private final static int RET_NO_ERROR = 0;
	
	private OnACEventListener mOnACEventListener;
	
	/**
	 * Throws on a null context or listener, when the library path can't be found, when the class
	 * loader isn't a BaseDexClassLoader, or when native creation returns 0.
	 */
	AudioControllerImpl(Context context, OnACEventListener onACEventListener) throws Exception{
		if(context == null || onACEventListener == null)
			throw new Exception("Invalid Context or OnACEventListener");
		
		mOnACEventListener = onACEventListener;
		ClassLoader cl = context.getClassLoader();
		if (cl instanceof BaseDexClassLoader) {
			// findLibrary maps the short name "mxaudio" to the full path of libmxaudio.so, or null
			// when the loader has no such library.
			String path = ((BaseDexClassLoader) cl).findLibrary("mxaudio");
			if(null == path){
				throw new Exception("Can not find libmxaudio.so!");
			}
			
			File libFile = new File(path);
			outputNativeInfoLog("path of libmxaudio=" + libFile.getPath());
			
			// Native code receives the directory holding the library (the path's parent), not the
			// file itself.
			mNativeHandle = nativeCreateNativeProvider(context,libFile.getParent());
			if(mNativeHandle == 0)
				throw new Exception("Can't create Native AudioProvider Object!");
			
		} else {
			throw new Exception("Class loader not BaseDexClassLoader");
		}
	}
	
	void releaseMe(){
		outputNativeInfoLog("releaseMe start");
		outputServerClientLog("releaseMe start");
		// The handle is destroyed before it is zeroed, so native code still gets the real value.
		nativeDestroyNativeProvider(mNativeHandle);
		mNativeHandle = 0;
		// With the listener null, native callbacks that arrive after release are no longer passed
		// on to the app.
		mOnACEventListener = null;
		// Pending callers are dropped here without onSuccess or onFailed ever being called.
		clearPendingApiCallbacks();
		System.gc();
		outputNativeInfoLog("releaseMe done");
	}
	
	@Override
	public void joinAudio(AudioConfig audioCfg, NetworkProxy networkProxy, ApiCallback callback) {
		outputNativeInfoLog("joinAudio cfg=" + audioCfg + " proxy=" + networkProxy + " callback=" + callback);
		outputServerClientLog("joinAudio cfg=" + audioCfg + " proxy=" + networkProxy + " callback=" + callback + " mNativeHandle=" + mNativeHandle);
		
		if(callback == null){
			outputServerClientLog("joinAudio callback can't be null");
			outputNativeErrorLog("joinAudio callback can't be null");
			return;
		}
		
		// A join is refused while a join or leave is still pending or the session is already
		// Joined; states such as None or Left let it through.
		if(mJoinApiCallback != null || mLeaveApiCallback != null || isStateJoined() == true){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			outputNativeErrorLog("joinAudio mSessionState="+mSessionState);
			outputServerClientLog("joinAudio invalid state mSessionState="+mSessionState);
			return;
		}
		
		// Only RET_PENDING keeps the callback; any other return is mapped through
		// AudioErrorCode.valueOf and reported by onFailed, and valueOf gives NO_ERROR for a code
		// it doesn't list.
		int nRet = nativeJoinAudio(mNativeHandle, audioCfg, networkProxy);
		if(nRet == RET_PENDING)
			mJoinApiCallback = callback;
		else{
			outputServerClientLog("joinAudio failed with error=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
		return;		
	}

	@Override
	public void leaveAudio(ApiCallback callback) {
		outputServerClientLog("leaveAudio sessionState=" + mSessionState + " callback=" + callback);
		if(callback == null){
			outputServerClientLog("leaveAudio callback can't be null");
			outputNativeErrorLog("leaveAudio callback can't be null");
			return;
		}
		
		// No state check is made here, so a leave can be sent in any state.
		int nRet = nativeLeaveAudio(mNativeHandle);
		if(nRet == RET_PENDING){
			// The state moves to Leaving at once, before native code reports it, so isStateJoined
			// blocks mute calls from now on.
			mSessionState = AudioSessionState.Leaving;
			mLeaveApiCallback = callback;
		}else{
			outputServerClientLog("leaveAudio failed with error=" + nRet);
			// On a failed leave, every other pending caller (including a pending join) is failed
			// with INVALID_STATE before this callback gets the native error.
			resolveAllPendingAPICallbacks();
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public void muteSelf(ApiCallback callback) {
		outputServerClientLog("muteSelf sessionState=" + mSessionState);
		if(callback == null){
			outputServerClientLog("muteSelf callback can't be null");
			outputNativeErrorLog("muteSelf callback can't be null");
			return;
		}
	
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			return;
		}
			
		// If already muted, the call succeeds at once without a native call and empties the
		// mute-self slot; any earlier pending caller there is dropped without being called.
		if(isMuted() == true){
			callback.onSuccess();
			mMuteSelfApiCallback = null;
			return;
		}
		
		int nRet = nativeMuteSelf(mNativeHandle);
		if(nRet == RET_PENDING)
			mMuteSelfApiCallback = callback;
		else{
			outputServerClientLog("muteSelf failed with error=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}
	
	@Override
	public void unmuteSelf(ApiCallback callback) {
		outputServerClientLog("unmuteSelf sessionState=" + mSessionState);
		outputNativeInfoLog("unmuteSelf callback=" + callback);
		if(callback == null){
			outputServerClientLog("unmuteSelf callback can't be null");
			outputNativeErrorLog("unmuteSelf callback can't be null");
			return;
		}	
	
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			return;
		}
		
		// The reverse of muteSelf: if not muted, success is reported at once and the unmute-self
		// slot is emptied.
		if(isMuted() == false){
			callback.onSuccess();
			mUnmuteSelfApiCallback = null;
			return;
		}
		
		int nRet = nativeUnmuteSelf(mNativeHandle);
		if(nRet == RET_PENDING)
			mUnmuteSelfApiCallback = callback;
		else{
			outputServerClientLog("unmuteSelf failed with error=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public void sendDTMF(char c, ApiCallback callback) {
		outputServerClientLog("sendDTMF c=" + c + " sessionState=" + mSessionState);
		if(callback == null){
			outputServerClientLog("sendDTMF callback can't be null");
			outputNativeErrorLog("sendDTMF callback can't be null");
			return;
		}	
	
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			return;
		}
		
		// This call is synchronous: only RET_NO_ERROR counts as success, and no callback is
		// stored.
		int nRet = nativeSendDTMF(mNativeHandle, c);
		if(nRet == RET_NO_ERROR)
			callback.onSuccess();
		else{
			outputServerClientLog("sendDTMF failed with error=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public void mutePeer(Long peerSSRC, ApiCallback callback) {
		// Targets a peer by SSRC only; the id is passed as null.
		mutePeer(null, peerSSRC, callback);
	}

	@Override
	public void mutePeer(String peerId, ApiCallback callback) {
		// Targets a peer by id only; SSRC 0 stands for "none given", which the shared check below
		// relies on.
		mutePeer(peerId, Long.valueOf(0), callback);
	}
	
	private void mutePeer(String peerId, Long peerSSRC, ApiCallback callback) {
		outputServerClientLog("mutePeer peerId=" + peerId + " peerSSRC=" + peerSSRC + " sessionState=" + mSessionState);
		if(callback == null){
			outputServerClientLog("mutePeer callback can't be null");
			outputNativeErrorLog("mutePeer callback can't be null");
			return;
		}

		// Fails with INVALID_PARAM when neither identifier is given, e.g. mutePeer(id) with a null
		// id, which arrives here as null and 0.
		if(peerId == null && peerSSRC == 0){
			callback.onFailed(AudioErrorCode.INVALID_PARAM);
			return;
		}
		
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			outputServerClientLog("mutePeer failed, Audio isn't Joined");
			return;
		}
	
		// Only one mute-peer request can be pending at a time, whatever peer it targets; a second
		// one fails with INVALID_STATE.
		if(mMutePeerApiCallback != null){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			outputNativeErrorLog("mutePeer in progress peerId=" + peerId + " peerSSRC=" + peerSSRC);
			return;
		}
		
		// Any peer status other than Unmuted counts as nothing to do, so success is reported
		// without calling native code.
		if(canMutePeer(peerId, peerSSRC) == false){
			callback.onSuccess();
			outputServerClientLog("mutePeer-> Peer is muted already");
			return;
		}
		
		int nRet = nativeMutePeer(mNativeHandle, peerId, peerSSRC);
		if(nRet == RET_PENDING)
			mMutePeerApiCallback = callback;
		else{
			outputServerClientLog("mutePeer error with nRet=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public void unmutePeer(Long peerSSRC, ApiCallback callback) {
		unmutePeer(null, peerSSRC, callback);
	}

	@Override
	public void unmutePeer(String peerId, ApiCallback callback) {
		unmutePeer(peerId, Long.valueOf(0), callback);
	}
	
	private void unmutePeer(String peerId, Long peerSSRC, ApiCallback callback) {
		outputServerClientLog("unmutePeer peerId=" + peerId + " peerSSRC=" + peerSSRC + " sessionState=" + mSessionState);
		if(callback == null){
			outputServerClientLog("unmutePeer callback can't be null");
			outputNativeErrorLog("unmutePeer callback can't be null");
			return;
		}
		
		if(peerId == null && peerSSRC == 0){
			callback.onFailed(AudioErrorCode.INVALID_PARAM);
			return;
		}
		
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			outputNativeErrorLog("unmutePeer failed: not joined");
			return;
		}

		if(mUnmutePeerApiCallback != null){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			outputNativeErrorLog("unmutePeer in progress peerId=" + peerId + " peerSSRC=" + peerSSRC);
			return;
		}
		
		// Mirrors mutePeer: any status other than Muted is reported as success without a native
		// call.
		if(canUnmutePeer(peerId, peerSSRC) == false){
			callback.onSuccess();
			outputServerClientLog("unmutePeer-> Peer is unmuted already!");
			return;
		}
		
		int nRet = nativeUnmutePeer(mNativeHandle, peerId, peerSSRC);
		if(nRet == RET_PENDING){
			mUnmutePeerApiCallback  = callback;
		}
		else{
			outputServerClientLog("unmutePeer error with nRet=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public void muteAll(ApiCallback callback) {
		outputServerClientLog("muteAll sessionState=" + mSessionState);
		if(callback == null){
			outputServerClientLog("muteAll callback can't be null");
			outputNativeErrorLog("muteAll callback can't be null");
			return;
		}
		
		if(isStateJoined() == false){
			callback.onFailed(AudioErrorCode.INVALID_STATE);
			return;
		}
		int nRet = nativeMuteAll(mNativeHandle);
		// RET_PENDING and RET_NO_ERROR both succeed at once, so no callback is kept waiting for
		// mute-all.
		if(nRet == RET_PENDING || nRet == RET_NO_ERROR)
			callback.onSuccess();
		else{
			outputServerClientLog("muteAll error with nRet=" + nRet);
			callback.onFailed(AudioErrorCode.valueOf(nRet));
		}
	}

	@Override
	public boolean isMuted() {
		return nativeIsMuted(mNativeHandle);
	}

	@Override
	public AudioStatus getAudioStatusBySSRC(long ssrc) {
		return getAudioStatus(null, ssrc);
	}

	@Override
	public AudioStatus getAudioStatusById(String rosterId) {
		return getAudioStatus(rosterId, 0);
	}
	
	private AudioStatus getAudioStatus(String rosterId, long ssrc){
		// Native code looks the peer up by id or by SSRC, with null and 0 marking the unused key,
		// and AudioStatus.valueOf turns the int it returns into the enum.
		return AudioStatus.valueOf(nativeGetPeerAudioStatus(mNativeHandle, rosterId, ssrc));
	}

	@Override
	public long getSSRC() {
		return nativeGetSSRC(mNativeHandle);
	}

	@Override
	public void setAECMode(int aecMode){
		outputServerClientLog("setAECMode aecMode="+aecMode);
		// Comfort-noise generation is always passed as false.
		nativeSetAecmMode(mNativeHandle, aecMode, false);
	}

	@Override
	public void setNSStatus(boolean status){
		outputServerClientLog("setNSStatus ="+status);
		nativeSetNSStatus(mNativeHandle, status);
	}

	private void outputServerClientLog(String log){
		MXTracer.outputServerLog(TAG, log);
	}
	
	private void outputNativeInfoLog(String log){
		MXTracer.outputNativeLog(TAG, MXLogLevel.Info, log);
	}
	
	private void outputNativeErrorLog(String log){
		MXTracer.outputNativeLog(TAG, MXLogLevel.Error, log);
	}
	
	private boolean isStateJoined(){
		return (AudioSessionState.Joined == mSessionState);
	}
	
	/**
	 * Called with 0 by both roster callbacks. Pending mute-peer and unmute-peer callers succeed on
	 * any call, while the self slots are completed only when ssrc is 0 or equals this client's
	 * SSRC; the int is widened to long for that comparison.
	 */
	private void respondMutePendingAPICallback(int ssrc){
		outputServerClientLog("respondMutePendingAPICallback ssrc=" + ssrc + " [ssrc=0 means clean self pending callback]");
		
		if(mMutePeerApiCallback != null){
			mMutePeerApiCallback.onSuccess();
			mMutePeerApiCallback = null;
		}
		if(mUnmutePeerApiCallback != null){
			mUnmutePeerApiCallback.onSuccess();
			mUnmutePeerApiCallback = null;
		}
		
		if(ssrc == getSSRC() || ssrc == 0){
			if(mMuteSelfApiCallback != null){
				mMuteSelfApiCallback.onSuccess();
				mMuteSelfApiCallback = null;
			}
			if(mUnmuteSelfApiCallback != null){
				mUnmuteSelfApiCallback.onSuccess();
				mUnmuteSelfApiCallback = null;
			}
		}
	}
	
	/**
	 * Only empties the six slots; none of the waiting callers is told anything.
	 */
	private void clearPendingApiCallbacks(){
		outputNativeInfoLog("clearPendingApiCallbacks");
		outputServerClientLog("clearPendingApiCallbacks");
		mJoinApiCallback  = null;
		mLeaveApiCallback = null;
		mMuteSelfApiCallback = null;
		mUnmuteSelfApiCallback = null;
		mMutePeerApiCallback = null;
		mUnmutePeerApiCallback = null;
	}
	
	/**
	 * Each slot is copied and set to null before onFailed runs, so a callback that starts a new
	 * request at once finds its slot free and is never failed twice.
	 */
	private void resolveAllPendingAPICallbacks(){
		outputNativeInfoLog("resolveAllPendingAPICallbacks");
		outputServerClientLog("resolveAllPendingAPICallbacks");

		if(mJoinApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending Join");
			ApiCallback callback = mJoinApiCallback;
			mJoinApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}
		
		if(mMutePeerApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending MutePeer");
			ApiCallback callback = mMutePeerApiCallback;
			mMutePeerApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}
		
		if(mUnmutePeerApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending UnmutePeer");
			ApiCallback callback = mUnmutePeerApiCallback;
			mUnmutePeerApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}

		if(mLeaveApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending Leave");
			ApiCallback callback = mLeaveApiCallback;
			mLeaveApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}

		if(mMuteSelfApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending MuteSelf");
			ApiCallback callback = mMuteSelfApiCallback;
			mMuteSelfApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}

		if(mUnmuteSelfApiCallback != null){
			outputServerClientLog("resolveAllPendingAPICallbacks has pending UnmuteSelf");
			ApiCallback callback = mUnmuteSelfApiCallback;
			mUnmuteSelfApiCallback = null;
			callback.onFailed(AudioErrorCode.INVALID_STATE);
		}
	}
	
	/**
	 * Returns false once the handle is 0 after release, so mutePeer then reports success without a
	 * native call.
	 */
	boolean canMutePeer(String peerId, long ssrc){
		
		if(mNativeHandle == 0)
			return false;
	
		if(getAudioStatus(peerId, ssrc) == AudioStatus.Unmuted)
			return true;
		
		return false;
	}
	
	boolean canUnmutePeer(String peerId, long ssrc){
		
		if(mNativeHandle == 0)
			return false;
		
		if(getAudioStatus(peerId, ssrc) == AudioStatus.Muted)
			return true;
		
		return false;
	}
	
	
	//////////////native api///////////////
	private native long nativeCreateNativeProvider(Context context, String libPath);
	private native void nativeDestroyNativeProvider(long phandle);	
	/**
	 * The methods marked AsyncAPI return RET_PENDING when their result will arrive through a
	 * callback from native code.
	 */
	private native int nativeJoinAudio(long phandle, AudioConfig cfg, NetworkProxy np);  //AsyncAPI
	private native int nativeLeaveAudio(long phandle); //AsyncAPI
	private native int nativeMuteSelf(long phandle);  //AsyncAPI
	private native int nativeUnmuteSelf(long phandle); //AsyncAPI
	private native int nativeMutePeer(long phandle, String peerId, long ssrc); //AsyncAPI
	private native int nativeUnmutePeer(long phandle, String peerId, long ssrc); //AsyncAPI
	private native int nativeMuteAll(long phandle);  //AsyncAPI
	private native int nativeSendDTMF(long phandle, char c);
	private native int nativeSetEcStatus(long handle,int status);
	private native int nativeSetAecmMode(long handle,int mode,boolean enableCNG);
	private native boolean nativeIsMuted(long phandle);
	private native long nativeGetSSRC(long phandle);
	private native int nativeGetPeerAudioStatus(long phandle, String peerId, long ssrc);
	private native void nativeSetNSStatus(long phandle,boolean status);
	///////////////////native api end////////////
	
	///////api callback from native///////////////
	public void onACStatusNotification(int state)
	{
		AudioSessionState newState = AudioSessionState.valueOf(state);
		outputNativeInfoLog("onACStatusNotification state=" + newState);
		outputServerClientLog("onACStatusNotification newState=" + newState + " from State="+mSessionState);
		
		// The old state is kept so that a fall from Joined back to Joining can be detected below.
		AudioSessionState lastPendingState = mSessionState;
		// The state is stored before any callback or listener runs, so they all see the new value.
		mSessionState = newState;
		
		// A pending join is completed with success whether the session reaches Joined or Left.
		if((AudioSessionState.Joined == mSessionState || AudioSessionState.Left == mSessionState) && mJoinApiCallback != null){
			mJoinApiCallback.onSuccess();
			mJoinApiCallback = null;
		}
		
		// If the session drops from Joined back to Joining, every pending request is failed with
		// INVALID_STATE.
		if(mSessionState == AudioSessionState.Joining && lastPendingState == AudioSessionState.Joined)
			resolveAllPendingAPICallbacks();
		
		// On Left, the leave caller succeeds first and then every other pending request is failed.
		if(mSessionState == AudioSessionState.Left){
			if(mLeaveApiCallback != null){
				mLeaveApiCallback.onSuccess();
				mLeaveApiCallback = null;
			}
			resolveAllPendingAPICallbacks();
		}
		
		// The listener is told last, after all pending callbacks have been settled.
		if(mOnACEventListener != null)
			mOnACEventListener.onACStatusNotification(this, mSessionState);
	}
	
	public void onACError(int err){
		AudioErrorCode errCode = AudioErrorCode.valueOf(err);
		
		outputNativeInfoLog("AudioControllerImpl::onACError errCode=" + errCode);
		outputServerClientLog("onACError errCode=" + errCode);
		
		// A recording-device error fails a pending unmute-self with that exact code; otherwise
		// resolveAllPendingAPICallbacks would fail it with INVALID_STATE.
		if(errCode == AudioErrorCode.AUDIO_DEVICE_RECORDING && mUnmuteSelfApiCallback != null){
			mUnmuteSelfApiCallback.onFailed(errCode);
			mUnmuteSelfApiCallback = null;
		}
		
		// Any error reported by native code fails every request that is still pending.
		resolveAllPendingAPICallbacks();
		
		if(mOnACEventListener != null)
			mOnACEventListener.onACError(this, errCode);
	}
	
	public void onACRosterNetworkInfo(AudioRosterNetwork[] rostersNetwork){
		outputNativeInfoLog("onACRosterNetworkInfo rostersNetwork=" + rostersNetwork);
		if(mOnACEventListener != null)
			mOnACEventListener.onACRosterNetworkInfo(this, rostersNetwork);
	}
	
	public void onACActiveSpeakers(long[] ssrcs, String[] ids){
		// Both arrays are read for their lengths, so native code must pass non-null arrays.
		outputNativeInfoLog("onACActiveSpeakers count=" + ssrcs.length + " ids=" + ids.length);
		if(mOnACEventListener != null)
			mOnACEventListener.onACActiveSpeakers(this, ssrcs, ids);
	}
	
	public void onACDeviceVolumeLevel(long speaker, long microPhone){
		outputNativeInfoLog("onACDeviceVolumeLevel speaker=" + speaker +" microPhone="+microPhone);
		if(mOnACEventListener != null)
			mOnACEventListener.onACDeviceVolumeLevel(this, speaker, microPhone);
	}
	
	public void onACRostersUpdate(List<AudioRoster> rosters, long version){
		outputNativeInfoLog("onACRostersUpdate rosters size="+rosters.size());
		outputServerClientLog("onACRostersUpdate rosters size="+rosters.size());
		// A roster update is taken as the outcome of pending mute and unmute requests: passing 0
		// completes all four mute-related slots with success.
		respondMutePendingAPICallback(0);
		
		if(mOnACEventListener != null)
			mOnACEventListener.onACRostersUpdated(this, rosters, version);
	}
	
	public void onACRostersLeft(List<AudioRoster> rosters){
		outputNativeInfoLog("onACRostersLeft rosters size="+rosters.size());
		outputServerClientLog("onACRostersLeft rosters size="+rosters.size());
		// Leaving rosters also settle pending mute and unmute requests, in the same way as
		// onACRostersUpdate.
		respondMutePendingAPICallback(0);
		
		if(mOnACEventListener != null)
			mOnACEventListener.onACRostersLeft(this, rosters);
	}
	
	
}
