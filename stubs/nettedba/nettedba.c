/*
 * Stand-in for the app's native library libnettedba.so, which is not part of the sources.
 * BaJni.jniCall(type, text) signs a request; the real signature is not known, so this returns
 * a digest (64-bit FNV-1a, as 16 hex digits) of the type and the text it is given.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long long fnv1a(unsigned long long h, const char *s) {
	for (; s != NULL && *s; s++) {
		h ^= (unsigned char) *s;
		h *= 1099511628211ULL;
	}
	return h;
}

JNIEXPORT jstring JNICALL Java_com_lorrazo_ba_core_BaJni_jniCall(JNIEnv *env, jobject self, jstring type, jstring text) {
	unsigned long long h = 14695981039346656037ULL;
	char out[17];
	jstring parts[2] = { type, text };
	int i;
	for (i = 0; i < 2; i++) {
		const char *s = parts[i] == NULL ? NULL : (*env)->GetStringUTFChars(env, parts[i], NULL);
		h = fnv1a(h, s);
		h = fnv1a(h, "|");
		if (s != NULL)
			(*env)->ReleaseStringUTFChars(env, parts[i], s);
	}
	snprintf(out, sizeof out, "%016llX", h);
	return (*env)->NewStringUTF(env, out);
}
