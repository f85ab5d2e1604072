/*
 * Runs the registered checkers in order and reports the first failure, where code 0 means success,
 * building a fresh checker list on each call. An exception thrown by any checker is logged, and
 * the whole check then counts as success.
 */
package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class InitChecker private constructor() {
    interface Checker {
        fun check(activity: Activity): CheckResult
    }

    class CheckResult(val code: Int, val message: String) {
        fun isSuccess(): Boolean {
            return code == 0
        }
    }

    companion object {
        private const val TAG = "InitChecker"
        private val SUCCESS = CheckResult(0, "success")

        fun getSuccessResult(): CheckResult {
            return SUCCESS
        }

        fun check(activity: Activity): CheckResult {
            try {
                for (checker in createCheckers()) {
                    val result = checker.check(activity)
                    // A failure returns at once, so later checkers never run.
                    if (!result.isSuccess()) {
                        return result
                    }
                }
            } catch (e: Exception) {
                ALogger.w(TAG, "[osdk_init]InitChecker.check error!!", e)
            }
            return SUCCESS
        }

        private fun createCheckers(): List<Checker> {
            return listOf<Checker>(ComponentsChecker())
        }
    }
}
