/*
 * Shows the post-comment screen, which only sets its layout, injects the top bar and sets the
 * title and page name to the same label.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 类说明：去点评/和发送点评
 */
public class CoachCommentPostActivity extends BaseActivity
{

	@ViewInject(R.id.top_control)
	private TopControl	topcontrol;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coach_comment_submit);
		
		ViewUtils.inject(this);
		// mPageName uses the same text as the header title.
		mPageName="发布评论";
		topcontrol.setTitleText("发布评论");
	}
}
