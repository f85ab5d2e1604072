/*
 * Backs a list of login devices, showing each FhDevicesVO's device name and login time in a row.
 * Rows are inflated against the parent without being attached, and they are reused through a
 * ViewHolder tag.
 */
package com.mirivan.gamesdk.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.vo.FhDevicesVO;

import java.util.List;

public class FhLoginDevicesAdapter extends BaseAdapter
{
	private Context                       mContext          = null;
	private List<FhDevicesVO> mList;

	public FhLoginDevicesAdapter(Context context,
			List<FhDevicesVO> list)
	{
		super();
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder =null;
		if(convertView==null)
		{
			// Passing the parent with attachToRoot false lets the row take its layout params from
			// the parent while the list does the attaching.
			convertView = LayoutInflater.from(mContext).inflate(
					MResource.getIdByName(mContext, "layout", "fh_login_devices_item"),
					parent, false);
			// Child views are found once and cached, so recycled rows skip the lookups.
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout)convertView.findViewById(MResource.getIdByName(
					mContext, "id", "item_left"));
			holder.item_right = (RelativeLayout)convertView.findViewById(MResource.getIdByName(
					mContext, "id", "item_right"));
			holder.devices_name_text = (TextView)convertView.findViewById(MResource.getIdByName(
					mContext, "id", "devices_name_text"));
			holder.devices_time_text = (TextView)convertView.findViewById(MResource.getIdByName(
					mContext, "id", "login_time_text"));
			holder.del_text = (TextView)convertView.findViewById(MResource.getIdByName(
					mContext, "id", "delete_txt"));
			
			convertView .setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the name and the login time are bound on each call.
		FhDevicesVO vo = mList.get(position);
		holder.devices_name_text.setText(vo.getDevice());
		
		holder.devices_time_text.setText(vo.getLoginTime());
		
		return convertView;
	}

	/**
	 * Static holder, so no reference to the adapter is kept per row.
	 */
	static class ViewHolder
	{
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView devices_name_text;
		TextView devices_time_text;
		TextView del_text;
	}
}
