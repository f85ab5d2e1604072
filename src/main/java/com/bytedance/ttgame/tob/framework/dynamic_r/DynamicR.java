/*
 * Looks up resource ids by name at runtime and rebuilds styleable arrays, so attribute indexes can
 * be found without generated constants. init must run first: it stores the application context and
 * package, and getResId throws otherwise. getResId memoises identifier lookups in an LRU cache.
 * getStyleableArr resolves attribute ids, sorts them and records the sorted names per styleable in
 * a shared map, which getStyleableIndex reads back, so each styleable must be registered before
 * its indexes are requested.
 */
package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeMap;

public class DynamicR {
    private static String TAG = "DynamicR";
    private static Context sContext;
    private static String sPackageName;

    private static final TreeMap<String, String[]> sGlobalIndexMap = new TreeMap<>();

    /**
     * Keyed by name and type joined with an underscore; it holds up to 1800 lookups, including
     * zero results for names that do not resolve.
     */
    private static final LruCache<String, Integer> RES_ID_CACHE = new LruCache<>(1800);

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sPackageName = sContext.getPackageName();
    }

    public static int getResId(String name, String type) {
        if (sContext == null) {
            throw new IllegalStateException("DynamicR must be init before getResId");
        }
        String cacheKey = String.format("%s_%s", name, type);
        Integer id = RES_ID_CACHE.get(cacheKey);
        if (id != null) {
            return id;
        }
        // Names with the android_ prefix resolve in the framework package; for example,
        // android_textColor with type attr looks up textColor in android.
        if (!name.isEmpty() && name.startsWith("android_")) {
            id = sContext.getResources().getIdentifier(name.replace("android_", ""), type, "android");
        } else {
            id = sContext.getResources().getIdentifier(name, type, sPackageName);
        }
        RES_ID_CACHE.put(cacheKey, id);
        return id;
    }

    public static int getStyleableIndex(String attrName) {
        String realStyleableName = null;
        String[] attrNameArray = null;
        if (!TextUtils.isEmpty(attrName)) {
            // Descending key order checks longer styleable names before their prefixes.
            NavigableSet<String> navigableSet = sGlobalIndexMap.navigableKeySet();
            Iterator<String> styleableNameIterator = navigableSet.descendingIterator();
            while (styleableNameIterator.hasNext()) {
                String temp = styleableNameIterator.next();
                // A name such as Foo_bar matches the key Foo; the text after the key and one
                // separator character is then searched for in that key's sorted names.
                if (attrName.startsWith(temp)) {
                    realStyleableName = temp;
                    attrNameArray = sGlobalIndexMap.get(temp);
                    break;
                }
            }
            if (realStyleableName != null && attrNameArray != null) {
                String realAttrName = attrName.substring(realStyleableName.length() + 1);
                for (int i = 0; i < attrNameArray.length; i++) {
                    if (TextUtils.equals(realAttrName, attrNameArray[i])) {
                        return i;
                    }
                }
            }
        }
        // Reached for empty names, unknown styleables or attributes not listed, so a missing
        // registration fails loudly rather than returning a wrong index.
        throw new RuntimeException("cannot find styleable index, something go wrong, attrName = " + attrName
                + ", realStyleableName = " + realStyleableName + ",attrNameArray = " + Arrays.toString(attrNameArray));
    }

    /**
     * Returns null for null attrs and leaves the map unchanged; a repeat call with the same
     * styleableName overwrites its stored names.
     */
    public static int[] getStyleableArr(String styleableName, String[] attrs) {
        if (attrs == null) {
            return null;
        }
        Pair[] pairs = new Pair[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            int resId = getResId(attrs[i], "attr");
            pairs[i] = new Pair<>(attrs[i], resId);
        }
        // Sorted by resource id, matching the order of a generated styleable array.
        Arrays.sort(pairs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {

                return compareResIds((Pair) o1, (Pair) o2);

            }

            public int compareResIds(Pair<String, Integer> o1, Pair<String, Integer> o2) {
                return o1.second.compareTo(o2.second);
            }
        });
        // For example, attrs {b, a} with ids 5 and 2 give resArr {2, 5} and stored names {a, b},
        // so getStyleableIndex for Name_b returns 1, the position of b's id.
        int[] resArr = new int[attrs.length];
        String[] attrArr = new String[attrs.length];
        for (int i = 0; i < resArr.length; i++) {
            resArr[i] = (Integer) pairs[i].second;
            attrArr[i] = (String) pairs[i].first;
        }
        sGlobalIndexMap.put(styleableName, attrArr);
        return resArr;
    }
}
