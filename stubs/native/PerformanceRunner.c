/*
 * Stand-in for the PerformanceRunner native library (the Windows recorder, which hooks another
 * program's network traffic, and the product licence). It binds jni/NativeService: it gives the
 * version string, no licensed protocol (""), 0 VUsers, and a recorder that captures nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_doRecorder(JNIEnv *env, jobject self,
		jstring protocol, jstring programPath, jstring programArg, jstring programExeName,
		jstring workingPath, jstring project, jint startIndex, jboolean startRecord)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_pauseContinueRecorder(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_stopRecorder(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

/* Nothing recorded: null. */
JNIEXPORT jstring JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_getRecordString(JNIEnv *env, jobject self)
{
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_getVersion(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "1.0");
}

/* No licence: no protocol is licensed. */
JNIEXPORT jstring JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_getProductType(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_ixvavex_performancerunner_jni_NativeService_getVUserNum(JNIEnv *env, jobject self)
{
	return 0;
}
