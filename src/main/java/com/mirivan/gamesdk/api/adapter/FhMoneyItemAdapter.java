/*
 * Adapts a list of FhMoneyItemVO entries into fixed-height text cells for an AbsListView, one cell
 * per entry showing its getFeihuobi_num value. The host supplies the list through the constructor
 * or setList and marks one position with setCurrentPos. getView reads that position on every bind
 * to pick the drawable and text colour. Neither setter refreshes anything, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.DisplayUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhMoneyItemVO;

import java.util.List;

/**
 * 充值时金额item适配类
 *
 */
public class FhMoneyItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<FhMoneyItemVO> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Position drawn in the selected style; it starts at 0, so the first cell looks selected until
     * setCurrentPos is called.
     */
    private int selectPos;

    public FhMoneyItemAdapter(Context mContext, List<FhMoneyItemVO> mList) {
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
        HoldView mHolder = null;
        if (convertView == null) {
            mHolder = new HoldView();
            // Inflating with a null parent drops the layout root's own size, which is why the row
            // params are set explicitly below.
            convertView = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_money_item_layout"), null);
            mHolder.moneyTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_grid_item_txt"));
            // Children of an AbsListView need AbsListView.LayoutParams; the row is full width with
            // height from DisplayUtil.dip2px(33).
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(33));
            convertView.setLayoutParams(params);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HoldView) convertView.getTag();
        }
        FhMoneyItemVO mFhMoneyItemVO = mList.get(position);
        if (mFhMoneyItemVO == null) {
            return null;
        } else {
            // Both branches set background and colour because a recycled cell may still carry the
            // other state; e.g. after setCurrentPos(2) and a refresh, only row 2 gets
            // fh_griditem_click and white text.
            if (position == selectPos) {
                mHolder.moneyTextView.setBackgroundResource(MResource.getDrawableId(mContext, "fh_griditem_click"));
                mHolder.moneyTextView.setTextColor(Color.WHITE);
            } else {
                mHolder.moneyTextView.setBackgroundResource(MResource.getDrawableId(mContext, "fh_griditem_normal"));
                mHolder.moneyTextView.setTextColor(0xffff8e46);
            }
            // Appending an empty string turns the value into text, so a numeric value reaches
            // setText(CharSequence) instead of being taken as a resource id by setText(int).
            mHolder.moneyTextView.setText(mFhMoneyItemVO.getFeihuobi_num() + "");
        }
        return convertView;
    }


    public class HoldView {
        TextView moneyTextView;
    }

    public void setList(List<FhMoneyItemVO> mList) {
        this.mList = mList;
    }

    public void setCurrentPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
