/*
 * Stand-in for libmxaudio.so, the maker's native audio engine (WebRTC audio, the microphone and
 * speaker, and the conference server), which can't be had here. It keeps one conference in the
 * process, which every provider of the process joins; it records and plays no audio, so an
 * unmuted member counts as speaking. Events reach Java through UIThreadSwitcher.postMessage and
 * so never from inside the call that caused them. Built by the pom for the tests only.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* AudioErrorCode values, and the controller's pending code */
#define RET_PENDING		-2
#define INVALID_PARAM		-1
#define NO_ERROR		0
#define INVALID_STATE		2
#define AUDIO_DEVICE_RECORDING	31

/* AudioSessionState and AudioStatus values */
enum { Joining = 1, Joined = 2, Left = 4 };
enum { NotJoin = 0, Muted = 1, Unmuted = 2 };

/* the stand-in device's levels */
#define SPEAKER_LEVEL		100
#define MICROPHONE_LEVEL	100

/* messages; the list ones carry a struct rosters in wParam, freed on delivery */
enum { MSG_STATUS, MSG_ERROR, MSG_VOLUME, MSG_ROSTERS_UPDATE, MSG_ROSTERS_LEFT, MSG_ACTIVE_SPEAKERS, MSG_NETWORK };

struct provider {
	jlong handle;
	jobject obj, context, switcher;
	int joined, muted, nsStatus, aecmMode;
	jlong ssrc;
	struct provider *next;
};

struct roster { jlong ssrc; int muted; };
struct rosters { int count; struct roster list[]; };

/* every live provider; the conference's members are the joined ones */
static struct provider *providers;
static jlong next_handle = 1, next_ssrc = 1, roster_version;

static struct provider *find(jlong handle)
{
	struct provider *p;
	for (p = providers; p; p = p->next)
		if (p->handle == handle)
			return p;
	return NULL;
}

static struct provider *member(jlong handle)
{
	struct provider *p = find(handle);
	return p && p->joined ? p : NULL;
}

static const char *roster_id(char *buf, jlong ssrc)
{
	snprintf(buf, 32, "user%lld", (long long)ssrc);
	return buf;
}

static struct rosters *rosters_new(void)
{
	struct provider *p;
	struct rosters *r;
	int n = 0;
	for (p = providers; p; p = p->next)
		n++;
	r = malloc(sizeof *r + n * sizeof r->list[0]);
	r->count = 0;
	return r;
}

static void rosters_add(struct rosters *r, struct provider *p)
{
	r->list[r->count].ssrc = p->ssrc;
	r->list[r->count++].muted = p->muted;
}

static void post(JNIEnv *env, struct provider *to, jlong msg, jlong wParam, jlong lParam)
{
	jclass cls = (*env)->GetObjectClass(env, to->switcher);
	jmethodID post = (*env)->GetMethodID(env, cls, "postMessage", "(JJJJ)V");
	(*env)->CallVoidMethod(env, to->switcher, post, to->handle, msg, wParam, lParam);
	(*env)->DeleteLocalRef(env, cls);
}

/* posts a copy of r; with r NULL, of the active speakers or, for MSG_NETWORK, of every member */
static void post_rosters(JNIEnv *env, struct provider *to, jlong msg, struct rosters *r, jlong lParam)
{
	struct rosters *copy = rosters_new();
	struct provider *m;
	if (r) {
		memcpy(copy, r, sizeof *r + r->count * sizeof r->list[0]);
	} else {
		for (m = providers; m; m = m->next)
			if (m->joined && (msg == MSG_NETWORK || !m->muted))
				rosters_add(copy, m);
	}
	post(env, to, msg, (jlong)(intptr_t)copy, lParam);
}

/* tells every member of a roster change, then of the active speakers and, if asked, the network */
static void announce(JNIEnv *env, jlong msg, struct rosters *r, int network)
{
	struct provider *m;
	roster_version++;
	for (m = providers; m; m = m->next) {
		if (!m->joined)
			continue;
		post_rosters(env, m, msg, r, roster_version);
		post_rosters(env, m, MSG_ACTIVE_SPEAKERS, NULL, 0);
		if (network)
			post_rosters(env, m, MSG_NETWORK, NULL, 0);
	}
}

