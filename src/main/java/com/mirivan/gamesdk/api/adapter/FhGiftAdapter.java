/*
 * Backs a list of gift packs whose rows show name, intro, expiry and rules, plus an app icon
 * loaded asynchronously and an action button. Tapping the row body either collapses it, or
 * collapses all gifts through changeSetting and expands the tapped one, and then redraws through
 * notifyDataSetChanged. What the button does depends on isMyGift: in that mode it copies the
 * gift's code to the clipboard, otherwise it calls getGift, which shows a progress dialog and
 * sends "Gift-getCode". onRequest handles that reply, dismisses the dialog and updates the
 * requested gift's status, which getView turns into the button's label and enabled state.
 */
package com.mirivan.gamesdk.api.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhGiftVO;

import java.util.List;

import org.json.JSONObject;

public class FhGiftAdapter extends BaseAdapter implements OnRequestResult
{
	/**
	 * Gift objects whose state and status are changed in place by the listeners and onRequest; a
	 * null list gives zero rows.
	 */
	private List<FhGiftVO>      mList;
	/**
	 * An Activity is required because the constructor builds a ProgressDialog from it.
	 */
	private Activity             mContext;
	private LayoutInflater      mLayoutInflater;

	private AsyncImageLoader    mAsyncImageLoader;

	private NetWorkAsyn         mNetAsyn;
	/**
	 * Spinner shown while a claim request runs; touching outside it does not close it.
	 */
	private  ProgressDialog mProgressDialog;
	/**
	 * Holds only the most recent gift passed to getGift, so onRequest applies each reply to that
	 * gift.
	 */
	private FhGiftVO mGetFhGiftVO;//领取礼包对象

	/**
	 * Optional other adapter that updateView refreshes in place of this one.
	 */
	private FhGiftAdapter mFhEmailInfoAdapter;
	
	/**
	 * Owned-gifts mode for the button, false until setMyGiftState is called.
	 */
	private boolean isMyGift;
	
	public FhGiftAdapter(Activity context, List<FhGiftVO> list
			)
	{
		mContext = context;
		mList = list;

		mLayoutInflater = LayoutInflater.from(mContext);
		mAsyncImageLoader = AsyncImageLoader
				.getInstance();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在领取...");
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (mList == null)
		{
			return null;
		}
		View view = convertView;
		HoldView holdView = null;
		// A row is inflated and its child views are cached in a HoldView tag only when no recycled
		// view is passed.
		if (null == view)
		{
			holdView = new HoldView();
			int layout_id;
			
			layout_id = MResource.getIdByName(mContext, "layout",
					"fh_gift_info_item_layout");
			view = mLayoutInflater.inflate(layout_id, null);
			int name_id = MResource.getIdByName(mContext, "id",
					"fh_gift_title_button");
			holdView.nameTextView = (TextView) view.findViewById(name_id);
			int content_id = MResource.getIdByName(mContext, "id",
					"fh_gift_content_textview");
			holdView.contentTextView = (TextView) view.findViewById(content_id);
			int contenthiddle_id = MResource.getIdByName(mContext, "id",
					"fh_gift_content_hiddle_textview");
			holdView.contenthiddleTextView = (TextView) view.findViewById(contenthiddle_id);
			int icon_id = MResource.getIdByName(mContext, "id",
					"fh_gift_icon");
			holdView.iconImageView = (ImageView) view.findViewById(icon_id);
			int ponit_id = MResource.getIdByName(mContext, "id",
					"fh_gift_showall_icon");
			holdView.pointImageView = (ImageView) view.findViewById(ponit_id);
			
			int time_id = MResource.getIdByName(mContext, "id",
					"fh_gift_time_textview");
			holdView.timeTextView = (TextView) view.findViewById(time_id);
			
			int usage_id = MResource.getIdByName(mContext, "id",
					"fh_gift_usage_textview");
			holdView.usageTextView = (TextView) view.findViewById(usage_id);
			
			int button_id = MResource.getIdByName(mContext, "id",
					"fh_gift_get_button");
			holdView.mGetButton = (Button) view.findViewById(button_id);
			
			int layout_root_id = MResource.getIdByName(mContext, "id",
					"fh_gift_layout");
			holdView.mLayout = view.findViewById(layout_root_id);
			
			view.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) view.getTag();
		}
		final FhGiftVO fhGiftVO = mList.get(position);
		if (fhGiftVO == null)
		{
			return null;
		}
		holdView.nameTextView.setText(fhGiftVO.getGift_name());
		String content = "礼包内容:"+fhGiftVO.getGift_intro()+"\n使用期限:"+fhGiftVO.getEndTime()+"\n使用方法:"+fhGiftVO.getGift_usage();
		// The intro is written into two views: the normal one is shown when the row is collapsed
		// and contenthiddle when it is expanded. The font tags colour the label and the value
		// differently.
		holdView.contentTextView.setText(Html.fromHtml("<font  color='#666666'>礼包内容: </font><font  color='#999999'>"+fhGiftVO.getGift_intro()+"</font>"));
		holdView.contenthiddleTextView.setText(Html.fromHtml("<font  color='#666666'>礼包内容: </font><font  color='#999999'>"+fhGiftVO.getGift_intro()+"</font>"));
		holdView.timeTextView.setText(Html.fromHtml("<font  color='#666666'>使用期限: </font><font  color='#999999'>"+"礼包有效期至"+fhGiftVO.getEndTime()+"</font>"));
		holdView.usageTextView.setText(Html.fromHtml("<font  color='#666666'>使用规则: </font><font  color='#999999'>"+fhGiftVO.getGift_rule()+"</font>"));
		if(holdView.contentTextView.getLineCount()>3)
		{
			
		}
		// Expanded rows show the alternate intro view, the up icon, the expiry and the rules;
		// collapsed rows show only the normal intro with the down icon.
		if(fhGiftVO.isState())
		{
			holdView.contentTextView.setVisibility(View.GONE);
			holdView.contenthiddleTextView.setVisibility(View.VISIBLE);
			holdView.pointImageView.setImageResource(MResource
					.getDrawableId(mContext, "fh_email_up_bg"));
			
			holdView.timeTextView.setVisibility(View.VISIBLE);
			holdView.usageTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			holdView.contentTextView.setVisibility(View.VISIBLE);
			holdView.contenthiddleTextView.setVisibility(View.GONE);
			holdView.pointImageView.setImageResource(MResource
					.getDrawableId(mContext, "fh_email_down_bg"));
			
			holdView.timeTextView.setVisibility(View.GONE);
			holdView.usageTextView.setVisibility(View.GONE);
		}
		// In owned mode every row gets an enabled "use" button, whatever its status. Otherwise
		// status 0 gives an enabled "claim" button, 1 "claimed" and 2 "all gone", both disabled;
		// other status values leave the button unchanged here.
		if(isMyGift)
		{
			holdView.mGetButton.setText("使用");
			holdView.mGetButton.setEnabled(true);
			holdView.mGetButton.setBackgroundResource(MResource
					.getDrawableId(mContext, "fh_gift_btn_selector"));
		}else
		{
			if(fhGiftVO.getStatus() == 0)
			{
				holdView.mGetButton.setText("领取");
				holdView.mGetButton.setEnabled(true);
				holdView.mGetButton.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_login_btn_selector"));
			}else if(fhGiftVO.getStatus() == 1)
			{
				holdView.mGetButton.setText("已领取");
				holdView.mGetButton.setEnabled(false);
				holdView.mGetButton.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_gift_button_unclick"));
			}else if(fhGiftVO.getStatus() == 2)
			{
				holdView.mGetButton.setText("已领完");
				holdView.mGetButton.setEnabled(false);
				holdView.mGetButton.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_gift_button_unclick"));
			}
		}
		
