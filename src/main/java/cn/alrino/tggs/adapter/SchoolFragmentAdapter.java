/*
 * Adapts a school post feed for a list view: two fixed header rows come first, then one row per
 * entry of listdata, which are pending uploads, pinned posts or regular posts, or a single tip row
 * when listdata is empty. Each entry is read as a DynamicModel, and its isPosting and isTop flags
 * pick the row layout in getItemViewType. Each time data is set, pending uploads are rebuilt from
 * the "publicSchoolCircle" cache and put at the front, and their retry and delete buttons drive
 * UpLoadService or rewrite that cache. Row actions (praise, favorite, report, delete) send xUtils
 * POST requests and report through one shared PublicDialog. setSinceId and setMaxId compute the
 * paging cursors from the regular posts at the front and the end of the list.
 */
package cn.alrino.tggs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.ClassInfoActivity;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.activity.WebViewActivity;
import cn.alrino.tggs.adapter.HomeWorkAdapter.photoOnClickListener;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolFragmentAdapter extends BaseAdapter {

	/**
	 * getItemViewType returns the literal numbers 0 to 5, which must stay equal to these constants
	 * for the switch in getView to match, and getViewTypeCount reports 6 to cover them.
	 */
	private final int TYPE_TOP = 0;

	private final int TYPE_MSG = 1;

	/*
	 * 待发布贴子
	 */
	private final int TYPE_POSTING_MSG = 2;

	/*
	 * 置顶贴子
	 */
	private final int TYPE_TOP_MSG = 3;

	/*
	 * 校内动态贴子
	 */
	private final int TYPE_POST_CONTEXT = 4;

	/*
	 * 无类容提示
	 */
	private final int TYPE_POST_NOCONTEXT = 5;
	/**
	 * Host activity used to inflate rows, read resources and strings, and start every activity
	 * opened from a row.
	 */
	private Activity ct;
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives the tab switch from the header row through ChangeListViewData (2 for the find tab,
	 * 1 for the dynamic tab).
	 */
	private MainSchoolFragment schoolFragemnt;
	/**
	 * Shared by all requests for the progress dialog, hints, re-login and background dimming, so
	 * only one of these shows at a time.
	 */
	private PublicDialog publicDialog;
	/**
	 * Index into listdata of the last praised row; the praise click sets it before calling praise,
	 * which reads it to choose the model to roll back.
	 */
	private int pos;
	/**
	 * Pending posts read from the cache; stays null until loadCacheItem first finds the cache key.
	 */
	private List<PublishedDynamicModel> listcache;
	private int FailPostion = -1;
	/**
	 * Only read in getView; while it is true, each regular post row is inflated fresh instead of
	 * reusing convertView.
	 */
	private boolean isfirst = true;
	/**
	 * An adapter position minus TopCount gives the listdata index, for example row 5 maps to
	 * listdata[3].
	 */
	private int TopCount = 2;// 列表顶部固定的头部条目数
	/**
	 * Built only by the constructor that takes data.
	 */
	private DisplayImageOptions options;
	/**
	 * The two cursors are recomputed on every getter call, so they always reflect the current list
	 * order.
	 */
	private String maxId;
	private String sinceId;
	private String topIds;
	/**
	 * Refreshed from the stored default class on every getClassId call.
	 */
	private String classId;

	/**
	 * Stores the position and redraws the list.
	 */
	public void SetFailPostion(int postion) {
		this.FailPostion = postion;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds DynamicModel objects typed as Object, and every reader casts them back. Pending and
	 * pinned entries are inserted at index 0, and other entries at the caller's offset.
	 */
	private List<Object> listdata = new ArrayList<>();

	public String getSinceId() {
		setSinceId();
		return sinceId;
	}

	/**
	 * Empties the entries only; the cursors recompute to "0" on their next read.
	 */
	public void clear() {
		listdata.clear();
		this.notifyDataSetChanged();
	}

	public void setSinceId() {
		// Scans from the front for the first entry that is not pending, not pinned and has a code.
		// For example [pending, pinned, A(code 90), B(code 80)] gives "90". It falls back to "0"
		// when no entry qualifies or the list is empty.
		if (listdata.size() > 0) {
			DynamicModel tmpMaxModel;
			for (int j = 0; j < listdata.size(); j++) {
				tmpMaxModel = (DynamicModel) listdata.get(j);
				if (tmpMaxModel.getIsPosting() == 0
						&& tmpMaxModel.getisTop() == false
						&& tmpMaxModel.getCode() != null) {
					this.sinceId = tmpMaxModel.getCode();
					return;
				}
			}
			sinceId = "0";

		} else {
			sinceId = "0";
		}
	}

	public String getMaxId() {
		setMaxId();
		return maxId;
	}

	public void setMaxId() {
		// Looks only at the last entry, so a trailing pending, pinned or codeless entry yields "0"
		// rather than searching backwards; a last regular entry with code 80 gives "80".
		if (listdata.size() <= 0) {
			maxId = "0";
		} else {
			DynamicModel tmpMaxModel = (DynamicModel) listdata
					.get(listdata.size() - 1);
			if (tmpMaxModel.getIsPosting() == 0
					&& tmpMaxModel.getisTop() == false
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

	public String getClassId() {

		// Reads the default class on each call, so getDefaultClass must not return null here.
		setClassId();
		return classId;
	}

	public void setClassId() {

		this.classId = UserSpService.getDefaultClass().getClassId();
	}

	/**
	 * 删除一条数据
	 * 
	 * @param pid
	 */
	public void deleteItem(String pid) {
		// Removes only the first entry whose code equals pid and redraws; if nothing matches, the
		// list is left unchanged with no redraw.
		if (listdata == null || pid == null)
			return;
		for (int p = 0; p < listdata.size(); p++) {
			if (pid.equals(((DynamicModel) listdata.get(p)).getCode())) {
				listdata.remove(p);
				this.notifyDataSetChanged();
				return;
			}

		}
	}

	public DynamicModel getModel(String pid) {
		// Linear search by code; returns null when no entry matches.
		for (int p = 0; p < listdata.size(); p++) {
			if (pid.equals(((DynamicModel) listdata.get(p)).getCode())) {
				return (DynamicModel) listdata.get(p);
			}
		}
		return null;
	}

	public void reMoveTopMsg() {
		boolean isTopMsg;
		// Removes every pinned entry. The r-- step recheck the slot that the next element shifted
		// into, so adjacent pinned entries at 0 and 1 are both removed. It does not notify the
		// list.
		for (int r = 0; r < listdata.size(); r++) {
			isTopMsg = ((DynamicModel) listdata.get(r)).getisTop();
			if (isTopMsg) {
				listdata.remove(r);
				r--;
			}
		}
	}

	public int getisTopCount() {
		// Trace: tmpCount starts at -1 and rises once per leading pending entry, and the first
		// non-pending entry returns it with -1 lifted to 0. So [pending, pending, regular] gives
		// 1, [pending, regular] gives 0, and an empty or all-pending list gives 0.
		int tmpCount = -1;
		int t = 0;
		int isShowPosting;
		for (t = 0; t < listdata.size(); t++) {

			isShowPosting = ((DynamicModel) listdata
					.get(t)).getIsPosting();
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

	public void SetListData(int pos, List<Object> data) {
		// Pinned entries go to index 0 one at a time, so within a batch their order is reversed.
		// Other entries go to pos+d, so a run of regular posts keeps its order from pos onward;
		// for example pos 3 with [X, Y] puts X at 3 and Y at 4. pos+d must not exceed the current
		// size.
		if (listdata != null && data != null) {
			for (int d = 0; d < data.size(); d++) {
				L.w("pos+d+" + pos + d);
				if (((DynamicModel) data.get(d)).getisTop()) {
					listdata.add(0, data.get(d));
				} else {
					listdata.add(pos + d, data.get(d));
				}
			}
		}
		// Strips the old pending entries and re-adds them from the cache so that they stay at the
		// front ahead of the new data.
		this.LoadCacheFile();
		this.notifyDataSetChanged();
	}

	public int getLiastDatCount() {
		// Counts listdata only, without the two header rows.
		if (listdata != null && listdata.size() > 0) {
			return listdata.size();
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {

		return 6;
	}

	@Override
	public int getItemViewType(int position) {

		if (position == 0) {
			return 0;
		}
		if (position == 1) {
			return 1;
		}
		// With an empty list, getCount returns 3, so only row 2 reaches the tip branch.
		if (listdata.size() > 0) {

			int isShowPosting;
			boolean isTopMsg;
			int tmpPos = position - TopCount;
			isShowPosting = ((DynamicModel) listdata.get(tmpPos))
					.getIsPosting();
			isTopMsg = ((DynamicModel) listdata.get(tmpPos))
					.getisTop();

			if (isShowPosting > 0) {
				return 2;
			} else if (isTopMsg) {
				return 3;

			} else {
				return 4;
			}

		} else {
			return 5;
		}
	}

	/**
	 * Leaves options unbuilt and listdata empty until SetListData is called.
	 */
	public SchoolFragmentAdapter(Activity ct, MainSchoolFragment schoolFragemnt) {
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.schoolFragemnt = schoolFragemnt;
		publicDialog = new PublicDialog(this.ct);
	}

	public SchoolFragmentAdapter(Activity ct, List<Object> data,
			MainSchoolFragment schoolFragemnt) {
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.schoolFragemnt = schoolFragemnt;
		publicDialog = new PublicDialog(this.ct);
		// Runs through SetListData, so any pending posts in the cache are added here as well.
		SetListData(0, data);
		// Avatar options with a placeholder for empty, failed and loading images, and a rounded
		// corner radius of 64.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.small_famale)
				.cacheOnDisc(true).showImageOnFail(R.drawable.small_famale)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.small_famale)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(64)).build();

	}

	@Override
	public int getCount() {
		// An empty list gives 3 rows (two headers plus the tip); otherwise the entries plus two
		// headers, for example 5 entries give 7 rows.
		return listdata.size() == 0 ? listdata.size() + 3
				: listdata.size() + TopCount;
	}

	@Override
	public Object getItem(int position) {
		// Indexes listdata directly with the given position, with no TopCount offset.
		return listdata == null ? null : listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Most branches inflate a new view and do not reuse convertView, because one row may
		// change type between calls.
		int type = getItemViewType(position);

		switch (type) {

		case TYPE_TOP:
			convertView = mLayoutInflater.inflate(R.layout.school_top_head,
					null);
			DynamicRadioButtonClick(convertView);
			break;
		case TYPE_MSG:
			convertView = mLayoutInflater.inflate(
					R.layout.school_top_msg_linearlayout, null);
			initInfo(convertView);
			break;
		case TYPE_POSTING_MSG:
			convertView = mLayoutInflater.inflate(
					R.layout.wait_posting_layout_item, null);
			// Hides the divider when the entry above is in the same pending state, then binds the
			// upload state and buttons.
			hideSplitView(position, convertView);
			ChangePostStatus(position, convertView,
					(DynamicModel) listdata.get(position
							- TopCount));
			break;
		case TYPE_TOP_MSG:
			convertView = mLayoutInflater.inflate(
					R.layout.school_listview_topitem, null);
			hideSplitView(position, convertView);
			final TextView topmsg_context = (TextView) ViewHolder.get(
					convertView, R.id.topmsg_context);

			// The click below opens the detail screen with isClickComment false and this entry's
			// listdata index.
			final DynamicModel tmpdyModel = (DynamicModel) listdata.get(position - TopCount);
			if (tmpdyModel.getContent() != null) {

				topmsg_context.setText(tmpdyModel.getContent());

			}
			RelativeLayout rl_subroot = 
					(RelativeLayout) ViewHolder.get(convertView, R.id.rl_subroot);
			rl_subroot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct,
							DynamicInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", tmpdyModel);
					bundle.putBoolean("isClickComment", false);
					bundle.putInt("ItemPostion", position - TopCount);
					intent.putExtras(bundle);
					ct.startActivity(intent);
				}
			});
			break;
		case TYPE_POST_CONTEXT:

			// Regular post rows depend on isfirst to inflate; the binding below reads views from
			// this inflated layout.
			if (isfirst) {
				convertView = mLayoutInflater.inflate(
						R.layout.school_listview_item, null);
			}

			// Shared by the binders and click handlers below as the listdata index of this row.
			final int entityposition = position - TopCount;
			final DynamicModel tmpModel = (DynamicModel) listdata.get(entityposition);
			ItemClick(convertView, entityposition, tmpModel);
			WrapperGridView img_gridview = (WrapperGridView) convertView
					.findViewById(R.id.img_gridview);
			// A fresh grid adapter is created per bind with this post's image list.
			HomeWorkGvPicAdapter gvadapter = new HomeWorkGvPicAdapter(ct);
			gvadapter.setData(((DynamicModel) listdata
					.get(entityposition)).getImglist());
			int tmpImgCountSize = ((DynamicModel) listdata
					.get(entityposition)).getImglist()
					.size();

			ViewGroup.LayoutParams lp = img_gridview.getLayoutParams();

			int Screen_Width = Utils.getScreenWidth(ct);
			// Two or four images use two columns at 70% of screen width (1080px gives 756px). One
			// image uses a single 158dp column. Every other count, including 0 and 3, uses three
			// columns at full width.
			if (tmpImgCountSize == 4 || tmpImgCountSize == 2) {
				lp.width = (int) (Screen_Width * (0.7f));
				img_gridview.setNumColumns(2);
			} else if (tmpImgCountSize == 1) {
				lp.width = ScreenUtil.getInstants().dip2px(ct, 158f);
				img_gridview.setNumColumns(1);
			} else {
				img_gridview.setNumColumns(3);
				lp.width = Screen_Width;
			}

			// Spacing is in pixels, not dp.
			img_gridview.setHorizontalSpacing(10);
			img_gridview.setVerticalSpacing(10);
			img_gridview.setAdapter(gvadapter);

			// The browser receives the whole image list plus the tapped index; the cast requires
			// getImglist to return an ArrayList.
			gvadapter
					.setClickListener(new photoOnClickListener() {

						@Override
						public void OnPhotoClick(int pos) {
							Intent intent = new Intent(ct,
									PhotoBrowseActivity.class);
							intent.putStringArrayListExtra(
									"photoUrl",
									(ArrayList<String>) tmpModel
											.getImglist());
							intent.putExtra("pos", pos);
							ct.startActivity(intent);

						}
					});

			break;

		case TYPE_POST_NOCONTEXT:
			convertView = mLayoutInflater.inflate(
					R.layout.school_post_new_tips, null);
			break;
		}
		return convertView;
	}

	/*
	 * //RadioButon的点击事件
	 */
	private void DynamicRadioButtonClick(View view) {
		// Binds the header row: tapping the header opens class info, the tabs switch the feed, and
		// SetHeader fills in the class details.
		RadioGroup tab_menu = (RadioGroup) ViewHolder.get(view, R.id.tab_menu);
		RelativeLayout rl_school_top_head = (RelativeLayout) ViewHolder.get(
				view, R.id.rl_school_top_head);
		rl_school_top_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, ClassInfoActivity.class);
				ct.startActivity(intent);
			}
		});
		RadioButton radio_dynamic = (RadioButton) ViewHolder.get(view,
				R.id.radio_dynamic);
		RadioButton radio_find = (RadioButton) ViewHolder.get(view,
				R.id.radio_find);
		// The initial tab is checked before the listener is attached, so drawing the header does
		// not call ChangeListViewData. "1" selects the dynamic tab and any other value selects the
		// find tab.
		if (UpLoadService.dynamicType.equals("1")) {
			radio_dynamic.setChecked(true);
		} else {
			radio_find.setChecked(true);
		}
		tab_menu
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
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

	private void initInfo(View view) {

		// Fixed intro row with a constant icon, title and memo; a tap opens the intro page in
		// WebViewActivity.
		TextView msg_title = (TextView) ViewHolder.get(view, R.id.msg_title);
		TextView msg_memo = (TextView) ViewHolder.get(view, R.id.msg_memo);
		RelativeLayout sub_relativelayout = (RelativeLayout) ViewHolder.get(
				view, R.id.sub_relativelayout);
		ImageView iv_class_msg = 
				(ImageView) ViewHolder.get(view, R.id.iv_class_msg);
		iv_class_msg.setImageResource(R.drawable.school_bar);
		msg_title.setText("校内贴吧简介");
		msg_memo.setText("同校家长、老师、学生热聊区。在这里，尽情畅聊！");
		sub_relativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ct.startActivity(
						new Intent(ct, WebViewActivity.class)
						.putExtra("url", "http://share.school-app.example:8888/services/tiebar_intro.html")
						);

			}
		});

	}

	private void hideSplitView(final int position, View convertView) {

		// The first entry (index 0) always keeps its divider. A later entry hides it when its
		// isPosting value equals that of the entry above, so dividers show only where the group
		// changes; for example pending entries at 0 and 1 hide the divider of entry 1.
		if (position - TopCount > 0) {

			DynamicModel tmpNowModel = (DynamicModel) listdata
					.get(position - TopCount);
			DynamicModel tmpNextModel = (DynamicModel) listdata
					.get(position - TopCount - 1);
			if (tmpNowModel.getIsPosting() == tmpNextModel.getIsPosting()) {
				LinearLayout cutof_line_layout = (LinearLayout) convertView
						.findViewById(R.id.cutof_line_layout);

				cutof_line_layout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 初始化item方法
	 */
	private void ItemClick(final View view, final int position,
			final DynamicModel tmpModel) {
		// Binds a regular post row: author, time, counts, praise state, content and all click
		// targets. position here is already a listdata index.
		final EmojiTextView tv_content = (EmojiTextView) ViewHolder.get(view,
				R.id.tv_content);
		TextView is_uerType = (TextView) ViewHolder.get(view, R.id.is_uersType);
		is_uerType.setVisibility(View.GONE);
		final TextView tv_post_time = (TextView) ViewHolder.get(view,
				R.id.tv_post_time);
		final TextView tv_comment = (TextView) ViewHolder.get(view,
				R.id.tv_comment);
		final TextView tv_share = (TextView) ViewHolder.get(view,
				R.id.tv_share);
		final TextView tv_argee = (TextView) ViewHolder.get(view,
				R.id.tv_argee);
		final TextView tv_nickname = (TextView) ViewHolder.get(view,
				R.id.tv_nickname);
		final ImageView more_operation = (ImageView) ViewHolder.get(view,
				R.id.more_operation);
		final LinearLayout item_linearlayout = (LinearLayout) ViewHolder.get(
				view, R.id.item_linearlayout);
		tv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Content of 10 or more characters is cut to its first 9, so 12 characters become
				// 9. The share image is the first picture, or the share_bg drawable when there is
				// none.
				String ShareTitle = "分享" + tmpModel.getNameClass() + "的校内帖";
				String ShareContent = tmpModel.getContent();
				if (ShareContent != null && ShareContent.length() >= 10) {
					ShareContent = ShareContent.substring(0, 9);
				}
				GGSShareUtil shareUtil = new GGSShareUtil(ct);
				shareUtil.shareDynamic(
						view,
						ShareTitle,
						ShareContent,
						tmpModel
								.getImglist().size() != 0 ? (Serializable) 
								tmpModel.getImglist()
								.get(0) : R.drawable.share_bg, 1,
						tmpModel.getCode(),
						"TASK_SHARE_STICKERS");

			}
		});

		more_operation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popOperationClick(view, position, tmpModel);
			}
		});
		TextView is_classteacher = 
				(TextView) ViewHolder.get(view, R.id.is_classteacher);
		is_classteacher.setVisibility(View.GONE);
		ImageView iv_user_ico = (ImageView) ViewHolder.get(view,
				R.id.iv_user_ico);
		// A size suffix is appended to the avatar URL before it is loaded with the app's default
		// circle options.
		ImageLoader.getInstance()
				.displayImage(
						tmpModel.getHeadurl()
								+ "@!24w-24h",
						iv_user_ico, MainApplication.getInstance().getOptionsDefultCircle());
		iv_user_ico.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user type of 1 or 3 opens the student home, and 2 opens the teacher home; a
				// null type does nothing.
				if (tmpModel.getUserType() == null) {
					return;
				}
				Intent intent = new Intent();
				if (tmpModel.getUserType()
						.equals("1")
						|| tmpModel.getUserType()
								.equals("3")) {
					intent.setClass(ct, StudentHomeActivity.class);
				} else if (tmpModel.getUserType()
						.equals("2")) {
					intent.setClass(ct, TeacherHomeActivity.class);
				}
				intent.putExtra("username", tmpModel.getUsername());
				ct.startActivity(intent);
			}
		});
		tv_nickname.setText(tmpModel.getNameClass());

		if (tmpModel.getTime() != null) {
			// The time is a numeric string parsed into a long; a non-numeric value throws
			// NumberFormatException.
			long times = new Long(tmpModel.getTime());// 把1434092416这样的时间戳转成长整型
			String time = DateUtil.FormatBBSTime(DateUtil.toTime(times));
			tv_post_time.setText(time);
		}

		int tmpCommentCount = tmpModel.getCommentCount();
		// A zero or negative count shows the comment label instead of a number.
		if (tmpCommentCount > 0) {
			tv_comment.setText(String.valueOf(tmpCommentCount));
		} else {
			tv_comment.setText(ct.getString(R.string.comment_on));
		}
		tv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the detail screen with the comment input requested, the updateui flag set,
				// and this entry's listdata index.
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

		int tmpArgeeCount = tmpModel.getPraiseCount();
		// A zero count shows a fixed label instead of the number.
		if (tmpArgeeCount > 0) {
			tv_argee.setText(String.valueOf(tmpArgeeCount));
		} else {
			tv_argee.setText("赞");
		}

		final Drawable drawable_normal = 
				ct.getResources().getDrawable(
						R.drawable.icon_school_agree_normal);
		final Drawable drawable_pressed = 
				ct.getResources()
						.getDrawable(R.drawable.icon_school_agree_pressed);

		// The icon reflects the stored isPraise flag, so a redraw after a rollback shows the
		// corrected state.
		if (!tmpModel.getIsPraise()) {

			tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_normal,
					null, null, null);
		} else {

			tv_argee.setCompoundDrawablesWithIntrinsicBounds(drawable_pressed,
					null, null, null);
		}

		tv_argee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Must be set before praise runs, because praise reads pos to pick the model to
				// roll back.
				pos = position;
				int tmpPraise = ((DynamicModel) listdata
						.get(position)).getPraiseCount();
				if (!tmpModel.getIsPraise()) {
					((DynamicModel) listdata.get(position))
							.setIsPraise(true);
					tv_argee.setCompoundDrawablesWithIntrinsicBounds(
							drawable_pressed, null, null, null);
					praise(tmpModel.getCode(),
							"1",
							"1", null);
					tmpPraise++;
				} else {
					((DynamicModel) listdata.get(position))
							.setIsPraise(false);
					tv_argee.setCompoundDrawablesWithIntrinsicBounds(
							drawable_normal, null, null, null);
					praise(tmpModel.getCode(),
							"1",
							"2", null);
					tmpPraise--;
				}
				((DynamicModel) listdata.get(position))
						.setPraiseCount(tmpPraise);
				if (tmpPraise == 0) {
					tv_argee.setText("赞");
				} else {
					tv_argee.setText(String.valueOf(tmpPraise));
				}
			}
		});
		// The content passes through emoji, URL and @-user formatting in that order. An empty
		// result hides the text and leaves the row without a click handler.
		String ReplaceImg = FieldEmoji.getResource(tmpModel.getContent());
		String ReplaceUrl = FieldEmoji.formatUrl(ReplaceImg);
		String ReplaceUserName = FieldEmoji.formatUsername(ReplaceUrl,
				tmpModel.getAtuser());
		if (ReplaceUserName == null || ReplaceUserName.equals("")) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setEmojiText(ReplaceUserName);
			item_linearlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct, DynamicInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", tmpModel);
					bundle.putBoolean("isClickComment", false);
					// Unlike the comment button, this also passes isTop false.
					bundle.putBoolean("isTop", false);
					bundle.putBoolean("updateui", true);
					bundle.putInt("ItemPostion", position);
					intent.putExtras(bundle);
					ct.startActivity(intent);
				}
			});
		}
	}

	// 更多操作菜单：收藏、删除或举报
	public void popOperationClick(View view, final int position,
			final DynamicModel tmpModel) {

		// Dims the background to 0.5 while the bottom menu is open and restores it on dismiss. The
		// first slot always favorites. The second slot deletes when the post's username equals the
		// stored username, and reports otherwise.
		String username = tmpModel.getUsername();
		final BottomDialog menuWindow = new BottomDialog(ct);
		publicDialog.backgroundAlpha(0.5f);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				publicDialog.backgroundAlpha(1f);
			}
		});
		menuWindow.setFunone("收藏", new OnClickListener() {
			@Override
			public void onClick(View v) {
				addFavorite(tmpModel.getCode(), "1");
				menuWindow.dismiss();
			}
		});
		if (username.equals(UserSpService.getStirng("username"))) {
			menuWindow.setFuntwo("删除", new OnClickListener() {
				@Override
				public void onClick(View v) {

					delDynamic(tmpModel.getCode());
					menuWindow.dismiss();
				}
			});
		} else {
			menuWindow.setFuntwo("举报", new OnClickListener() {
				@Override
				public void onClick(View v) {
					report(tmpModel.getCode(), "1");
					menuWindow.dismiss();
				}
			});

		}

	}

	public void LoadCacheFile() {
		// Clears every pending entry, then rebuilds them from the cache. Each type-2 cache item
		// becomes a bare DynamicModel that carries only its postState and is inserted at index 0,
		// so the cache order is reversed, for example cache [P0, P1] gives [P1, P0, ...]. An empty
		// cache list deletes the key.
		if (CacheUtil.hasCache("publicSchoolCircle")) {
			delListItemCacheView(-1);

			loadCacheItem();
			if (listcache.size() > 0) {
				PublishedDynamicModel model;
				for (int i = 0; i < listcache.size(); i++) {
					model = listcache.get(i);
					if (model.getType() == 2) {
						DynamicModel posttest = new DynamicModel();
						posttest.setIsPosting((model.getPostState()));
						AddPostThreadItem(posttest);
					}

				}
			} else {
				CacheUtil.removeCache("publicSchoolCircle");
			}
			this.notifyDataSetChanged();

		}
	}

	/**
	 * Add待发布贴子
	 * 
	 * @param dynamicModel
	 */
	public void AddPostThreadItem(Object dynamicModel) {
		// A null argument is ignored; anything else goes to the front and the list redraws.
		if (dynamicModel != null) {
			listdata.add(0, dynamicModel);
			this.notifyDataSetChanged();

		}

	}

	/**
	 * 待提交列表删除Item
	 * 
	 * @param postion
	 */
	public void delListItemCacheView(int postion) {
		// -1 removes all pending entries, with the same index step-back as reMoveTopMsg. Any other
		// index removes that entry only if it is pending. Neither path notifies the list.
		if (postion == -1) {
			for (int d = 0; d < listdata.size(); d++) {
				DynamicModel tmpPost = (DynamicModel) listdata
						.get(d);
				if (tmpPost.getIsPosting() > 0) {
					listdata.remove(d);
					d--;
				}

			}
			return;
		}
		if (listdata != null && listdata.size() > 0) {

			DynamicModel tmpPost = (DynamicModel) listdata
					.get(postion);
			if (tmpPost.getIsPosting() > 0) {
				listdata.remove(postion);
			}
		}
	}

	/**
	 * 改变状态view
	 * 
	 * @param view
	 * @param obj
	 */
	@SuppressWarnings("deprecation")
	private void ChangePostStatus(final int postion, final View view,
			final DynamicModel obj) {

		// Binds a pending-upload row; postion is the adapter row, so each use subtracts TopCount.
		final ImageView refresh_icon = (ImageView) ViewHolder.get(view,
				R.id.refresh_icon);
		final ImageView dele_icon = (ImageView) ViewHolder.get(view,
				R.id.dele_icon);

		final TextView tv_posting_msg = (TextView) ViewHolder.get(view,
				R.id.tv_posting_msg);

		refresh_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the upload for this listdata index with mode 2, then hides both buttons
				// and shows the submitting text until the next redraw.
				UpLoadService.startUpLoad(ct, "UPLOAD_ID",
						postion - TopCount,
						2);
				tv_posting_msg.setText("正在提交...");
				refresh_icon.setVisibility(View.GONE);
				dele_icon.setVisibility(View.GONE);
			}
		});

		dele_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the row, then maps it back to the cache. LoadCacheFile inserts the
				// pending items in reverse, so listdata index i matches the (pendingCount-1-i)-th
				// type-2 cache item. For example, with 3 pending items, deleting row index 0
				// targets the third one.
				int tmpPosion = postion - TopCount;
				listdata.remove(tmpPosion);
				notifyDataSetChanged();

				SchoolFragmentAdapter.this.loadCacheItem();

				if (tmpPosion >= 0 && listcache.size() > 0) {
					int pendingCount = 0;
					for (int c = 0; c < listcache.size(); c++) {
						if (listcache.get(c).getType() == 2) {
							pendingCount++;
						}
					}
					int target = pendingCount - 1 - tmpPosion;
					for (int c = 0; c < listcache.size(); c++) {
						if (listcache.get(c).getType() == 2 && target-- == 0) {
							listcache.remove(c);
							break;
						}
					}
				}
				// The key is always deleted first, then written back only when items remain.
				if (listcache.size() == 0) {
					CacheUtil.removeCache("publicSchoolCircle");
				} else {
					CacheUtil.removeCache("publicSchoolCircle");
					CacheUtil.writeCache("publicSchoolCircle",
							listcache);
				}
			}
		});

		// Both buttons start hidden and the upload state decides the rest: 1 is submitting, 2 is
		// failed with retry and delete, 3 drops the row, and any other value shows not published
		// with both buttons.
		refresh_icon.setVisibility(View.GONE);
		dele_icon.setVisibility(View.GONE);
		if (1 == obj.getIsPosting()) {
			tv_posting_msg.setText("正在提交...");

		} else if (2 == obj.getIsPosting()) {

			refresh_icon.setVisibility(View.VISIBLE);
			dele_icon.setVisibility(View.VISIBLE);

			tv_posting_msg.setText("发布失败！");
			notifyDataSetChanged();
		} else if (3 == obj.getIsPosting()) {
			// State 3 removes the entry while its row is being bound.
			listdata.remove(postion - TopCount);
			notifyDataSetChanged();
		} else {
			refresh_icon.setVisibility(View.VISIBLE);
			dele_icon.setVisibility(View.VISIBLE);
			tv_posting_msg.setText("未发布成功!");
			notifyDataSetChanged();
		}

	}

	private void loadCacheItem() {
		// When the key is missing, listcache keeps its previous value, which may still be null.
		if (CacheUtil.hasCache("publicSchoolCircle")) {

			if (listcache != null && listcache.size() > 0) {
				listcache.clear();

			}

			listcache = (List<PublishedDynamicModel>) CacheUtil
					.readCache("publicSchoolCircle");
		}

	}

	public void SetHeader(View view) {

		// Does nothing without a default class. Otherwise it shows the school, grade and class
		// with its year, the member count, and the school picture with a radius of 100 and a
		// default icon for an empty URL.
		if (UserSpService.getDefaultClass() != null) {
			TextView tv_default_school = 
					(TextView) ViewHolder.get(view, R.id.tv_default_school);
			TextView tv_default_grade = (TextView) ViewHolder.get(view,
					R.id.tv_default_grade);
			TextView tv_default_usercount = (TextView) ViewHolder.get(view,
					R.id.tv_default_usercount);

			ImageView iv_user_ico = (ImageView) view
					.findViewById(R.id.iv_user_ico);
			tv_default_school.setText(UserSpService.getDefaultClass()
					.getSchoolName());
			tv_default_grade.setText(UserSpService.getDefaultClass()
					.getGradeName()
					+ " "
					+ UserSpService.getDefaultClass().getClassName()
					+ " ("
					+ UserSpService.getDefaultClass().getSchoolYear()
					+ "级)");
			tv_default_usercount.setText("班级成员:"
					+ UserSpService.getDefaultClass().getMemberCount());

			DisplayImageOptions classoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.school_default_ico)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(100)).build();

			ImageUtils.mImageLoader.displayImage(
					UserSpService.getDefaultClass().getSchoolPic(),
					iv_user_ico, classoptions);

		}
	}

	/********************************* 弹窗点击事件 *****************************/
	// 收藏
	private void addFavorite(String pid, String favoriteType) {

		// Sends token, pid and type, and shows progress on start. A failure shows the library's
		// message. A success parses a ResultModel: OK shows the server message, a token failure
		// asks for re-login, and anything else shows the message as an error.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", favoriteType);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.ADD_FAVORITE,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {

						publicDialog.showRequestDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						publicDialog.dismiss();
						publicDialog.showHint(msg, R.drawable.error_icon);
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

	// 举报
	private void report(String sourceId, String type) {

		// Uses the same flow as addFavorite, but a network failure shows the fixed no-connection
		// string instead of the library message.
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
						publicDialog.showHint(
								ct.getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	// 赞
	private void praise(String sourceId, String type, String praised, 
			final TextView tv) {

		// No progress dialog is shown, so the optimistic praise change stays silent until the
		// answer arrives.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("praised", praised);
		// The model and direction are captured now, so a late failure rolls back this entry even
		// if pos has changed since.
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
						if (result.getStatus() == Config.Status_Code_Ok) {
							// On success, only praiseStr is copied from the returned model; the
							// count and flag keep the values set locally.
							DynamicModel dModel = JsonUtils
									.fromJson(result.getResult().toString(),
											DynamicModel.class);
							praiseModel.setPraiseStr(dModel.getPraiseStr());
							publicDialog.showHint(result.getMessage(),
									R.drawable.complete_icon);

							// Only runs for a non-null view; the shown caller passes null. The
							// tag_two value "2" marks praised, and the branch flips both the icon
							// and the count.
							if (tv != null) {
								if (tv.getTag(R.id.tag_two).equals("2")) {
									Drawable iconnormal = 
											ct.getResources()
											.getDrawable(
													R.drawable.icon_school_agree_normal);
									iconnormal.setBounds(0, 0,
											iconnormal.getMinimumWidth(),
											iconnormal.getMinimumHeight());
									tv.setCompoundDrawables(iconnormal, null,
											null, null);
									tv.setTag(R.id.tag_two, "1");
									tv.setText(String.valueOf((Integer.parseInt(tv
											.getText().toString()) - 1)));
								} else {
									Drawable iconpressed = 
											ct.getResources()
											.getDrawable(
													R.drawable.icon_school_agree_pressed);
									iconpressed.setBounds(0, 0,
											iconpressed.getMinimumWidth(),
											iconpressed.getMinimumHeight());
									tv.setCompoundDrawables(iconpressed, null,
											null, null);
									tv.setText(String.valueOf((Integer.parseInt(tv
											.getText().toString()) + 1)));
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
						// Reverses the optimistic change, for example liked with count 4 goes back
						// to unliked with 3, then redraws from listdata.
						praiseModel.setIsPraise(!liked);
						praiseModel.setPraiseCount(praiseModel.getPraiseCount()
								+ (liked ? -1 : 1));
						notifyDataSetChanged();
						publicDialog.showHint(
								ct.getString(R.string.no_connect),
								R.drawable.error_icon);
						
					}
				});
	}

	// 删除动态
	private void delDynamic(final String code) {
		// On success the post is removed locally by its code through deleteItem, which also
		// redraws.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", code);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.DEL_DYNAMIC,
				params, new RequestCallBack<String>() {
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
						publicDialog.showHint(
								ct.getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/********************************* 弹窗点击事件 - end *****************************/
	class ViewHodler {
		View view;
	}
}
