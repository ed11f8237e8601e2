/*
 * Builds a side-menu list from a string array of names and a parallel icon array, then renders
 * each entry as either an icon with text or a divider. An entry named "SeparateLine" hides the
 * content row and shows only the line. For the entry whose name contains the sign-in text, a
 * logged-in user's sign state is looked up under today's date plus username. That state either
 * hides the shared badge or, on the second unsigned render, attaches one. The badge and its render
 * counter live on the adapter, so what appears depends on how often that row has been drawn.
 */
package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.LeftMenuModel;
import cn.alrino.tggs.control.BadgeView;
import cn.alrino.tggs.sp.SignSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeftMenuAdapter extends BaseAdapter
{

	/**
	 * Filled once by the constructor through initMenuData; a further call appends a second copy of
	 * every entry.
	 */
	private List<LeftMenuModel> leftData = new ArrayList<LeftMenuModel>();

	private LayoutInflater mLayoutInflater;

	private Activity activity;


	
	public LeftMenuAdapter(Activity context)
	{
		super();
		activity = context;
		this.mLayoutInflater = LayoutInflater.from(context);;
		initMenuData();
	}

	/**
	 * Entry m takes name m and the resource id at index m of the icon array, or 0 when that slot
	 * holds no resource. The tip count starts at 0. The TypedArray must be recycled only after the
	 * loop, since getResourceId cannot be read from a recycled array.
	 */
	public void initMenuData()
	{
		String[] leftmenu_ItemName = activity.getResources().getStringArray(R.array.main_leftmneu_items);
		TypedArray typedArray = activity.getResources().obtainTypedArray(R.array.main_leftmneu_ico);
		for (int m = 0; m < leftmenu_ItemName.length; m++)
		{
			LeftMenuModel leftmenu_model = new LeftMenuModel();
			leftmenu_model.setMenu_Name(leftmenu_ItemName[m]);
			leftmenu_model.setMenu_Resources(typedArray.getResourceId(m, 0));
			leftmenu_model.setShow_Tips(0);
			leftData.add(leftmenu_model);
		}
		typedArray.recycle();
	}

	@Override
	public int getCount()
	{
		return leftData == null ? 0 : leftData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return leftData == null ? null : leftData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * One badge shared by the whole adapter; it stays null until an unsigned sign-in row is
	 * rendered for the second time.
	 */
	private BadgeView badgeview_Sign;

	// counts sign-in rows rendered while not yet signed; the badge is attached on the second one
	private int signTipCount=0;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.leftmenu_item, null);
			holder.item_content = (RelativeLayout) convertView.findViewById(R.id.item_content);
			holder.menu_ico = (ImageView) convertView.findViewById(R.id.menu_ico);
			holder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
			holder.line = (ImageView) convertView.findViewById(R.id.separate_line);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility of the content and the line, because a recycled view
		// may arrive in the other state.
		if (leftData.get(position).getMenu_Name().equals("SeparateLine"))
		{
			holder.item_content.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.line.getBackground().setAlpha(50);// 背景透明度
		} else
		{	holder.item_content.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			holder.menu_name.setText(leftData.get(position).getMenu_Name());
			holder.menu_ico.setImageResource(leftData.get(position).getMenu_Resources());
			if(leftData.get(position).getMenu_Name().indexOf("今日签到")>=0)
			{
				
				// The key is the eight-digit local day followed by the username, so the signed
				// flag applies to a single calendar day per user.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String date =sdf.format(new Date());
				
				
				if (UserSpService.isLogin())
				{
					String isSignCurrent=SignSpService.getString(date+UserSpService.getStirng("username"));
					// Only the exact string "1" counts as signed; a missing value or any other
					// value takes the unsigned branch.
					if ("1".equals(isSignCurrent))
					{
						// The badge may not exist yet, for example when the user signs in before
						// the second unsigned render.
						if(badgeview_Sign!=null)
						{
							badgeview_Sign.toggle(true);
							badgeview_Sign.setVisibility(View.GONE);
							badgeview_Sign.setBackgroundResource(R.drawable.amp2);
						}
						L.w("刷新了");
					} 
					else
					{
						// The counter is incremented after the check, so it equals 1 exactly once.
						// The first unsigned render only counts, the second creates the badge, and
						// later renders create nothing, so at most one badge is ever made.
						if(signTipCount==1)
						{
							badgeview_Sign=new BadgeView(activity, holder.menu_name);
							badgeview_Sign.setBadgePosition(2);
							badgeview_Sign.setBackgroundResource(R.drawable.rounddot_bg);
							badgeview_Sign.show();
						}
						 signTipCount++;
					}
				}
			}
	
		}
		return convertView;
	}

	class ViewHolder
	{
		RelativeLayout item_content;
		ImageView menu_ico;
		TextView menu_name;
		ImageView line;
	}
}
