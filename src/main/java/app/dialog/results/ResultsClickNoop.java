/*
 * Results click listener whose callback does nothing with the URL or keyword.
 */
package app.dialog.results;

import com.calnelor.vfcode.dialog.VFIResultsListener;

/**
 * 无操作的结果点击监听器。
 */
public final class ResultsClickNoop implements VFIResultsListener {

    @Override
    public final void onResultsClick(String keywordUrl, String keyword) {
    }
}
