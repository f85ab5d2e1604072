/*
 * Shows the notice list by inflating a list view and a progress view into this layout. load()
 * starts a single "Msg-getNotice" request, and its reply comes back through onRequest. A
 * successful reply is parsed into a fresh mList and bound in paddingData. Empty data, a non-zero
 * code, bad JSON or no network all end in showErrorMessage, which turns the progress view into a
 * tap-to-retry control. load() stores mFlag before the request so that the reply can read it.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirivan.gamesdk.api.adapter.FhNoticeAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhNoticeVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FhNoticeDetailView extends LinearLayout implements OnRequestResult{

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private FhProgressView mProgressView;
	private List<FhNoticeVO> mList;
	private FhNoticeAdapter mAdapter;//系统消息
	private NetWorkAsyn mNetAsyn;
	
	private ListView mListView;
	
	private int mFlag;
	private boolean mLoadState;
	
	public FhNoticeDetailView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public FhNoticeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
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
			mNetAsyn=new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("Msg-getNotice");
			mNetAsyn.setmResult(this);
			// Both branches send the same request with no arguments; Utils.isChangeMethod() only
			// chooses between the task's own execute and running it on the shared
			// ExecutorServiceUtil executor.
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute((String[])null);
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), (String[])null);
			}
		}else{
			showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_net_work_connect_fail_text")));
		}
	}
	
	public void load(int flag){
		mFlag=flag;
		// mLoadState makes repeated load() calls fetch only once, though each call still updates
		// mFlag; the retry listener in showErrorMessage calls loadData directly and skips this
		// guard.
		if(!mLoadState){
			mLoadState=true;
			loadData();
		}
	}

	@Override
	public void onRequest(String method, int code, String data) {
		LogManager.e("method:"+method+",code:"+code+",json:"+data);
		try{
			if(method.equals("Msg-getNotice")){
				if(code==0){
					JSONObject jsonObject=new JSONObject(data);
					// A new list is built on every successful reply, so a retry replaces earlier
					// notices instead of appending to them.
					mList=new ArrayList<FhNoticeVO>();
					List<FhNoticeVO> list=JSONUtil.getFhNoticeVO(jsonObject.get("data").toString());
					if(list!=null&&list.size()>0){
						mList.addAll(list);
						mProgressView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// With flag 1 the first notice has its state set to true before binding;
						// other flag values leave every state as parsed.
						if(mFlag==1){
							if(mList.size()>=1)
								mList.get(0).setState(true);
						}
						paddingData();
					}else{
						showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_notice_no_data_text")));
					}
				}else{
					// A non-zero code is still expected to carry JSON; its "data" field becomes
					// the message, and text that does not parse falls to the catch below.
					JSONObject json=new JSONObject(data);
					String msg=json.optString("data");
					showErrorMessage(msg);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			showErrorMessage(mContext.getString(MResource.getIdByName(mContext, "string",  "fh_loading_failure")));
		}
	}
	 
	public void showErrorMessage(String message){
		mProgressView.showErrorMessage(message);
		mProgressView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				loadData();
			}
			
		});
    }
	
	public void paddingData(){
		// The adapter is created and attached once; later replies pass it the new list with
		// setList, and notifyDataSetChanged refreshes the list in both cases.
		if(mAdapter==null){
			mAdapter=new FhNoticeAdapter(mContext,mList);
			mAdapter.setFhEmailInfoAdapter(mAdapter);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.setList(mList);
		}
		mAdapter.notifyDataSetChanged();
	}
	
}
