/*
 * Shows a paged list of gifts from the "Gift-get" request, six rows per page. startLoad runs the
 * first fetch once. loadData asks for mPage, and onRequest parses the reply, appends its rows to
 * mList and refreshes the adapter through paddingData before it advances mPage. While more pages
 * remain, a footer loads the next page when tapped, and its loading state blocks a second request
 * until the reply arrives. Errors show in the progress view with tap-to-retry while still on page
 * 1, and as a toast on later pages.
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
 * 游戏礼包查看
 */
public class FhGameGiftView extends LinearLayout implements OnRequestResult {
    private NetWorkAsyn mNetAsyn;

    private LayoutInflater mLayoutInflater;
    //礼包列表
    private ListView mListView;
    /**
     * Total page count from the server's "pages" field; zero until the first successful reply.
     */
    private int mPages;
    /**
     * Next page to request, starting at 1. It rises only after a non-empty page is shown, so a
     * failed or empty reply asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Rows per page sent with each request.
     */
    private int mTotalSize = 6;
    //加载显示的View
    private FhProgressView mProgressView;
    //是否已开始加载
    private boolean mLoadState;
    //活动界面
    private Activity mActivity;

    private FhFootView mFootView;

    private List<FhGiftVO> mList;
    private FhGiftAdapter mAdapter;
    //上下文
    private Context mContext;

    public FhGameGiftView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FhGameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout's own root params are dropped; addView below
        // supplies MATCH_PARENT in both directions.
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
            // Only the first page swaps the list for the progress view; later pages keep the list
            // visible while the footer shows the load.
            if (mPage == 1) {
                mListView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            }
            mNetAsyn = new NetWorkAsyn(mContext);
            mNetAsyn.setMethod("Gift-get");
            mNetAsyn.setmResult(this);
            // Utils.isChangeMethod() picks plain execute or the shared executor from
            // ExecutorServiceUtil; both pass the same three string arguments, with page and size
            // in the middle.
            if (Utils.isChangeMethod()) {
                mNetAsyn.execute("0", mPage + "", mTotalSize + "");
            } else {
                mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), "0", mPage + "", mTotalSize + "");
            }
        } else {
            // Offline: clear the footer's loading flag so it can be tapped again, then report the
            // failure.
            if (mFootView != null && mFootView.getState())
                mFootView.setState(false);
            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_net_work_connect_fail_text")));
        }
    }

    /***
     * 开始加载
     */
    public void startLoad(Activity mActivity) {
        // Stored before loading because paddingData builds the adapter from mActivity.
        this.mActivity = mActivity;
        // mLoadState turns repeat calls into no-ops until the page-1 retry handler clears it.
        if (!mLoadState) {
            mLoadState = true;
            loadData();
        }
    }

    @Override
    public void onRequest(String array, int code, String jsonStr) {
        LogManager.e("method:" + array + ",code:" + code + ",json:" + jsonStr);
        try {
            if (array.equals("Gift-get")) {
                // Reset before parsing so the footer can start another load whatever the outcome.
                if (mFootView != null)
                    mFootView.setState(false);
                if (code == 0) {
                    JSONObject jsonResult = new JSONObject(jsonStr);
                    JSONObject jsonObject = jsonResult.getJSONObject("data");
                    mPages = jsonObject.getInt("pages");
                    // A reply whose "page" differs from mPage is dropped with no message, e.g. a
                    // reply for page 2 that arrives once mPage is already 3.
                    if (jsonObject.getInt("page") == mPage) {
                        // A fresh list only for page 1; later pages append to the same list.
                        if (mPage == 1)
                            mList = new ArrayList<FhGiftVO>();
                        List<FhGiftVO> list = JSONUtil.getFhGiftInfoVO(jsonObject.get("rows").toString());
                        if (list != null && list.size() > 0) {
                            mList.addAll(list);
                            if (mPage == 1) {
                                mProgressView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                            // Runs before mPage++ so paddingData compares mPages with the page
                            // just shown.
                            paddingData();
                            mPage++;
                        } else {
                            showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string", "fh_gift_no_data_text")));
                        }
                    }
                } else {
                    // Non-zero code: the body's "data" value becomes the message; a body that is
                    // not JSON falls into the JSONException handler.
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

    /**
     * 设置数据
     */
    public void paddingData() {
        // With pages = 3: after page 1 the footer is added; after page 2 nothing changes; after
        // page 3 mPage equals mPages and the footer is marked as the last page. A single-page
        // result adds no footer.
        if (mPages > mPage) {
            addFootView();
        } else if (mPages == mPage) {
            if (mPage > 1 && mFootView != null)
                mFootView.setLastPage();
        }
        // The adapter is built once from the first list; later calls pass it the same growing
        // list.
        if (mAdapter == null) {
            mAdapter = new FhGiftAdapter(mActivity, mList);
            mAdapter.setFhEmailInfoAdapter(mAdapter);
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
        // Created and wired once; the handler ignores taps while getState() reports a load in
        // progress.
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
