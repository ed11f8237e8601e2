/*
 * Uploads queued class-circle or school-circle posts. An intent picks a cached list and either one
 * entry or all of them. Each picture is compressed and saved on a background thread, then passed
 * through a Handler to an HTTP image upload. Once the picture ids are in, the post text is sent
 * with the comma-joined ids. The cached lists, the per-index expected picture counts in size and
 * each model's done list are shared by these steps; results go out as broadcasts, and the cache is
 * rewritten with the post state changed on failure or the entry removed on success.
 */
package cn.alrino.tggs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.alrino.tggs.bean.PublishedDynamicModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.BitmapUitl;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接收 发表 班级圈动态 请求分发至此
 */

public class UpLoadService extends IntentService {
	/**
	 * ReadPostData posts every entry of the chosen cached list for this action, looping with the
	 * entry's own index as both position and upload index.
	 */
	public static final String ACTION_UPLOAD_ALL = "UPLOAD_ALL";
	/**
	 * Posts only the entry at the intent's position, first marking it with state 1 and using
	 * upload index 0.
	 */
	public static final String ACTION_UPLOAD_ID = "UPLOAD_ID";
	public static final String ACTION_UPLOAD_IMG = "UPLOAD_IMAGE";

	public static final String ACTION_UPLOAD_CONTENT = "UPLOAD_CONTENT";

	public static String dynamicType = "1";

	/**
	 * Class-circle posts read from the publicClassCircle cache in onHandleIntent when postType is
	 * 1; positions passed to ChangePostSendState and DelPostionCache index into this list.
	 */
	private List<PublishedDynamicModel> classlist;

	/**
	 * Expected picture count per upload index: the loop index for ACTION_UPLOAD_ALL, always 0 for
	 * ACTION_UPLOAD_ID. UploadImg lowers an entry when a picture fails to compress or save, so the
	 * post is still sent. For example, 3 pictures with one failure gives 2, and the content post
	 * fires when the done list reaches 2.
	 */
	private Map<Integer, Integer> size = new HashMap<Integer, Integer>();

	/**
	 * School-circle posts read from publicSchoolCircle for any postType other than 1.
	 */
	private List<PublishedDynamicModel> schoollist;

