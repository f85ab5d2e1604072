/*
 * Shows the player's own gift records as a paged list from the "Gift-getRecord" request, six rows
 * per page. startLoad runs the first fetch once. loadData asks for mPage, and onRequest appends
 * the rows to mList only when the reply's "page" matches mPage, then refreshes the adapter through
 * paddingData and advances mPage. A footer fetches further pages on tap, and its loading state
 * blocks a second request. Failures show in the progress view with retry on page 1 and as a toast
 * afterwards.
 */
package com.mirivan.gamesdk.api.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirivan.gamesdk.api.adapter.FhGiftAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhGiftVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼包界面
 */
public class FhMyGameGiftView extends LinearLayout implements OnRequestResult {
    private NetWorkAsyn mNetAsyn;
    private LayoutInflater mLayoutInflater;

    private FhFootView mFootView;

    private ListView mListView;
    private int mPages;
    /**
     * Next page to request, starting at 1; advanced only after a non-empty page is shown.
     */
    private int mPage = 1;
    /**
     * Rows per page sent with each request.
     */
    private int mTotalSize = 6;

    private FhProgressView mProgressView;

    private boolean mLoadState;
    private Activity mActivity;

    private List<FhGiftVO> mList;
    private FhGiftAdapter mAdapter;

    private Context mContext;

    public FhMyGameGiftView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FhMyGameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_email_detail_view"), null);
        mListView = (ListView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_list_view"));
        mProgressView = (FhProgressView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_progress_view"));
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /***
     * 加载数据
     */
    public void loadData() {
        if (Utils.isNetWorkAvaiable(mContext)) {
            // Only the first page hides the list behind the progress view.
            if (mPage == 1) {
                mListView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            mNetAsyn = new NetWorkAsyn(mContext);
            mNetAsyn.setMethod("Gift-getRecord");
            mNetAsyn.setmResult(this);
            // Utils.isChangeMethod() picks plain execute or the shared executor; both send just
            // page and size as strings.
            if (Utils.isChangeMethod()) {
                mNetAsyn.execute(mPage + "", mTotalSize + "");
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mPage + "", mTotalSize + "");
            }
        } else {
            // Offline: free the footer for another tap before reporting the failure.
            if (mFootView != null && mFootView.getState())
                mFootView.setState(false);
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_net_work_connect_fail_text")));
        }
    }

    /***
     * 开始加载数据
     *
     * @param activity
     */
    public void startLoad(Activity activity) {
        // Stored first because the adapter is built from mActivity in paddingData.
        this.mActivity = activity;
        // mLoadState makes repeat calls no-ops until the retry handler clears it.
        if (!mLoadState) {
            mLoadState = true;
            loadData();
        }
    }

    @Override
    public void onRequest(String array, int code, String jsonStr) {
        LogManager.e("method:" + array + ",code:" + code + ",json:" + jsonStr);
        try {
            if (array.equals("Gift-getRecord")) {
                // Reset before parsing so the footer can load again whatever the outcome.
                if (mFootView != null)
                    mFootView.setState(false);
                if (code == 0) {
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    JSONObject jsonObject = jsonResult.getJSONObject("data");
                    mPages = jsonObject.getInt("pages");
                    // A reply for any page other than mPage is dropped with no message.
                    if (jsonObject.getInt("page") == mPage) {
                        // A fresh list only for page 1; later pages append to it.
                        if (mPage == 1)
                            mList = new ArrayList<FhGiftVO>();
                        List<FhGiftVO> list = JSONUtil.getFhGiftInfoVO(jsonObject.get("rows").toString());
                        if (list != null && list.size() > 0) {
                            mList.addAll(list);
                            if (mPage == 1) {
                                mProgressView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                            // Runs before mPage++ so paddingData compares against the page just
                            // shown.
                            paddingData();
                            mPage++;
                        } else {
                            // An empty page on page 1 shows the no-gift text with retry; later it
                            // toasts and mPage stays put.
                            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_gift_no_data_text")));
                        }
                    }
                } else {
                    // Non-zero code shows the body's "data" value; a body that is not JSON falls
                    // into the handler below.
                    showErrorMessage(new JSONObject(jsonStr).optString("data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_loading_failure")));
        }
    }

    /**
     * 显示错误消息
     *
     * @param message
     */
    public void showErrorMessage(String message) {
        if (mPage == 1) {
            mProgressView.showErrorMessage(message);
            mProgressView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be cleared, otherwise startLoad would skip loadData.
                    mLoadState = false;
                    startLoad(mActivity);
                }
            });
        } else {
            ToastUtil.show(mContext, message);
        }
    }

    /***
     * 数据显示
     */
    public void paddingData() {
        // With pages = 3: the footer is added after page 1 and marked last after page 3; a
        // one-page result gets no footer.
        if (mPages > mPage) {
            addFootView();
        } else if (mPages == mPage) {
            if (mPage > 1 && mFootView != null)
                mFootView.setLastPage();
        }
        if (mAdapter == null) {
            mAdapter = new FhGiftAdapter(mActivity, mList);
            mAdapter.setFhEmailInfoAdapter(mAdapter);
            mListView.setAdapter(mAdapter);
            // Set once, right after the adapter is created, and left on for later pages.
            mAdapter.setMyGiftState(true);
        } else {
            // Later pages pass the same growing list to the existing adapter.
            mAdapter.setList(mList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加底部View
     */
    public void addFootView() {
        initFootView();
        if (mListView == null)
            return;
        // Keeps successive pages from adding the footer twice.
        if (mListView.getFooterViewsCount() < 1) {
            mListView.addFooterView(mFootView);
        }
    }

    /***
     * 删除对应的FootView
     */

    public void removeFootView() {
        if (mListView == null || mFootView == null)
            return;
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFootView);
        } else {
            return;
        }
    }

    /****
     * 初始化FootView
     */
    public void initFootView() {
        // Created and wired once; taps are ignored while getState() reports a load in progress.
        if (mFootView == null) {
            mFootView = new FhFootView(mContext);
            mFootView.setOnClickListen(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mFootView.getState()) {
                        mFootView.setState(true);
                        loadData();
                    }
                }
            });
        }
    }
}