static void announce_one(JNIEnv *env, jlong msg, struct provider *p, int network)
{
	struct rosters *r = rosters_new();
	rosters_add(r, p);
	announce(env, msg, r, network);
	free(r);
}

static int may_record(JNIEnv *env, struct provider *p)
{
	jclass cls = (*env)->GetObjectClass(env, p->context);
	jmethodID check = (*env)->GetMethodID(env, cls, "checkSelfPermission", "(Ljava/lang/String;)I");
	jstring permission = (*env)->NewStringUTF(env, "android.permission.RECORD_AUDIO");
	jint granted = (*env)->CallIntMethod(env, p->context, check, permission);
	(*env)->DeleteLocalRef(env, permission);
	(*env)->DeleteLocalRef(env, cls);
	return granted == 0;
}

/* without the microphone permission the member stays muted and hears why */
static void unmute(JNIEnv *env, struct provider *p)
{
	if (may_record(env, p))
		p->muted = 0;
	else
		post(env, p, MSG_ERROR, AUDIO_DEVICE_RECORDING, 0);
}

/* whether member m is the peer that ssrc, when not 0, or else id names; "" names all but caller */
static int names(struct provider *m, struct provider *caller, const char *id, jlong ssrc)
{
	char buf[32];
	if (ssrc != 0)
		return m->ssrc == ssrc;
	if (id == NULL)
		return 0;
	if (*id == '\0')
		return m != caller;
	return strcmp(roster_id(buf, m->ssrc), id) == 0;
}

/* mutes or unmutes the caller (self) or the peers named, then tells every member */
static jint change(JNIEnv *env, jlong handle, int self, const char *id, jlong ssrc, int mute)
{
	struct provider *caller = member(handle), *m;
	struct rosters *r;
	if (caller == NULL)
		return INVALID_STATE;
	r = rosters_new();
	for (m = providers; m; m = m->next) {
		if (!m->joined || !(self ? m == caller : names(m, caller, id, ssrc)))
			continue;
		if (mute)
			m->muted = 1;
		else
			unmute(env, m);
		rosters_add(r, m);
	}
	/* a named peer that isn't there; the empty id may name nobody */
	if (r->count == 0 && (ssrc != 0 || id == NULL || *id != '\0')) {
		free(r);
		return INVALID_PARAM;
	}
	announce(env, MSG_ROSTERS_UPDATE, r, 0);
	free(r);
	return RET_PENDING;
}

static jint change_peer(JNIEnv *env, jlong handle, jstring peerId, jlong ssrc, int mute)
{
	const char *id = peerId ? (*env)->GetStringUTFChars(env, peerId, NULL) : NULL;
	jint ret = change(env, handle, 0, id, ssrc, mute);
	if (id)
		(*env)->ReleaseStringUTFChars(env, peerId, id);
	return ret;
}

static void leave(JNIEnv *env, struct provider *p)
{
	p->joined = 0;
	announce_one(env, MSG_ROSTERS_LEFT, p, 0);
}

