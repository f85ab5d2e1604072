/*
 * Shows the user's order history as a paged list. statLoad starts the first "Order-getList"
 * request for page mPage with mTotalSize rows. Each successful reply appends its rows to mList,
 * rebinds through showData and advances mPage. While more pages remain, a footer view is added; a
 * tap on it fetches the next page, and its loading state prevents overlapping requests. Errors on
 * the first page go to the progress view with a retry tap, and errors on later pages go to a
 * toast.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirivan.gamesdk.api.adapter.FhPayHistoryAdapter;
import com.mirivan.gamesdk.api.adapter.FhPayHistoryPAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhPayHistoryVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FhPayHistoryDetailView extends LinearLayout implements OnRequestResult{

	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	private ListView mListView;
	private FhProgressView mProgressView;
		
	
	private FhPayHistoryAdapter mAdapter;
	private FhPayHistoryPAdapter mPAdapter;
	
	
	private List<FhPayHistoryVO> mList;
	
	
	private NetWorkAsyn mNetAsyn;
	
	private FhFootView mFootView;
	
	/**
	 * mPage is the page the next request asks for; it only advances after a reply that has rows,
	 * so a failed page is requested again.
	 */
	private int mPage=1;// 当前页
	private int mTotalSize=20;// 每页的数量
	private int mPages;// 总页数
	
	private boolean mLoadState;
	private boolean mState;
	public FhPayHistoryDetailView(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}

	public FhPayHistoryDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	public void initView(){
		mLayoutInflater=LayoutInflater.from(mContext);
		View view=mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_email_detail_view"),null);
		mListView=(ListView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_list_view"));
		mProgressView=(FhProgressView) view.findViewById(MResource.getIdByName(mContext, "id",  "fh_progress_view"));
		this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	
	protected void loadData(){
		if(Utils.isNetWorkAvaiable(mContext)){
			// Only the first page swaps the list for the progress view; later pages load while the
			// list stays visible.
			if(mPage==1){
				mListView.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
			}
			mNetAsyn=new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("Order-getList");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute("" + mPage, ""
						+ mTotalSize);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),"" + mPage, ""
						+ mTotalSize);
			}
		}else{
			// A footer still marked as loading is reset so it can be tapped again.
			if(mFootView!=null&&mFootView.getState())
				mFootView.setState(false);
			showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_net_work_connect_fail_text")));
		}
	}
	
	public void statLoad(){
		if(!mLoadState){
			mLoadState=true;
			loadData();
		}
	}
	
	public void setState(boolean state){
		mState=state;
	}
	
	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:"+method+",code:"+code+",json:"+json);
		try{
			if(method.equals("Order-getList")){
				// Every reply clears the footer's loading state, which lets the next tap send a
				// request.
				if(mFootView!=null)
					mFootView.setState(false);
				if(code==0){
					JSONObject jsonObject=new JSONObject(json);
					JSONObject data=jsonObject.getJSONObject("data");
					mPages=data.getInt("pages");
					// Page 1 starts a fresh list, so reloading from the start discards earlier
					// rows; later pages append to it.
					if(mPage==1)
						mList=new ArrayList<FhPayHistoryVO>();
					List<FhPayHistoryVO> list=JSONUtil.getFhPayHistoryVO(data.get("rows").toString());
					if(list!=null&&list.size()>0){
						mList.addAll(list);
						if(mPage==1){
							mProgressView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						paddingData();
						mPage++;
					}else{
						showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_no_pay_data_text")));
					}
				}else if(code == -1){
					showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_net_work_connect_fail_text")));
				}else{
					JSONObject json2=new JSONObject(json);
					String msg=json2.optString("data");
					showErrorMessage(msg);
				}
			}
		}catch(JSONException e){
			showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_no_pay_data_text")));
			e.printStackTrace();
		}
	}
	 
	public void showErrorMessage(String message){
		if(mPage==1){
			mProgressView.showErrorMessage(message);
			mProgressView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The listener removes itself before reloading, so one tap triggers only one
					// retry.
					mProgressView.setOnClickListener(null);
					loadData();
				}
				
			});
		}else{
			ToastUtil.show(mContext, message);
		}
    }
	
	public void paddingData(){
		LogManager.e("================mPages:"+mPages+"\t     mPage:"+mPage);
		// This check runs before mPage++. With pages 3, pages 1 and 2 add the footer (it is only
		// added once) and page 3 marks it as the last page. With pages 1, neither branch runs and
		// no footer appears.
		if (mPages > mPage) {
			addFootView();
		} else if ((mPages <= mPage)&&(mPage>1)) {
			LogManager.e("=========最后=======mPages:"+mPages+"\t     mPage:"+mPage);
			if(mFootView!=null){
				mFootView.setLastPage();
				LogManager.e("=========设置======="+mFootView.getState());
			}
		}
		showData();
	}
	
	public void showData(){
		// mState picks between the two adapters at each bind, but an adapter is attached to the
		// list only when it is first created.
		if(mState){
			if(mPAdapter==null){
				mPAdapter=new FhPayHistoryPAdapter(mContext,mList);
				mListView.setAdapter(mPAdapter);
			}else{
				mPAdapter.setList(mList);
			}
			mPAdapter.notifyDataSetChanged();
		}else{
			if(mAdapter==null){
				mAdapter=new FhPayHistoryAdapter(mContext,mList);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.setList(mList);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	public void addFootView() {
		initFootView();
		// initFootView runs before this check, so the footer exists and its click listener is
		// reinstalled even when the list is missing.
		if (mListView == null)
			return;
		// The count check stops repeated calls, one per loaded page, from adding the footer twice.
		if (mListView.getFooterViewsCount() < 1) {
			mListView.addFooterView(mFootView);			
		}
	}
	
	
	public void removeFootView() {
		if (mListView == null||mFootView==null)
			return;
		if (mListView.getFooterViewsCount() == 0) {
			mListView.removeFooterView(mFootView);
		}
	}
	
	public void initFootView() {
		if (mFootView == null) {
			mFootView = new FhFootView(mContext);
		}
		mFootView.setOnClickListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getState() true means a page request is in flight, so taps during loading are
				// ignored.
				if (!mFootView.getState()) {
					mFootView.setState(true);
					loadData();
				}
			}
		});
	}
	
	
	
}
