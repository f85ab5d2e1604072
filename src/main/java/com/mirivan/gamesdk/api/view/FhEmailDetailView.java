/*
 * Shows a paged list of messages fetched with the Msg-get request, six items per page. setInfo
 * starts the first load once; each non-empty successful response appends its rows to mList,
 * refreshes the adapter and advances mPage, and paddingData decides whether a footer offers the
 * next page or marks the last one. On page 1, errors appear in the progress view with
 * tap-to-retry; on later pages they appear as toasts.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirivan.gamesdk.api.adapter.FhEmailInfoAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhEmailInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FhEmailDetailView extends LinearLayout implements OnRequestResult {


    private NetWorkAsyn mNetAsyn;

    private FhProgressView mProgressView;

    private LayoutInflater mLayoutInflater;


    /**
     * Number of the next page to request; starts at 1 and rises only after a page that returned
     * rows.
     */
    private int mPage = 1;
    private int mPages;
    private int mTotalSize = 6;


    private Context mContext;
    private ListView mListView;

    private List<FhEmailInfoVO> mList;
    private FhFootView mFootView;

    private FhEmailInfoAdapter mAdapter;

    private String mUserId;
    private String mRead;
    /**
     * Set by the first setInfo call so later calls do not start another load.
     */
    private boolean mLoadState;

    public FhEmailDetailView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FhEmailDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {

        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_email_detail_view"), null);
        mListView = (ListView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_list_view"));
        mProgressView = (FhProgressView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_progress_view"));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

    }


    protected void loadData() {
        if (Utils.isNetWorkAvaiable(mContext)) {
            // Only the first page swaps the list for the progress view; later pages load while the
            // list stays visible and the footer shows its loading state.
            if (mPage == 1) {
                mListView.setVisibility(GONE);
                mProgressView.setVisibility(VISIBLE);
            }
            mNetAsyn = new NetWorkAsyn(mContext);
            mNetAsyn.setMethod("Msg-get");
            mNetAsyn.setmResult(this);
            if (Utils.isChangeMethod()) {
                mNetAsyn.execute("-1", mPage + "", mTotalSize + "",mRead);
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), "-1", mPage + "", mTotalSize + "",mRead);
            }
        } else {
            if (mFootView != null) {
                // Resetting the footer lets the user tap it again to retry once the network is
                // back.
                if (mFootView.getState()) {
                    mFootView.setState(false);
                }
            }
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_net_work_connect_fail_text")));
        }

    }

    public void setInfo(String pUserId,String pRead){
        mUserId = pUserId;
        mRead = pRead;
        // Only the first call loads data; later calls just replace the stored values.
        if(!mLoadState){
            mLoadState = true;
            loadData();
        }
    }



    @Override
    public void onRequest(String method, int code, String json) {
        LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
        try {
            if (method.equals("Msg-get")) {
                if (mFootView != null) {
                    // The footer leaves its loading state on every Msg-get response, success or
                    // not.
                    mFootView.setState(false);
                }
                if (code == 0) {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    mPages = jsonObject.getInt("pages");
                    if (mPage == 1) {
                        mList = new ArrayList<>();
                    }
                    List<FhEmailInfoVO> fhEmailInfoVOList = JSONUtil.getFhEmailInfoVO(jsonObject.get("rows").toString());
                    // A page with no rows is treated as no data and mPage is not advanced, so a
                    // retry requests the same page.
                    if (fhEmailInfoVOList != null && fhEmailInfoVOList.size() > 0) {
                        mList.addAll(fhEmailInfoVOList);
                        if (mPage == 1) {
                            mProgressView.setVisibility(GONE);
                            mListView.setVisibility(VISIBLE);
                        }
                        paddingData();
                        mPage++;
                    } else {
                        showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_no_data_text")));
                    }
                } else {
                    // For a non-zero code the server's data field is shown as the message.
                    showErrorMessage(new JSONObject(json).optString("data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_loading_failure")));
        }
    }

    public void showErrorMessage(String msg) {
        // On page 1 the list is still hidden, so the message goes into the progress view; the tap
        // listener is cleared first so one tap starts only one request.
        if (mPage == 1) {
            mProgressView.showErrorMessage(msg);
            mProgressView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressView.setOnClickListener(null);
                    loadData();
                }
            });
        } else {
            ToastUtil.show(mContext,msg);
        }
    }

    public void paddingData() {
        // Runs before mPage is advanced. With pages = 3, the footer is added after page 1, kept
        // after page 2, and switched to its last-page text after page 3. With pages = 1 no footer
        // is added.
        if (mPages > mPage) {
            addFootView();
        } else if (mPages == mPage) {
            if (mPage > 1) {
                if (mFootView != null) {
                    mFootView.setLastPage();
                }
            }
        }
        if (mAdapter == null) {
            // The adapter is built once with the user id of that moment; later pages only hand it
            // the updated list.
            mAdapter = new FhEmailInfoAdapter(mContext, mList,mUserId);
            mAdapter.setFhEmailInfoAdapter(mAdapter);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(mList);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addFootView() {
        initFootView();
        if (mListView == null) {
            return;
        }
        // Adds the footer only if the list has none yet, so repeated calls do not stack footers.
        if (mListView.getFooterViewsCount() < 1) {
            mListView.addFooterView(mFootView);
        }
    }

    public void removeFootView() {

        if (mListView == null || mFootView == null) {
            return;
        }

        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFootView);
        }
    }

    public void initFootView() {

        if (mFootView == null) {
            mFootView = new FhFootView(mContext);
            mFootView.setOnClickListen(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Ignores taps while a load is running; setState(true) marks the footer busy
                    // until onRequest or the offline branch of loadData resets it.
                    if (!mFootView.getState()) {
                        mFootView.setState(true);
                        loadData();
                    }
                }
            });
        }

    }


}
