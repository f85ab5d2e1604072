/*
 * Binds FhPayHistoryVO payment records to rows of a layout that adds a short time field and a game
 * icon to the title, time, amount and order number. Text fields are rewritten on every bind, and
 * the app name overrides the subject as title when an app object is present. Icons come from the
 * AsyncImageLoader obtained in the constructor. A drawable returned at once is shown directly;
 * otherwise a default icon is shown and the loader's callback may later set a non-null drawable.
 * Data changes go through setList followed by update or updateView.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhPayHistoryVO;

import java.util.List;

/**
 * 充值记录类
 *
 */
public class FhPayHistoryPAdapter extends BaseAdapter {

    private Context mContext;
    private List<FhPayHistoryVO> mList;
    private LayoutInflater mLayoutInflater;

    /**
     * Loader from AsyncImageLoader.getInstance(), set in the constructor and used by every getView
     * call.
     */
    private AsyncImageLoader mAsyncImageLoader;

    public FhPayHistoryPAdapter(Context mContext, List<FhPayHistoryVO> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);

        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = AsyncImageLoader.getInstance();
        }

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mList == null) {
            return null;
        }
        HoldView mHolderView = null;
        if (convertView == null) {
            mHolderView = new HoldView();
            convertView = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_pay_history_item_layout_p"), null);
            mHolderView.nameTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_gamename_view"));
            mHolderView.timeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_time_view"));
            mHolderView.mintimeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_time_min_view"));
            mHolderView.moneyTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_money_view"));
            mHolderView.orderCodeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_paycode_view"));
            // Views are found once per inflated row and kept in the HoldView tag for reuse.
            mHolderView.iconView = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_game_imageview"));

            convertView.setTag(mHolderView);
        } else {
            mHolderView = (HoldView) convertView.getTag();
        }
        FhPayHistoryVO payInfo = mList.get(position);
        if (payInfo == null) {
            return null;
        }

        mHolderView.nameTextView.setText(payInfo.getSubject());
        mHolderView.timeTextView.setText(payInfo.getTime());
        mHolderView.moneyTextView.setText(payInfo.getMoney());
        mHolderView.orderCodeTextView.setText(payInfo.getOrder_no());
        // Fills the extra short time field that this row layout carries.
        mHolderView.mintimeTextView.setText(payInfo.getMinTime());
        FhPayHistoryVO.app mapp = payInfo.getApp();
        if (mapp != null) {
            mHolderView.nameTextView.setText(mapp.getApp_name());
            String url = mapp.getIcon_url();
            // Loading is tried only for a non-null, non-empty URL; without an app or URL the icon
            // view is not touched on this bind.
            if (url != null && url.length() > 0) {
                // The loader is given the target ImageView and hands it back to the callback,
                // which sets the drawable only when it is non-null.
                Drawable mDrawable = mAsyncImageLoader.loadDrawable(url, mHolderView.iconView, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        if (imageDrawable != null) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // A non-null return is shown immediately; null means no drawable is ready yet, so
                // the fh_game_icon drawable fills the slot meanwhile.
                if (mDrawable != null) {
                    mHolderView.iconView.setImageDrawable(mDrawable);
                } else {
                    mHolderView.iconView.setImageResource(MResource.getIdByName(mContext, "drawable", "fh_game_icon"));
                }
            }
        }

        return convertView;
    }


    public class HoldView {
        TextView nameTextView;
        TextView timeTextView;
        TextView mintimeTextView;
        TextView moneyTextView;
        TextView orderCodeTextView;
        ImageView iconView;
    }


    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Only stores the list; call update or updateView to redraw.
     */
    public void setList(List<FhPayHistoryVO> mList) {
        this.mList = mList;
    }

    public void updateView() {
        notifyDataSetChanged();
    }
}
