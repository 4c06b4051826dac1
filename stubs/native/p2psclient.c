/*
 * Stand-in for libp2psclient, the P2P engine's device-side native library behind zensaren.P2PSManager and
 * zensaren.P2PSClient: a plain video device with no decoding and no P2P, for the raw play path of the course player.
 * addFile fetches the media with one HTTP GET and reads its length (MP4 mvhd) and picture size (tkhd); getRaw hands
 * the raw pipeline a video info frame, a codec config and small frames 40 ms of media apart, then end of stream at
 * the length. Video only. The manager keeps no cache and queues no events. P2PSActivate (the licence activator) and
 * P2PSBalancer are not stood in for.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define FRAME_MS 40

struct client {
	pthread_mutex_t lock;
	int loaded, failed, ended, header_due;
	int duration, width, height; /* ms, pixels */
	int next_pts; /* ms */
};

static jfieldID handle_field(JNIEnv *env, jobject self)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "_handle", "J");
}

static struct client *get(JNIEnv *env, jobject self)
{
	return (struct client *) (intptr_t) (*env)->GetLongField(env, self, handle_field(env, self));
}

static uint32_t be32(const unsigned char *p)
{
	return (uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

static uint64_t be64(const unsigned char *p)
{
	return (uint64_t) be32(p) << 32 | be32(p + 4);
}

/* The body of the first box of this type among the boxes in [p, p+n), its length in *len; NULL when none. */
static const unsigned char *box(const unsigned char *p, size_t n, const char *type, size_t *len)
{
	while (n >= 8) {
		uint64_t size = be32(p), head = 8;
		if (size == 1 && n >= 16) {
			size = be64(p + 8);
			head = 16;
		} else if (size == 0) {
			size = n;
		}
		if (size < head || size > n)
			return NULL;
		if (memcmp(p + 4, type, 4) == 0) {
			*len = size - head;
			return p + head;
		}
		p += size;
		n -= size;
	}
	return NULL;
}

/* The body of a plain HTTP GET of http://host[:port]/path when the answer is 200; NULL otherwise. */
static unsigned char *fetch(const char *url, size_t *len)
{
	char host[256], port[8] = "80";
	if (strncmp(url, "http://", 7) != 0)
		return NULL;
	url += 7;
	size_t hl = strcspn(url, ":/");
	const char *path = url + strcspn(url, "/");
	if (hl >= sizeof host)
		return NULL;
	memcpy(host, url, hl);
	host[hl] = 0;
	if (url[hl] == ':')
		snprintf(port, sizeof port, "%.*s", (int) (path - url - hl - 1), url + hl + 1);
	struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *ai;
	if (getaddrinfo(host, port, &hints, &ai) != 0)
		return NULL;
	int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
	int connected = fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0;
	freeaddrinfo(ai);
	size_t n = 0, cap = 65536;
	unsigned char *buf = connected ? malloc(cap + 1) : NULL;
	if (buf) {
		dprintf(fd, "GET %s HTTP/1.0\r\nHost: %s\r\n\r\n", *path ? path : "/", host);
		ssize_t r;
		while ((r = read(fd, buf + n, cap - n)) > 0)
			if ((n += r) == cap && !(buf = realloc(buf, (cap *= 2) + 1)))
				break;
	}
	if (fd >= 0)
		close(fd);
	if (!buf)
		return NULL;
	buf[n] = 0;
	int status = 0;
	unsigned char *body = (unsigned char *) strstr((char *) buf, "\r\n\r\n");
	if (sscanf((char *) buf, "HTTP/%*s %d", &status) != 1 || status != 200 || !body) {
		free(buf);
		return NULL;
	}
	*len = n - (body + 4 - buf);
	memmove(buf, body + 4, *len);
	return buf;
}

/* Reads the length and the video track's picture size from the MP4 header; false when there is none. */
static int read_header(struct client *c, const unsigned char *p, size_t n)
{
	size_t len, tlen, hlen;
	const unsigned char *moov = box(p, n, "moov", &len);
	const unsigned char *mvhd = moov ? box(moov, len, "mvhd", &hlen) : NULL;
	if (!mvhd || hlen < 32)
		return 0;
	int v1 = mvhd[0] == 1;
	uint64_t scale = be32(mvhd + (v1 ? 20 : 12)), duration = v1 ? be64(mvhd + 24) : be32(mvhd + 16);
	if (scale == 0 || duration == 0)
		return 0;
	c->duration = (int) (duration * 1000 / scale);
	for (const unsigned char *t = box(moov, len, "trak", &tlen); t; t = box(t + tlen, moov + len - (t + tlen), "trak", &tlen)) {
		const unsigned char *tkhd = box(t, tlen, "tkhd", &hlen);
		if (tkhd && hlen >= 84 && be32(tkhd + hlen - 8) != 0) {
			c->width = be32(tkhd + hlen - 8) >> 16;
			c->height = be32(tkhd + hlen - 4) >> 16;
			return 1;
		}
	}
	return 0;
}

/* Appends an item of the client's pool (_getDataItem) holding these bytes to the list. */
static void add_item(JNIEnv *env, jobject self, jobject list, int type, const void *data, int size, int pts)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jobject item = (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, cls, "_getDataItem", "(II)Lzensaren/P2PSClient$DataItem;"), size, type);
	jclass icls = (*env)->GetObjectClass(env, item);
	jbyteArray bytes = (*env)->GetObjectField(env, item, (*env)->GetFieldID(env, icls, "data", "[B"));
	(*env)->SetByteArrayRegion(env, bytes, 0, size, data);
	(*env)->SetIntField(env, item, (*env)->GetFieldID(env, icls, "size", "I"), size);
	(*env)->SetIntField(env, item, (*env)->GetFieldID(env, icls, "pts", "I"), pts);
	(*env)->SetIntField(env, item, (*env)->GetFieldID(env, icls, "dts", "I"), pts);
	(*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/List"), "add", "(Ljava/lang/Object;)Z"), item);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, icls);
	(*env)->DeleteLocalRef(env, item);
	(*env)->DeleteLocalRef(env, cls);
}

/* P2PSManager: nothing to cache or download, so no events. */

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSManager_open(JNIEnv *env, jobject self, jstring options)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_zensaren_P2PSManager_allowDownload(JNIEnv *env, jobject self, jboolean allow)
{
}

/* Called on each network change while the service runs. */
JNIEXPORT void JNICALL Java_zensaren_P2PSManager_setAllowP2P(JNIEnv *env, jobject self, jboolean allow)
{
}

JNIEXPORT void JNICALL Java_zensaren_P2PSManager_enableEventsQueue(JNIEnv *env, jobject self, jboolean enable)
{
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSManager_pullEvent(JNIEnv *env, jobject self, jobject info)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_zensaren_P2PSManager_close(JNIEnv *env, jobject self)
{
}

/* P2PSClient: only the raw mode (frames through getRaw); the loopback TS server of the other mode is not here. */

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_open(JNIEnv *env, jobject self, jobject context, jobject manager, jstring method)
{
	const char *m = (*env)->GetStringUTFChars(env, method, NULL);
	int raw = strcmp(m, "raw") == 0;
	(*env)->ReleaseStringUTFChars(env, method, m);
	if (!raw || get(env, self))
		return JNI_FALSE;
	struct client *c = calloc(1, sizeof *c);
	pthread_mutex_init(&c->lock, NULL);
	(*env)->SetLongField(env, self, handle_field(env, self), (jlong) (intptr_t) c);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_zensaren_P2PSClient_close(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	if (c) {
		(*env)->SetLongField(env, self, handle_field(env, self), 0);
		pthread_mutex_destroy(&c->lock);
		free(c);
	}
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_addFile(JNIEnv *env, jobject self, jstring absoluteUrl, jstring streamers,
		jstring options, jint format, jint start, jint length, jint id)
{
	struct client *c = get(env, self);
	if (!c)
		return JNI_FALSE;
	const char *url = (*env)->GetStringUTFChars(env, absoluteUrl, NULL);
	size_t n = 0;
	unsigned char *media = fetch(url, &n);
	(*env)->ReleaseStringUTFChars(env, absoluteUrl, url);
	pthread_mutex_lock(&c->lock);
	c->failed = !media || !read_header(c, media, n);
	c->loaded = !c->failed;
	c->ended = 0;
	c->header_due = 1;
	c->next_pts = 0;
	pthread_mutex_unlock(&c->lock);
	free(media);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_zensaren_P2PSClient_clear(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	if (c) {
		pthread_mutex_lock(&c->lock);
		c->loaded = c->failed = c->ended = c->duration = 0;
		pthread_mutex_unlock(&c->lock);
	}
}

/* The raw pipeline's own pause stops it pulling frames, so there is nothing to hold here. */
JNIEXPORT void JNICALL Java_zensaren_P2PSClient_play(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_zensaren_P2PSClient_pause(JNIEnv *env, jobject self)
{
}

/* The next frames start at timeMs, after a new video info and codec config (the pipeline restarts its players). */
JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_seek(JNIEnv *env, jobject self, jint timeMs)
{
	struct client *c = get(env, self);
	if (!c || !c->loaded)
		return JNI_FALSE;
	pthread_mutex_lock(&c->lock);
	c->next_pts = timeMs < 0 ? 0 : timeMs > c->duration ? c->duration : timeMs;
	c->header_due = 1;
	c->ended = 0;
	pthread_mutex_unlock(&c->lock);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_ready(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	return c && c->loaded;
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_stopped(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	return c && c->ended;
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_error(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	return c && c->failed;
}

JNIEXPORT jboolean JNICALL Java_zensaren_P2PSClient_isLive(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_zensaren_P2PSClient_duration(JNIEnv *env, jobject self)
{
	struct client *c = get(env, self);
	return c ? c->duration : 0;
}

/* A file's player time is its stream time, and a file carries no time code. */
JNIEXPORT jint JNICALL Java_zensaren_P2PSClient_getOutSidePlayerStreamTime(JNIEnv *env, jobject self, jint time)
{
	return time;
}

JNIEXPORT jdouble JNICALL Java_zensaren_P2PSClient_getOutSidePlayerTimeCode(JNIEnv *env, jobject self, jint time)
{
	return 0;
}

/* Appends up to a second of media (less when the pipeline waits for less, in ms), then end of stream at the length. */
JNIEXPORT jint JNICALL Java_zensaren_P2PSClient_getRaw(JNIEnv *env, jobject self, jobject list, jint wait)
{
	static const unsigned char config[] = { 0, 0, 0, 1, 0x67, 0x42, 0, 0x1e }, frame[] = { 0, 0, 0, 1, 0x65, 0x88, 0x84, 0 };
	struct client *c = get(env, self);
	int count = 0;
	if (!c)
		return 0;
	pthread_mutex_lock(&c->lock);
	if (c->loaded && c->header_due) {
		char info[96];
		int n = snprintf(info, sizeof info, "{\"mime\":\"video/h264\",\"width\":%d,\"height\":%d}", c->width, c->height);
		add_item(env, self, list, 0, info, n, c->next_pts);
		add_item(env, self, list, 2, config, sizeof config, c->next_pts);
		c->header_due = 0;
		count = 2;
	}
	int until = c->next_pts + (wait > 0 && wait < 1000 ? wait : 1000);
	for (; c->loaded && !c->ended && c->next_pts < until; count++) {
		if (c->next_pts >= c->duration) {
			add_item(env, self, list, 8, frame, 0, c->next_pts);
			c->ended = 1;
		} else {
			add_item(env, self, list, 4, frame, sizeof frame, c->next_pts);
			c->next_pts += FRAME_MS;
		}
	}
	pthread_mutex_unlock(&c->lock);
	return count;
}
