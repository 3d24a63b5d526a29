/*
 * Stand-in for the app's NativeKit JNI library: instead of a linked-in ffmpeg, it runs the
 * system's ffmpeg program (found on PATH) with the given argv and reports whether it succeeded.
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <errno.h>

extern char **environ;

static void free_argv(char **argv, jsize count)
{
    for (jsize i = 0; i < count; i++)
        free(argv[i]);
    free(argv);
}

static int run_ffmpeg(char **argv)
{
    posix_spawn_file_actions_t actions;
    pid_t pid;
    int status;

    if (posix_spawn_file_actions_init(&actions) != 0)
        return 0;
    if (posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0) != 0
            || posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0) != 0
            || posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0) != 0) {
        posix_spawn_file_actions_destroy(&actions);
        return 0;
    }
    int rc = posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    if (rc != 0)
        return 0;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR)
            return 0;
    }
    return WIFEXITED(status) && WEXITSTATUS(status) == 0;
}

JNIEXPORT jboolean JNICALL
Java_com_jaldarix_music_singkaraoke_ffmpeg_NativeKit_run(JNIEnv *env, jobject thiz,
                                                          jobjectArray commandLineArgs)
{
    (void) thiz;
    if (commandLineArgs == NULL)
        return JNI_FALSE;
    jsize count = (*env)->GetArrayLength(env, commandLineArgs);
    if (count < 1)
        return JNI_FALSE;
    char **argv = calloc((size_t) count + 1, sizeof(char *));
    if (argv == NULL)
        return JNI_FALSE;

    for (jsize i = 0; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, commandLineArgs, i);
        const char *chars = arg == NULL ? "" : (*env)->GetStringUTFChars(env, arg, NULL);
        /* chars is NULL only when the JVM is out of memory (an exception is then pending). */
        argv[i] = chars == NULL ? NULL : strdup(chars);
        if (arg != NULL) {
            if (chars != NULL)
                (*env)->ReleaseStringUTFChars(env, arg, chars);
            (*env)->DeleteLocalRef(env, arg);
        }
        if (argv[i] == NULL) {
            free_argv(argv, i);
            return JNI_FALSE;
        }
    }

    int ok = run_ffmpeg(argv);
    free_argv(argv, count);
    return ok ? JNI_TRUE : JNI_FALSE;
}
