/*
 * Shows recharge history as a paged list from the "Order-getList" request, twenty rows per page.
 * statLoad starts the first fetch, loadData asks for mPage, and onRequest appends the returned
 * rows to mList. It then refreshes the adapter through paddingData and showData before it advances
 * mPage. Each successful reply counts as the next page without a page-number check, and code -1
 * gets its own connection-failure message. A footer loads further pages on tap, and errors appear
 * in the progress view on page 1 or as a toast afterwards.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirivan.gamesdk.api.adapter.FhMoneyHistoryAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhMoneyHistoryVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值明细详情
 */
public class FhMoneyHistoryDetailView extends LinearLayout implements OnRequestResult {
    private NetWorkAsyn mNetAsyn;
    private LayoutInflater mLayoutInflater;
    //充值记录列表
    private ListView mListView;

    private FhFootView mFootView;
    //充值的显示内容
    private List<FhMoneyHistoryVO> mList;
    private FhMoneyHistoryAdapter mAdapter;

    private int mPages;
    /**
     * Next page to request, starting at 1; it rises only after a non-empty page is shown.
     */
    private int mPage = 1;
    /**
     * Rows per request.
     */
    private int mTotalSize = 20;
    //加载显示的View
    private FhProgressView mProgressView;
    //是否已开始加载
    private boolean mLoadState;
    //上下文
    private Context mContext;

    public FhMoneyHistoryDetailView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FhMoneyHistoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /***
     * 初始化view
     */
    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_email_detail_view"), null);
        mListView = (ListView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_list_view"));
        mProgressView = (FhProgressView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_progress_view"));
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /****
     * 加载数据
     */
    protected void loadData() {
        if (Utils.isNetWorkAvaiable(mContext)) {
            // Only the first page hides the list behind the progress view.
            if (mPage == 1) {
                mListView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            mNetAsyn = new NetWorkAsyn(mContext);
            mNetAsyn.setMethod("Order-getList");
            mNetAsyn.setmResult(this);
            // Utils.isChangeMethod() picks plain execute or the shared executor; both pass page,
            // size and the same fixed third argument as strings.
            if (Utils.isChangeMethod()) {
                mNetAsyn.execute(mPage + "", mTotalSize + "", "9");
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mPage + "", mTotalSize + "", "9");
            }
        } else {
            // Offline: free the footer for another tap before reporting the failure.
            if (mFootView != null && mFootView.getState())
                mFootView.setState(false);
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_net_work_connect_fail_text")));
        }
    }

    /***
     * 开始加载
     */
    public void statLoad() {
        // mLoadState is never cleared in this class, so only the first call loads; retries go
        // through the handler set in showErrorMessage.
        if (!mLoadState) {
            mLoadState = true;
            loadData();
        }
    }

    @Override
    public void onRequest(String array, int code, String jsonStr) {
        LogManager.e("method:" + array + ",code:" + code + ",json:" + jsonStr);
        try {
            if (array.equals("Order-getList")) {
                // Reset first so the footer accepts another tap whatever the reply holds.
                if (mFootView != null)
                    mFootView.setState(false);
                if (code == 0) {
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    JSONObject jsonObject = jsonResult.getJSONObject("data");
                    mPages = jsonObject.getInt("pages");
                    // A fresh list only for page 1; later pages append.
                    if (mPage == 1)
                        mList = new ArrayList<FhMoneyHistoryVO>();
                    List<FhMoneyHistoryVO> list = JSONUtil.geFhMoneyHistoryVO(jsonObject.get("rows").toString());
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        if (mPage == 1) {
                            mProgressView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        paddingData();
                        // Runs after paddingData so the footer logic sees the page just shown.
                        mPage++;
                    } else {
                        // An empty page on page 1 shows the no-records text with retry. On later
                        // pages it toasts and mPage stays put.
                        showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_no_pay_data_text")));
                    }
                } else if (code == -1) {
                    showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_net_work_connect_fail_text")));
                } else {
                    // Other codes show the body's "data" value; a body that is not JSON falls into
                    // the handler below.
                    showErrorMessage(new JSONObject(jsonStr).optString("data"));
                }
            }
        } catch (JSONException e) {
            // A parse failure shows the same no-records text, not a loading error.
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_no_pay_data_text")));
            e.printStackTrace();
        }
    }

    /**
     * 错误消息返回
     *
     * @param message
     */
    public void showErrorMessage(String message) {
        if (mPage == 1) {
            mProgressView.showErrorMessage(message);
            mProgressView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed first so repeated taps start only one request; it is set again if
                    // that load fails on page 1 once more.
                    mProgressView.setOnClickListener(null);
                    loadData();
                }
            });
        } else {
            ToastUtil.show(mContext, message);
        }
    }

    /**
     * 设置数据
     */
    public void paddingData() {
        LogManager.e("================mPages:" + mPages + "\t     mPage:" + mPage);
        // With pages = 2: after page 1 the footer is added; after page 2 the comparison is true
        // and the footer is marked last. Using <= also catches a server count below mPage.
        if (mPages > mPage) {
            addFootView();
        } else if (mPages <= mPage) {
            if (mPage > 1) {
                LogManager.e("=========最后=======mPages:" + mPages + "\t     mPage:" + mPage);
                if (mFootView != null) {
                    mFootView.setLastPage();
                    LogManager.e("=========设置=======" + mFootView.getState());
                }
            }
        }
        showData();
    }

    /***
     * 数据显示
     */
    public void showData() {
        // The adapter is built once; later pages pass it the same growing list.
        if (mAdapter == null) {
            mAdapter = new FhMoneyHistoryAdapter(mContext, mList);
            mListView.setAdapter(mAdapter);
        } else {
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
        if (mFootView == null) {
            mFootView = new FhFootView(mContext);
        }
        // The listener is replaced on every call, i.e. each time a page with more to come is
        // shown; taps are ignored while getState() reports a load in progress.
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
