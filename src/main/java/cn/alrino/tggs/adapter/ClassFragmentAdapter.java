/*
 * Feeds a ListView with a class feed: two fixed rows, a class header with a tab switch and a
 * homework entry, followed by one row per entry of listdata, or a single tips row when listdata is
 * empty. listdata holds DynamicModel objects. SetListData puts top entries (getisTop) at the
 * front, and LoadCacheFile then inserts placeholders for posts still being uploaded ahead of them;
 * getItemViewType picks a layout for each row from that order. Row clicks open the detail,
 * profile, photo, class and homework screens. Likes, favorites, reports and deletions go out as
 * xUtils POST requests whose callbacks show hints through one shared PublicDialog and update
 * listdata. The getters for sinceId, maxId and classId recompute their values on every call.
 */
package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.ClassInfoActivity;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.HomeWorkActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.bean.PublishedDynamicModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.dialog.BottomDialog;
import cn.alrino.tggs.dialog.GGSShareUtil;
import cn.alrino.tggs.dialog.PublicDialog;
import cn.alrino.tggs.fragment.MainSchoolFragment;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.FieldEmoji;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for the new Long(...) call in ItemClick, which parses the post time
 * string into a boxed long.
 */
@SuppressLint("UseValueOf")
public class ClassFragmentAdapter extends BaseAdapter {

	/**
	 * Host activity used to inflate layouts, read resources and strings, build intents and start
	 * every screen this adapter opens.
	 */
	private Activity ct;

	/**
	 * View type ids 0 to 5 returned by getItemViewType; getViewTypeCount must stay at 6 so every
	 * id stays below that count, as ListView requires.
	 */
	private final int TYPE_TOP = 0;

	private final int TYPE_MSG = 1;

	private final int TYPE_POSTING_MSG = 2;

	private final int TYPE_TOP_MSG = 3;

	private final int TYPE_POST_CONTEXT = 4;

	private final int TYPE_POST_NOCONTEXT = 5;

	private LayoutInflater mLayoutInflater;// 得到一个LayoutInfalter对象用来导入布局

	/**
	 * Feed entries; every element is cast to DynamicModel when bound or scanned, so anything else
	 * added here fails with ClassCastException.
	 */
	private List<Object> listdata;

	private MainSchoolFragment schoolFragemnt;

	private PublicDialog publicDialog;

	/**
	 * List index of the row whose like button was tapped last; praise() reads it to pick the model
	 * it rolls back on failure, so it must be set just before each praise call.
	 */
	private int pos;
	
	/**
	 * Upload status and failed position, stored by SetStatus and SetFailPostion, each of which
	 * also redraws the list.
	 */
	private int PostingStatus = 1;
	
	private int FailPostion = -1;
	
	/**
	 * Paging cursors recomputed from listdata by getSinceId and getMaxId; both fall back to the
	 * string "0" when no entry qualifies.
	 */
	private String sinceId;

	private String maxId;

	/**
	 * Stored as given by setTopIds; nothing in this class derives it from listdata.
	 */
	private String topIds;

	private String classId;
	
	/**
	 * Stays true in this class, so a post row inflates a fresh school_listview_item layout instead
	 * of reusing convertView.
	 */
	private boolean isfirst = true;
	
	/**
	 * Number of fixed rows ahead of the data: adapter position p maps to listdata index p -
	 * TopCount, so position 5 shows listdata[3].
	 */
	private int TopCount = 2;
	
	/**
	 * Pending posts read from the publicClassCircle cache; null until loadCacheItem finds that
	 * cache, and set back to null by LoadCacheFile when the cache holds no entries.
	 */
	private List<PublishedDynamicModel> listcache;
	
	/**
	 * Starts with an empty feed and, unlike the other constructor, leaves options unbuilt.
	 */
	public ClassFragmentAdapter(Activity ct, MainSchoolFragment schoolFragemnt) {
		this.listdata = new ArrayList<Object>();
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.schoolFragemnt = schoolFragemnt;
		publicDialog = new PublicDialog(this.ct);
	}
	
	public void SetStatus(int status){
		PostingStatus = status;
		notifyDataSetChanged();
	}
	
	public void SetFailPostion(int postion){
		FailPostion = postion;
		notifyDataSetChanged();
	}
	
	/**
	 * Recomputes the cursor before returning it, so the value reflects the current listdata.
	 */
	public String getSinceId() {
		setSinceId();
		return sinceId;
	}

