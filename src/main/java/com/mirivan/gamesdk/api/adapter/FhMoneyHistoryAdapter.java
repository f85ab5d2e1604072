/*
 * Backs a list of payment history entries, binding each entry's number, time and amount into a row
 * that is inflated from a named layout and cached in a HoldView tag. setList swaps the data
 * without redrawing; update or updateView then calls notifyDataSetChanged, and both do the same
 * here.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhMoneyHistoryVO;

import java.util.List;

public class FhMoneyHistoryAdapter extends BaseAdapter
{
	/**
	 * Entries shown in order; null gives zero rows.
	 */
	private List<FhMoneyHistoryVO> mList;
	private Context             mContext;
	private LayoutInflater      mLayoutInflater;

	public FhMoneyHistoryAdapter(Context context, List<FhMoneyHistoryVO> list)
	{
		mContext = context;
		mList = list;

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
		// A row is inflated and its text views are cached only when no recycled view is passed;
		// otherwise the tag is reused.
		if (null == view)
		{
			holdView = new HoldView();
			int layout_id;
			
			layout_id = MResource.getIdByName(mContext, "layout",
					"fh_fhpay_history_item_layout");
			view = mLayoutInflater.inflate(layout_id, null);
			int time_id = MResource.getIdByName(mContext, "id",
					"pay_history_time_view");
			holdView.timeTextView = (TextView) view.findViewById(time_id);
			int money_id = MResource.getIdByName(mContext, "id",
					"pay_history_money_view");
			holdView.moneyTextView = (TextView) view.findViewById(money_id);
			
			int num_id = MResource.getIdByName(mContext, "id",
					"pay_history_num_view");
			holdView.numTextView = (TextView) view.findViewById(num_id);
			
			view.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) view.getTag();
		}
		final FhMoneyHistoryVO fhMoneyHistoryVO = mList.get(position);
		if (fhMoneyHistoryVO == null)
		{
			return null;
		}
		
		// Concatenating with "" turns the values into strings, so setText shows them as text
		// instead of taking an int as a resource id.
		holdView.numTextView.setText(""+fhMoneyHistoryVO.getNum());
		holdView.timeTextView.setText(fhMoneyHistoryVO.getTime());
		holdView.moneyTextView.setText(""+fhMoneyHistoryVO.getMoney());
		
		return view;
	}

	public void update()
	{
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without redrawing; call update or updateView afterwards.
	 */
	public void setList(List<FhMoneyHistoryVO> list)
	{
		mList = list;
	}
	
	public void updateView()
	{
		this.notifyDataSetChanged();
	}

	/**
	 * Text views of one history row, cached as the row's tag.
	 */
	public class HoldView
	{
		TextView  timeTextView;
		TextView  moneyTextView;
		TextView numTextView;
	}

	
}
