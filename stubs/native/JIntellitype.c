/*
 * Stand-in for the JIntellitype Windows DLL (global hot keys) used by the jintellitype 1.3.9 jar,
 * which loads it with System.loadLibrary("JIntellitype") (libJIntellitype.so on java.library.path).
 * It exports the native methods of com.melloware.jintellitype.JIntellitype and registers nothing
 * with the desktop, so no hot key ever fires.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_initializeLibrary(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_regHotKey(JNIEnv *env, jobject self,
		jint identifier, jint modifier, jint keycode)
{
}

JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_unregHotKey(JNIEnv *env, jobject self, jint identifier)
{
}

JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_terminate(JNIEnv *env, jobject self)
{
}

/* No other instance is ever seen. */
JNIEXPORT jboolean JNICALL Java_com_melloware_jintellitype_JIntellitype_isRunning(JNIEnv *env, jobject self, jstring name)
{
	return JNI_FALSE;
}
