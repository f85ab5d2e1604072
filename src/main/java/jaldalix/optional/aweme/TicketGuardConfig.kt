/*
 * Exposes fixed integer codes and string keys through top-level getters, and finds the app's
 * content provider authority. Because of JvmName, Java callers see all of these as static methods
 * of TicketGuardConfig. Each integer code is declared just before the string keys that go with it,
 * and the values never change at runtime. getProviderAuthority looks in the package's declared
 * providers for one class by name and falls back to an authority built from the package name.
 * Logging goes through GuardHost.log, the same as in MainProcessChecker.
 */
@file:JvmName("TicketGuardConfig")

package jaldalix.optional.aweme

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

private val initStatusCode = 11

private val initStatusKey = "init_status"

private val initFinishKey = "init_finish"

private val initResultKey = "init_result"

private val csrAndCertCode = 12

private val csrAndCertKey = "csr_and_cert"

private val csrKey = "csr"

private val certKey = "cert"

private val ticketDataCode = 13

private val ticketDataKey = "ticket_data"

private val ticketKey = "ticket"

private val tsSignKey = "ts_sign"

private val typeKey = "type"

private val signCode = 14

private val signKey = "sign"

private val pathKey = "path"

private val unsignedKey = "unsigned"

private val encodedSignedKey = "encoded_signed"

private val updateTicketDataCode = 21

private val updateTicketDataKey = "update_ticket_data"

/**
 * Same string as typeKey, so getTypeKey and getUpdateTypeKey return equal values.
 */
private val updateTypeKey = "type"

/**
 * Same string as tsSignKey.
 */
private val updateTsSignKey = "ts_sign"

/**
 * Same string as certKey.
 */
private val updateCertValueKey = "cert"

private val updateCertCode = 22

private val updateCertKey = "update_cert"

/**
 * Never returns null despite the nullable type: it gives "" for a null context, or else the
 * provider's authority, or else the package-name default.
 */
fun getProviderAuthority(context: Context?): String? {
    return findProviderAuthority(context)
}

fun log(msg: String?) {
    logMessage(msg)
}

fun getInitStatusCode(): Int {
    return initStatusCode
}

fun getInitStatusKey(): String {
    return initStatusKey
}

fun getInitFinishKey(): String {
    return initFinishKey
}

fun getInitResultKey(): String {
    return initResultKey
}

fun getCsrAndCertCode(): Int {
    return csrAndCertCode
}

fun getCsrAndCertKey(): String {
    return csrAndCertKey
}

fun getCsrKey(): String {
    return csrKey
}

fun getCertKey(): String {
    return certKey
}

fun getTicketDataCode(): Int {
    return ticketDataCode
}

fun getTicketDataKey(): String {
    return ticketDataKey
}

fun getTicketKey(): String {
    return ticketKey
}

fun getTsSignKey(): String {
    return tsSignKey
}

fun getTypeKey(): String {
    return typeKey
}

fun getSignCode(): Int {
    return signCode
}

fun getSignKey(): String {
    return signKey
}

fun getPathKey(): String {
    return pathKey
}

fun getUnsignedKey(): String {
    return unsignedKey
}

fun getEncodedSignedKey(): String {
    return encodedSignedKey
}

fun getUpdateTicketDataCode(): Int {
    return updateTicketDataCode
}

fun getUpdateTicketDataKey(): String {
    return updateTicketDataKey
}

fun getUpdateTypeKey(): String {
    return updateTypeKey
}

fun getUpdateTsSignKey(): String {
    return updateTsSignKey
}

fun getUpdateCertValueKey(): String {
    return updateCertValueKey
}

fun getUpdateCertCode(): Int {
    return updateCertCode
}

fun getUpdateCertKey(): String {
    return updateCertKey
}

private fun logMessage(msg: String?) {
    GuardHost.log(msg)
}

private fun findProviderAuthority(context: Context?): String? {
    // A null context yields an empty string, not the package-name default.
    if (context == null) return ""

    var result: String? = null

    try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        // If the package declares no providers, this array is null; the resulting exception is
        // caught and the default authority is used.
        for (provider in packageInfo.providers) {
            // Matches the provider by fully qualified class name, and the first match wins.
            if (TextUtils.equals(provider.name, "com.bytedance.android.sdk.bdticketguard.TicketGuardProvider")) {
                result = provider.authority
                break
            }
        }
    } catch (e: Exception) {
        logMessage("get authority failed, e=" + Log.getStackTraceString(e))
    }

    // fall back to the default authority derived from the package name
    if (result.isNullOrEmpty()) {
        // For package "com.example.app" this gives
        // "com.example.app.auth_token.SHARE_PROVIDER_AUTHORITY"; an empty declared authority also
        // lands here.
        result = "${context.packageName}.auth_token.SHARE_PROVIDER_AUTHORITY"
    }

    logMessage("getProviderAuthority, authority=${result}")
    return result
}
