/*
 * Opens a TuSdk turn-and-cut editor for one image and, when editing ends, posts the result on the
 * EventBus so the publishing page can pick it up. showSimple stores the image slot (position) and
 * the page kind (type) in fields, and the edit callback reads them back to build the event. Each
 * instance therefore serves one edit at a time; a second showSimple call on the same instance
 * overwrites both values before the first edit reports.
 */
package cn.alrino.tggs.util;

import android.app.Activity;

import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.event.EventBus;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;

/**
 * 图片编辑裁剪，编辑完成后通过EventBus通知发布页面
 * 调用方法 GalleryEffectsUtil  g = new GalleryEffectsUtil();
 	 				g.showSimple(activity, postion, path, type);
 */
public class GalleryEffectsUtil implements TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate
{
	public TuSdkHelperComponent componentHelper;
	/**
	 * The default bus instance receives the event built in onTuEditTurnAndCutFragmentEdited.
	 */
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Sent back as the event's type so the receiver knows which image slot was edited.
	 */
	private int position ;
	private int type;

	public void showSimple(Activity activity,int postion ,String path ,int type)
	{
		// Both values are stored before the null check, so a null activity still overwrites them
		// even though no editor opens.
		this.type = type;
		this.position = postion;
		if (activity == null) return;
		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
		// 设置是否保存到系统相册
		option.setSaveToAlbum(true);
		// 是否开启滤镜
		option.setEnableFilters(true);
		// 设置是否开启滤镜记住上一次使用的滤镜功能
		option.setEnableFiltersHistory(true);
		// 设置是否显示滤镜栏标题
		option.setDisplayFiltersSubtitles(true);
		// 自动删除临时文件
		option.setAutoRemoveTemp(true);
		TuEditTurnAndCutFragment fragment = option.fragment();
		ImageSqlInfo i = new ImageSqlInfo();
		i.path = path;
		// The editor loads its source image from the path given here.
		fragment.setImageSqlInfo(i);
		// 注册委托
		fragment.setDelegate(this);
		// ComponentHelper初始化
		componentHelper = new TuSdkHelperComponent(activity);
		// 显示编辑页面
		componentHelper.presentModalNavigationActivity(fragment);
	}
	/**
	 * 编辑裁剪事件数据处理
	 */
	@Override
	public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result)
	{
		// When the fragment shows no result preview of its own, it is closed here straight away.
		if (!fragment.isShowResultPreview())
		{
			fragment.hubDismissRightNow();
			fragment.dismissActivityWithAnim();
		}
		EventBusModel info = new EventBusModel();
		// Type 0 targets the class-circle publishing page and 1 the school-circle page; any other
		// value leaves the activity name unset on the event.
		if(0 == type){
			info.setActivityName("PublishedClassCircleActivity");
		}else if(1 == type){
			info.setActivityName("PublishedSchoolCircleActivity");
		}
		info.setObj(result);
		// The image position travels in the event's type field, and the TuSdk result travels as
		// its object.
		info.setType(position);
		mEventBus.post(info);
		TLog.d("onTuEditTurnAndCutFragmentEdited: %s", result);
	}
	/**
	 * 异步执行编辑返回
	 *
	 * @return 不接管此次操作，返回false
	 */
	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment,
																											 TuSdkResult result)
	{
		return false;
	}
	/**
	 * 组件错误时事件
	 */
	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result, Error error)
	{
		TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
	}
}
