/*
 * Makes one pager page from an inflated pull-to-refresh list and fills it with 20 fixed sample
 * entries through MyFavoriteAdapter. All of the work happens in the constructor through
 * initListView, and getView hands the inflated page to the caller.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyFavoriteAdapter;
import cn.alrino.tggs.bean.MyFavoriteModel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SysPraiseViewPagerView {
	private PullToRefreshListView listview;
	private View view;
	private Activity act;
	// 详情适配器
	private MyFavoriteAdapter FavoriteAdapter;

	public SysPraiseViewPagerView(Activity act) {
		this.act = act;
		view = this.act.getLayoutInflater().inflate(R.layout.favorite_list_layout,
				null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listivew_item);
		initListView();
	}
	
	public void initListView(){
		// Each call builds a new list and a new adapter, replacing the ones from any earlier call.
		List<MyFavoriteModel> data=new ArrayList<MyFavoriteModel>();
		for (int i = 0; i < 20; i++) {
			MyFavoriteModel tmp=new MyFavoriteModel();
			tmp.setUserName("张三李"+i);
			tmp.setContent("这是一款由Steel Monkeys打造的游戏，和当年血之荣耀一样，是一部以希腊神话和斯巴达人作为故事背景的动作游戏，可以说，这俩部游戏表现的.");
			tmp.setIsMainteacher("班主任");
			// Item ids run from "0" to "19", matching the loop index.
			tmp.setItemId(i+"");
			tmp.setPostTime("2015-10-07");
			tmp.setSchoolName("上海通用小学");
			tmp.setClassName("昂克威(3)班");
			tmp.setUserFlag("数");
			// Only indices that are not multiples of 3 get an image, so 13 of the 20 entries have
			// one and entries 0, 3, 6 and so on do not.
			if (i%3>0) {
				tmp.setImgUrl("http://img0.bdstatic.com/img/image/shouye/touxiang1023.jpg");
			}
			tmp.setUserIco("http://img0.bdstatic.com/img/image/shouye/fengjing1023.jpg");
			data.add(tmp);
		}
		FavoriteAdapter = new MyFavoriteAdapter(act,data);
		listview.setAdapter(FavoriteAdapter);
	}

	public View getView() {
		return view;
	}

}