	public void clear() {
		this.listdata.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first entry whose code matches pid, then refreshes; a null pid or no match
	 * leaves the list unchanged.
	 */
	public void deleteItem(String pid) {
		if (listdata != null && pid != null) {
			for (int p = 0; p < listdata.size(); p++) {
				if (pid.equals(((DynamicModel) listdata.get(p)).getCode())) {
					listdata.remove(p);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Linear search that returns the first entry with a matching code, or null; pid must not be
	 * null because equals is called on it.
	 */
	public DynamicModel getModel(String pid) {
		for (int p = 0; p < listdata.size(); p++) {
			if (pid.equals(((DynamicModel) listdata.get(p)).getCode())) {
				return (DynamicModel) listdata.get(p);
			}
		}
		return null;
	}

	/**
	 * Scans from the front, skips upload placeholders, top entries and entries without a code, and
	 * takes the code of the first regular post. Example: [placeholder, top, A, B] gives A's code;
	 * a list with no regular post gives "0".
	 */
	public void setSinceId() {
		if (listdata.size() > 0) {
			sinceId = "0";
			for (int j = 0; j < listdata.size(); j++) {
				DynamicModel tmpMaxModel = (DynamicModel) listdata.get(j);
				if (tmpMaxModel.getIsPosting() == 0
						&& !tmpMaxModel.getisTop()
						&& tmpMaxModel.getCode() != null) {
					sinceId = tmpMaxModel.getCode();
					break;
				} else {
					continue;
				}
			}
		} else {
			sinceId = "0";
		}
	}

	public String getMaxId() {
		setMaxId();
		return maxId;
	}

	/**
	 * Looks only at the last entry: its code if it is a regular post with a code, otherwise "0",
	 * even when earlier entries qualify. Example: [A, B] gives B's code; [A, placeholder] gives
	 * "0".
	 */
	public void setMaxId() {
		if (listdata.size() <= 0) {
			maxId = "0";
		} else {
			DynamicModel tmpMaxModel = (DynamicModel) listdata
					.get(listdata.size() - 1);
			if (tmpMaxModel.getIsPosting() == 0 && !tmpMaxModel.getisTop()
					&& tmpMaxModel.getCode() != null) {
				maxId = tmpMaxModel.getCode();
			} else {
				maxId = "0";
			}
		}
	}

	public String getTopIds() {
		return topIds;
	}

	public void setTopIds(String topIds) {
		this.topIds = topIds;
	}

	/**
	 * Reads the class id from the stored default class on every call.
	 */
	public String getClassId() {
		setClassId();
		return classId;
	}

	public void setClassId() {
		classId = UserSpService.getDefaultClass().getClassId();
	}

	/**
	 * Drops every top entry; r steps back after each removal so the entry that slid into slot r is
	 * checked too, which matters when two top entries are adjacent.
	 */
	public void reMoveTopMsg() {
		for (int r = 0; r < listdata.size(); r++) {
			boolean isTopMsg = ((DynamicModel) listdata.get(r)).getisTop();
			if (isTopMsg) {
				listdata.remove(r);
				r--;
			}
		}
	}

	/**
	 * Counts the leading run of placeholders (getIsPosting() > 0), starting from -1, and returns
	 * at the first regular entry. Example: [P, P, A] gives 1, [P, A] gives 0 and [A] gives 0; a
	 * list of placeholders only, or an empty list, also gives 0.
	 */
	public int getisTopCount() {
		int tmpCount = -1;
		for (int t = 0; t < listdata.size(); t++) {
			int isShowPosting = ((DynamicModel) listdata.get(t)).getIsPosting();
			if (isShowPosting > 0) {
				tmpCount++;
			} else {
				if (tmpCount == -1) {
					tmpCount = 0;
				}
				return tmpCount;
			}
		}
		return 0;
	}

	/**
	 * Builds the feed through SetListData, which also merges cached pending posts, then sets up
	 * round avatar options that show small_famale while loading, for an empty URI and on failure.
	 */
	public ClassFragmentAdapter(Activity ct, List<Object> data, MainSchoolFragment schoolFragemnt) {
		this.listdata = new ArrayList<Object>();
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.schoolFragemnt = schoolFragemnt;
		publicDialog = new PublicDialog(this.ct);
		SetListData(0, data);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.small_famale)
				.cacheOnDisc(true).showImageOnFail(R.drawable.small_famale)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.small_famale)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(64))

				.build();
	}

	private DisplayImageOptions options;

	/**
	 * Entries whose getisTop() is true go to index 0, so several of them end up in reverse order;
	 * every other entry d goes to index pos + d. Example with pos 0 and data [B, T]: B lands at 0,
	 * then T is inserted at 0, giving [T, B]. LoadCacheFile then re-adds upload placeholders at
	 * the front before the single refresh.
	 */
	public void SetListData(int pos, List<Object> data) {
		if (listdata != null && data != null) {
			for (int d = 0; d < data.size(); d++) {
				L.w("pos+d+" + pos+d);
				if (((DynamicModel) data.get(d)).getisTop()) {
					this.listdata.add(0, data.get(d));
				} else {
					this.listdata.add(pos + d, data.get(d));
				}
			}
		}
		LoadCacheFile();
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	/**
	 * Positions 0 and 1 are the fixed header and homework rows. Past them the placeholder check
	 * comes before the top check, so an entry with getIsPosting() > 0 uses the upload layout even
	 * when it is also marked top. With an empty list only position 2 exists beyond them, and it
	 * gets the empty-feed tips layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int jstype;
		if (position == 0) {
			jstype = TYPE_TOP;
		} else if (position == 1) {
			jstype = TYPE_MSG;
		} else {
			if (listdata.size() > 0) {
				int tmpPos = position - TopCount;
				int isShowPosting = ((DynamicModel) listdata.get(tmpPos)).getIsPosting();
				boolean isTopMsg = ((DynamicModel) listdata.get(tmpPos)).getisTop();
				if (isShowPosting > 0) {
					jstype = TYPE_POSTING_MSG;
				} else if (isTopMsg) {
					jstype = TYPE_TOP_MSG;
				} else {
					jstype = TYPE_POST_CONTEXT;
				}

			} else {
				jstype = TYPE_POST_NOCONTEXT;
			}
		}
		return jstype;
	}
	
	/**
	 * Size of listdata alone, without the fixed rows.
	 */
	public int getLiastDatCount(){
		if(listdata != null && listdata.size()>0){
			return listdata.size();
		}
		return 0;
	}
	/**
	 * Adds the two fixed rows to the data size, or returns 3 for an empty list so the tips row
	 * follows them. Example: 5 entries give 7 rows.
	 */
	@Override
	public int getCount() {
		int size;
		if (listdata.size() == 0) {
			size = listdata.size() + 3;
		} else {
			size = listdata.size() + TopCount;
		}
		return size;
	}

	@Override
	public Object getItem(int arg0) {
		return listdata == null ? null : listdata.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Builds a new row for each type instead of recycling convertView, then binds data rows from
	 * listdata[position - TopCount].
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_MSG:
			convertView = mLayoutInflater.inflate(R.layout.school_top_msg_linearlayout,
					null);
			initInfo(convertView);
			break;
		case TYPE_TOP:
			convertView = mLayoutInflater.inflate(R.layout.school_top_head, null);
			DynamicRadioButtonClick(convertView);
			break;
		case TYPE_POST_CONTEXT:
			if (isfirst) {
				convertView = mLayoutInflater.inflate(R.layout.school_listview_item,
						null);
			}
			// Data index for this row; ItemClick captures it for likes and passes it to the detail
			// screen as ItemPostion.
			final int entityposition = position - TopCount;
			final DynamicModel tmpModel = (DynamicModel) listdata.get(entityposition);
			ItemClick(convertView, entityposition, tmpModel);
			WrapperGridView img_gridview = (WrapperGridView) convertView
					.findViewById(R.id.img_gridview);
			HomeWorkGvPicAdapter gvadapter = new HomeWorkGvPicAdapter(ct);
			gvadapter.setData(((DynamicModel) listdata.get(entityposition))
					.getImglist());
			int tmpImgCountSize = ((DynamicModel) listdata.get(entityposition))
					.getImglist().size();
			ViewGroup.LayoutParams lp = img_gridview.getLayoutParams();
			int Screen_Width = Utils.getScreenWidth(ct);
			// The grid shape follows the image count: 2 or 4 images get two columns at 70% of the
			// screen width (1080 px gives 756), 1 image gets a single column 158 dp wide, and any
			// other count, 0 and 3 included, gets three columns at full width.
			if (tmpImgCountSize == 4 || tmpImgCountSize == 2) {
				lp.width = (int) (Screen_Width * 0.7f);
				img_gridview.setNumColumns(2);
			} else if (tmpImgCountSize == 1) {
				lp.width = ScreenUtil.getInstants().dip2px(ct, 158);
				img_gridview.setNumColumns(1);
			} else {
				img_gridview.setNumColumns(3);
				lp.width = Screen_Width;
			}
			img_gridview.setHorizontalSpacing(10);
			img_gridview.setVerticalSpacing(10);
			img_gridview.setAdapter(gvadapter);
			// Tapping a thumbnail opens the photo browser with the whole image list and the tapped
			// index; the cast requires getImglist() to return an ArrayList.
			gvadapter
					.setClickListener(new HomeWorkAdapter.photoOnClickListener() {
						@Override
						public void OnPhotoClick(int pos) {
							Intent intent = new Intent(ct, PhotoBrowseActivity.class);
							intent.putStringArrayListExtra("photoUrl", (ArrayList<String>) tmpModel.getImglist());
							intent.putExtra("pos", pos);
							ct.startActivity(intent);
						}
					});
			break;
		case TYPE_TOP_MSG:
			convertView = mLayoutInflater.inflate(R.layout.school_listview_topitem,
					null);
			hideSplitView(position, convertView);
			TextView topmsg_context = (TextView) ViewHolder.get(convertView,
					R.id.topmsg_context);
			final DynamicModel tmpdyModel = (DynamicModel) listdata
					.get(position - TopCount);
			if (tmpdyModel.getContent() != null) {
				topmsg_context.setText(tmpdyModel.getContent());
			}
			RelativeLayout rl_subroot = (RelativeLayout) ViewHolder.get(
					convertView, R.id.rl_subroot);
			// The whole top row opens the detail screen with isClickComment false, passing the
			// data index as ItemPostion.
			rl_subroot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct, DynamicInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", tmpdyModel);
					bundle.putBoolean("isClickComment", false);
					bundle.putInt("ItemPostion", position - TopCount);
					intent.putExtras(bundle);
					ct.startActivity(intent);
				}
			});
			break;
		case TYPE_POSTING_MSG:
			convertView = mLayoutInflater.inflate(R.layout.wait_posting_layout_item,
					null);
			hideSplitView(position, convertView);
			// Binds the status text and the retry and delete buttons of an upload placeholder; it
			// receives the adapter position, not the data index.
			ChangePostStatus(position, convertView, (DynamicModel) listdata.get(position-TopCount));
			break;
		case TYPE_POST_NOCONTEXT:
			convertView = mLayoutInflater.inflate(R.layout.school_post_new_tips, null);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Header row: tapping the class area opens ClassInfoActivity, and the tab group switches which
	 * data set the fragment shows.
	 */
	private void DynamicRadioButtonClick(View view) {
		RadioGroup tab_menu = ViewHolder.get(view, R.id.tab_menu);
		RelativeLayout rl_school_top_head = ViewHolder.get(view,
				R.id.rl_school_top_head);
		rl_school_top_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, ClassInfoActivity.class);
				ct.startActivity(intent);

			}
		});
		final RadioButton radio_dynamic = ViewHolder.get(view, R.id.radio_dynamic);
		RadioButton radio_find = ViewHolder.get(view, R.id.radio_find);
		// The initial check is set before the change listener is attached, so restoring the tab
		// from UpLoadService.dynamicType does not make the fragment reload; "1" selects the
		// dynamic tab and any other value the find tab.
		if (UpLoadService.dynamicType.equals("1")) {
			radio_dynamic.setChecked(true);
		} else {
			radio_find.setChecked(true);
		}

		tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// The find tab asks the fragment for data set 2, the dynamic tab for data set 1.
				switch (checkedId) {

				case R.id.radio_find:
					schoolFragemnt.ChangeListViewData(2);
					break;
				case R.id.radio_dynamic:
					schoolFragemnt.ChangeListViewData(1);
					break;
				}
			}

		});
		SetHeader(view);
	}

	/**
	 * Fixed second row: a homework entry with a set icon and texts that opens HomeWorkActivity.
	 */
	private void initInfo(View view) {
		TextView msg_title = (TextView) ViewHolder.get(view, R.id.msg_title);
		TextView msg_memo = (TextView) ViewHolder.get(view, R.id.msg_memo);
		RelativeLayout sub_relativelayout = (RelativeLayout) ViewHolder.get(view,
				R.id.sub_relativelayout);
		ImageView iv_class_msg = (ImageView) ViewHolder.get(view, R.id.iv_class_msg);
		iv_class_msg.setImageResource(R.drawable.iv_homework);
		msg_title.setText("家庭作业");
		msg_memo.setText("作业再多忘不了");
		sub_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, HomeWorkActivity.class);
				ct.startActivity(intent);
			}
		});
	}

	/**
	 * Binds one regular post row: share, the more-actions menu, author badges and avatar, time,
	 * comment and like counters, and the text body. position is the data index, captured by the
	 * click listeners below for the detail screens and for the like toggle.
	 */
	private void ItemClick(View view, final int position,
			final DynamicModel tmpModel) {
		EmojiTextView tv_content = ViewHolder.get(view, R.id.tv_content);
		TextView is_uersType = ViewHolder.get(view, R.id.is_uersType);
		TextView tv_post_time = ViewHolder.get(view, R.id.tv_post_time);
		final TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
		TextView tv_share = ViewHolder.get(view, R.id.tv_share);
		final TextView tv_argee = ViewHolder.get(view, R.id.tv_argee);
		TextView tv_nickname = ViewHolder.get(view, R.id.tv_nickname);
		ImageView more_operation = ViewHolder.get(view, R.id.more_operation);
		LinearLayout item_linearlayout = ViewHolder.get(view, R.id.item_linearlayout);
		tv_share.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								String ShareTitle = "分享" + tmpModel.getNameClass()
										+ "的班级帖";
								String ShareContent = tmpModel.getContent();
								// Shares at most the first 9 characters: a body of 10 or more
								// characters is cut with substring(0, 9), one of 9 or fewer is
								// kept whole, and a null body is passed on as null.
								if (ShareContent != null && ShareContent.length() >= 10) {
									ShareContent = ShareContent.substring(0, 9);
								}
								GGSShareUtil shareUtil = new GGSShareUtil(ct);
								// The image argument is the first image URL, or the share_bg
								// resource id when the post has no images.
								shareUtil.shareDynamic(
										view,
										ShareTitle,
										ShareContent,
										tmpModel.getImglist().size() != 0 ? tmpModel.getImglist().get(
												0)
												: R.drawable.share_bg, 1,
										tmpModel.getCode(), "TASK_SHARE_STICKERS");
							}
						});
		more_operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popOperationClick(view, position, tmpModel);
			}
		});

		TextView is_classteacher = ViewHolder.get(view, R.id.is_classteacher);
		is_classteacher.setVisibility(View.GONE);
		// The teacher badge stays hidden unless isTeacher equals 1.
		if (1 == tmpModel.getIsTeacher()) {
			is_classteacher.setVisibility(View.VISIBLE);
		}
		ImageView iv_user_ico = (ImageView) ViewHolder.get(view, R.id.iv_user_ico);
		// Appends the suffix "@!24w-24h" to the avatar URL before loading it with the app-wide
		// circular options.
		ImageLoader.getInstance().displayImage(tmpModel.getHeadurl()+"@!24w-24h",
				iv_user_ico, MainApplication.getInstance()
						.getOptionsDefultCircle());
		iv_user_ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a user type the tap does nothing; types "1" and "3" open the student
				// home, "2" the teacher home, and the username goes along as an extra.
				if (tmpModel.getUserType() == null) {
					return;
				}
				Intent intent = new Intent();

				if (tmpModel.getUserType().equals("1")
						|| tmpModel.getUserType().equals("3")) {

					intent.setClass(ct, StudentHomeActivity.class);
				} else if (tmpModel.getUserType().equals("2")) {
					intent.setClass(ct, TeacherHomeActivity.class);
				}

				intent.putExtra("username", tmpModel.getUsername());
				ct.startActivity(intent);
			}
		});
		tv_nickname.setText(tmpModel.getNameClass());
		// Types "1" and "3" hide the role label, type "2" shows the author's tag on the subject
		// background, and a null or other type leaves the label as inflated.
		if (tmpModel.getUserType() != null) {
			if (tmpModel.getUserType().equals("1")) {
				is_uersType.setVisibility(View.GONE);
			} else if (tmpModel.getUserType().equals("2")) {// 老师
				is_uersType.setText(tmpModel.getTag());
				is_uersType.setBackgroundResource(R.drawable.subject_text_bgcolor_yw);
			} else if (tmpModel.getUserType().equals("3")) {
				is_uersType.setVisibility(View.GONE);
			}
		}
		if (tmpModel.getTime() != null) {
			// The time string is parsed as a number, so a non-numeric value throws
			// NumberFormatException here; a null time leaves the label as inflated.
			long times = new Long(tmpModel.getTime());
			String time = DateUtil.FormatBBSTime(DateUtil.toTime(times));
			tv_post_time.setText(time);
		}
		final int tmpCommentCount = tmpModel.getCommentCount();
		// A count of zero or less shows the comment_on string instead of a number.
		if (tmpCommentCount > 0) {
			tv_comment.setText(tmpCommentCount + "");
		} else {
			tv_comment.setText(ct.getString(R.string.comment_on));
		}
		// Opens the detail screen with isClickComment and updateui set to true, passing the data
		// index.
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, DynamicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", tmpModel);
				bundle.putBoolean("isClickComment", true);
				bundle.putBoolean("updateui", true);
				bundle.putInt("ItemPostion", position);
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}
		});
		final int tmpArgeeCount = tmpModel.getPraiseCount();
		if (tmpArgeeCount > 0) {
			tv_argee.setText(tmpArgeeCount + "");
		} else {
			tv_argee.setText("赞");
		}

		final Drawable drawable_normal = ct.getResources().getDrawable(
				R.drawable.icon_school_agree_normal);
		final Drawable drawable_pressed = ct.getResources().getDrawable(
				R.drawable.icon_school_agree_pressed);
		// The icon follows the current liked flag; the listener below swaps it at once, without
		// waiting for the server.
		if (!tmpModel.getIsPraise()) {
			tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_normal, null,
					null, null);
		} else {
			tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_pressed, null,
					null, null);
		}

		// Optimistic toggle: flips the liked flag and count in listdata first, then sends praised
		// "1" to like or "2" to unlike. Example: an unliked post with 3 likes shows 4 and the
		// pressed icon; unliking a post with 1 like shows "赞" again. pos is set first because
		// praise() reads listdata.get(pos) while it builds the request.
		tv_argee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pos = position;
				int tmpPraise = ((DynamicModel) listdata.get(position))
						.getPraiseCount();
				if (!tmpModel.getIsPraise()) {
					((DynamicModel) listdata.get(position)).setIsPraise(true);
					tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_pressed,
							null, null, null);
					praise(tmpModel.getCode(), "1", "1", null);
					tmpPraise++;
				} else {
					((DynamicModel) listdata.get(position)).setIsPraise(false);
					tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_normal,
							null, null, null);
					praise(tmpModel.getCode(), "1", "2", null);
					tmpPraise--;
				}
				((DynamicModel) listdata.get(position)).setPraiseCount(tmpPraise);
				if (tmpPraise == 0) {
					tv_argee.setText("赞");
				} else {
					tv_argee.setText(tmpPraise + "");
				}
			}
		});

		// The body passes through three FieldEmoji steps: getResource, formatUrl, then
		// formatUsername with getAtuser. Only a non-empty result shows the text and makes the row
		// open the detail screen, so a post without text gets no row click listener.
		String ReplaceImg = FieldEmoji.getResource(tmpModel.getContent());
		String ReplaceUrl = FieldEmoji.formatUrl(ReplaceImg);
		String ReplaceUserName = FieldEmoji.formatUsername(ReplaceUrl,
				tmpModel.getAtuser());
		if (ReplaceUserName != null && !ReplaceUserName.equals("")) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setEmojiText(ReplaceUserName);
			item_linearlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ct, DynamicInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", tmpModel);
					bundle.putBoolean("isClickComment", false);
					bundle.putBoolean("isTop", false);
					bundle.putBoolean("updateui", true);
					bundle.putInt("ItemPostion", position);
					intent.putExtras(bundle);
					ct.startActivity(intent);
				}
			});
		} else {
			tv_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the bottom action sheet over a background dimmed to half alpha, restored to full when
	 * the sheet closes. The first action favorites the post; the second deletes it when the author
	 * matches the stored username and reports it otherwise.
	 */
	public void popOperationClick(View view, final int position,
			final DynamicModel tmpModel) {
		final String username = tmpModel.getUsername();
		final BottomDialog menuWindow = new BottomDialog(ct);
		publicDialog.backgroundAlpha(0.5f);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				publicDialog.backgroundAlpha(1f);
			}
		});
		menuWindow.setFunone("收藏", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFavorite(tmpModel.getCode(), "1");
				menuWindow.dismiss();
			}
		});
		if (username.equals(UserSpService.getStirng("username"))) {
			menuWindow.setFuntwo("删除", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					delDynamic(tmpModel.getCode());
					menuWindow.dismiss();
				}
			});
		} else {
			menuWindow.setFuntwo("举报", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					report(tmpModel.getCode(), "1");
					menuWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Compares this entry with the one just above it and hides the divider when both have the same
	 * getIsPosting() value. The first data row (position 2, index 0) has nothing above it and
	 * keeps its divider. Example: position 3 compares listdata[1] with listdata[0].
	 */
	private void hideSplitView(int position, View convertView) {
		if ((position-TopCount) > 0) {
			DynamicModel tmpNowModel = (DynamicModel) listdata.get(position
					- TopCount);
			DynamicModel tmpNextModel = (DynamicModel) listdata.get(position
					- TopCount - 1);
			if (tmpNowModel.getIsPosting() == tmpNextModel.getIsPosting()) {
				LinearLayout cutof_line_layout = (LinearLayout) convertView
						.findViewById(R.id.cutof_line_layout);
				cutof_line_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces listcache with the content of the publicClassCircle cache, clearing the previous
	 * list first; does nothing when that cache is absent.
	 */
	private void loadCacheItem(){
		if (CacheUtil.hasCache("publicClassCircle")) {
			if (listcache != null && listcache.size() > 0) {
				listcache.clear();
			}
			listcache = (List<PublishedDynamicModel>) CacheUtil
					.readCache("publicClassCircle");
		}
	}
	
	public void LoadCacheFile() {//加载缓存中待发布的帖子
		// Rebuilds the placeholders: removes every entry with getIsPosting() > 0, reloads the
		// cache, and inserts one placeholder per cached post of type 1 that carries only its post
		// state. Each goes to index 0, so the last cached post ends up first. An empty cached list
		// deletes the cache key and drops listcache.
		if (CacheUtil.hasCache("publicClassCircle")) {
			delListItemCacheView(-1);
			loadCacheItem();
			if (listcache.size()>0) {
				for (int i = 0; i < listcache.size(); i++) {
					PublishedDynamicModel model = listcache.get(i);
					if (model.getType() == 1) {
						DynamicModel posttest = new DynamicModel();
						posttest.setIsPosting(model.getPostState());
						AddPostThreadItem(posttest);
					}
				}
			}else {
				CacheUtil.removeCache("publicClassCircle");
				listcache.clear();
				listcache = null;
			}
			notifyDataSetChanged();
		}
	}
	
	public void AddPostThreadItem(Object obj){//添加到最上面
		// Ignores null, and refreshes the list after the insertion.
		if (obj != null) {
			this.listdata.add(0,obj);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * -1 removes every placeholder, stepping d back after each removal so the shifted entry is not
	 * skipped; any other value removes that index only if it holds a placeholder. Neither branch
	 * refreshes the list; LoadCacheFile refreshes afterwards.
	 */
	public void  delListItemCacheView(int postion){
		if (postion == -1) {
			for (int d = 0; d < listdata.size(); d++) {
				DynamicModel tmpPost = (DynamicModel) listdata.get(d);
				if (tmpPost.getIsPosting() > 0) {
					listdata.remove(d);
					d--;
					L.e("删除了"+d);
				}
			}
		}else {
			if (listdata != null && listdata.size() > 0) {
				DynamicModel tmpPost = (DynamicModel) listdata.get(postion);
				if (tmpPost.getIsPosting() > 0) {
					listdata.remove(postion);
				}
			}
		}
	}
	
	/**
	 * postion is the adapter position, and both listeners subtract TopCount to get the data index.
	 * The buttons start hidden and the status picks the view: 1 shows the submitting text, 2 the
	 * failure text with retry and delete, 3 removes the entry, and any other value shows the
	 * not-published text with both buttons.
	 */
	private void ChangePostStatus(final int postion,View view,final DynamicModel obj){
		final ImageView refresh_icon = (ImageView)ViewHolder.get(view, R.id.refresh_icon);
		final ImageView dele_icon = (ImageView)ViewHolder.get(view, R.id.dele_icon);
		TextView tv_posting_msg = (TextView)ViewHolder.get(view, R.id.tv_posting_msg);
		final TextView tv_posting_msg2 = tv_posting_msg;
		// Retry restarts the upload for this data index and hides both buttons until the next bind
		// shows the new state.
		refresh_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpLoadService.startUpLoad(ct,"UPLOAD_ID",postion-TopCount, 1);
				tv_posting_msg2.setText("正在提交...");
				refresh_icon.setVisibility(View.GONE);
				dele_icon.setVisibility(View.GONE);
			}
		});
		
		// Delete removes the placeholder, removes the entry at the same index from the cached list
		// when that list is non-empty, then writes the cache back, or deletes the cache key once
		// the list is empty.
		dele_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tmpPosion = postion-TopCount;
				listdata.remove(tmpPosion);
				notifyDataSetChanged();

				loadCacheItem();
				if (tmpPosion >= 0) {
					if (listcache.size() > 0)
						listcache.remove(tmpPosion);
				}

				if (listcache.size() == 0) {
					CacheUtil.removeCache("publicClassCircle");
				} else {
					CacheUtil.removeCache("publicClassCircle");
					CacheUtil.writeCache("publicClassCircle", listcache);
				}
			}
		});
		refresh_icon.setVisibility(View.GONE);
		dele_icon.setVisibility(View.GONE);
		if (1 == obj.getIsPosting()) {// 正在提交
			tv_posting_msg.setText("正在提交...");
		}else if (2 == obj.getIsPosting()) {
			refresh_icon.setVisibility(View.VISIBLE);
			dele_icon.setVisibility(View.VISIBLE);
			tv_posting_msg.setText("发布失败！");
			notifyDataSetChanged();
		}else if (3 == obj.getIsPosting()) {
			// State 3 drops the entry while the row is being built and refreshes so the list is
			// drawn without it.
			listdata.remove(postion-TopCount);
			notifyDataSetChanged();
		}else {
			refresh_icon.setVisibility(View.VISIBLE);
			dele_icon.setVisibility(View.VISIBLE);
			tv_posting_msg.setText("未发布成功!");
			notifyDataSetChanged();
		}
	}

	class ViewHodler {
		View view;
	}

	/**
	 * Fills the header from the stored default class: school name, grade and class with the school
	 * year followed by 级, member count, and the school image drawn rounded; nothing is set when
	 * there is no default class.
	 */
	public void SetHeader(View view) {
		if (UserSpService.getDefaultClass() != null) {
			TextView tv_default_school = ViewHolder.get(view,R.id.tv_default_school);
			TextView tv_default_grade = ViewHolder.get(view,R.id.tv_default_grade);
			TextView tv_default_usercount = ViewHolder.get(view,R.id.tv_default_usercount);
			ImageView iv_user_ico = (ImageView) view.findViewById(R.id.iv_user_ico);
			tv_default_school.setText(UserSpService.getDefaultClass().getSchoolName());
			tv_default_grade.setText(UserSpService.getDefaultClass().getGradeName()
							+ " "
							+ UserSpService.getDefaultClass().getClassName()
							+ " ("
							+ UserSpService.getDefaultClass().getSchoolYear() + "级)");
			tv_default_usercount.setText("班级成员:"
					+ UserSpService.getDefaultClass().getMemberCount());
			DisplayImageOptions classoptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.school_default_ico)
					.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100))

					.build();
			ImageUtils.mImageLoader.displayImage(UserSpService.getDefaultClass()
					.getSchoolPic(), iv_user_ico, classoptions);
		}
	}

	/**
	 * Posts token, pid and type to the favorites endpoint behind a progress dialog. A network
	 * failure shows the message xUtils passes; a parsed reply shows its own message as success or
	 * error, and the token-failure status sends the user to log in again.
	 */
	private void addFavorite(String pid, String favoriteType) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", favoriteType);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.ADD_FAVORITE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						publicDialog.showRequestDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						publicDialog.dismiss();
						publicDialog.showHint(arg1, R.drawable.error_icon);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						publicDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							publicDialog.showHint(result.getMessage(),
									R.drawable.complete_icon);
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							publicDialog.reLogin();
						} else {
							publicDialog.showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}
				});
	}

	/**
	 * Same flow as addFavorite, against the complaint endpoint, except that a network failure
	 * shows the no_connect string.
	 */
	private void report(String sourceId, String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.COMPLAIN, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						publicDialog.showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						publicDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							publicDialog.showHint(result.getMessage(),
									R.drawable.complete_icon);
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							publicDialog.reLogin();
						} else {
							publicDialog.showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						publicDialog.dismiss();
						publicDialog.showHint(ct.getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/**
	 * Sends the like toggle without a progress dialog. The model is taken from listdata at pos
	 * when the request is built, so later taps cannot change which entry this callback updates.
	 */
	private void praise(String sourceId, String type, String praised, final TextView tv) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("praised", praised);
		final DynamicModel praiseModel = (DynamicModel) listdata.get(pos);
		final boolean liked = "1".equals(praised);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.PRAISE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						// On success the returned result is parsed again as a DynamicModel, and
						// only its praise string is copied into the local model; the flag and
						// count were already changed by the tap.
						if (result.getStatus() == Config.Status_Code_Ok) {
							publicDialog.showHint(result.getMessage(),
									R.drawable.complete_icon);
							DynamicModel dModel = JsonUtils.fromJson(
									result.getResult().toString(), DynamicModel.class);
							praiseModel.setPraiseStr(dModel.getPraiseStr());
							if (tv != null) {
								if (tv.getTag(R.id.tag_two).equals("2")) {
									Drawable iconnormal = ct.getResources()
											.getDrawable(
													R.drawable.icon_school_agree_normal);
									iconnormal.setBounds(0, 0,
											iconnormal.getMinimumWidth(),
											iconnormal.getMinimumHeight());
									tv.setCompoundDrawables(iconnormal, null, null,
											null);
									tv.setTag(R.id.tag_two, "1");
									tv.setText(String.valueOf(Integer.parseInt(tv
											.getText().toString()) - 1));
								} else {
									Drawable iconpressed = ct
											.getResources()
											.getDrawable(
													R.drawable.icon_school_agree_pressed);
									iconpressed.setBounds(0, 0,
											iconpressed.getMinimumWidth(),
											iconpressed.getMinimumHeight());
									tv.setCompoundDrawables(iconpressed, null, null,
											null);
									tv.setText(String.valueOf(Integer.parseInt(tv
											.getText().toString()) + 1));
									tv.setTag(R.id.tag_two, "2");
								}
							}
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							publicDialog.reLogin();
						} else {
							publicDialog.showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure undoes the optimistic change: liked means the tap
						// added one, so the count goes back down. Example: 4 returns to 3 and the
						// flag returns to false.
						praiseModel.setIsPraise(!liked);
						praiseModel.setPraiseCount(praiseModel.getPraiseCount()
								+ (liked ? -1 : 1));
						notifyDataSetChanged();
						publicDialog.showHint(ct.getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/**
	 * Asks the server to delete the post; the entry is removed locally through deleteItem only
	 * after an OK status, so a failed request leaves the row in place.
	 */
	private void delDynamic(final String code) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", code);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.DEL_DYNAMIC, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						publicDialog.showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						publicDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							publicDialog.showHint("删除成功",
									R.drawable.complete_icon);
							if (listdata.size() >= 0) {
								deleteItem(code);
							}
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							publicDialog.reLogin();
						} else {
							publicDialog.showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						publicDialog.dismiss();
						publicDialog.showHint(ct.getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}


}
