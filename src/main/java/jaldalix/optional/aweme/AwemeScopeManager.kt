/*
 * Keeps a process-wide set of extra authorization scopes and merges them into a comma-separated
 * scope string on request. addScopes and clearScopes change a CopyOnWriteArraySet that mergeScopes
 * reads when it is called, so a scope must be added before the merge it should appear in. The bind
 * scope is decided separately on every merge from the core data service's current state.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import java.util.concurrent.CopyOnWriteArraySet

object AwemeScopeManager {

	private const val TAG = "AwemeScopeManager"
	private const val SEPARATOR = ","
	private const val USER_INFO_SCOPE = "user_info"
	private const val BIND_SCOPE = "webcast.game.doulink.game2dy.bind"

	/**
	 * The set keeps insertion order and ignores duplicates, so adding "a" twice keeps a single
	 * copy.
	 */
	private val scopes = CopyOnWriteArraySet<String>()

	fun getScopeList(): List<String> {
		// Returns a snapshot, so later adds or clears do not change the list a caller already
		// holds.
		return scopes.toList()
	}

	fun addScopes(scopeList: List<String>) {
		scopes.addAll(scopeList)
		ALogger.i(TAG, "add scope: ${scopeList.joinToString()}, after add: ${scopes.joinToString()}")
	}

	fun clearScopes() {
		scopes.clear()
		ALogger.i(TAG, "clear scope")
	}

	/**
	 * 合并 scope：
	 * baseScope + user_info + [bind] + 已添加的 scopes
	 */
	fun mergeScopes(baseScope: String): String {
		// Example: with base "a,,b", stored {"c"} and the bind scope needed, the result is
		// "a,b,user_info,webcast.game.doulink.game2dy.bind,c". Blank pieces are dropped but pieces
		// are not trimmed. An empty base yields just the added scopes, and a base that already
		// holds user_info keeps it in its original place without a duplicate.
		return baseScope
			.split(SEPARATOR)
			.filter { it.isNotBlank() }
			.toMutableSet()
			.apply {
				add(USER_INFO_SCOPE)
				if (needsBindScope()) {
					add(BIND_SCOPE)
				}
				addAll(scopes)
			}
			.joinToString(SEPARATOR)
	}

	/**
	 * 判断是否需要追加绑定权限：
	 * unionMode 为 1 且为 Android_Merge，或运行在云端 → 不需要；其他情况均需要。
	 */
	private fun needsBindScope(): Boolean {
		val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
		// Because && binds tighter than ||, this negates (unionMode == 1 && osdkType ==
		// "Android_Merge") || isRunningCloud.
		return !(coreDataService.unionMode == 1
			&& coreDataService.osdkType == "Android_Merge"
			|| coreDataService.isRunningCloud)
	}
}
