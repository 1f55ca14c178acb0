/* Stands in for libsyrovio-native-lib.so, the security SDK's native library behind
 * ai.syrovio.app.security.common.helper.NativeInteractor, which the tree does not hold.
 * Device checks look at this machine (files, /proc, system properties, the caller's arguments).
 * The keys, tokens, texts and method names that the real library hides are not reproduced:
 * those functions answer "" (or an empty array), and the decoders echo their input; the
 * signing-certificate hash and the server's public key are this machine's own (see below).
 * Functions whose effect the tree does not show (clearing, notifying, set-up) do nothing. */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_ai_syrovio_app_security_common_helper_NativeInteractor_##name
#define TEXT(name, value) FN(jstring, name)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, value); }
#define ECHO(name) FN(jstring, name)(JNIEnv *env, jobject self, jstring value) { return value; }
#define BYTES(name) FN(jbyteArray, name)(JNIEnv *env, jobject self) { return (*env)->NewByteArray(env, 0); }
#define NOTHING(name) FN(void, name)(JNIEnv *env, jobject self, jobject a, jobject b) {}

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return (*env)->CallObjectMethod(env, obj, m);
}

static jobject field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig));
}

/* Counts the lines of path holding a (and b when given); the first such line goes to out. */
static int lines_with(const char *path, const char *a, const char *b, char *out, size_t n) {
    char line[1024];
    int count = 0;
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    while (fgets(line, sizeof line, f))
        if (strstr(line, a) && (!b || strstr(line, b)) && count++ == 0 && out)
            snprintf(out, n, "%s", line);
    fclose(f);
    if (count && out) out[strcspn(out, "\n")] = 0;
    return count;
}

/* Finds an IPv4 TCP socket in state st (0x0A listen, 0x01 established), on local port port
 * unless 0; its remote address goes to out as "a.b.c.d:port". */
static int tcp_socket(unsigned st, unsigned port, char *out, size_t n) {
    char line[512];
    unsigned la, lp, ra, rp, s, found = 0;
    FILE *f = fopen("/proc/net/tcp", "r");
    if (!f) return 0;
    while (!found && fgets(line, sizeof line, f))
        if (sscanf(line, " %*d: %x:%x %x:%x %x", &la, &lp, &ra, &rp, &s) == 5 && s == st && (!port || lp == port)) {
            found = 1;
            if (out) snprintf(out, n, "%u.%u.%u.%u:%u", ra & 255, ra >> 8 & 255, ra >> 16 & 255, ra >> 24, rp);
        }
    fclose(f);
    return found;
}

/* Whether the folder of the app's APK holds a file ending in suffix; such files are deleted
 * when remove is set. */
static int install_dir_has(JNIEnv *env, jobject ctx, const char *suffix, int remove) {
    char dir[1024], path[2048];
    int found = 0;
    jobject info = call(env, ctx, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
    jstring apk = info ? field(env, info, "sourceDir", "Ljava/lang/String;") : NULL;
    if (!apk) return 0;
    const char *c = (*env)->GetStringUTFChars(env, apk, 0);
    snprintf(dir, sizeof dir, "%s", c);
    (*env)->ReleaseStringUTFChars(env, apk, c);
    if (strrchr(dir, '/')) *strrchr(dir, '/') = 0;
    DIR *d = opendir(dir);
    for (struct dirent *e; d && (e = readdir(d));) {
        size_t ln = strlen(e->d_name), ls = strlen(suffix);
        if (ln > ls && !strcmp(e->d_name + ln - ls, suffix)) {
            found = 1;
            snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
            if (remove) unlink(path);
        }
    }
    if (d) closedir(d);
    return found;
}

static int root_found(void) {
    const char *su[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
                        "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/bin/failsafe/su"};
    for (size_t i = 0; i < sizeof su / sizeof *su; i++)
        if (access(su[i], F_OK) == 0) return 1;
    return 0;
}

static int tracer_pid(void) {
    char line[128];
    return lines_with("/proc/self/status", "TracerPid:", NULL, line, sizeof line) ? atoi(line + 10) : 0;
}

FN(jstring, getValue)(JNIEnv *env, jobject self, jstring name) {
    jclass c = (*env)->FindClass(env, "android/os/SystemProperties");
    if (!c) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    jmethodID get = (*env)->GetStaticMethodID(env, c, "get", "(Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, c, get, name);
}

static int property_is_one(JNIEnv *env, jobject self, const char *name) {
    jstring v = Java_ai_syrovio_app_security_common_helper_NativeInteractor_getValue(env, self, (*env)->NewStringUTF(env, name));
    const char *c = v ? (*env)->GetStringUTFChars(env, v, 0) : NULL;
    int one = c && !strcmp(c, "1");
    if (c) (*env)->ReleaseStringUTFChars(env, v, c);
    return one;
}

FN(jint, q)(JNIEnv *env, jobject self) { return root_found(); }
FN(jint, B)(JNIEnv *env, jobject self) { return tracer_pid(); }
FN(jint, l)(JNIEnv *env, jobject self) { return property_is_one(env, self, "ro.debuggable"); }
FN(jint, P)(JNIEnv *env, jobject self) { return property_is_one(env, self, "persist.debuggable"); }
/* Mappings both writable and executable: code written at run time. */
FN(jint, jitCount)(JNIEnv *env, jobject self) { return lines_with("/proc/self/maps", " rwxp ", NULL, NULL, 0); }
FN(jint, getNativeStatus)(JNIEnv *env, jobject self) { return root_found() || tracer_pid() != 0; }

/* A dex file loaded from the shell's scratch folder. */
FN(jstring, s)(JNIEnv *env, jobject self) {
    char line[1024];
    int hit = lines_with("/proc/self/maps", "/data/local/tmp/", ".dex", line, sizeof line);
    return (*env)->NewStringUTF(env, hit ? strchr(line, '/') : "Not-found");
}

/* A frida-server listening on its default port. */
FN(jstring, t)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, tcp_socket(0x0A, 27042, NULL, 0) ? "27042" : "G");
}

