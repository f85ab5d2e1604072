/*
 * Backs a list view of mail messages whose rows can expand. getView binds each message's title and
 * intro, shows or hides the content area with an up or down icon according to the message's state
 * flag, and picks the title style from its read flag. Tapping a row either collapses it, or
 * collapses all messages through changeSetting and then expands the tapped one, so only that row
 * stays open. The first tap on an unread message marks it read in memory and sends a "Msg-set"
 * request through setMsgState, whose reply arrives in onRequest. Every tap ends with
 * notifyDataSetChanged, so rows rebind from the changed message objects.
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
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhEmailInfoVO;

import java.util.List;

public class FhEmailInfoAdapter extends BaseAdapter implements
		OnRequestResult
{
	/**
	 * Message objects whose state and read flag are changed in place by the row listeners; a null
	 * list gives zero rows.
	 */
	private List<FhEmailInfoVO> mList;
	private Context             mContext;
	private LayoutInflater      mLayoutInflater;

	private NetWorkAsyn         mNetAsyn;
	private String              mUserId;

	/**
	 * Optional other adapter that updateView refreshes in place of this one, set through
	 * setFhEmailInfoAdapter.
	 */
	private FhEmailInfoAdapter mFhEmailInfoAdapter;

	public FhEmailInfoAdapter(Context context, List<FhEmailInfoVO> list,
			String userId)
	{
		mContext = context;
		mList = list;
		mUserId = userId;

		mLayoutInflater = LayoutInflater.from(mContext);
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
		// view is passed; recycled rows reuse that tag.
		if (null == view)
		{
			holdView = new HoldView();
			int layout_id;
			
			// Layout and view ids are resolved at runtime from a resource type and name through
			// MResource.
			layout_id = MResource.getIdByName(mContext, "layout",
					"fh_email_info_item_layout");
			view = mLayoutInflater.inflate(layout_id, null);
			int name_id = MResource.getIdByName(mContext, "id",
					"fh_email_name");
			holdView.nameTextView = (TextView) view.findViewById(name_id);
			int content_id = MResource.getIdByName(mContext, "id",
					"fh_email_content");
			holdView.contentTextView = (TextView) view.findViewById(content_id);
			int icon_id = MResource.getIdByName(mContext, "id",
					"fh_email_down_icon");
			holdView.iconImageView = (ImageView) view.findViewById(icon_id);
			
			holdView.contentView = view.findViewById(MResource.getIdByName(
					mContext, "id", "fh_email_content_layout"));
			holdView.mLayout = (RelativeLayout)view.findViewById(MResource.getIdByName(
					mContext, "id", "fh_email_item_layout"));
			view.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) view.getTag();
		}
		final FhEmailInfoVO fhEmailInfoVO = mList.get(position);
		if (fhEmailInfoVO == null)
		{
			return null;
		}
		holdView.nameTextView.setText(fhEmailInfoVO.getTitle());
		holdView.contentTextView.setText(fhEmailInfoVO
				.getIntro());
		
			// Both branches set the icon and visibility, because a recycled row may still show the
			// previous message's expanded state.
			if (fhEmailInfoVO.isState())
			{
				holdView.iconImageView.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_email_up_bg"));
				holdView.contentView.setVisibility(View.VISIBLE);
			}
			else
			{
				holdView.iconImageView.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_email_down_bg"));
				holdView.contentView.setVisibility(View.GONE);
			}
		//fhEmailInfoVO.getRflag() 0 是未读
		if("0".equals(fhEmailInfoVO.getRflag()))
		{
			// Unread messages get the normal title style; any other flag value, including null,
			// gets the press style.
			holdView.nameTextView.setTextAppearance(mContext, MResource.getStyleId(mContext, "fh_email_item_name_normal"));
		}else
		{
			holdView.nameTextView.setTextAppearance(mContext, MResource.getStyleId(mContext, "fh_email_item_name_press"));
		}
		

		// The listener captures this position's message, so each bind replaces the listener of a
		// recycled row with one for the new message.
		holdView.mLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fhEmailInfoVO.isState())
				{
					fhEmailInfoVO.setState(false);
				}
				else
				{
					changeSetting();
					fhEmailInfoVO.setState(true);
				}
				
				// The flag becomes "1" before the request is sent, so a second tap sends nothing;
				// setMsgState puts it back to "0" when there is no network.
				if("0".equals(fhEmailInfoVO.getRflag()))
				{
					fhEmailInfoVO.setRflag("1");
					setMsgState(fhEmailInfoVO);
				}
				
				update();
			}
		});

		return view;
	}
	
	/**
	 * Sends the message's mid and pid with the value "1" to the "Msg-set" method;
	 * Utils.isChangeMethod chooses between plain execute and the shared executor from
	 * ExecutorServiceUtil.
	 */
	protected void setMsgState(FhEmailInfoVO fhEmailInfoVO)
	{
		if (Utils.isNetWorkAvaiable(mContext))
		{
			mNetAsyn = new NetWorkAsyn(mContext);
			mNetAsyn.setMethod("Msg-set");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod())
			{
				mNetAsyn.execute(fhEmailInfoVO.getMid(),fhEmailInfoVO.getPid(), "1");
			}
			else
			{
				mNetAsyn.executeOnExecutor(
						ExecutorServiceUtil.getInstance(), fhEmailInfoVO.getMid(),fhEmailInfoVO.getPid(), "1");
			}
		}
		else
		{
			// With no network the message stays unread, so a later tap tries the request again.
			fhEmailInfoVO.setRflag("0");
		}
	}

	public void update()
	{
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list without redrawing; call update afterwards.
	 */
	public void setList(List<FhEmailInfoVO> list)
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
	 * Collapses every message so that the caller can expand exactly one; a null or empty list is
	 * left alone.
	 */
	public void changeSetting()
	{
		if (mList != null && mList.size() > 0)
		{
			int size = mList.size();
			for (int i = 0; i < size; i++)
			{
				FhEmailInfoVO vo = mList.get(i);
				vo.setState(false);
			}
		}
	}

	/**
	 * Every reply is logged; the "Msg-set" reply changes no state.
	 */
	@Override
	public void onRequest(String method, int code, String result)
	{
		LogManager.e("method:" + method + ",code:" + code + ",json:" + result);
		if(method.equals("Msg-set"))
		{
			
		}
	}

	/**
	 * Child views of one row, cached as the row's tag.
	 */
	public class HoldView
	{
		TextView  nameTextView;
		TextView  contentTextView;
		ImageView iconImageView;
		View contentView;
		RelativeLayout mLayout;
	}

	public void setFhEmailInfoAdapter(FhEmailInfoAdapter fhEmailInfoAdapter)
	{
		mFhEmailInfoAdapter = fhEmailInfoAdapter;
	}
}
