/*
 * 替身：MOCR 的 native 证件检测库 libmocr（训练好的检测模型在此无法获取）。
 * 在 NV21 的亮度平面上找出暗背景上亮色证件的外框；置信度为外框内亮像素的比例；
 * 外框右侧三分之一有暗块（头像）时为人像面 1，否则为国徽面 0。没有证件时返回 NULL。
 */
#include <jni.h>

#define BRIGHT 128

JNIEXPORT jfloatArray JNICALL
Java_com_valmeza_ocr_lib_jni_MOCR_detect(JNIEnv *env, jclass cls, jbyteArray nv21, jint width, jint height)
{
    if (nv21 == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, nv21) < width * height) {
        return NULL;
    }
    jbyte *luma = (*env)->GetByteArrayElements(env, nv21, NULL);
    int left = width, top = height, right = -1, bottom = -1;
    long bright = 0;
    for (int r = 0; r < height; r++) {
        for (int c = 0; c < width; c++) {
            if ((unsigned char) luma[r * width + c] >= BRIGHT) {
                bright++;
                if (c < left) left = c;
                if (c > right) right = c;
                if (r < top) top = r;
                if (r > bottom) bottom = r;
            }
        }
    }
    jfloatArray result = NULL;
    /* 亮区不足画面的 1%：没有证件 */
    if (bright * 100 >= (long) width * height) {
        int boxW = right - left + 1, boxH = bottom - top + 1;
        int third = left + boxW * 2 / 3;
        long dark = 0, thirdArea = (long) (right - third + 1) * boxH;
        for (int r = top; r <= bottom; r++) {
            for (int c = third; c <= right; c++) {
                if ((unsigned char) luma[r * width + c] < BRIGHT) dark++;
            }
        }
        jfloat box[6] = {
            (jfloat) bright / ((jfloat) boxW * boxH),
            dark * 50 > thirdArea ? 1 : 0,
            left, top, boxW, boxH
        };
        result = (*env)->NewFloatArray(env, 6);
        (*env)->SetFloatArrayRegion(env, result, 0, 6, box);
    }
    (*env)->ReleaseByteArrayElements(env, nv21, luma, JNI_ABORT);
    return result;
}
