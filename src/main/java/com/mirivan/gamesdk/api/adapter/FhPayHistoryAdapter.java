/*
 * Binds FhPayHistoryVO payment records to list rows showing title, time, amount, payment method
 * and order number. getView reuses rows through a HoldView kept in the view tag and rewrites every
 * text field on each bind, so recycled rows carry no earlier record's text. The host swaps data
 * with setList and then calls update or updateView, both of which just call notifyDataSetChanged.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhPayHistoryVO;

import java.util.List;

/**
 * 充值记录类
 *
 */
public class FhPayHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<FhPayHistoryVO> mList;
    private LayoutInflater mLayoutInflater;


    public FhPayHistoryAdapter(Context mContext, List<FhPayHistoryVO> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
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
        // First bind of a row: inflate the layout by resource name, look up the five text views
        // once, and store them in the tag so later binds skip findViewById.
        if (convertView == null) {
            mHolderView = new HoldView();
            convertView = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_pay_history_item_layout"), null);
            mHolderView.nameTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_gamename_view"));
            mHolderView.timeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_time_view"));
            mHolderView.moneyTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_money_view"));
            mHolderView.typeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_type_view"));
            mHolderView.orderCodeTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "pay_history_paycode_view"));
            convertView.setTag(mHolderView);
        } else {
            mHolderView = (HoldView) convertView.getTag();
        }
        FhPayHistoryVO payInfo = mList.get(position);
        if (payInfo == null) {
            return null;
        }

        // The subject is written first as the title and stays only when the record has no app
        // object.
        mHolderView.nameTextView.setText(payInfo.getSubject());
        mHolderView.timeTextView.setText(payInfo.getTime());
        mHolderView.moneyTextView.setText(payInfo.getMoney());
        mHolderView.typeTextView.setText(payInfo.getPay_by());
        mHolderView.orderCodeTextView.setText(payInfo.getOrder_no());

        // When an app object is present, its name replaces the subject; e.g. a record with subject
        // X and app name Y shows Y.
        FhPayHistoryVO.app mapp = payInfo.getApp();
        if (mapp != null) {
            mHolderView.nameTextView.setText(mapp.getApp_name());
        }

        return convertView;
    }


    public class HoldView {
        TextView nameTextView;
        TextView timeTextView;
        TextView moneyTextView;
        TextView typeTextView;
        TextView orderCodeTextView;
    }


    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Only stores the list; follow with update or updateView to redraw.
     */
    public void setList(List<FhPayHistoryVO> mList) {
        this.mList = mList;
    }

    public void updateView() {
        notifyDataSetChanged();
    }
}