JNIEXPORT jlong JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeCreateNativeProvider(JNIEnv *env, jobject thiz, jobject context, jstring libPath)
{
	jclass cls = (*env)->FindClass(env, "com/belrazo/audio/UIThreadSwitcher");
	struct provider *p = calloc(1, sizeof *p), **tail;
	p->handle = next_handle++;
	p->obj = (*env)->NewGlobalRef(env, thiz);
	p->context = (*env)->NewGlobalRef(env, context);
	p->switcher = (*env)->NewGlobalRef(env, (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V")));
	for (tail = &providers; *tail; tail = &(*tail)->next)
		;
	*tail = p;
	return p->handle;
}

JNIEXPORT void JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeDestroyNativeProvider(JNIEnv *env, jobject thiz, jlong handle)
{
	struct provider *p = find(handle), **link;
	if (p == NULL)
		return;
	if (p->joined)
		leave(env, p);
	for (link = &providers; *link != p; link = &(*link)->next)
		;
	*link = p->next;
	(*env)->DeleteGlobalRef(env, p->obj);
	(*env)->DeleteGlobalRef(env, p->context);
	(*env)->DeleteGlobalRef(env, p->switcher);
	free(p);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeJoinAudio(JNIEnv *env, jobject thiz, jlong handle, jobject cfg, jobject np)
{
	struct provider *p = find(handle);
	jclass cls;
	if (cfg == NULL)
		return INVALID_PARAM;
	if (p == NULL || p->joined)
		return INVALID_STATE;
	p->joined = 1;
	p->ssrc = next_ssrc++;
	p->muted = 1;
	post(env, p, MSG_STATUS, Joining, 0);
	post(env, p, MSG_STATUS, Joined, 0);
	cls = (*env)->GetObjectClass(env, cfg);
	if (!(*env)->GetBooleanField(env, cfg, (*env)->GetFieldID(env, cls, "bJoinMuted", "Z")))
		unmute(env, p);
	(*env)->DeleteLocalRef(env, cls);
	post(env, p, MSG_VOLUME, SPEAKER_LEVEL, MICROPHONE_LEVEL);
	announce_one(env, MSG_ROSTERS_UPDATE, p, 1);
	return RET_PENDING;
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeLeaveAudio(JNIEnv *env, jobject thiz, jlong handle)
{
	struct provider *p = member(handle);
	if (p == NULL)
		return INVALID_STATE;
	post(env, p, MSG_STATUS, Left, 0);
	leave(env, p);
	return RET_PENDING;
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeMuteSelf(JNIEnv *env, jobject thiz, jlong handle)
{
	return change(env, handle, 1, NULL, 0, 1);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeUnmuteSelf(JNIEnv *env, jobject thiz, jlong handle)
{
	return change(env, handle, 1, NULL, 0, 0);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeMutePeer(JNIEnv *env, jobject thiz, jlong handle, jstring peerId, jlong ssrc)
{
	return change_peer(env, handle, peerId, ssrc, 1);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeUnmutePeer(JNIEnv *env, jobject thiz, jlong handle, jstring peerId, jlong ssrc)
{
	return change_peer(env, handle, peerId, ssrc, 0);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeMuteAll(JNIEnv *env, jobject thiz, jlong handle)
{
	return change(env, handle, 0, "", 0, 1);
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeSendDTMF(JNIEnv *env, jobject thiz, jlong handle, jchar c)
{
	if (member(handle) == NULL)
		return INVALID_STATE;
	return c != 0 && c < 128 && strchr("0123456789*#ABCD", c) ? NO_ERROR : INVALID_PARAM;
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeSetAecmMode(JNIEnv *env, jobject thiz, jlong handle, jint mode, jboolean enableCNG)
{
	struct provider *p = find(handle);
	if (p)
		p->aecmMode = mode;
	return NO_ERROR;
}

JNIEXPORT void JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeSetNSStatus(JNIEnv *env, jobject thiz, jlong handle, jboolean status)
{
	struct provider *p = find(handle);
	if (p)
		p->nsStatus = status;
}

JNIEXPORT jboolean JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeIsMuted(JNIEnv *env, jobject thiz, jlong handle)
{
	struct provider *p = member(handle);
	return p && p->muted;
}

JNIEXPORT jlong JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeGetSSRC(JNIEnv *env, jobject thiz, jlong handle)
{
	struct provider *p = member(handle);
	return p ? p->ssrc : 0;
}

JNIEXPORT jint JNICALL
Java_com_belrazo_audio_AudioControllerImpl_nativeGetPeerAudioStatus(JNIEnv *env, jobject thiz, jlong handle, jstring peerId, jlong ssrc)
{
	struct provider *caller = member(handle), *m;
	const char *id;
	jint status = NotJoin;
	if (caller == NULL)
		return NotJoin;
	id = peerId ? (*env)->GetStringUTFChars(env, peerId, NULL) : NULL;
	for (m = providers; m; m = m->next)
		if (m->joined && names(m, caller, id, ssrc) && status != Unmuted)
			status = m->muted ? Muted : Unmuted;
	if (id)
		(*env)->ReleaseStringUTFChars(env, peerId, id);
	return status;
}

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	va_list args;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, obj, (*env)->GetMethodID(env, cls, name, sig), args);
	va_end(args);
	(*env)->DeleteLocalRef(env, cls);
}

static jobject roster_list(JNIEnv *env, struct rosters *r)
{
	jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
	jclass rosterCls = (*env)->FindClass(env, "com/belrazo/audio/AudioRoster");
	jobject list = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
	jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
	jmethodID init = (*env)->GetMethodID(env, rosterCls, "<init>", "(Ljava/lang/String;JZ)V");
	char buf[32];
	int i;
	for (i = 0; i < r->count; i++)
		(*env)->CallBooleanMethod(env, list, add, (*env)->NewObject(env, rosterCls, init,
				(*env)->NewStringUTF(env, roster_id(buf, r->list[i].ssrc)), r->list[i].ssrc, (jboolean)r->list[i].muted));
	return list;
}

static void speakers(JNIEnv *env, struct provider *p, struct rosters *r)
{
	jlongArray ssrcs = (*env)->NewLongArray(env, r->count);
	jobjectArray ids = (*env)->NewObjectArray(env, r->count, (*env)->FindClass(env, "java/lang/String"), NULL);
	char buf[32];
	int i;
	for (i = 0; i < r->count; i++) {
		(*env)->SetLongArrayRegion(env, ssrcs, i, 1, &r->list[i].ssrc);
		(*env)->SetObjectArrayElement(env, ids, i, (*env)->NewStringUTF(env, roster_id(buf, r->list[i].ssrc)));
	}
	call(env, p->obj, "onACActiveSpeakers", "([J[Ljava/lang/String;)V", ssrcs, ids);
}

/* the network is in-process: no loss, latency or jitter, and quality Good (0) */
static void network(JNIEnv *env, struct provider *p, struct rosters *r)
{
	jclass cls = (*env)->FindClass(env, "com/belrazo/audio/AudioRosterNetwork");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;IIIII)V");
	jobjectArray infos = (*env)->NewObjectArray(env, r->count, cls, NULL);
	char buf[32];
	int i;
	for (i = 0; i < r->count; i++)
		(*env)->SetObjectArrayElement(env, infos, i, (*env)->NewObject(env, cls, init,
				(*env)->NewStringUTF(env, roster_id(buf, r->list[i].ssrc)), (jint)r->list[i].ssrc, 0, 0, 0, 0));
	call(env, p->obj, "onACRosterNetworkInfo", "([Lcom/belrazo/audio/AudioRosterNetwork;)V", infos);
}

JNIEXPORT void JNICALL
Java_com_belrazo_audio_UIThreadSwitcher_onPostMessageAtUiThread(JNIEnv *env, jobject thiz, jlong srcObj, jlong msg, jlong wParam, jlong lParam)
{
	struct provider *p = find(srcObj);
	struct rosters *r = msg >= MSG_ROSTERS_UPDATE ? (struct rosters *)(intptr_t)wParam : NULL;
	if (p) {
		switch (msg) {
		case MSG_STATUS:
			call(env, p->obj, "onACStatusNotification", "(I)V", (jint)wParam);
			break;
		case MSG_ERROR:
			call(env, p->obj, "onACError", "(I)V", (jint)wParam);
			break;
		case MSG_VOLUME:
			call(env, p->obj, "onACDeviceVolumeLevel", "(JJ)V", wParam, lParam);
			break;
		case MSG_ROSTERS_UPDATE:
			call(env, p->obj, "onACRostersUpdate", "(Ljava/util/List;J)V", roster_list(env, r), lParam);
			break;
		case MSG_ROSTERS_LEFT:
			call(env, p->obj, "onACRostersLeft", "(Ljava/util/List;)V", roster_list(env, r));
			break;
		case MSG_ACTIVE_SPEAKERS:
			speakers(env, p, r);
			break;
		case MSG_NETWORK:
			network(env, p, r);
			break;
		}
	}
	free(r);
}
