/*
 * Second step of publishing homework: the user picks a deadline and an optional release time in
 * two date picker popups, and pressing publish validates them before sending. Each attached image
 * is compressed on its own background thread and then uploaded; the handler moves results back to
 * the thread that created it. The fields size, requestCount, picIdList and pid track the batch,
 * and once every expected image is counted the returned ids are joined and sent with the content,
 * subjects, class ids and both times to the publish endpoint. On success the first step screen is
 * closed, the homework list opens and this screen finishes.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.bean.PublishedHomeworkModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.DatePickerForPublishDialog;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.BitmapUitl;
import cn.alrino.tggs.util.JsonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 * 发布作业（第二步）
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class PublishedHomeWorkNextActivity extends BaseActivity implements IButtonClickListener
{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.tv_deadline)
	private TextView tv_deadline;

	private DatePickerForPublishDialog dWindow;

	private DatePickerForPublishDialog releaseTimeDWindow;

	private PublishedHomeworkModel homeworkModel;
	@ViewInject(R.id.tv_release_time)
	private TextView tv_release_time;

	/**
	 * 图片总数
	 */
	private int size;

	// Server ids of uploaded images, added in the order responses arrive, not in picture order.
	private List<String> picIdList = new ArrayList<String>();

	// Comma-joined ids built by appendPicId; addPic resets it to empty before each attempt so ids
	// do not pile up across retries.
	private String pid = "";

	/**
	 * 发布时间
	 */
	private String releaseTime = "";

	/**
	 * 截止时间
	 */
	private String endTime = "";

	/**
	 * 请求成功的图片数量
	 */
	private int requestCount = 0;

	// Parses the picker's day-time strings and the stored releaseTime and endTime; single-letter
	// H, m and s also accept unpadded fields.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");

	// Used only to show the scheduled release time in the confirmation dialog.
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd日 a hh:mm");

	// Message 1 carries a compressed file path to upload; message 2 means compression failed, so
	// the expected total shrinks. With 3 images, 2 uploaded and the third failing, size drops to
	// 2, equals requestCount, and publishing goes on with two ids. If all fail, size reaches 0
	// with requestCount 0 and the publish is sent with no ids.
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					String path = (String) msg.obj;
					handleUploadImage(path);
					break;
				case 2:
					size--;
					if (requestCount == size)
					{
						appendPicId();
						hannleUploadContent(pid);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_home_work_next);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate()
	{
		mPageName = getString(R.string.publish_home_work);
		topcontrol.setTitleText(getString(R.string.publish_home_work));
		homeworkModel = (PublishedHomeworkModel) getIntent().getSerializableExtra("data");
		// Only a first value; addPic counts the pictures again before each attempt.
		size = homeworkModel.getPicList() == null ? 0 : homeworkModel.getPicList().size();
	}

	@OnClick(R.id.btn_publish_homework)
	private void publishHomeWork(View v)
	{
		if (TextUtils.isEmpty(endTime))
		{
			showHint(getString(R.string.please_select_deadline), R.drawable.error_icon);
		}
		else
		{
			try
			{
				if (TextUtils.isEmpty(releaseTime))
				{
					// With no release time the homework goes out at once, so the deadline is
					// compared with now cut to the whole minute: at 10:30:45 the cutoff is
					// 10:30:00, and a 10:30 deadline is rejected.
					if (new Date().getTime() / 60000 * 60000 >= sdf.parse(endTime).getTime())
					{
						showHint("截止时间必须大于发布时间", R.drawable.error_icon);
					}
					else
					{
						addPic();
					}
				}
				else
				{
					// With a release time set, the deadline must come strictly after it.
					if (sdf.parse(endTime).getTime() <= sdf.parse(releaseTime).getTime())
					{
						showHint("截止时间必须大于发布时间", R.drawable.error_icon);
					}
					else if (sdf.parse(releaseTime).getTime() > new Date().getTime() / 60000 * 60000)
					{
						// A release time later than the current minute needs confirmation; the
						// upload starts only from clickButton when the user confirms.
						Date date = sdf.parse(releaseTime);
						String time = format.format(date).toString();
						String t = "预计将于" + time + " 发布";
						MultiDialog.getInstance().creatRequestDialog(this, t, getString(R.string.btn_cancel), getString(R.string.OK), 1);
						MultiDialog.getInstance().setiButtonClickListener(this);
					}
					else
					{
						// A release time in the current minute or earlier is treated as publishing
						// now.
						addPic();
					}
				}
			}
			catch (ParseException e)
			{
				// A parse failure is only printed; no hint is shown and nothing is sent.
				e.printStackTrace();
			}
		}
	}

	private void addPic()
	{
		// Counters are reset here so an attempt after a failed upload starts with an empty batch.
		List<Object> picList = homeworkModel.getPicList();
		this.size = picList == null ? 0 : homeworkModel.getPicList().size();
		requestCount = 0;
		picIdList.clear();
		pid = "";
		if (picList != null && !picList.isEmpty())
		{
			for (int i = 0; i < picList.size(); i++)
			{
				final ImageModel info = (ImageModel) picList.get(i);
				// One thread per image, so uploads can start and finish in any order; completion
				// is decided by counts alone.
				new Thread()
				{
					public void run()
					{
						try
						{
							Bitmap bitmap = BitmapUitl.compressBitmap(info.path, 50);
							// 保存压缩后的图片
							String path = BitmapUitl.saveFile(bitmap, Config.IMAGE_DIR);
							Message msg = Message.obtain(handler);
							msg.what = 1;
							msg.obj = path;
							msg.sendToTarget();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Reports the failure so the handler stops waiting for this image.
							handler.sendEmptyMessage(2);
						}
					};

				}.start();
			}
		}
		else
		{
			// Without images the content is published directly; size is 0, so that request shows
			// the progress dialog itself.
			hannleUploadContent("");
		}
	}

	@OnClick(R.id.rl_deadline)
	private void deadlineOnClick(View v)
	{
		if (dWindow == null)
		{
			// Built once from the label's current text and reused on later taps.
			dWindow = new DatePickerForPublishDialog(this, tv_deadline.getText().toString());
		}
		backgroundAlpha(0.5f);
		dWindow.initSelectedData();
		dWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置弹框的消失监听，以及弹框消失后恢复背景
		dWindow.setOnDismissListener(new menuDismissListener());
		// Type 1 sends the picker's submit to the deadline branch of MyOnClickListener.
		dWindow.setSubmitClick(new MyOnClickListener(1));
	}

	@OnClick(R.id.rl_release_time)
	private void releaseTimeOnClick(View v)
	{
		if (releaseTimeDWindow == null)
		{
			releaseTimeDWindow = new DatePickerForPublishDialog(this, tv_release_time.getText().toString());
		}
		backgroundAlpha(0.5f);
		releaseTimeDWindow.initSelectedData();
		releaseTimeDWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置弹框的消失监听，以及弹框消失后恢复背景
		releaseTimeDWindow.setOnDismissListener(new menuDismissListener());
		// Type 2 sends the submit to the release time branch.
		releaseTimeDWindow.setSubmitClick(new MyOnClickListener(2));
	}

	/***
	 * 处理上传图片
	 */
	private void handleUploadImage(String path)
	{
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		File file = new File(path);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", "5");
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils(Config.FILE_OUT_TIME);
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, Config.UPLOAD_IMAGE_STR, params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{

				// The progress dialog is shown only while no upload has yet succeeded, and it
				// cannot be cancelled during the batch.
				if (requestCount == 0)
				{
					showRequestDialog();
					if (mDialog != null)
						mDialog.setCancelable(false);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				// A failed upload neither counts nor shrinks size, so the publish request is not
				// sent for this attempt; pressing publish again restarts from addPic.
				showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				ResultModel resultModel = JsonUtils.fromJson(result.result, ResultModel.class);
				if (resultModel.getStatus() == Config.Status_Code_Ok)
				{
					String json = resultModel.getResult().toString();
					try
					{
						JSONObject jsonObject = new JSONObject(json);
						// The result object holds the new image id under "pid"; a missing key adds
						// an empty string.
						picIdList.add(jsonObject.optString("pid"));
						requestCount++;
						// Only the response that brings the count up to size joins the ids and
						// publishes.
						if (requestCount == size)
						{
							appendPicId();
							hannleUploadContent(pid);
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
					}
				}
				else if (resultModel.getStatus() == 2)
				{
					// Status 2 sends the user back to log in.
					reLogin();
				}
				else
				{
					showHint(resultModel.getMessage(), R.drawable.error_icon);
				}
			}

		});
	}

	// Appends to pid with commas between ids and none at the end: ["7","9"] gives "7,9". pid must
	// be empty beforehand.
	private void appendPicId()
	{
		for (int i = 0; i < picIdList.size(); i++)
		{
			if (i == picIdList.size() - 1)
			{
				pid += picIdList.get(i);
			}
			else
			{
				pid += picIdList.get(i) + ",";
			}
		}
	}

	/***
	 * 上传内容
	 */
	private void hannleUploadContent(String picId)
	{
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("picIds", picId);
		params.addQueryStringParameter("content", homeworkModel.getContent());
		params.addQueryStringParameter("subjects", homeworkModel.getSubjects());
		params.addQueryStringParameter("classIds", homeworkModel.getClassIds());
		// An empty releaseTime is sent when no release time was picked.
		params.addQueryStringParameter("releaseTime", releaseTime);
		params.addQueryStringParameter("endTime", endTime);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, Config.PUBLISH_HOME_WORK, params, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				// When images were uploaded the dialog is already up from that phase, so it is
				// shown here only for a batch of size 0.
				if (size == 0)
				{
					showRequestDialog();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				mDialog.dismiss();
				ResultModel resultModel = JsonUtils.fromJson(result.result, ResultModel.class);
				if (resultModel.getStatus() == Config.Status_Code_Ok)
				{
					showHint(resultModel.getMessage(), R.drawable.complete_icon);
					// Closes the first step screen too, so going back does not return to the
					// filled-in form.
					AppManager.getAppManager().finishActivity(PublishedHomeWorkActivity.class);
					startActivity(new Intent(PublishedHomeWorkNextActivity.this, HomeWorkActivity.class));
					finish();
				}
				else if (resultModel.getStatus() == 2)
				{
					reLogin();
				}
				else
				{
					showHint(resultModel.getMessage(), R.drawable.error_icon);
				}
			}

		});

	}

	// type 1 handles the deadline picker and type 2 the release time picker; each updates its own
	// label and stored time.
	private class MyOnClickListener implements View.OnClickListener
	{

		private int type;

		public MyOnClickListener(int type)
		{
			this.type = type;
		}

		@Override
		public void onClick(View v)
		{
			switch (type)
			{
				case 1:
					String text = dWindow.getText();
					String dayTime = dWindow.getDayTime();
					try
					{
						// A time before the current minute is refused; the picker is reloaded and
						// closed and the stored value stays as it was. If parsing fails, the
						// picked value is accepted anyway.
						if (sdf.parse(dayTime).getTime() < new Date().getTime() / 60000 * 60000)
						{
							showHint("截止时间不能晚于当前时间", R.drawable.error_icon);
							dWindow.reload();
							dWindow.dismiss();
							return;
						}
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					tv_deadline.setText(text);
					// endTime stores the parseable day-time string; the label shows the picker's
					// display text.
					endTime = dayTime;
					dWindow.dismiss();
					break;

				case 2:
					String text2 = releaseTimeDWindow.getText();
					String dayTime2 = releaseTimeDWindow.getDayTime();
					try
					{
						if (sdf.parse(dayTime2).getTime() < new Date().getTime() / 60000 * 60000)
						{
							showHint("发布时间不能晚于当前时间", R.drawable.error_icon);
							releaseTimeDWindow.reload();
							releaseTimeDWindow.dismiss();
							return;
						}
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					tv_release_time.setText(text2);
					// Once set, releaseTime is checked in publishHomeWork against both the
					// deadline and the current time.
					releaseTime = dayTime2;
					releaseTimeDWindow.dismiss();
					break;

			}

		}

	}

	@Override
	public void clickButton(int direction, int type)
	{
		// Direction 0 is the confirm button of the scheduled-release dialog and starts the upload;
		// 1 only closes it. The type argument is not read.
		switch (direction)
		{
			// 确定：发布
			case 0:
				MultiDialog.getInstance().dimissDialog();
				addPic();
				break;
			// 取消
			case 1:
				MultiDialog.getInstance().dimissDialog();
				break;
		}
	}
}
