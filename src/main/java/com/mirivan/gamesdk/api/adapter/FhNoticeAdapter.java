/*
 * Shows FhNoticeVO notices as expandable rows, each with a title, an intro visible only while the
 * notice's state flag is true, and an up or down icon matching that flag. Tapping a row toggles
 * its flag. Opening a row first clears every flag through changeSetting, so after that tap only
 * the tapped notice is open, and update then rebinds all rows from the flags. updateView can
 * forward the refresh to another adapter registered with setFhEmailInfoAdapter. As an
 * OnRequestResult it logs each reply it is handed.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhNoticeVO;

import java.util.List;

/**
 * 公告列表适配类
 *
 */
public class FhNoticeAdapter extends BaseAdapter implements OnRequestResult {

    private Context mContext;
    private List<FhNoticeVO> mList;
    private LayoutInflater mLayoutInflater;

    private NetWorkAsyn mNetAsyn;
    /**
     * Adapter that updateView refreshes in place of this one; while null, updateView refreshes
     * this adapter.
     */
    private FhNoticeAdapter mFhEmailInfoAdapter;

    public FhNoticeAdapter(Context mContext, List<FhNoticeVO> mList) {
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
        if (convertView == null) {
            HoldView mHolder = new HoldView();
            convertView = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_notice_info_item_layout"), null);
            mHolder.nameTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_email_name"));
            mHolder.contentTextView = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_email_content"));
            mHolder.iconImageView = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_email_down_icon"));
            mHolder.contentView = convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_email_content_layout"));
            mHolder.mLayout = (RelativeLayout) convertView.findViewById(MResource.getIdByName(mContext, "id", "fh_email_item_layout"));
            convertView.setTag(mHolder);
        }
        // Read back from the tag on both paths, since a freshly inflated row has just had its
        // holder attached.
        HoldView mHolderView = (HoldView) convertView.getTag();
        final FhNoticeVO fhEmailInfoVO = mList.get(position);
        if (fhEmailInfoVO == null) {
            return null;
        }
        mHolderView.nameTextView.setText(fhEmailInfoVO.getTitle());
        mHolderView.contentTextView.setText(fhEmailInfoVO.getIntro());
        // The VO's state flag is the only record of which notice is open, and the row's look is
        // rebuilt from it on every bind, so a recycled row never keeps another notice's expansion.
        if (fhEmailInfoVO.isState()) {
            mHolderView.iconImageView.setBackgroundResource(MResource.getDrawableId(mContext, "fh_email_up_bg"));
            mHolderView.contentView.setVisibility(View.VISIBLE);
        } else {
            mHolderView.iconImageView.setBackgroundResource(MResource.getDrawableId(mContext, "fh_email_down_bg"));
            mHolderView.contentView.setVisibility(View.GONE);
        }
        // Reattached on each bind because a recycled row may now show a different notice; the
        // listener captures this position's VO.
        mHolderView.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fhEmailInfoVO.isState()) {
                    fhEmailInfoVO.setState(false);
                } else {
                    // Clearing all flags must come before setting this one, or the tapped notice
                    // would be reset too. E.g. A open, tap B: A and B go false, then B goes true.
                    changeSetting();
                    fhEmailInfoVO.setState(true);
                }
                // notifyDataSetChanged makes the list call getView again, so icons and intro
                // visibility follow the new flags.
                update();
            }
        });


        return convertView;
    }

    public void update() {
        notifyDataSetChanged();
    }


    public class HoldView {
        TextView nameTextView;
        TextView contentTextView;
        ImageView iconImageView;
        RelativeLayout mLayout;
        View contentView;
    }

    public void setList(List<FhNoticeVO> mList) {
        this.mList = mList;
    }


    public void updateView() {

        if (mFhEmailInfoAdapter != null) {
            mFhEmailInfoAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }

    }

    public void changeSetting() {
        if (mList != null && mList.size() > 0) {

            // Sets each notice's flag to false; expects no null entries in the list.
            int _Max = mList.size();
            for (int i = 0; i < _Max; i++) {
                FhNoticeVO info = mList.get(i);
                info.setState(false);
            }
        }
    }

    @Override
    public void onRequest(String method, int state, String data) {
        LogManager.e("method:" + method + ",code:" + state + ",json:" + data);
        if (method.equals("Msg-set")) {

        }
    }

    /**
     * 设置适配器
     *
     * @param mFhEmailInfoAdapter
     */
    public void setFhEmailInfoAdapter(FhNoticeAdapter mFhEmailInfoAdapter) {
        this.mFhEmailInfoAdapter = mFhEmailInfoAdapter;
    }
}
