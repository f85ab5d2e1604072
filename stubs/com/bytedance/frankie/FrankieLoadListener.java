/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): the end of a forced fetch (true when the patch info was fetched). */
package com.bytedance.frankie;

public interface FrankieLoadListener {
    void onLoadFinish(boolean fetched);
}
