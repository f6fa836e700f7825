/*
 * IxvavexScenario: 场景计分板 (scenario core) behind jni/NativeScenario.
 * Every VUser is a Java thread of one JVM, so all state sits behind one mutex; rendezvous
 * waiters sleep on one condition variable (monotonic clock) and are woken by every change
 * that can release them.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <time.h>

#define FN(name) Java_com_ixvavex_performancerunner_jni_NativeScenario_##name

typedef struct Project {
	struct Project *next;
	char *name;
	int vUserNum, rendezvousTimeout, rendezvousDynamic;
	int running, finished, exiting, tokens;
} Project;

typedef struct Rendezvous {
	struct Rendezvous *next;
	char *tag;
	int num, timeout, dynamic;
	int arrived;           /* 本轮已到达的VUser数 */
	long generation;       /* 每次放行加1 */
	long long lastArrival; /* ms, monotonic */
} Rendezvous;

typedef struct Transaction {
	struct Transaction *next;
	char *name;
	long passed, failed;
	long long durationSum;  /* 上次 getTransaction 以来通过的耗时之和 */
	long durationCount;
	long long lastDuration;
} Transaction;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond;
static pthread_once_t once = PTHREAD_ONCE_INIT;
static Project *projects;
static Rendezvous *rendezvousList;
static Transaction *transactions;
static int running, finished;
static long long hit, page, throughput;
static long epoch; /* globalInit 加1，释放所有等待者 */

static void initCond(void)
{
	pthread_condattr_t attr;
	pthread_condattr_init(&attr);
	pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
	pthread_cond_init(&cond, &attr);
	pthread_condattr_destroy(&attr);
}

static void enter(void)
{
	pthread_once(&once, initCond);
	pthread_mutex_lock(&lock);
}

static void leave(void)
{
	pthread_mutex_unlock(&lock);
}

