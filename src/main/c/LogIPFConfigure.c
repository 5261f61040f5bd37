/*
 * LogIPFConfigure: the native library of com.norbevia.indications.LogIPFConfigure.
 * getDispatcherPID() gives the process id of the process that hosts the IPF logging (the dispatcher's, or the JVM's
 * own when the logging runs in a program such as the Configuration tool).
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_norbevia_indications_LogIPFConfigure_getDispatcherPID(JNIEnv *env, jclass cls)
{
	return (jint) getpid();
}
