/*
 * Shows a pull-to-refresh list of question entries, with three header filters above it for sort
 * order, grade and subject. onCreateView binds the views, wires up the headers, then fills the
 * adapter with locally built entries. Tapping a header stores its label in tmpTv and calls
 * fiterPop, which highlights the label, flips its arrow up and opens a SortDialog drop-down.
 * Choosing an option copies its text into that label and dismisses the pop-up, and the dismiss
 * listener then restores the down arrow and grey color. tmpTv must therefore be set before
 * fiterPop runs.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.AskCoachAdapter;
import cn.alrino.tggs.bean.AskCoachModel;
import cn.alrino.tggs.bean.DataModel;
import cn.alrino.tggs.dialog.SortDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MainMsgFragment extends Fragment {
	private PullToRefreshListView listview;
	private AskCoachAdapter coachAdapter;
	private SortDialog sortWindow;
	private RelativeLayout rl_grade,rl_sub,rl_sort;
	private TextView txt_grade,txt_sort,txt_sub;
	/**
	 * Label of the header whose pop-up is open; fiterPop, sortOnClick and the dismiss listener all
	 * share it, and each header tap overwrites it.
	 */
	private TextView tmpTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied by inflation.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_coach_fragment, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.lv_teacher);
		rl_sort=(RelativeLayout)view.findViewById(R.id.rl_sort);
		rl_grade=(RelativeLayout)view.findViewById(R.id.rl_grade);
		rl_sub=(RelativeLayout)view.findViewById(R.id.rl_sub);
		txt_sort=(TextView) view.findViewById(R.id.txt_sort);
		txt_sub=(TextView) view.findViewById(R.id.txt_sub);
		txt_grade=(TextView) view.findViewById(R.id.txt_grade);
		// Listeners and data setup run after all findViewById calls because both use the fields
		// assigned above.
		initViewClickListener();
		initData();
		return view;
	}
	private void initViewClickListener() {
		rl_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set tmpTv before building options, because fiterPop styles and anchors to
				// whichever label tmpTv holds.
				tmpTv=txt_sort;
				List<String> data=new ArrayList<String>();
				data.add("智能排序");
				data.add("按好评率");
				data.add("按答题数");
				data.add("按辅导时长");
				fiterPop(data);
			}
		});
		rl_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tmpTv=txt_grade;
				List<String> data=new ArrayList<String>();
				data.add("学段");
				data.add("高一");
				data.add("高二");
				data.add("高三");
				fiterPop(data);
			}
		});
		rl_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tmpTv=txt_sub;
				List<String> data=new ArrayList<String>();
				data.add("科目");
				data.add("数学");
				data.add("语文");
				data.add("英语");
				fiterPop(data);
			}
		});
	}

	// Fills the list with sample questions
	private void initData(){
		List<AskCoachModel> testdata=new ArrayList<AskCoachModel>();
		// Image counts grow with i: entry 1 gets one image, 2 gets two, 3 gets three, 4 gets four,
		// and every entry from 5 to 10 gets six, since i>4 adds two more.
		for(int i=1;i<=10;i++){
			AskCoachModel tmpModel=new AskCoachModel();
			tmpModel.setContext(i+".老师，我有个题目不会做如何识别图片?很高深的问题请求大家帮助。给源码者请吃饭！");
			tmpModel.setId(i+"");
			tmpModel.setPosttime(i+"分钟前");
			tmpModel.setSubjectname("硕士 计算机");
			tmpModel.setUserIco("http://img0.bdstatic.com/img/image/shouye/touxiang1014.jpg");
			tmpModel.setUsername("张"+i+"太");
			tmpModel.setUserType("学生");
			List<String> tmpImgList=new ArrayList<String>();
			tmpImgList.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=4b79e91e74094b36db921aed93ce7c00/5d6034a85edf8db1b1c76ba50b23dd54574e7401.jpg");
			if(i>1){tmpImgList.add("http://e.hiphotos.baidu.com/image/w%3D400/sign=477d3a77f01fbe091c5ec2145b610c30/96dda144ad3459828e01e0930ef431adcbef8423.jpg");}
			if(i>2){tmpImgList.add("http://a.hiphotos.baidu.com/image/w%3D400/sign=a2f886fe49fbfbeddc59377f48f1f78e/29381f30e924b89951566ef96c061d950b7bf68d.jpg");}
			if(i>3){tmpImgList.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=4b79e91e74094b36db921aed93ce7c00/5d6034a85edf8db1b1c76ba50b23dd54574e7401.jpg");}
			if(i>4){tmpImgList.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=4b79e91e74094b36db921aed93ce7c00/5d6034a85edf8db1b1c76ba50b23dd54574e7401.jpg");
				tmpImgList.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=4b79e91e74094b36db921aed93ce7c00/5d6034a85edf8db1b1c76ba50b23dd54574e7401.jpg");}
			tmpModel.setImglist(tmpImgList);
			testdata.add(tmpModel);
		}


		coachAdapter=new AskCoachAdapter(getActivity(), testdata);
		listview.setAdapter(coachAdapter);
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass and add no behavior.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Every pop-up built in fiterPop shares this listener. The cast assumes the clicked view is a
	 * TextView; any other view throws ClassCastException.
	 */
	private View.OnClickListener sortOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TextView)v).setTextColor(Color.parseColor("#2AC2A1"));
			Drawable rightIcon= getActivity().getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			tmpTv.setCompoundDrawables(null,null, rightIcon, null);
			tmpTv.setText(((TextView)v).getText());
			// Dismissing fires sortDismissListener, which turns tmpTv grey again and reapplies the
			// down arrow, so the label ends up unhighlighted after a pick.
			sortWindow.dismiss();
		}
	};
	/**
	 * Each call builds a new SortDialog and replaces sortWindow, so sortOnClick always dismisses
	 * the most recent pop-up.
	 */
	private void fiterPop(List<String> data){
		
		tmpTv.setTextColor(Color.parseColor("#2AC2A1"));
		Drawable rightIcon= getResources().getDrawable(R.drawable.up_icon);
		rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
		tmpTv.setCompoundDrawables(null,null, rightIcon, null);
		
		// Wraps each option string in a DataModel, keeping the order of data, since SortDialog
		// takes a DataModel list.
		List<DataModel> items = new ArrayList<DataModel>();
		for (String value : data) {
			DataModel item = new DataModel();
			item.setValue(value);
			items.add(item);
		}
		sortWindow = new SortDialog(getActivity(), sortOnClick, items);
		sortWindow.showAsDropDown(tmpTv);
		// The listener is registered after the window is shown and still runs on the later
		// dismiss.
		sortWindow.setOnDismissListener(new sortDismissListener());
	}
	 /**
	  * Undoes fiterPop's styling on every dismiss of the pop-up, including the one sortOnClick
	  * triggers.
	  */
	 class sortDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			Drawable rightIcon= getActivity().getResources().getDrawable(R.drawable.down_icon);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			tmpTv.setCompoundDrawables(null,null, rightIcon, null);
			tmpTv.setTextColor(Color.parseColor("#818E8F"));
		}
	    	
		}
}
