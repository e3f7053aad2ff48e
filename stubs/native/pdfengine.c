/*
 * Stand-in for the viewer's native engine library (not rebuilt here): the JNI functions that the
 * first-commit jni classes declare. The licence refuses every feature and holds no key; the blob
 * cache keeps nothing; no statistics or update check leaves the machine.
 */
#include <jni.h>
#include <stdint.h>

#define JNI_CLASS(name) "com/pspdfkit/framework/jni/" name

/* The one licence every NativeLicense.CppProxy refers to; static, so nothing is freed. */
static const int refusing_licence = 1;

/* NativeLicense */

JNIEXPORT jstring JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_rawJsonString(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "{}");
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_license(JNIEnv *env, jclass cls)
{
    jclass proxy = (*env)->FindClass(env, JNI_CLASS("NativeLicense$CppProxy"));
    if (proxy == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, proxy, "<init>", "(J)V");
    if (init == NULL) return NULL;
    return (*env)->NewObject(env, proxy, init, (jlong) (intptr_t) &refusing_licence);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_sendStatistics(JNIEnv *env, jclass cls,
        jboolean processNow, jobject completionBlock)
{
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_sendUpdateCheck(JNIEnv *env, jclass cls)
{
}

/* NativeLicense.CppProxy */

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self,
        jlong ref)
{
}

JNIEXPORT jint JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1version(JNIEnv *env, jobject self,
        jlong ref)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1productIdentifier(JNIEnv *env,
        jobject self, jlong ref)
{
    return 0;
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1bundleIdentifiers(JNIEnv *env,
        jobject self, jlong ref)
{
    jclass list = (*env)->FindClass(env, "java/util/ArrayList");
    if (list == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, list, "<init>", "()V");
    if (init == NULL) return NULL;
    return (*env)->NewObject(env, list, init);
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1maxAllowedDate(JNIEnv *env,
        jobject self, jlong ref)
{
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1licenseIdentifier(JNIEnv *env,
        jobject self, jlong ref)
{
    return 0;
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1creationDate(JNIEnv *env,
        jobject self, jlong ref)
{
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1expirationDate(JNIEnv *env,
        jobject self, jlong ref)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1isBeta(JNIEnv *env, jobject self,
        jlong ref)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1isDemo(JNIEnv *env, jobject self,
        jlong ref)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1isManualDemo(JNIEnv *env,
        jobject self, jlong ref)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1ping(JNIEnv *env, jobject self,
        jlong ref)
{
    jclass options = (*env)->FindClass(env, JNI_CLASS("NativeLicensePingOptions"));
    if (options == NULL) return NULL;
    jfieldID none = (*env)->GetStaticFieldID(env, options, "NONE",
            "L" JNI_CLASS("NativeLicensePingOptions") ";");
    if (none == NULL) return NULL;
    return (*env)->GetStaticObjectField(env, options, none);
}

JNIEXPORT jint JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1pingInterval(JNIEnv *env,
        jobject self, jlong ref)
{
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1extraContentSignature(JNIEnv *env,
        jobject self, jlong ref)
{
    return NULL;
}

/* No feature: EnumSet.noneOf(NativeLicenseFeatures.class). */
JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1features(JNIEnv *env,
        jobject self, jlong ref)
{
    jclass features = (*env)->FindClass(env, JNI_CLASS("NativeLicenseFeatures"));
    if (features == NULL) return NULL;
    jclass set = (*env)->FindClass(env, "java/util/EnumSet");
    if (set == NULL) return NULL;
    jmethodID noneOf = (*env)->GetStaticMethodID(env, set, "noneOf",
            "(Ljava/lang/Class;)Ljava/util/EnumSet;");
    if (noneOf == NULL) return NULL;
    return (*env)->CallStaticObjectMethod(env, set, noneOf, features);
}

/* Refuses every feature asked for. */
JNIEXPORT jboolean JNICALL
Java_com_pspdfkit_framework_jni_NativeLicense_00024CppProxy_native_1supportsFeatures(JNIEnv *env,
        jobject self, jlong ref, jobject features)
{
    return JNI_FALSE;
}

/* NativeResponseCallback.CppProxy: nothing native waits for a response. */

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeResponseCallback_00024CppProxy_nativeDestroy(JNIEnv *env,
        jobject self, jlong ref)
{
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeResponseCallback_00024CppProxy_native_1didReceiveResponse(
        JNIEnv *env, jobject self, jlong ref, jbyteArray responseData, jint statusCode,
        jboolean completed, jstring errorMessage)
{
}

/* NativeBlobCache.CppProxy: a cache of size 0 that keeps nothing; every lookup misses. */

static jobject missing_blob(JNIEnv *env)
{
    jclass result = (*env)->FindClass(env, JNI_CLASS("NativeCacheBlobRetrieveResult"));
    if (result == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, result, "<init>", "([B)V");
    if (init == NULL) return NULL;
    return (*env)->NewObject(env, result, init, (jbyteArray) NULL);
}

static void complete(JNIEnv *env, jobject handler)
{
    if (handler == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, handler);
    jmethodID onComplete = (*env)->GetMethodID(env, cls, "onComplete", "()V");
    if (onComplete == NULL) return;
    (*env)->CallVoidMethod(env, handler, onComplete);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self,
        jlong ref)
{
}

JNIEXPORT jboolean JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1hasEntry(JNIEnv *env,
        jobject self, jlong ref, jstring key)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1setMaxCacheSize(JNIEnv *env,
        jobject self, jlong ref, jlong maxSize)
{
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1setMaxCacheSizeAsync(
        JNIEnv *env, jobject self, jlong ref, jlong maxSize, jobject handler)
{
    complete(env, handler);
}

JNIEXPORT jlong JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1maxCacheSize(JNIEnv *env,
        jobject self, jlong ref)
{
    return 0;
}

JNIEXPORT jlong JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1currentCacheSize(JNIEnv *env,
        jobject self, jlong ref)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1put(JNIEnv *env, jobject self,
        jlong ref, jstring key, jbyteArray data, jobject options)
{
}

JNIEXPORT jobject JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1get(JNIEnv *env, jobject self,
        jlong ref, jstring key)
{
    return missing_blob(env);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1remove(JNIEnv *env,
        jobject self, jlong ref, jstring key)
{
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1putAsync(JNIEnv *env,
        jobject self, jlong ref, jstring key, jbyteArray data, jobject options, jobject handler)
{
    complete(env, handler);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1getAsync(JNIEnv *env,
        jobject self, jlong ref, jstring key, jobject handler)
{
    if (handler == NULL) return;
    jobject result = missing_blob(env);
    if (result == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, handler);
    jmethodID onResult = (*env)->GetMethodID(env, cls, "onResult",
            "(L" JNI_CLASS("NativeCacheBlobRetrieveResult") ";)V");
    if (onResult == NULL) return;
    (*env)->CallVoidMethod(env, handler, onResult, result);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1removeAsync(JNIEnv *env,
        jobject self, jlong ref, jstring key, jobject handler)
{
    complete(env, handler);
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1clear(JNIEnv *env,
        jobject self, jlong ref)
{
}

JNIEXPORT void JNICALL
Java_com_pspdfkit_framework_jni_NativeBlobCache_00024CppProxy_native_1clearAsync(JNIEnv *env,
        jobject self, jlong ref, jobject handler)
{
    complete(env, handler);
}
