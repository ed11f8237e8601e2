/*
 * Feeds a ListView for a teacher's profile page: position 0 is a header built from the
 * TeacherHomeModel and tribe list stored through the two setters, and each later position is one
 * DynamicModel post from the data list, or a single placeholder row when that list is empty. The
 * setters only store references, so profile data appears once they are set and the list is
 * rebuilt. getView picks the row kind by position, reinflates the recycled view when it belongs to
 * the other kind, then binds it. Post rows hand their text and click wiring to ItemClick and size
 * an image grid by photo count. The header is pushed below the status bar by a height read through
 * reflection.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.bean.TeacherHomeModel;
import cn.alrino.tggs.bean.TribeModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.FieldEmoji;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.util.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师个人主页适配器
 * 
 */
public class TeacherHomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	// item的类型
	private final int TYPE_TOP = 1;
	private final int TYPE_OTHER = 2;
	// 动态列表的数据
	private List<Object> data;
	/**
	 * Stays null until setmTeacherHomeModel is called; while null, the header skips all profile
	 * fields but still lays out the tribe and post sections.
	 */
	private TeacherHomeModel mTeacherHomeModel;
	/**
	 * Null or empty makes the header show the placeholder layout instead of tribe rows.
	 */
	private List<TribeModel> tribeList;
	private Activity activity;
	/**
	 * Expanded state of the introduction; as a field it outlives one bind and every header bind
	 * reads and flips the same value.
	 */
	private boolean isMore = false;
	/**
	 * Overwritten on every post-row bind, so it only holds the most recently bound post.
	 */
	private DynamicModel tmpModel;
	
	/**
	 * The data list is kept by reference and its size is read on every getCount and getView, so
	 * later changes by the caller show once the list is redrawn.
	 */
	public TeacherHomeAdapter(Context context, Activity activity,
			List<Object> data) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.activity = activity;
	}
	
	public void setmTeacherHomeModel(TeacherHomeModel mTeacherHomeModel) {
		this.mTeacherHomeModel = mTeacherHomeModel;
	}
	
	public void setTribeList(List<TribeModel> tribeList) {
		this.tribeList = tribeList;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position, including the empty placeholder
		// row, counts as a post row.
		if (position == 0) {
			return TYPE_TOP;
		} else {
			return TYPE_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Returns 3 because the type values 1 and 2 must each be below the count ListView uses to
		// size its recycle pool.
		return TYPE_OTHER + 1;
	}
	
	@Override
	public int getCount() {
		int count;
		// An empty list still yields one placeholder row, so the total is never below 2: with 0
		// posts it is 2, with 5 posts it is 6.
		if (data.size() == 0) {
			count = 1;
		} else {
			count = data.size();
		}
		return count + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to skip the header, so position 3 returns data.get(2); position 0 has no
		// backing object and yields null.
		if (position != 0) {
			position--;
			return data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TOP:
			// A recycled LinearLayout is treated as a row of the other kind and replaced by a
			// fresh header inflate; any other non-null view is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_teacher_home_title, null);
			} else if (convertView instanceof LinearLayout) {
				convertView = mInflater.inflate(
						R.layout.item_teacher_home_title, null);
			}
			ImageView iv_back = ViewHolder.get(convertView, R.id.iv_back);
			ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
			LinearLayout ll_tutorship_hidden = ViewHolder.get(convertView,
					R.id.ll_tutorship_hidden);
			LinearLayout ll_tutorship = ViewHolder.get(convertView,
					R.id.ll_tutorship);
			final LinearLayout ll_more = ViewHolder.get(convertView, R.id.ll_more);
			FrameLayout fl_photo = ViewHolder
					.get(convertView, R.id.fl_photo);
			LinearLayout layout = ViewHolder.get(convertView,
					R.id.ll_tribal_concern);
			LinearLayout ll_tribal = ViewHolder.get(convertView,
					R.id.ll_tribal);
			TextView tv_tribal_concern = ViewHolder.get(convertView,
					R.id.tv_tribal_concern);
			final ImageView iv_more = ViewHolder.get(convertView, R.id.iv_more);
			final TextView tv_introduction = ViewHolder.get(convertView,
					R.id.tv_introduction);
			LinearLayout layout1 = ViewHolder
					.get(convertView, R.id.ll_tribal_post);
			TextView tv_tribal_post = ViewHolder.get(convertView,
					R.id.tv_tribal_post);
			final TextView tv_tag = (TextView) ViewHolder.get(convertView,
					R.id.tv_tag);
			TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
			TextView tv_fans = ViewHolder.get(convertView, R.id.tv_fans);
			TextView tv_foucus = ViewHolder.get(convertView, R.id.tv_foucus);

			// The back arrow in the header closes the host activity passed to the constructor, not
			// the context.
			iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			TextView tv_sex = ViewHolder.get(convertView, R.id.tv_sex);
			TextView tv_seniority = ViewHolder.get(convertView,
					R.id.tv_seniority);
			TextView tv_special_grade = ViewHolder.get(convertView,R.id.tv_special_grade);
			TextView tv_location = ViewHolder.get(convertView, R.id.tv_location);
			final TextView tv_classroom_content = ViewHolder.get(convertView,R.id.tv_classroom_content);
			TextView tv_duration = ViewHolder.get(convertView, R.id.tv_duration);
			TextView tv_good_rating = ViewHolder.get(convertView,R.id.tv_good_rating);
			// 设置数据
			if (mTeacherHomeModel != null) {
				// The head image goes through the shared ImageLoader with the application's
				// default circular display options.
				ImageLoader.getInstance().displayImage(
						mTeacherHomeModel.getHeadUrl(), iv_photo,
						MainApplication.getInstance()
								.getOptionsDefultCircle());
				// 姓名
				tv_name.setText(mTeacherHomeModel.getName());
				// 用户编号
				tv_number.setText(context.getString(R.string.fruit_fruit_no)
						+ " " + mTeacherHomeModel.getGgsNumber());
			    // 粉丝数
				tv_fans.setText(context.getString(R.string.fans_count) + " "
						+ mTeacherHomeModel.getFans());
				// 关注数
				tv_foucus.setText(context.getString(R.string.my_focus) + " "
						+ mTeacherHomeModel.getFollow());
				// 性别
				int gender = mTeacherHomeModel.getGender();
				// Gender 2 shows the female label, 1 the male label, and any other value hides the
				// view.
				if (gender == 2) {
					tv_sex.setText(context.getString(R.string.settings_female));
					tv_sex.setVisibility(View.VISIBLE);
				} else if (gender == 1) {
					tv_sex.setText(context.getString(R.string.settings_male));
					tv_sex.setVisibility(View.VISIBLE);
				} else {
					tv_sex.setVisibility(View.GONE);
				}
				// 职称
				tv_special_grade.setText(mTeacherHomeModel.getJobTitle());
	
				// 从教年限
				String seniority = mTeacherHomeModel.getSeniority();
				// Years of teaching show with a suffix string only when non-empty; otherwise the
				// view is hidden.
				if (TextUtils.isEmpty(seniority)) {
					tv_seniority.setVisibility(View.GONE);
				} else {
					tv_seniority.setVisibility(View.VISIBLE);
					tv_seniority.setText(seniority
							+ context.getString(R.string.seniority));
				}
				// 课程内容
				String subjects = mTeacherHomeModel.getSubjects();
				if (!TextUtils.isEmpty(subjects)) {
					// Comma-separated subjects are rejoined with spaces, so "math,physics" becomes
					// "math physics " with a trailing space; a single subject is shown as is.
					if (subjects.contains(",")) {
						String[] subjectsSplit = subjects.split(",");
						String subject = "";
						for (int i = 0; i < subjectsSplit.length; i++) {
							subject += subjectsSplit[i] + " ";
						}
						tv_classroom_content.setText(subject);
						tv_tag.setText(subject);
					} else {
						tv_classroom_content.setText(subjects);
						tv_tag.setText(subjects);
					}
					tv_tag.setVisibility(View.VISIBLE);
				} else {
					tv_tag.setVisibility(View.GONE);
				}
				
			    // Runs after either branch above, so the classroom-content view always ends up
			    // hidden even though its text was set.
			    tv_classroom_content.setVisibility(View.GONE);
				// 可授业地区
				String location = mTeacherHomeModel.getLocation();
				if (TextUtils.isEmpty(location)) {
					tv_location.setVisibility(View.GONE);
				} else {
					tv_location.setVisibility(View.VISIBLE);
					tv_location.setText(location);
				}
				// 课时
				if (mTeacherHomeModel.getTutorship().equals("1")) {
					// Tutoring stats show only when getTutorship() equals "1"; any other value
					// shows the hidden-state layout instead.
					ll_tutorship.setVisibility(View.VISIBLE);
					ll_tutorship_hidden.setVisibility(View.GONE);
					String times = "";
					int time = (int) mTeacherHomeModel.getTutorshipTime();
					// Up to 60 minutes shows minutes only, so 45 gives " 45分钟"; above that it
					// splits into hours and minutes, so 135 gives " 2小时15分钟" and 120 gives "
					// 2小时0分钟".
					if (time <= 60) {
						times = " " + time + "分钟";
					} else if (time > 60) {
						int h = time / 60;
						int m = time % 60;
						times = " " + h + "小时" + m + "分钟";
					}
					tv_duration
							.setText(context
									.getString(R.string.tutored)
									+ mTeacherHomeModel
											.getTutorshipPerson()
									+ context
											.getString(R.string.people)
									+ "     "
									+ context
											.getString(R.string.when_dean_of_students)
									+ times);
					// getPraised() is passed straight to setText as the good-rating text.
					tv_good_rating.setText(mTeacherHomeModel.getPraised());
				} else {
					ll_tutorship_hidden.setVisibility(View.VISIBLE);
					ll_tutorship.setVisibility(View.GONE);
				}
				// 简介
				tv_introduction.setText(mTeacherHomeModel.getMemo());
				// The expand toggle is offered only when the memo spans more than 3 lines. Each
				// tap switches between 3 and 10 max lines. The count is read once the new text is laid
				// out, as it is 0 before that.
				tv_introduction.post(new Runnable() {
					@Override
					public void run() {
						int lineCount = tv_introduction.getLineCount();
						if(lineCount <= 3){
							iv_more.setVisibility(View.GONE);
							ll_more.setOnClickListener(null);
						}else{
						    iv_more.setVisibility(View.VISIBLE);
						    ll_more.setOnClickListener(new OnClickListener() {
							     @Override
							     public void onClick(View v) {
								      if (isMore) {
								    	  isMore =false;
									tv_introduction.setMaxLines(3);
								    } else {
									tv_introduction.setMaxLines(10);
									isMore = true;
								    }
								iv_more.setSelected(isMore);
						        }
					         });
						}
					}
				});
			}
			
			// 沉浸式的设置
			initWidgetHeight(iv_back, fl_photo);
			/************* 以下为动态添加布局  **********/
			ll_tribal.removeAllViews();
			// 部落关注
			if (tribeList != null && tribeList.size() != 0) {
				// Shows at most 3 tribes: 2 tribes give 2 rows and 7 give 3. The container is
				// emptied just above on each bind, so rows don't pile up when the header view is
				// reused.
				int count;
				if (tribeList.size() < 4) {
					count = tribeList.size();
				} else {
					count = 3;
				}
				for (int i = 0; i < count; i++) {
					TribeModel tribeModel = tribeList.get(i);
					// The label carries the number of rows shown, not the list size, so 7 tribes
					// still read as 3.
					tv_tribal_concern.setText(context
							.getString(R.string.tribal_concern)
							+ " "
							+ count);
					View view = mInflater.inflate(
							R.layout.item_teacher_home_tribal_concern, null);
					ll_tribal.addView(view);
					TextView tv_names = ViewHolder.get(view, R.id.tv_name);
					TextView tv_participate = ViewHolder.get(view,
							R.id.tv_participate);
					TextView tv_focus = ViewHolder.get(view, R.id.tv_focus);
					tv_names.setText(tribeModel.getName());
					tv_participate.setText(context
							.getString(R.string.participate)
							+ tribeModel.getParticipateCount());
					tv_focus.setText(context.getString(R.string.my_focus)
							+ tribeModel.getFocusCount());
				}
			} else {
				// With no tribes a single placeholder view fills the container.
				View view = mInflater.inflate(
						R.layout.item_teacher_home_tribal_concernunder_construction,
						null);
				ll_tribal.addView(view);
			}

			// 老师发布的动态个数
			if (data.size() != 0) {
				// With posts present, getCount() minus the header equals data.size(), so 4 posts
				// show 4; with none the label has no number.
				tv_tribal_post.setText(context.getString(R.string.tribal_post)
						+ " " + (getCount() - 1));
			} else {
				tv_tribal_post.setText(context.getString(R.string.tribal_post));
			}
			break;
		case TYPE_OTHER:
			// Post rows bind only when data exists; otherwise this position is the single
			// placeholder row.
			if (data.size() != 0) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_teacher_home_content, null);
				} else if (convertView instanceof RelativeLayout) {
					convertView = mInflater.inflate(
							R.layout.item_teacher_home_content, null);
				}
				// If the item is not a DynamicModel, the row is returned without binding.
				try {
					tmpModel = (DynamicModel) getItem(position);
				} catch (Exception e) {
					break;
				}
				// The click listener captures this final copy, so a tap opens this row's photos
				// even after tmpModel is overwritten by later rows.
				final DynamicModel itemModel = tmpModel;
				ItemClick(convertView, tmpModel);
				
				WrapperGridView img_gridview = ViewHolder.get(convertView, R.id.img_gridview);
				HomeWorkGvPicAdapter gvadapter = new HomeWorkGvPicAdapter(context);
				gvadapter.setData(tmpModel.getImglist());
				// 2 or 4 photos use 2 columns at 70% of screen width (756px on a 1080px screen), 1
				// photo uses one 158dp column, and any other count, including 0, uses 3 columns at
				// full width.
				int tmpImgCountSize =  tmpModel.getImglist().size();
				ViewGroup.LayoutParams lp = img_gridview.getLayoutParams();
				int Screen_Width = Utils.getScreenWidth(context);
				if (tmpImgCountSize == 4 || tmpImgCountSize == 2) {
					lp.width = (int) (Screen_Width * 0.7f);
					img_gridview.setNumColumns(2);
				} else if (tmpImgCountSize == 1) {
					lp.width = ScreenUtil.getInstants().dip2px(context, 158);
					img_gridview.setNumColumns(1);
				} else {
					img_gridview.setNumColumns(3);
					lp.width = Screen_Width;
				}
				// Spacing is set in raw pixels, not dp.
				img_gridview.setHorizontalSpacing(10);
				img_gridview.setVerticalSpacing(10);
				img_gridview.setAdapter(gvadapter);
				// Opens the photo browser with the whole image list and the tapped index; the cast
				// requires getImglist() to hold an ArrayList at runtime.
				gvadapter.setClickListener(new HomeWorkAdapter.photoOnClickListener() {
					@Override
					public void OnPhotoClick(int pos) {
						Intent intent = new Intent(context, PhotoBrowseActivity.class);
						intent.putStringArrayListExtra("photoUrl", (ArrayList<String>)itemModel.getImglist());
						intent.putExtra("pos", pos);
						context.startActivity(intent);
					}
				});
			} else {
				// A recycled view containing img_gridview is a post row, so the placeholder is
				// inflated fresh instead of reusing it.
				if (convertView == null) {
					convertView = mInflater
							.inflate(
									R.layout.item_teacher_home_tribal_concernunder_construction,
									null);
				} else if (convertView.findViewById(R.id.img_gridview) != null) {
					convertView = mInflater
							.inflate(
									R.layout.item_teacher_home_tribal_concernunder_construction,
									null);
				}
			}
			break;
		default:
			break;
		}
		// Returns whichever view was reused or inflated; the default branch never runs since
		// getItemViewType only yields the two handled types.
		return convertView;
	}

	/**
	 * Both views must sit in a RelativeLayout for the casts to hold. Margins are assigned, not
	 * added, so repeated binds don't accumulate: with a 72px status bar at density 3, the back
	 * button gets 6+72=78px and the photo frame 150+72=222px.
	 */
	private void initWidgetHeight(ImageView tv, FrameLayout iv) {
		android.widget.RelativeLayout.LayoutParams mLayoutParams = (android.widget.RelativeLayout.LayoutParams) tv
				.getLayoutParams();
		mLayoutParams.topMargin = ScreenUtil.getInstants().dip2px(context,
				2) + getStatusBarHeight();
		tv.setLayoutParams(mLayoutParams);

		android.widget.RelativeLayout.LayoutParams nLayoutParams = (android.widget.RelativeLayout.LayoutParams) iv
				.getLayoutParams();
		nLayoutParams.topMargin = ScreenUtil.getInstants().dip2px(context,
				50) + getStatusBarHeight();
		iv.setLayoutParams(nLayoutParams);
	}

	/**
	 * 获取系统状态栏的高度
	 * 
	 * */
	public int getStatusBarHeight() {
		// Reads the status_bar_height resource id from the platform's internal dimen class by
		// reflection and converts it to pixels; any failure is printed and 0 is returned, so the
		// margins fall back to their dp offsets alone.
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	/**
	 * Binds the avatar, nickname, counts and content of one post row and wires the two taps that
	 * open the post's detail screen.
	 */
	private void ItemClick(View view, final DynamicModel tmpModel) {
		EmojiTextView tv_content = ViewHolder.get(view, R.id.tv_content);
		final TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
		TextView tv_argee = ViewHolder.get(view, R.id.tv_argee);
		TextView tv_nickname = ViewHolder.get(view, R.id.tv_nickname);
		ImageView iv_user_ico = ViewHolder.get(view, R.id.iv_user_ico);
		ImageLoader.getInstance().displayImage(tmpModel.getHeadurl(), iv_user_ico, MainApplication.getInstance().getOptionsCircle());
		tv_nickname.setText(tmpModel.getNickname());
		int tmpCommentCount = tmpModel.getCommentCount();
		// A positive count shows as a number; zero or less falls back to the comment prompt
		// string.
		if(tmpCommentCount > 0){
			tv_comment.setText(tmpCommentCount+"");
		} else {
			tv_comment.setText(context.getString(R.string.comment_on));
		}
		// Opens the post detail with isClickComment true, while a tap on the content passes false.
		tv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DynamicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", tmpModel);
				bundle.putBoolean("isClickComment", true);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		int tmpArgeeCount = tmpModel.getPraiseCount();
		// Praise works like comments: a positive count shows the number, otherwise the literal
		// "赞".
		if(tmpArgeeCount > 0){
			tv_argee.setText(tmpArgeeCount +"");
		} else {
			tv_argee.setText("赞");
		}
		// Content text is first passed through FieldEmoji.getResource before the emoji view
		// renders it.
		tv_content.setEmojiText(FieldEmoji.getResource(tmpModel.getContent()));
		// The content tap also sends isTop false, which the comment tap leaves unset.
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DynamicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", tmpModel);
				bundle.putBoolean("isClickComment", false);
				bundle.putBoolean("isTop", false);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}
	
	
}
