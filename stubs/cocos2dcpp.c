/*
 * Stand-in for the native game library cocos2dcpp (the game and its engine are not here).
 * It exports AppActivity's native setNotShowRate, which only writes one line naming the call.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_bravatix_bestfriends_AppActivity_setNotShowRate(JNIEnv *env, jobject self)
{
    printf("setNotShowRate\n");
    fflush(stdout);
}
