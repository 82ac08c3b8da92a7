/*
 * libsunshine: the addresses and keys behind com.melnevel.sunshine.api.InterfaceOfApp.
 * Every address is the base address (Java system property "api.base", default
 * http://127.0.0.1:8080/) followed by the path of that method. The ones ending in "/"
 * are prefixes that the callers complete.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_BASE "http://127.0.0.1:8080/"

/* The two strings of the t/p request signature; the stub server holds the same pair. */
#define SUNSHINE_F "1JsKjLYgA9oavCeoFOiYN0hWbc"
#define SUNSHINE_C "zpbI9y8L0TNUQ10dERzaXJIolw"

#define MQ_KEY "sunshine-campus-mq"

/* One 1024-bit RSA pair, made once for this app: Base64 of X.509 and of PKCS#8 DER. */
#define RSA_PUBLIC \
    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLRHsRj3B+UplHQDgsalKMNTfSwszP+gDQZNiC" \
    "kMfS+sJuU3zIE15AD57YXVa8ziTFU2xu5+X3/3xHgiy32OSIsifIlyYJx7NCorwguPHHqK5wgcIh" \
    "inRqD6wBUbGvWdzMT9t+5qMDGDZgSebtRsKxP2B0nH4FRCObrvioyeh0VQIDAQAB"
#define RSA_PRIVATE \
    "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMtEexGPcH5SmUdAOCxqUow1N9LC" \
    "zM/6ANBk2IKQx9L6wm5TfMgTXkAPnthdVrzOJMVTbG7n5ff/fEeCLLfY5IiyJ8iXJgnHs0KivCC4" \
    "8ceornCBwiGKdGoPrAFRsa9Z3MxP237mowMYNmBJ5u1GwrE/YHScfgVEI5uu+KjJ6HRVAgMBAAEC" \
    "gYEAxRYJHeWudU0xQVyLGsWcdEXFcp1eaOlGkMi3BSHMHkz06HQasQPWhtaedbtKtpZKIOnaYU6I" \
    "NAWMQul84mVybzv9Mx+8IbXA0Uh+9RHbHEeIVSz4YmDTopBWNoI+1Ul9NodOf1af9yTHCaYTZCNL" \
    "3HpsbLPbLJSnwVlbsbC11QECQQD5CPKj44kvbaBHuZSqNbSXLRITNwQB8R+3v3mkFR1jVxem9108" \
    "f/wtHC+cizuFtWRzi5Dx/rIXeRcM9krzxDutAkEA0PPYULqNSSNYgxpHJbazHC/fljpZu7vW+kLx" \
    "OndACLCSMCOAG+kFza8Y74FcpBPX8D9Y6pIELinVTJSUgy8wSQJBAKHVo8DHU9ZDen5B5o96GSKJ" \
    "Ao8EGJGefYsuXkE4C4IMDe3OIIP5dApon7Qucv7gMyg3UXlBl8BTS5x7zZd+NX0CQGQ0nIdSf5EU" \
    "j00IHBic/lZFKx97Si86zMTlt5PHPoEsVF8bl0NLQ8o472dkjU3uaj8/0d9kOPb+ftkj4/jpd2kC" \
    "QFsvYYxd/ZNmy/NiHvGfX/crH+NygbyYf9h63MqmV8qVKcGbd7W+sgBOKMZGWuB3QFp1LjI9PPGa" \
    "njEDrU1+1YA="

static jstring url(JNIEnv *env, const char *path) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "api.base"), (*env)->NewStringUTF(env, DEFAULT_BASE));
    const char *b = (*env)->GetStringUTFChars(env, base, NULL);
    size_t n = strlen(b) + strlen(path) + 2;
    char *full = malloc(n);
    /* the base may be given with or without its closing slash */
    snprintf(full, n, "%s%s%s", b, (*b && b[strlen(b) - 1] == '/') ? "" : "/", path);
    (*env)->ReleaseStringUTFChars(env, base, b);
    jstring result = (*env)->NewStringUTF(env, full);
    free(full);
    return result;
}

#define URL(name, path) \
    JNIEXPORT jstring JNICALL Java_com_melnevel_sunshine_api_InterfaceOfApp_##name(JNIEnv *env, jclass cls) { \
        return url(env, path); \
    }

#define KEY(name, value) \
    JNIEXPORT jstring JNICALL Java_com_melnevel_sunshine_api_InterfaceOfApp_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, value); \
    }

URL(urlOfNet, "net/login")
URL(urlOfOffice, "office/login")
URL(urlOfOfficeCourse, "office/course")
URL(urlOfOfficeExam, "office/exam")
URL(urlOfOfficeScore, "office/score")
URL(urlOfExercise, "exercise/query")
URL(urlOfSchoolCard, "schoolcard/query")
URL(urlOfLibrary, "library/")
URL(urlOfLibraryUserInfo, "library/userinfo")
URL(urlOfLibraryBorrowInfo, "library/borrow")
URL(urlOfLibrarySearch, "library/search")
URL(urlOfUserRegister, "user/register")
URL(urlOfUserLogin, "user/login")
URL(urlOfUserRongCloudToken, "user/rongcloud_token")
URL(urlOfNewsSunshineHeader, "news/header")
URL(urlOfNewsSunshineContent, "news/content/")
URL(urlOfNewsSunshinePicture, "news/picture/")
URL(urlOfNewsSunshineLife, "news/life")
URL(urlOfNewsSunshineCampus, "news/campus")
URL(urlOfAppointmentSubmit, "appointment/submit")
URL(urlOfAppointmentList, "appointment/list")
URL(urlOfKnowList, "know/list/")
URL(urlOfKnowContent, "know/content/")
URL(urlOfPhotos, "photos")
URL(urlOfUpdate, "update")

KEY(keyOfSunshineF, SUNSHINE_F)
KEY(keyOfSunshineC, SUNSHINE_C)
KEY(keyOfMQ, MQ_KEY)
KEY(keyOfRSAPublic, RSA_PUBLIC)
KEY(keyOfRSAPrivate, RSA_PRIVATE)
