/*
 * Stand-in for the native library "crs" (libcrs.so), which can't be had here.
 *
 * It implements the two JNI methods of HuffmanCompressionNative by handing on
 * to the project's own ESR compressor, HuffmanCompression.compressData, so
 * that both give the same ESR record as the Java compressor:
 *   compressData(byte[])     - the bytes as they are;
 *   compressSignature(short[]) - the values packed as little-endian 16-bit words.
 * Built with gcc by stubs/crs/pom.xml into stubs/crs/target/libcrs.so.
 */
#include <jni.h>

static jbyteArray crush(JNIEnv *env, jbyteArray data)
{
	jclass cls = (*env)->FindClass(env, "com/lanvedor/retailservices/compression/esr/huffman/HuffmanCompression");
	if (cls == NULL)
		return NULL;
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	jmethodID compressData = (*env)->GetMethodID(env, cls, "compressData", "([B)[B");
	if (init == NULL || compressData == NULL)
		return NULL;
	jobject compressor = (*env)->NewObject(env, cls, init);
	if (compressor == NULL)
		return NULL;
	/* a DataCompressionException stays pending and is thrown to the caller */
	return (jbyteArray) (*env)->CallObjectMethod(env, compressor, compressData, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_lanvedor_retailservices_compression_esr_huffman_HuffmanCompressionNative_compressData(JNIEnv *env, jobject self, jbyteArray data)
{
	return crush(env, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_lanvedor_retailservices_compression_esr_huffman_HuffmanCompressionNative_compressSignature(JNIEnv *env, jobject self, jshortArray values)
{
	jsize n = (*env)->GetArrayLength(env, values);
	jbyteArray packed = (*env)->NewByteArray(env, 2 * n);
	if (packed == NULL)
		return NULL;
	jshort *v = (*env)->GetShortArrayElements(env, values, NULL);
	jbyte *b = (*env)->GetByteArrayElements(env, packed, NULL);
	if (v == NULL || b == NULL)
		return NULL;
	for (jsize i = 0; i < n; i++) {
		b[2 * i] = (jbyte) (v[i] & 0xFF);
		b[2 * i + 1] = (jbyte) ((v[i] >> 8) & 0xFF);
	}
	(*env)->ReleaseShortArrayElements(env, values, v, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, packed, b, 0);
	return crush(env, packed);
}
