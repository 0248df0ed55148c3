/* Stand-in for the native library felpay: keeps the activity that ChoosePayment hands it. */
#include <jni.h>

static jobject activity;

JNIEXPORT void JNICALL Java_com_solbelor_payment_global_ChoosePayment_jniPassHander(
		JNIEnv *env, jobject self, jobject handed)
{
	activity = (*env)->NewGlobalRef(env, handed);
}
