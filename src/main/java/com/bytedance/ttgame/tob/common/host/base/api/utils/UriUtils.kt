/*
 * Reads and edits the query part of URLs. findQuery and removeQuery take each value that Uri
 * parses for a key and cut the matching key=value text out of a StringBuilder; findQuery counts
 * the cuts and removeQuery returns the edited text. addUriParameter rebuilds a Uri's query with
 * one key set to a new value. The String overloads parse the url and wrap it in a builder, so the
 * Uri and builder passed to the other overloads are expected to hold the same URL.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri

@Suppress("unused")
object UriUtils {
    /**
     * 统计url中某key的数量
     * @return 该key的数量
     */
    @JvmStatic
    fun findQuery(url: String, queryKey: String): Int {
        return findQuery(
            Uri.parse(url),
            StringBuilder(url),
            queryKey
        )
    }

    @JvmStatic
    fun findQuery(
        uri: Uri,
        url: StringBuilder,
        queryKey: String
    ): Int {
        var count = 0
        var current = url
        // Values come back decoded, so an encoded value such as a%20b is searched as "a b", is not
        // found, and adds nothing. Each pass edits the builder, so /p?x=1&x=1 becomes /p?x=1 after
        // the first value and /p? after the second, counting 2.
        uri.getQueryParameters(queryKey)
            .forEach { query ->
                val targetQuery = "?${queryKey}=${query}"
                val subTargetQuery = "&${queryKey}=${query}"
                var targetIndex = current.indexOf(targetQuery)
                var subTargetIndex = current.indexOf(subTargetQuery)

                // The '?' form is tried first, and at most one match is cut per value. A match at
                // index 0 is ignored.
                when {
                    targetIndex > 0 -> {
                        // Stepping past the leading separator keeps it and removes key=value plus
                        // the next character. For /p?x=1&y=2 with key x, that next character is
                        // '&', leaving /p?y=2.
                        targetIndex++
                        current = current.removeRange(
                            targetIndex,
                            if (targetIndex + targetQuery.length > current.length) {
                                // At the end of the text the one-character overshoot is trimmed,
                                // so only key=value is removed.
                                targetIndex + targetQuery.length - 1
                            } else {
                                targetIndex + targetQuery.length
                            }
                        ) as StringBuilder
                        count++
                    }

                    // Same cut for the '&' form: /p?y=2&x=1&z=3 becomes /p?y=2&z=3, while
                    // /p?y=2&x=1 becomes /p?y=2& with its separator left behind.
                    subTargetIndex > 0 -> {
                        subTargetIndex++
                        current = current.removeRange(
                            subTargetIndex,
                            if (subTargetIndex + subTargetQuery.length > current.length) {
                                subTargetIndex + subTargetQuery.length - 1
                            } else {
                                subTargetIndex + subTargetQuery.length
                            }
                        ) as StringBuilder
                        count++
                    }
                }
            }
        // Counts cuts made, not values parsed, so text not found verbatim is not counted.
        return count
    }

    /**
     * 清除url中某key的value
     */
    @JvmStatic
    fun removeQuery(url: String, queryKey: String): StringBuilder {
        return removeQuery(
            Uri.parse(url),
            StringBuilder(url),
            queryKey
        )
    }

    @JvmStatic
    fun removeQuery(
        uri: Uri,
        url: StringBuilder,
        queryKey: String
    ): StringBuilder {
        var current = url
        // Same search and cuts as findQuery, without counting; parameters not found verbatim stay
        // in the result.
        uri.getQueryParameters(queryKey)
            .forEach { query ->
                val targetQuery = "?${queryKey}=${query}"
                val subTargetQuery = "&${queryKey}=${query}"

                var targetIndex = current.indexOf(targetQuery)
                var subTargetIndex = current.indexOf(subTargetQuery)
                when {
                    targetIndex > 0 -> {
                        targetIndex++
                        current = current.removeRange(
                            targetIndex,
                            if (targetIndex + targetQuery.length > current.length) {
                                targetIndex + targetQuery.length - 1
                            } else {
                                targetIndex + targetQuery.length
                            }
                        ) as StringBuilder
                    }

                    subTargetIndex > 0 -> {
                        subTargetIndex++
                        current = current.removeRange(
                            subTargetIndex,
                            if (subTargetIndex + subTargetQuery.length > current.length) {
                                subTargetIndex + subTargetQuery.length - 1
                            } else {
                                subTargetIndex + subTargetQuery.length
                            }
                        ) as StringBuilder
                    }
                }

            }
        return current
    }

    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri {
        // Each name appears once, in order of first occurrence, so an existing key keeps its
        // position.
        val params = queryParameterNames
        var newUri = buildUpon().clearQuery()
        var hasKey = false

        for (param in params) {
            newUri = newUri.appendQueryParameter(
                param,
                if (param == key) {
                    hasKey = true
                    newValue
                } else {
                    // Only the first value of a repeated name survives: a=1&a=2 is rebuilt as a=1.
                    // appendQueryParameter then re-encodes each decoded value.
                    this.getQueryParameter(param)
                }
            )
        }
        // A key that was not present goes after all existing ones.
        if (!hasKey) {
            newUri = newUri.appendQueryParameter(key, newValue)
        }
        return newUri.build()
    }
}
