/*
 * Native side of com.quaravo.gallifreyan.JNIHelper: writes 8-bit RGB TIFF images with an Artist
 * tag and reads that tag back, through libtiff.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdlib.h>
#include <tiffio.h>

/* libtiff's default handlers print to stderr; failures reach the caller through return values. */
static void quiet(const char *module, const char *format, va_list args)
{
    (void) module;
    (void) format;
    (void) args;
}

JNIEXPORT void JNICALL Java_com_quaravo_gallifreyan_JNIHelper_initialize(JNIEnv *env, jclass cls)
{
    TIFFSetErrorHandler(quiet);
    TIFFSetWarningHandler(quiet);
}

JNIEXPORT jstring JNICALL Java_com_quaravo_gallifreyan_JNIHelper_load(JNIEnv *env, jclass cls, jstring filename)
{
    if (filename == NULL) return NULL;
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    if (path == NULL) return NULL;
    TIFF *tif = TIFFOpen(path, "r");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (tif == NULL) return NULL;

    char *artist = NULL;
    jstring result = NULL;
    if (TIFFGetField(tif, TIFFTAG_ARTIST, &artist) == 1 && artist != NULL) {
        result = (*env)->NewStringUTF(env, artist);
    }
    TIFFClose(tif);
    return result;
}

JNIEXPORT jint JNICALL Java_com_quaravo_gallifreyan_JNIHelper_save(JNIEnv *env, jclass cls, jstring filename,
        jstring artist, jint artistLength, jint width, jint height, jbyteArray bytes)
{
    if (filename == NULL || artist == NULL || bytes == NULL || width <= 0 || height <= 0 || artistLength < 0
            || artistLength > (*env)->GetStringLength(env, artist)
            || (*env)->GetArrayLength(env, bytes) < (jlong) width * height * 3) {
        return 0;
    }

    /* The first artistLength chars, as modified UTF-8 (at most three bytes a char), zero-ended. */
    char *artistText = calloc((size_t) artistLength * 3 + 1, 1);
    if (artistText == NULL) return 0;
    (*env)->GetStringUTFRegion(env, artist, 0, artistLength, artistText);

    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    TIFF *tif = path == NULL ? NULL : TIFFOpen(path, "w");
    if (path != NULL) (*env)->ReleaseStringUTFChars(env, filename, path);
    if (tif == NULL) {
        free(artistText);
        return 0;
    }

    TIFFSetField(tif, TIFFTAG_IMAGEWIDTH, (uint32_t) width);
    TIFFSetField(tif, TIFFTAG_IMAGELENGTH, (uint32_t) height);
    TIFFSetField(tif, TIFFTAG_BITSPERSAMPLE, 8);
    TIFFSetField(tif, TIFFTAG_SAMPLESPERPIXEL, 3);
    TIFFSetField(tif, TIFFTAG_PHOTOMETRIC, PHOTOMETRIC_RGB);
    TIFFSetField(tif, TIFFTAG_PLANARCONFIG, PLANARCONFIG_CONTIG);
    TIFFSetField(tif, TIFFTAG_ORIENTATION, ORIENTATION_TOPLEFT);
    TIFFSetField(tif, TIFFTAG_COMPRESSION, COMPRESSION_NONE);
    TIFFSetField(tif, TIFFTAG_ROWSPERSTRIP, TIFFDefaultStripSize(tif, (uint32_t) -1));
    TIFFSetField(tif, TIFFTAG_ARTIST, artistText);
    free(artistText);

    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    int ok = data != NULL;
    for (jint row = 0; ok && row < height; row++) {
        ok = TIFFWriteScanline(tif, data + (size_t) row * width * 3, (uint32_t) row, 0) == 1;
    }
    if (data != NULL) (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    TIFFClose(tif);
    return ok ? 1 : 0;
}