FN(jstring, Q)(JNIEnv *env, jobject self) {
    const char *magisk[] = {"/sbin/.magisk", "/data/adb/magisk", "/cache/.disable_magisk", "/dev/.magisk.unblock"};
    for (size_t i = 0; i < sizeof magisk / sizeof *magisk; i++)
        if (access(magisk[i], F_OK) == 0) return (*env)->NewStringUTF(env, magisk[i]);
    return (*env)->NewStringUTF(env, "");
}

/* "failed" when the memory map reads as usual, "empty" when it is hidden. */
FN(jstring, scanResult)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, lines_with("/proc/self/maps", "", NULL, NULL, 0) ? "failed" : "empty");
}

FN(jstring, checkLoadedLibraries)(JNIEnv *env, jobject self) {
    char line[1024];
    const char *names[] = {"frida", "gadget", "xposed", "substrate"};
    for (size_t i = 0; i < sizeof names / sizeof *names; i++)
        if (lines_with("/proc/self/maps", names[i], NULL, line, sizeof line) && strchr(line, '/'))
            return (*env)->NewStringUTF(env, strchr(line, '/'));
    return (*env)->NewStringUTF(env, "G");
}

/* Scripts left in the shell's scratch folder. */
FN(jstring, checkScripts)(JNIEnv *env, jobject self) {
    DIR *d = opendir("/data/local/tmp");
    char name[256] = "G";
    for (struct dirent *e; d && (e = readdir(d));) {
        size_t n = strlen(e->d_name);
        if (n > 3 && !strcmp(e->d_name + n - 3, ".js")) snprintf(name, sizeof name, "%s", e->d_name);
    }
    if (d) closedir(d);
    return (*env)->NewStringUTF(env, name);
}

FN(jstring, getCurrentAddress)(JNIEnv *env, jobject self) {
    char address[64] = "";
    tcp_socket(0x01, 0, address, sizeof address);
    return (*env)->NewStringUTF(env, address);
}

/* A timing average above the caller's limit. */
FN(jboolean, f)(JNIEnv *env, jobject self, jint average, jobject ctx, jint limit) { return average > limit; }

FN(jint, bundlePresenceCheck)(JNIEnv *env, jobject self, jobject ctx, jobject activity) { return install_dir_has(env, ctx, ".bak", 0); }
FN(jint, getSnippetInjectionMessageConstant)(JNIEnv *env, jobject self) { return 1; }
FN(void, bundleRemovalIfExisted)(JNIEnv *env, jobject self, jobject ctx, jobject activity) { install_dir_has(env, ctx, ".bak", 1); }
FN(jint, integrityStatus)(JNIEnv *env, jobject self, jobject ctx, jobject activity) { return install_dir_has(env, ctx, ".dex", 0); }
FN(jint, integrityMismatchStatus)(JNIEnv *env, jobject self) { return 1; }