		// With a non-empty icon_url, loadDrawable may return a cached drawable at once, which is
		// set now. Otherwise the default icon is set and the callback sets the downloaded image
		// later. With no app object the default icon is used; with an app but an empty url the
		// icon is not touched.
		FhGiftVO.app giftApp = fhGiftVO.getApp();
		if(giftApp != null)
		{
			String uri = giftApp.getIcon_url(); 
			if(uri != null && uri.length() >0)
			{
				Drawable cacheImage = mAsyncImageLoader.loadDrawable(uri, holdView.iconImageView,
						new AsyncImageLoader.ImageCallback()
				{

					// 图片异步加载完成后回调
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl)
					{
						if (imageDrawable != null)
						{
							// View.setBackground exists from API 16 (JELLY_BEAN); older versions
							// need setBackgroundDrawable.
							if (Build.VERSION.SDK_INT >=
									Build.VERSION_CODES.JELLY_BEAN)
							{
								imageView.setBackground(imageDrawable);
							}
							else
							{
								imageView.setBackgroundDrawable(imageDrawable);
							}
						}
					}
					
				});
				if (cacheImage != null)
				{
					if (Build.VERSION.SDK_INT >=
							Build.VERSION_CODES.JELLY_BEAN)
					{
						holdView.iconImageView.setBackground(cacheImage);
					}
					else
					{
						holdView.iconImageView.setBackgroundDrawable(cacheImage);
					}
				}
				else
				{
					if (Build.VERSION.SDK_INT >=
							Build.VERSION_CODES.JELLY_BEAN)
					{
						holdView.iconImageView.setBackground(mContext.getResources().getDrawable(
								MResource.getIdByName(mContext, 
										"drawable", "fh_gift_app_default_icon")));
					}
					else
					{
						holdView.iconImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
								MResource.getIdByName(mContext, 
										"drawable", "fh_gift_app_default_icon")));
					}
				}
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >=
					Build.VERSION_CODES.JELLY_BEAN)
			{
				holdView.iconImageView.setBackground(mContext.getResources().getDrawable(
						MResource.getIdByName(mContext, 
								"drawable", "fh_gift_app_default_icon")));
			}
			else
			{
				holdView.iconImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
						MResource.getIdByName(mContext, 
								"drawable", "fh_gift_app_default_icon")));
			}
		}
		
		// The click listener captures this position's gift, so rebinding a recycled row acts on
		// the new gift.
		holdView.mGetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isMyGift)
				{
					// This is the android.text ClipboardManager, whose setText stores plain text.
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(fhGiftVO.getCode());
					ToastUtil.show(mContext,"复制成功");
				}else
				{
					getGift(fhGiftVO);
				}
			}
		});

		// Collapses the tapped row, or collapses all rows and expands this one; update then
		// redraws every row from the changed flags.
		holdView.mLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fhGiftVO.isState())
				{
					fhGiftVO.setState(false);
				}
				else
				{
					changeSetting();
					fhGiftVO.setState(true);
				}
				
				update();
			}
		});

		return view;
	}
	
	/**
	 * With no network only a toast is shown and nothing is remembered. Otherwise the gift is
	 * stored for onRequest, the dialog is shown unless it is already showing, and appid and gid
	 * are sent to "Gift-getCode", either by plain execute when Utils.isChangeMethod is true or on
	 * the shared executor.
	 */
	protected void getGift(FhGiftVO fhGiftVO)
	{
		if (Utils.isNetWorkAvaiable(mContext))
		{
			mGetFhGiftVO = fhGiftVO;
			mNetAsyn = new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("Gift-getCode");
			mNetAsyn.setmResult(this);
			if(mProgressDialog!=null && !mProgressDialog.isShowing())
			{
				mProgressDialog.show();
			}
			if (Utils.isChangeMethod())
			{
				mNetAsyn.execute(fhGiftVO.getAppid(),fhGiftVO.getGid());
			}
			else
			{
				mNetAsyn.executeOnExecutor(
						ExecutorServiceUtil.getInstance(), fhGiftVO.getAppid(),fhGiftVO.getGid());
			}
		}
		else
		{
			ToastUtil.show(mContext, mContext.getString(MResource.getIdByName(mContext, 
					"string", "fh_net_work_connect_fail_text")));
		}
	}

	public void update()
	{
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list without redrawing; call update afterwards.
	 */
	public void setList(List<FhGiftVO> list)
	{
		mList = list;
	}
	
	public void updateView()
	{
		if(mFhEmailInfoAdapter != null)
		{
			mFhEmailInfoAdapter.notifyDataSetChanged();
		}
		else
		{
			this.notifyDataSetChanged();
		}
		
	}

	/**
	 * Collapses every gift before one is expanded; a null or empty list is left alone.
	 */
	public void changeSetting()
	{
		if (mList != null && mList.size() > 0)
		{
			int size = mList.size();
			for (int i = 0; i < size; i++)
			{
				FhGiftVO vo = mList.get(i);
				vo.setState(false);
			}
		}
	}

	/**
	 * Code 0 marks the stored gift as claimed (status 1) and redraws. Any other code shows the
	 * reply's "data" text, and code 2000 also marks the gift as all gone (status 2). For example,
	 * code 2000 with {"data":"x"} sets status 2, redraws and shows x. optString returns an empty
	 * string for a missing key, so the default failure text is used only when the result cannot be
	 * parsed as JSON.
	 */
	@Override
	public void onRequest(String method, int code, String result)
	{
		LogManager.e("method:" + method + ",code:" + code + ",json:" + result);
		if(method.equals("Gift-getCode"))
		{
			if(mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
			if(code == 0)
			{
				ToastUtil.show(mContext,"领取成功");
				mGetFhGiftVO.setStatus(1);
				update();
			}else
			{
				String message = null;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					 message = jsonObject.optString("data");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if(message == null)
				{
					message = "领取失败,请稍后再试";
				}
				
				if(code == 2000)
				{
					mGetFhGiftVO.setStatus(2);
					update();
				}
				ToastUtil.show(mContext,message);
			}
		}
	}

	/**
	 * Child views of one gift row, cached as the row's tag.
	 */
	public class HoldView
	{
		TextView  nameTextView;
		TextView  contentTextView;
		TextView contenthiddleTextView;
		ImageView iconImageView;
		ImageView pointImageView;
		TextView timeTextView;
		TextView usageTextView;
		Button mGetButton;
		
		View mLayout;
	}

	/**
	 * getView reads this flag on every bind, so visible rows change only after a redraw such as
	 * update.
	 */
	public void setMyGiftState(boolean isMyGift)
	{
		this.isMyGift = isMyGift;
	}
	
	public void setFhEmailInfoAdapter(FhGiftAdapter fhEmailInfoAdapter)
	{
		mFhEmailInfoAdapter = fhEmailInfoAdapter;
	}
}
