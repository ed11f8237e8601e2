/*
 * Collects a new user's profile (nickname, identity, gender, grade and a cropped avatar) and posts
 * it to the server. Choices arrive two ways: from the shared two-button bottom menu, whose
 * listeners write a label into a TextView, and from screens started for a result, which
 * onActivityResult routes by request code. The avatar goes from the camera or album into
 * Config.TEMP_IMAGE, then through the crop screen, and is uploaded by setResultImage; the upload's
 * returned pid is required later. subClick posts everything and, on success, saves the user and
 * token and opens DefaultActivity.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.GradeModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.FileUtil;
import cn.alrino.tggs.util.ImageFileUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.RoundImageView;
import cn.alrino.tggs.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IButtonClickListener so the exit dialog's buttons call back into clickButton.
 */
public class InfoPerfectActivity extends BaseActivity implements
		IButtonClickListener {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.status)
	private RelativeLayout status;
	@ViewInject(R.id.tv_txtstatus)
	private TextView tv_txtstatus;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.s_grade)
	private RelativeLayout grade;
	@ViewInject(R.id.btn_info)
	private Button btnInfo;
	@ViewInject(R.id.txtsex)
	private RelativeLayout txtsex;
	@ViewInject(R.id.rl_name)
	private TextView rl_name;
	@ViewInject(R.id.school_level)
	private TextView school_Level;
	@ViewInject(R.id.rlrealname)
	private RelativeLayout rlRealname;
	@ViewInject(R.id.ivhead)
	private RoundImageView ivHead;
	@ViewInject(R.id.rlhead)
	private RelativeLayout rlHead;
	/**
	 * Read once in onCreate and sent with the grade-list request, the avatar upload and the final
	 * submit.
	 */
	private String token;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, not on the
	 * result code a child screen returns.
	 */
	public static final int SELECT_CAMERA = 0;
	public static final int SELECT_ALBUM = 1;
	public static final int SELECT_CROP = 2;
	public static final int SELECT_SCHOOL = 3;
	public static final int SELECT_NICKNAME = 4;
	/**
	 * Comma-joined grade codes built by setSchoolInfo and reset to empty there, so an empty list
	 * of grades blocks submission; also sent to InfoStageActivity as "selectid" so the current
	 * grade shows as checked.
	 */
	private String gradeID = "";

	/**
	 * Set only by a successful avatar upload; subClick refuses to submit while it is empty.
	 */
	private String pid;
	private String infoGender;
	private String infoType;
	private String gradeConcern;

	/**
	 * The bottom-menu listeners store a display label, not a code; subClick later maps the label
	 * back to a code by comparing it with literal strings, so these texts must equal those
	 * literals for the parameter to be sent.
	 */
	private View.OnClickListener maleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			tv_sex.setText(getString(R.string.sex_male));
		}
	};
	private View.OnClickListener femaleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			tv_sex.setText(getString(R.string.sex_female));
		}
	};
	private View.OnClickListener identityparentsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			tv_txtstatus.setText(getString(R.string.identity_parents));
		}
	};
	private View.OnClickListener identityStudentListener = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			tv_txtstatus.setText(getString(R.string.identity_student));
		}
	};
	/**
	 * The camera writes the full image to TEMP_IMAGE through EXTRA_OUTPUT, so the result is read
	 * back from that file rather than from the returned intent.
	 */
	private View.OnClickListener cameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Config.TEMP_IMAGE)));
			startActivityForResult(intent, SELECT_CAMERA);
		}
	};
	/**
	 * The picker returns a content Uri in the result intent; convertUri copies it to TEMP_IMAGE
	 * before cropping.
	 */
	private View.OnClickListener photoalListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, SELECT_ALBUM);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_perfect);
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.perfect_info));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvBackIcon(R.drawable.close);
		mPageName = getString(R.string.perfect_info);
		// The token is read before clearUser runs and is written back to preferences only after a
		// successful submit.
		token = UserSpService.getStirng("token");
		UserSpService.clearUser();
	}

	@OnClick(R.id.rl_name)
	public void onSetNickName(View view) {
		Intent intent = new Intent(this, AddNickNameActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, SELECT_NICKNAME);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@OnClick(R.id.txtstatus)
	public void onClickType(View view) {
		// The same two-slot menu serves identity, gender and avatar; its buttons are reassigned
		// after each showBottomDialog call.
		showBottomDialog(status);
		menuWindow.setFunone(getString(R.string.identity_parents),
				identityparentsListener);
		menuWindow.setFuntwo(getString(R.string.identity_student),
				identityStudentListener);
	}

	@OnClick(R.id.txtsex)
	public void onClickSex(View view) {
		showBottomDialog(status);
		menuWindow.setFunone(getString(R.string.sex_male), maleListener);
		menuWindow.setFuntwo(getString(R.string.sex_female), femaleListener);
	}

	@OnClick(R.id.s_grade)
	public void onClickGrade(View view) {
		Intent intent = new Intent(this, InfoStageActivity.class);
		intent.putExtra("type", "1");
		// Passes the current grade codes so the list can pre-check the matching entry.
		intent.putExtra("selectid", gradeID);
		intent.putExtra("token", token);
		startActivityForResult(intent, SELECT_SCHOOL);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@OnClick(R.id.rlhead)
	public void onClick(View view) {
		showBottomDialog(status);
		menuWindow.setFunone("拍照", cameraListener);
		menuWindow.setFuntwo("从相册选择", photoalListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_CAMERA:
			// With EXTRA_OUTPUT the image is in TEMP_IMAGE, so only resultCode is checked here;
			// the other cases check that data is not null instead.
			if (resultCode == RESULT_OK) {
				File temp = new File(Config.TEMP_IMAGE);
				Uri datauri = Uri.fromFile(temp);
				CropImg(datauri);
			}
			break;

		case SELECT_ALBUM:
			if (data != null) {
				Uri uridata = data.getData();
				// convertUri returns null if reading or writing the image fails, and the crop step
				// is then skipped.
				Uri tempuri = convertUri(uridata);
				if (tempuri != null) {
					CropImg(tempuri);
				}
			}
			break;

		case SELECT_CROP:
			if (data != null) {
				setResultImage(data);
			}
			break;
		case SELECT_SCHOOL:
			if (data != null) {
				setSchoolInfo(data);
			}
			break;
		case SELECT_NICKNAME:
			if (data != null) {
				setNameData(data);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Starts the system crop action on a square 1:1 area scaled to 150x150; "return-data" true
	 * makes the cropped bitmap come back as the "data" extra, which setResultImage reads under
	 * SELECT_CROP.
	 */
	public void CropImg(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SELECT_CROP);
	}

	/**
	 * Parses the "gradeConcern" JSON list and joins names with spaces for the label and codes with
	 * commas for gradeID. An empty list leaves gradeID empty and the label unchanged.
	 */
	public void setSchoolInfo(Intent data) {
		if (data != null) {
			String tmpname = "";
			gradeID = "";
			gradeConcern = data.getStringExtra("gradeConcern");
			List<GradeModel> gradeList = JsonUtils.fromJson(gradeConcern,
					new TypeToken<List<GradeModel>>() {
					}.getType());
			for (GradeModel gradeModel : gradeList) {
				tmpname = tmpname + gradeModel.getName() + " ";
				gradeID = gradeID + gradeModel.getCode() + ",";
			}
			if (tmpname.length() > 0) {
				// The substring length is taken from the untrimmed string, so exactly one trailing
				// separator is dropped: names "A","B" give "A B " (4 chars), trimmed "A B",
				// substring(0,3) = "A B"; codes "1","2" give "1,2," and then "1,2".
				tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
				gradeID = gradeID.trim().substring(0, gradeID.length() - 1);
				school_Level.setText(tmpname);
			}
		}

	}

	public void setNameData(Intent data) {
		if (data != null) {
			String tmpNickName = data.getStringExtra("nickName");
			rl_name.setText(tmpNickName);
		}
	}

	/**
	 * Takes the bitmap from the "data" extra, or otherwise looks up the file path of the returned
	 * Uri through the MediaStore DATA column. It shows the bitmap, rewrites TEMP_IMAGE as JPEG at
	 * quality 100 and uploads that file.
	 */
	public void setResultImage(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = null;
			if (extras.get("data") == null) {
				Uri selectedImage = picdata.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				photo = ImageFileUtil.fileToBitmap(picturePath);
			} else {
				photo = (Bitmap) extras.get("data");
			}
			if (photo != null) {
				ivHead.setImageBitmap(photo);
				File file = new File(Config.TEMP_IMAGE);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, arrayOut);
					out.write(arrayOut.toByteArray());
					out.close();
					// The upload runs only after the write and close succeed; an IOException skips
					// it and leaves pid unset.
					uploadHeadImg(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closes the stream on the exception path; on success it was already closed
					// above.
					FileUtil.closeStream(out);
				}
			}
		}
	}

	// 头像上传
	private void uploadHeadImg(File file) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("token", token);
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.UPLOAD_IMAGE_STR, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							mDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(result
										.getResult().toString());
								pid = obj.getString("pid");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
							mDialog.dismiss();
						} else {
							mDialog.dismiss();
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/**
	 * 对话框监听事件
	 */
	@Override
	public void clickButton(int direction, int type) {
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			InfoPerfectActivity.this.finish();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	@OnClick(R.id.top_control_iv_back)
	private void back(View view) {
		showExitDialog();
	}

	private void showExitDialog() {
		MultiDialog.getInstance().creatRequestDialog(this,
				getString(R.string.info_prompt_message),
				getString(R.string.info_change), getString(R.string.info_off), 0);
		// Registers this activity so the dialog's buttons reach clickButton.
		MultiDialog.getInstance().setiButtonClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			flag = false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Decodes the picked image, re-encodes it as JPEG at quality 100 into TEMP_IMAGE and returns a
	 * file Uri for the crop step. It returns null when decoding or writing throws an IOException.
	 */
	private Uri convertUri(Uri uri) {
		Uri tempuri = null;
		FileOutputStream out = null;
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uri);
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOut);
			File file = new File(Config.TEMP_IMAGE);
			file.createNewFile();
			out = new FileOutputStream(file);
			out.write(arrayOut.toByteArray());
			out.close();
			tempuri = Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(out);
		}
		return tempuri;
	}

	/**
	 * Submits only when nickname, identity, gender, pid and gradeID are all non-empty, which
	 * requires a finished avatar upload and a grade choice. Identity "家长" becomes type 1 and "学生"
	 * type 3; gender "男" becomes 1 and "女" 2. Any other label leaves that parameter out.
	 */
	@OnClick(R.id.btn_info)
	private void subClick(View view) {
		RequestParams params = new RequestParams();
		String nickName = rl_name.getText().toString().trim();
		String type = tv_txtstatus.getText().toString().trim();
		String gender = tv_sex.getText().toString().trim();

		if (!Utils.isEmpty(nickName) && !Utils.isEmpty(type)
				&& !Utils.isEmpty(gender) && !Utils.isEmpty(pid)
				&& !Utils.isEmpty(gradeID)) {
			if (type.equals("家长")) {
				infoType = "1";
				params.addQueryStringParameter("type", infoType);
			} else if (type.equals("学生")) {
				infoType = "3";
				params.addQueryStringParameter("type", infoType);
			}
			if (gender.equals("男")) {
				infoGender = "1";
				params.addQueryStringParameter("gender", infoGender);
			} else if (gender.equals("女")) {
				infoGender = "2";
				params.addQueryStringParameter("gender", infoGender);
			}
			params.addQueryStringParameter("token", token);
			params.addQueryStringParameter("picId", pid);
			params.addQueryStringParameter("nickname", nickName);
			params.addQueryStringParameter("gradeConcern", gradeID);
			HttpUtils http = new HttpUtils(Config.Out_time);
			http.configCurrentHttpCacheExpiry(10 * 1000);
			http.send(HttpRequest.HttpMethod.POST, Config.INFO_PERFECT, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							showRequestDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							ResultModel result = JsonUtils.fromJson(
									responseInfo.result, ResultModel.class);
							// On OK the result is stored as the user, the token saved earlier is
							// written back, and DefaultActivity replaces this screen.
							if (result.getStatus() == Config.Status_Code_Ok) {
								showHint(result.getMessage().toString(),
										R.drawable.complete_icon);
								UserModel user = JsonUtils.fromJson(result
										.getResult().toString(),
										UserModel.class);
								UserSpService.saveUserToSp(user);
								UserSpService.putStirng("token", token);
								Intent intent = new Intent(
										InfoPerfectActivity.this,
										DefaultActivity.class);
								mDialog.dismiss();
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.push_right_in,
										R.anim.push_right_out);
							} else if (result.getStatus() == Config.Status_Token_Fail) {
								mDialog.dismiss();
								reLogin();
							} else {
								mDialog.dismiss();
								showHint(result.getMessage(),
										R.drawable.error_icon);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							showHint(getString(R.string.no_connect),
									R.drawable.error_icon);
						}
					});
		} else {
			showHint(getString(R.string.info_check_message),
					R.drawable.error_icon);
		}
	}
}
