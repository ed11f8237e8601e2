/*
 * A popup sized to match its parent, listing share targets from the given data in a grid. The
 * constructor inflates popup_share, binds the adapter and sets size, focus, animation and a
 * transparent background. Setting share content builds a ShareUtil the caller fetches with
 * getmShareUtil, and grid clicks go to the listener from setOnItemClickListener. Releasing a touch
 * on the root or pressing close dismisses it.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.InviteFriendAdapter;
import cn.alrino.tggs.bean.ShareContentModel;
import cn.alrino.tggs.control.NoScrollGridView;
import cn.alrino.tggs.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePopupWindow extends PopupWindow{
	private Activity mActivity;
	private ShareUtil mShareUtil;
	private InviteFriendAdapter adapter;
	private List<Object> data = new ArrayList<>();
	private NoScrollGridView gv ;
	public ShareContentModel mShareContentModel;

	/**
	 * data is assigned before initView, since the adapter built there reads it.
	 */
	public SharePopupWindow(Activity activity,List<Object> data) {
		super(activity);
		mActivity = activity;
		this.data = data;
		initView(activity);
	}
	
	public ShareUtil getmShareUtil() {
		return mShareUtil;
	}

	/**
	 * 设置分享内容
	 * @param mShareContentModel
	 */
	public void setShareContentModel(ShareContentModel mShareContentModel) {
		// Each call builds a new ShareUtil; before either setter runs, getmShareUtil returns null.
		mShareUtil = new ShareUtil(mActivity,mShareContentModel);
	}

	/**
	 * 设置分享内容
	 * @param contentMap  key: QQKEY 处理qq分享<p>OTHERKEY  微信等等自定义分享处理</p> value: 要设置的内容
	 */
	public void setShareContentModelMap(Map<String, ShareContentModel> contentMap) {
		mShareUtil = new ShareUtil(mActivity,contentMap);
	}
	private void initView(Context context){
		View rootView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		gv = (NoScrollGridView) rootView.findViewById(R.id.gridview);
		Button btn_close = (Button) rootView.findViewById(R.id.btn_close);
		initAdapterDate();
		// 设置弹出窗体的View
		this.setContentView(rootView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸抬起时销毁弹出框
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only touches that no child took reach here; returning true consumes them so the
				// release closes the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	
	private void initAdapterDate(){
		// The first call, from initView, creates and binds the adapter; later calls only
		// invalidate it.
		if (adapter==null) {
			adapter = new InviteFriendAdapter(mActivity, data);
			gv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetInvalidated();
		}
		
	}
	/**
	 * 设置弹出框item监听
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		// Works any time after construction, since gv is found in initView.
		gv.setOnItemClickListener(itemClickListener);
	}

}
