/*
 * Carries request logging context: url, host and path fixed when a Builder is created, plus an
 * optional link id and extra JSON fields set by chained calls. build returns the object, whose
 * fields are read-only outside it, and getExtraInfo reads from the JSON.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import org.json.JSONObject

class DygameLogExtra private constructor() {

  var url: String = ""
    private set
  var host: String = ""
    private set
  var path: String = ""
    private set
  var linkId: String = ""
    private set
  var logExtra: JSONObject = JSONObject()
    private set

  class Builder(url: String, host: String, path: String) {

    private val logExtra: DygameLogExtra = DygameLogExtra()

    init {
      logExtra.url = url
      logExtra.host = host
      logExtra.path = path
    }

    fun linkId(linkId: String): Builder {
      logExtra.linkId = linkId
      return this
    }

    fun logExtra(logExtraInfo: JSONObject): Builder {
      this.logExtra.logExtra = logExtraInfo
      return this
    }

    fun build(): DygameLogExtra {
      return logExtra
    }
  }

  /**
   * Returns the stored value as a string, so for {"n":1} key "n" gives "1"; a missing key gives
   * defaultValue.
   */
  fun getExtraInfo(key: String, defaultValue: String = ""): String {
    return try {
      logExtra.optString(key, defaultValue) ?: defaultValue
    } catch (e: Exception) {
      defaultValue
    }
  }
}
