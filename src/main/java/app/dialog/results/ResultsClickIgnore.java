/*
 * Listener for results clicks that ignores both strings and keeps no state.
 */
package app.dialog.results;

import com.calnelor.vfcode.dialog.VFIResultsListener;

/**
 * 不响应任何点击的结果监听器（无捕获状态）。
 */
public final class ResultsClickIgnore implements VFIResultsListener {

    @Override
    public final void onResultsClick(String first, String second) {
    }
}
