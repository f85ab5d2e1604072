/*
 * A ConstraintLayout that inflates the verified_exchange_svope_des_item layout into itself in each
 * of its three constructors, so it always holds that content whichever constructor runs. setText
 * writes a string into the item's inner TextView.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VerifiedExchangeScopeDesItem extends ConstraintLayout {

    public VerifiedExchangeScopeDesItem(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    public VerifiedExchangeScopeDesItem(
            Context context) {
        super(context, null, 0);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    public VerifiedExchangeScopeDesItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(getContext(), DynamicR.getResId("verified_exchange_svope_des_item", "layout"), this);
    }

    /**
     * Looks up the TextView on every call. The id has to exist in the inflated layout for the
     * lookup to find a view.
     */
    public void setText(String text) {
        TextView tv = findViewById(DynamicR.getResId("verified_exchange_scope_des_a", "id"));
        tv.setText(text);
    }
}