FN(jobject, getSignature)(JNIEnv *env, jobject self, jobject ctx, jstring key) {
    jobject pkg = key && (*env)->GetStringLength(env, key) ? key : call(env, ctx, "getPackageName", "()Ljava/lang/String;");
    jobject pm = call(env, ctx, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm), "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    jobject info = (*env)->CallObjectMethod(env, pm, get, pkg, 64 /* GET_SIGNATURES */);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    jobjectArray sigs = info ? field(env, info, "signatures", "[Landroid/content/pm/Signature;") : NULL;
    if (!sigs || (*env)->GetArrayLength(env, sigs) == 0) return (*env)->NewStringUTF(env, "");
    return (*env)->GetObjectArrayElement(env, sigs, 0);
}

/* The native debugger check of isDebugger (DebuggerCheck): a tracer of this process, as
 * /proc/self/status shows it, is the debugger-thread finding (SaveDebuggerThreadAction). */
FN(void, a)(JNIEnv *env, jobject self, jobject ctx, jstring payload) {
    char message[64];
    int pid = tracer_pid();
    if (!pid) return;
    snprintf(message, sizeof message, "TracerPid:%d", pid);
    jclass type = (*env)->FindClass(env, "ai/syrovio/app/security/main/scan/SaveDebuggerThreadAction");
    jobject action = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "(Ljava/lang/String;)V"),
                                       (*env)->NewStringUTF(env, message));
    /* execute() is a suspend function that never suspends: no continuation is needed. */
    (*env)->CallObjectMethod(env, action, (*env)->GetMethodID(env, type, "execute", "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"), NULL);
}

NOTHING(clearSignature) NOTHING(o) NOTHING(notifyTamper) NOTHING(processRedirect) NOTHING(setup)
FN(void, startNativeScan)(JNIEnv *env, jobject self) {}
FN(void, initDexLoader)(JNIEnv *env, jobject self) {}

/* The feature resource that the app ships: res/raw/featuredev or featureprod. */
TEXT(getDevFeatureResName, "featuredev") TEXT(getProdFeatureResName, "featureprod") TEXT(getFeatureResType, "raw")

ECHO(withtoken) ECHO(getNativeResult)
BYTES(getNativeKeyOne) BYTES(getNativeKeyTwo) BYTES(getNativeKeyThree) BYTES(getKnoxSakv2RootPublicKey)
/* The block list (package names or app hashes) is the real library's hidden data: here it is this
 * machine's setting, SYROVIO_BLOCK_LIST (comma-separated, default none). */
FN(jobjectArray, b)(JNIEnv *env, jobject self) {
    const char *setting = getenv("SYROVIO_BLOCK_LIST");
    char list[4096];
    snprintf(list, sizeof list, "%s", setting ? setting : "");
    char *entries[256];
    int count = 0;
    for (char *entry = strtok(list, ","); entry && count < 256; entry = strtok(NULL, ",")) if (*entry) entries[count++] = entry;
    jobjectArray out = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, entries[i]));
    return out;
}
TEXT(getAttestationSuccessValue, "")

/* The SHA-256 (Base64) of the certificate that this project's build is signed with here,
 * stubs/native/signing.crt (the one TestMainApplication gives the package):
 *   openssl x509 -in stubs/native/signing.crt -outform DER | openssl dgst -sha256 -binary | base64 */
TEXT(certificateSHA256, "JAwNuXrVZfn1UTV6gr3t5L1bR3gOCPL3fYuB1sa7oFo=")

/* The server's public key (X.509, Base64) for the first-run device id: the public half of the
 * server stand-in's own key pair, whose private half is stubs/server/device-id.key:
 *   openssl pkey -in stubs/server/device-id.key -pubout -outform DER | base64 -w0 */
TEXT(getRSAPublicKey, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwpvCTx0Bcvy/NZqdIKw65BGy72F4TCkNQoMiF0E73InRe6+jnLvkC15wzn7ZKmnrjPhi1yeLKnDAK/ET7InQ6XX7/kgxV7qE9pOQr3S6cjnA2tTprHk1PoEe/WdpL6JBNemwYSt7ZRDPuSfk/E1wBg6ZTG3CVbtJ9Mvv8EIjfXzUqEZl/+jBV7VRZxB48zaWJrA9qUDRapDHJGsPfeDvXoId6cTdwPrYJreGETp+FMcDCPQGmvPAHnO/9LUxmy8+i7vAkfDvam46336hKVs1y2m7vIgKvP/svWkJsmWuOXuxlX7R+WG5CHtwC01fGEipvOhY+yZCnYKS+aVSBm2XEQIDAQAB")
TEXT(getAppToken, "") TEXT(getSessionToken, "") TEXT(getAppName, "") TEXT(threatFoundKey, "") TEXT(threatNotFoundKey, "")
TEXT(getRuleTextKey, "") TEXT(getHostInfo, "") TEXT(hostName, "") TEXT(getWifiThreatLabelKey, "")
TEXT(getForceCloseAction, "") TEXT(proxyThreatMessage, "") TEXT(tamperingInfoMethod, "") TEXT(getActionName, "")
TEXT(getToastMessage, "") TEXT(g0, "") TEXT(i0, "") TEXT(K0, "") TEXT(M0, "") TEXT(T0, "") TEXT(r0, "") TEXT(x0, "")
TEXT(y0, "") TEXT(b0, "") TEXT(E0, "") TEXT(F0, "") TEXT(H0, "") TEXT(O0, "") TEXT(Q0, "") TEXT(R0, "") TEXT(S0, "")
