/*
 * Builds a list page filled with ten locally made MyCoachModel entries and exposes its inflated
 * root view through getView. The constructor inflates the layout, finds the ListView and then
 * calls initListView, so the list is already bound to its adapter by the time getView is called.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyCoachAdapter;
import cn.alrino.tggs.bean.MyCoachModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练
 */
public class CoachViewPagerView {
	private Activity act;
	private View view;
	private ListView listview;
	private MyCoachAdapter coachAdapter;

	public CoachViewPagerView(Activity act) {
		this.act = act;
		view = this.act.getLayoutInflater().inflate(R.layout.cocah_list_layout,
				null);
		listview = (ListView) view.findViewById(R.id.listivew_item);
	    initListView();
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		List<MyCoachModel> data = new ArrayList<MyCoachModel>();
		
		// Only the first entry (i == 0) is marked running; the other nine get false, and each
		// title and post time carries its index, so entry 3 ends in 3.
		for (int i = 0; i < 10; i++) {
			MyCoachModel tmp=new MyCoachModel();
			if (i<1) {
				tmp.setRuning(true);
			}else {
				tmp.setRuning(false);
			}
			tmp.setIcoUrl("http://img2.imgtn.bdimg.com/it/u=2190763439,127141659&fm=21&gp=0.jpg");
			tmp.setTitle("不要吵正在约"+i);
			tmp.setPostTime("今天"+i+"点");
			tmp.setMemo("啪啪啪，正在打高尔夫球，不要打扰");
			data.add(tmp);
		}
		coachAdapter=new MyCoachAdapter(act, data);
		listview.setAdapter(coachAdapter);
	}

	/**
	 * 返回view
	 */

	public View getView() {
		return view;
	}
}