	public UpLoadService() {
		super("UpLoadService");
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the service. It carries each saved picture from the worker thread in UploadImg to
	 * handleUploadImage; only what == 1 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TransferModel info = (TransferModel) msg.obj;
				PublishedDynamicModel tmpModel = (PublishedDynamicModel) info
						.getObj();
				handleUploadImage(tmpModel, info.getPath(), info.getPosition(),
						info.getIndex());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Posts one saved picture file with the stored token and type 4. On an OK status the returned
	 * pid is stored on the model. A non-OK status or an HTTP failure goes through PostFailed, but
	 * an exception while parsing an OK result is swallowed, so nothing is reported for that
	 * picture.
	 */
	private void handleUploadImage(final PublishedDynamicModel model,
			String path, final int postion, final int index) {
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		File file = new File(path);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", "4");
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils(Config.FILE_OUT_TIME);
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST,
				Config.UPLOAD_IMAGE_STR, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PostFailed(model, postion);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ResultModel result = JsonUtils.fromJson(arg0.result,
								ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							String json = result.getResult().toString();
							try {
								JSONObject object = new JSONObject(json);
								model.setUploadImgPid(object.optString("pid"));
								L.w("model.getPicList().size()="
										+ model.getPicList().size()
										+ "   model.getUploadImgDone()="
										+ model.getUploadImgDone().size());
								// The content is sent only when the done-list size equals the
								// expected count stored for this index, so the picture that
								// completes the count triggers it.
								if (size.get(index) == model.getUploadImgDone()
										.size()) {
									String imgPid = appendPicId(model);
									hannleUploadContent(imgPid, model, postion);
								}
							} catch (Exception e) {
							}
						} else {
							PostFailed(model, postion);
						}
					}
				});
	}

	/**
	 * Starts the service with the extras read back in onHandleIntent; postType 1 selects the
	 * class-circle list, any other value the school-circle list.
	 */
	public static void startUpLoad(Context context, String action, int postion,
			int postType) {
		Intent intent = new Intent(context, UpLoadService.class);
		intent.setAction(action);
		intent.putExtra("postion", postion);
		intent.putExtra("postType", postType);
		context.startService(intent);
	}

	/**
	 * Joins the done list with commas and no trailing separator, e.g. [a, b, c] gives a,b,c; an
	 * empty list or a null model gives an empty string.
	 */
	private String appendPicId(PublishedDynamicModel model) {
		String alImgPid = "";
		if (model != null) {
			int tmpUpLoadSize = model.getUploadImgDone().size();
			for (int i = 0; i < tmpUpLoadSize; i++) {
				if (i == tmpUpLoadSize - 1) {
					alImgPid = alImgPid + model.getUploadImgDone().get(i);
				} else {
					alImgPid = alImgPid + model.getUploadImgDone().get(i) + ",";
				}
			}
			return alImgPid;
		}
		return alImgPid;
	}

	/**
	 * Sends the post's fields as query parameters, with picIds empty when the post has no
	 * pictures. An OK status broadcasts completion for the position and drops the entry from the
	 * cache; any other outcome goes through PostFailed.
	 */
	private void hannleUploadContent(String picIds,
			final PublishedDynamicModel model, final int postion) {
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", model.getType() + "");
		params.addQueryStringParameter("picIds", picIds);
		params.addQueryStringParameter("top", model.getTop() + "");
		params.addQueryStringParameter("content", model.getContent());
		params.addQueryStringParameter("atUserIds", model.getAtUserIds());
		params.addQueryStringParameter("sourceId", model.getSourceId());
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST,
				Config.SEND_CLASS_CIRCLE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PostFailed(model, postion);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ResultModel result = JsonUtils.fromJson(arg0.result,
								ResultModel.class);
						
						if (result.getStatus() == Config.Status_Code_Ok) {
							SendBoradCast.SendBroadcast_PostAction(UpLoadService.this, 
									"com.hbcc.oggs.action.POSTDYNAMIC_COMPLETE", postion);
							DelPostionCache(model.getMsgType(),postion);
						}else {
							PostFailed(model, postion);
						}
					}
				});
	}

	/**
	 * 发表失败: 标记为失败并广播
	 */
	private void PostFailed(PublishedDynamicModel model, int postion) {
		// State 2 is the failed value, while ReadPostData sets 1 when a single post starts.
		ChangePostSendState(model.getMsgType(), postion, 2);
		SendBoradCast.SendBroadcast_PostAction(UpLoadService.this,
				"com.hbcc.oggs.action.POSTDYNAMIC_FAIL", postion);
	}

	/**
	 * 改变动态 发表状态
	 * 
	 * @param type
	 * @param Postion
	 * @param status
	 */
	private void ChangePostSendState(int type, int Postion, int status) {
		// type is the model's message type, not the intent's postType, and selects which list and
		// cache key change. When the list is null or the position is past its end, the cache key
		// is removed instead of updated. Otherwise the whole list is written back after the state
		// change.
		if (1 == type) {

			if (classlist != null && Postion < classlist.size()) {
				if (0 == classlist.size()) {
					CacheUtil.removeCache("publicClassCircle");
				} else {
					classlist.get(Postion).setPostState(status);
					CacheUtil.removeCache("publicClassCircle");
					CacheUtil.writeCache("publicClassCircle",
							classlist);
				}

			} else {
				CacheUtil.removeCache("publicClassCircle");
			}

		} else if (2 == type) {

			if (schoollist != null && Postion < schoollist.size()) {
				if (0 == schoollist.size()) {
					CacheUtil.removeCache("publicSchoolCircle");
				} else {
					schoollist.get(Postion).setPostState(status);
					CacheUtil.removeCache("publicSchoolCircle");
					CacheUtil.writeCache("publicSchoolCircle",
							schoollist);
				}
			} else {
				CacheUtil.removeCache("publicSchoolCircle");
			}
		}
	}
	
	/**
	 * 上传成功后移除点击动态
	 * @param type
	 * @param Postion
	 */
	private void DelPostionCache(int type , int Postion) {
		// Uses the same list selection as ChangePostSendState. Removing the entry shifts later
		// positions down by one, and an emptied list deletes the cache key rather than storing an
		// empty list.
		if (1 == type) {
			if (classlist != null && Postion < classlist.size()) {
				classlist.remove(Postion);
				if (0 == classlist.size()) {
					CacheUtil.removeCache("publicClassCircle");
				} else {
					CacheUtil.removeCache("publicClassCircle");
					CacheUtil.writeCache("publicClassCircle",
							classlist);
				}
			} else {
				CacheUtil.removeCache("publicClassCircle");
			}
		} else if (2 == type) {

			if (schoollist != null && Postion < schoollist.size()) {
				schoollist.remove(Postion);
				if (0 == schoollist.size()) {
					CacheUtil.removeCache("publicSchoolCircle");
				} else {
					CacheUtil.removeCache("publicSchoolCircle");
					CacheUtil.writeCache("publicSchoolCircle",
							schoollist);
				}
			} else {
				CacheUtil.removeCache("publicSchoolCircle");
			}
		}
	}
	
	
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread and only loads the list and starts the uploads;
		// their results arrive later through the HTTP callbacks.
		if (intent != null) {
			String action = intent.getAction();
			int postion = intent.getIntExtra("postion", -1);
			int postType = intent.getIntExtra("postType", 0);

			// A list field is replaced only when its cache key exists; otherwise it keeps its
			// earlier value or stays null, and ReadPostData then does nothing.
			if (1 == postType) {
				if (CacheUtil.hasCache("publicClassCircle")) {
					classlist = (List<PublishedDynamicModel>) CacheUtil
							.readCache("publicClassCircle");
				}

			} else {
				if (CacheUtil.hasCache("publicSchoolCircle")) {
					schoollist = (List<PublishedDynamicModel>) CacheUtil
							.readCache("publicSchoolCircle");
				}
			}
			ReadPostData(postType, action, postion);
		}
	}

	/**
	 * Each post gets a fresh done list and its expected count in size before UploadImg runs, so
	 * counts from an earlier run do not carry over. Single-post uploads use index 0, the same size
	 * slot as entry 0 of an all-posts run.
	 */
	private void ReadPostData(int postType, String action, final int postion) {

		if (1 == postType) {
			if (classlist != null && classlist.size() > 0) {
				if (action.equals(ACTION_UPLOAD_ALL)) {
					for (int c = 0; c < classlist.size(); c++) {
						final PublishedDynamicModel tmpDynamicModel = classlist
								.get(c);
						tmpDynamicModel.setUploadImgDone(new ArrayList<String>());
						size.put(c, tmpDynamicModel.getPicList().size());
						UploadImg(tmpDynamicModel, c, c);
					}
				} else if (action.equals(ACTION_UPLOAD_ID)) {
					if (postion < classlist.size()) {
						final PublishedDynamicModel tmpDynamicModel = classlist
								.get(postion);
						ChangePostSendState(tmpDynamicModel.getMsgType(), postion, 1);//改变当前项发表状态
						tmpDynamicModel.setUploadImgDone(new ArrayList<String>());
						size.put(0, tmpDynamicModel.getPicList().size());
						UploadImg(tmpDynamicModel, postion, 0);
					}
				}
			}
		} else {
			if (schoollist != null && schoollist.size() > 0) {
				if (action.equals(ACTION_UPLOAD_ALL)) {
					for (int c = 0; c < schoollist.size(); c++) {
						final PublishedDynamicModel tmpDynamicModel = schoollist
								.get(c);
						tmpDynamicModel.setUploadImgDone(new ArrayList<String>());
						size.put(c, tmpDynamicModel.getPicList().size());
						UploadImg(tmpDynamicModel, c, c);
					}
				} else if (action.equals(ACTION_UPLOAD_ID)) {
					if (postion < schoollist.size()) {
						final PublishedDynamicModel tmpDynamicModel = schoollist
								.get(postion);
						ChangePostSendState(tmpDynamicModel.getMsgType(), postion, 1);//改变当前项发表状态
						tmpDynamicModel.setUploadImgDone(new ArrayList<String>());
						size.put(0, tmpDynamicModel.getPicList().size());
						UploadImg(tmpDynamicModel, postion, 0);
					}
				}
			}
		}

	}

	/**
	 * Compresses each picture with the 50L argument, saves it under Config.IMAGE_DIR and sends one
	 * handler message per picture with path, position and index. The loop runs on its own thread,
	 * so ReadPostData returns before the pictures are processed. A post without pictures goes
	 * straight to the content upload with empty ids.
	 */
	private void UploadImg(final PublishedDynamicModel tmpModel,
			final int postion, final int index) {
		if (tmpModel != null) {
			final int picSize = tmpModel.getPicList().size();
			if (picSize > 0) {
				new Thread() {
					public void run() {
						for (int j = 0; j < picSize; j++) {
							try {
								Bitmap bitmap = BitmapUitl
										.compressBitmap(tmpModel.getPicList().get(j),
												50L);
								String path = BitmapUitl.saveFile(bitmap, Config.IMAGE_DIR);
								Message msg = Message.obtain(handler);
								TransferModel info = new TransferModel();
								info.setPath(path);
								info.setPosition(postion);
								info.setObj(tmpModel);
								info.setIndex(index);
								msg.what = 1;
								msg.obj = info;
								msg.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
								// Lowering the expected count lets the remaining successful
								// uploads still reach the content post.
								int sizes = size.get(index);
								size.put(index, sizes - 1);
							}
						}
					}
				}.start();
			} else {
				hannleUploadContent("", tmpModel, postion);
			}
		}

	}

}