static long long nowMs(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Java string as a malloc'd modified-UTF-8 copy; null gives "". */
static char *copyString(JNIEnv *env, jstring s)
{
	const char *utf = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	char *ret = strdup(utf ? utf : "");
	if (utf)
		(*env)->ReleaseStringUTFChars(env, s, utf);
	return ret;
}

/* Finds or creates by name; takes ownership of name. Call with the lock held. */
static Project *project(char *name)
{
	Project *p;
	for (p = projects; p; p = p->next)
		if (strcmp(p->name, name) == 0) {
			free(name);
			return p;
		}
	p = calloc(1, sizeof(Project));
	p->name = name;
	p->next = projects;
	projects = p;
	return p;
}

static Rendezvous *findRendezvous(const char *tag)
{
	Rendezvous *r;
	for (r = rendezvousList; r; r = r->next)
		if (strcmp(r->tag, tag) == 0)
			return r;
	return NULL;
}

static Transaction *transaction(char *name)
{
	Transaction *t;
	for (t = transactions; t; t = t->next)
		if (strcmp(t->name, name) == 0) {
			free(name);
			return t;
		}
	t = calloc(1, sizeof(Transaction));
	t->name = name;
	t->next = transactions;
	transactions = t;
	return t;
}

JNIEXPORT void JNICALL FN(globalInit)(JNIEnv *env, jobject self)
{
	enter();
	while (projects) {
		Project *p = projects;
		projects = p->next;
		free(p->name);
		free(p);
	}
	while (rendezvousList) {
		Rendezvous *r = rendezvousList;
		rendezvousList = r->next;
		free(r->tag);
		free(r);
	}
	while (transactions) {
		Transaction *t = transactions;
		transactions = t->next;
		free(t->name);
		free(t);
	}
	running = finished = 0;
	hit = page = throughput = 0;
	epoch++;
	pthread_cond_broadcast(&cond);
	leave();
}

/* 已存在的项目只更新设置，计数与停止令牌保持不变 */
JNIEXPORT void JNICALL FN(setProject)(JNIEnv *env, jobject self, jstring name, jint vUserNum, jint timeout, jboolean dynamic)
{
	char *n = copyString(env, name);
	enter();
	Project *p = project(n);
	p->vUserNum = vUserNum;
	p->rendezvousTimeout = timeout;
	p->rendezvousDynamic = dynamic;
	leave();
}

/* 汇合点是全局的（无项目参数）；重定义时正在等待的VUser保留 */
JNIEXPORT void JNICALL FN(setRendezvous)(JNIEnv *env, jobject self, jstring tag, jint num, jint timeout, jboolean dynamic)
{
	char *t = copyString(env, tag);
	enter();
	Rendezvous *r = findRendezvous(t);
	if (r)
		free(t);
	else {
		r = calloc(1, sizeof(Rendezvous));
		r->tag = t;
		r->next = rendezvousList;
		rendezvousList = r;
	}
	r->num = num;
	r->timeout = timeout;
	r->dynamic = dynamic;
	pthread_cond_broadcast(&cond);
	leave();
}

/* Quorum: num arrivals, or (dynamic) no more than the VUsers running now. */
static int quorumReached(Rendezvous *r)
{
	int quorum = r->num;
	if (r->dynamic && running < quorum)
		quorum = running;
	return r->arrived >= quorum;
}

static void release(Rendezvous *r)
{
	r->arrived = 0;
	r->generation++;
	pthread_cond_broadcast(&cond);
}

/*
 * Blocks until the quorum arrives, or until nobody has arrived for `timeout` ms after the last
 * arrival. An unknown tag returns at once.
 */
JNIEXPORT void JNICALL FN(rendezvous)(JNIEnv *env, jobject self, jstring tag)
{
	char *t = copyString(env, tag);
	enter();
	Rendezvous *r = findRendezvous(t);
	free(t);
	if (r) {
		long myEpoch = epoch, myGeneration = r->generation;
		r->arrived++;
		r->lastArrival = nowMs();
		while (1) {
			if (quorumReached(r)) {
				release(r);
				break;
			}
			long long deadline = r->lastArrival + r->timeout;
			if (nowMs() >= deadline) {
				release(r);
				break;
			}
			struct timespec ts;
			ts.tv_sec = deadline / 1000;
			ts.tv_nsec = (deadline % 1000) * 1000000;
			pthread_cond_timedwait(&cond, &lock, &ts);
			/* globalInit freed r, or another thread released this round */
			if (epoch != myEpoch || r->generation != myGeneration)
				break;
		}
	}
	leave();
}

JNIEXPORT void JNICALL FN(exitScenario)(JNIEnv *env, jobject self, jstring name)
{
	char *n = copyString(env, name);
	enter();
	project(n)->exiting = 1;
	leave();
}

JNIEXPORT jboolean JNICALL FN(isScenarioExiting)(JNIEnv *env, jobject self, jstring name)
{
	char *n = copyString(env, name);
	enter();
	jboolean ret = project(n)->exiting ? JNI_TRUE : JNI_FALSE;
	leave();
	return ret;
}

JNIEXPORT void JNICALL FN(setShutdown)(JNIEnv *env, jobject self, jint count, jstring name)
{
	char *n = copyString(env, name);
	enter();
	if (count > 0)
		project(n)->tokens += count;
	else
		free(n);
	leave();
}

/* 每次调用至多消耗一个停止令牌 */
JNIEXPORT jboolean JNICALL FN(checkShutdown)(JNIEnv *env, jobject self, jstring name)
{
	char *n = copyString(env, name);
	jboolean ret = JNI_FALSE;
	enter();
	Project *p = project(n);
	if (p->tokens > 0) {
		p->tokens--;
		ret = JNI_TRUE;
	}
	leave();
	return ret;
}

JNIEXPORT void JNICALL FN(startOneVUser)(JNIEnv *env, jobject self, jstring name)
{
	char *n = copyString(env, name);
	enter();
	project(n)->running++;
	running++;
	leave();
}

static void endOne(Project *p)
{
	if (p) {
		if (p->running > 0)
			p->running--;
		p->finished++;
	}
	if (running > 0)
		running--;
	finished++;
	/* a dynamic quorum shrinks */
	pthread_cond_broadcast(&cond);
}

JNIEXPORT void JNICALL FN(endOneVUser__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring name)
{
	char *n = copyString(env, name);
	enter();
	endOne(project(n));
	leave();
}

JNIEXPORT void JNICALL FN(endOneVUser__)(JNIEnv *env, jobject self)
{
	enter();
	endOne(NULL);
	leave();
}

JNIEXPORT jint JNICALL FN(getVUserRunning)(JNIEnv *env, jobject self)
{
	enter();
	jint ret = running;
	leave();
	return ret;
}

JNIEXPORT jint JNICALL FN(getVUserFinished)(JNIEnv *env, jobject self)
{
	enter();
	jint ret = finished;
	leave();
	return ret;
}

JNIEXPORT void JNICALL FN(transactionPassed)(JNIEnv *env, jobject self, jstring tag, jint duration)
{
	char *n = copyString(env, tag);
	enter();
	Transaction *t = transaction(n);
	t->passed++;
	t->durationSum += duration;
	t->durationCount++;
	t->lastDuration = duration;
	leave();
}

JNIEXPORT void JNICALL FN(transactionFailed)(JNIEnv *env, jobject self, jstring tag)
{
	char *n = copyString(env, tag);
	enter();
	transaction(n)->failed++;
	leave();
}

typedef struct {
	char *buf;
	size_t len, cap;
} Buffer;

static void append(Buffer *b, const char *s, size_t n)
{
	if (b->len + n + 1 > b->cap) {
		while (b->len + n + 1 > b->cap)
			b->cap = b->cap ? b->cap * 2 : 256;
		b->buf = realloc(b->buf, b->cap);
	}
	memcpy(b->buf + b->len, s, n);
	b->len += n;
	b->buf[b->len] = 0;
}

static void appendEscaped(Buffer *b, const char *s)
{
	for (; *s; s++) {
		if (*s == '&')
			append(b, "&amp;", 5);
		else if (*s == '<')
			append(b, "&lt;", 4);
		else if (*s == '>')
			append(b, "&gt;", 4);
		else
			append(b, s, 1);
	}
}

/*
 * <Transactions><Transaction duration="ms" passed="n" failed="n">name</Transaction>…</Transactions>
 * passed/failed are totals since globalInit; duration is the average of the passes since the
 * previous call, else the last duration (0 before the first pass).
 */
JNIEXPORT jstring JNICALL FN(getTransaction)(JNIEnv *env, jobject self)
{
	Buffer b = { NULL, 0, 0 };
	char attrs[128];
	append(&b, "<Transactions>", 14);
	enter();
	for (Transaction *t = transactions; t; t = t->next) {
		long long duration = t->durationCount ? t->durationSum / t->durationCount : t->lastDuration;
		t->durationSum = 0;
		t->durationCount = 0;
		int n = snprintf(attrs, sizeof attrs, "<Transaction duration=\"%lld\" passed=\"%ld\" failed=\"%ld\">",
				duration, t->passed, t->failed);
		append(&b, attrs, n);
		appendEscaped(&b, t->name);
		append(&b, "</Transaction>", 14);
	}
	leave();
	append(&b, "</Transactions>", 15);
	jstring ret = (*env)->NewStringUTF(env, b.buf);
	free(b.buf);
	return ret;
}

JNIEXPORT void JNICALL FN(hitOccur)(JNIEnv *env, jobject self)
{
	enter();
	hit++;
	leave();
}

JNIEXPORT jlong JNICALL FN(getHit)(JNIEnv *env, jobject self)
{
	enter();
	jlong ret = hit;
	leave();
	return ret;
}

JNIEXPORT void JNICALL FN(pageOccur)(JNIEnv *env, jobject self)
{
	enter();
	page++;
	leave();
}

JNIEXPORT jlong JNICALL FN(getPage)(JNIEnv *env, jobject self)
{
	enter();
	jlong ret = page;
	leave();
	return ret;
}

JNIEXPORT void JNICALL FN(throughputOccur)(JNIEnv *env, jobject self, jint count)
{
	enter();
	throughput += count;
	leave();
}

JNIEXPORT jlong JNICALL FN(getThroughput)(JNIEnv *env, jobject self)
{
	enter();
	jlong ret = throughput;
	leave();
	return ret;
}
