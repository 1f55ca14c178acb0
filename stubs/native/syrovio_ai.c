/* Stands in for libsyrovio_ai.so, the app's native library of channel values behind the
 * external functions of com.selmedor.origin.MainApplication and MainActivity.getLoggingStatus(),
 * which the tree does not hold. Package and app name come from the app itself; client and
 * channel ids from the environment (SYROVIO_CLIENT_ID, SYROVIO_CHANNEL_ID, default "0").
 * The licence key and password are licence values: this copy holds none, so both are null,
 * which no value of the feature file equals. */
#include <jni.h>
#include <stdlib.h>

#define FN(type, cls, name) JNIEXPORT type JNICALL Java_com_selmedor_origin_##cls##_##name

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return (*env)->CallObjectMethod(env, obj, m);
}

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value && *value ? value : "0");
}

FN(jstring, MainApplication, appPackageName)(JNIEnv *env, jobject app) {
    return call(env, app, "getPackageName", "()Ljava/lang/String;");
}

/* The application's label (@string/app_name in the manifest). */
FN(jstring, MainApplication, appNameProd)(JNIEnv *env, jobject app) {
    jobject info = call(env, app, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
    jint label = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "labelRes", "I"));
    jmethodID getString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, app), "getString", "(I)Ljava/lang/String;");
    return (*env)->CallObjectMethod(env, app, getString, label);
}

FN(jstring, MainApplication, clientIdProd)(JNIEnv *env, jobject app) { return setting(env, "SYROVIO_CLIENT_ID"); }
FN(jstring, MainApplication, channelIdProd)(JNIEnv *env, jobject app) { return setting(env, "SYROVIO_CHANNEL_ID"); }
FN(jstring, MainApplication, channelLicenseKeyProd)(JNIEnv *env, jobject app) { return NULL; }
FN(jstring, MainApplication, passwordProd)(JNIEnv *env, jobject app) { return NULL; }

/* Runs the activity's licence and integrity checks, logStatus(). */
FN(void, MainActivity, getLoggingStatus)(JNIEnv *env, jobject activity) {
    jmethodID logStatus = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "logStatus", "()V");
    (*env)->CallVoidMethod(env, activity, logStatus);
}
