/*
 * Screen where a user fills in and submits a real-name teacher certification: nickname, gender,
 * teaching time, introduction, grades, subjects, an avatar and two certificate photos. Depending
 * on the stored token and authStatus, it first loads the saved application from Config.APPLY_VIEW
 * and fills the views. Photos from the camera or gallery pass through the shared Config.TEMP_IMAGE
 * file and are sent by uploadHeadImg. The pid values returned by the server are kept in picId,
 * certId and cardId. Text choices come back from child activities through onActivityResult, keyed
 * by the SELECT_ request codes, and subClick posts everything to Config.APPLY_CERT.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.GradeModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.DatePickerDialog;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.BitmapUitl;
import cn.alrino.tggs.util.FileUtil;
import cn.alrino.tggs.util.ImageFileUtil;
import cn.alrino.tggs.util.ImageUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @package : cn.alrino.tggs.activity
 * @class : UserAuthenticationActivity
 * @description :用户实名认证
 */
public class UserAuthenticationActivity extends BaseActivity implements IButtonClickListener {

    @ViewInject(R.id.top_control)
    private TopControl topcontrol;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.et_personal_information)
    private TextView personal_info;
    @ViewInject(R.id.tv_working_time)
    private TextView tv_working_time;
    /**
     * Anchor view passed to showBottomDialog for the photo menus and the gender menu.
     */
    @ViewInject(R.id.status)
    private LinearLayout status;
    /**
     * Avatar, filled from the saved pic URL in initUI or from the URL returned after an avatar
     * upload.
     */
    @ViewInject(R.id.ivhead)
    private RoundImageView ivhead;
    @ViewInject(R.id.identity_cert_text)
    private TextView tv_IdentityCert_message;
    @ViewInject(R.id.teacher_cert_text)
    private TextView tv_TeahcCert_message;

    @ViewInject(R.id.tv_goodat_subject)
    private TextView tv_goodat_subject;
    @ViewInject(R.id.tv_studysection)
    private TextView tv_studysection;
    /**
     * Shows the photo uploaded with type 2 (the iscert branch); the pid from that upload is stored
     * in cardId.
     */
    @ViewInject(R.id.iv_identity_cert)
    private ImageView ivIdentityCert;
    /**
     * Shows the photo uploaded with type 6 (the iscard branch); the pid from that upload is stored
     * in certId.
     */
    @ViewInject(R.id.iv_teahc_cert)
    private ImageView ivTeahcCert;

    /**
     * Created anew on each tap of the birthday row; dateListner reads its text, so it is only used
     * after userBirthdayClick has assigned it.
     */
    private DatePickerDialog dWindow;

    /**
     * Request codes for startActivityForResult, routed by the switch in onActivityResult, so every
     * value must stay distinct. 0-2 are the avatar camera, album and crop steps, 6-7 the teacher
     * certificate, and 11-12 the identity certificate; SELECT_JOBTITLE is 10 and is declared
     * further down.
     */
    public static final int SELECT_CAMERA = 0;
    public static final int SELECT_ALBUM = 1;
    public static final int SELECT_CROP = 2;
    public static final int SELECT_GADER = 3;
    public static final int SELECT_NICKNAME = 4;
    public static final int SELECT_PERSONAL_INFO = 5;
    public static final int SELECT_CAMERA_T = 6;
    public static final int SELECT_ALBUM_T = 7;
    public static final int SELECT_SUBJECT = 8;

    public static final int SELECT_CAMERA_I = 11;
    public static final int SELECT_ALBUM_I = 12;

    /**
     * Upload-kind flags read by uploadHeadImg twice: once when building the request and again when
     * the response arrives. isHead is checked first, then iscert, then iscard.
     */
    private boolean isHead;
    /**
     * Server pids for the two certificate photos. certId comes from type-6 uploads and cardId from
     * type-2 uploads; both are sent with the application.
     */
    private String certId,cardId;
    /**
     * pid of the uploaded avatar, required by subClick when the user is not yet certified.
     */
    private String picId;
    private boolean iscert;
    private boolean iscard;
    private String token;
    /**
     * Comma-separated grade codes, for example "3,4". They are sent as grades and handed to
     * InfoStageActivity as the current selection; an empty string means nothing is chosen.
     */
    private String grageid = "";
    /**
     * Raw JSON list last returned by InfoStageActivity in the gradeConcern extra.
     */
    private String gradeConcern;
    /**
     * Comma-separated subject codes, built the same way as grageid and sent as subjects.
     */
    private String subjectid="";
    private String subjectConcern;

    /**
     * jobTitleID is the scratch string that setJobTitleInfo rebuilds. jobTitleId is what subClick
     * sends, and it stays "0" until a job-title result arrives.
     */
    private String jobTitleID = "";
    private String jobTitleConcern;
    private String jobTitleId = "0";

    /**
     * Built with the activity on the main thread, so handleMessage runs there. The gallery worker
     * threads post their re-encoded file here so the upload starts from the UI thread. what 1
     * means the teacher-certificate flow and what 2 the identity flow; the message object is the
     * file to upload.
     */
    private Handler hanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            switch (msg.what) {
                case 1:
                    // false because the progress dialog was already shown before the worker thread
                    // started.
                    setResultCert(file, false);
                    break;
                case 2:
                    setResultIdentityCert(file, false);
                    break;
            }
        }
    };

    // 拍照
    private OnClickListener cameraListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            // The camera writes the full-size photo to Config.TEMP_IMAGE, and the SELECT_CAMERA
            // branch crops it from there; the returned intent is not read.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.TEMP_IMAGE)));
            startActivityForResult(intent, SELECT_CAMERA);
        }
    };

    // 从相册选择
    private OnClickListener photoalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            // GET_CONTENT can return a content URI, so the SELECT_ALBUM branch copies it into
            // TEMP_IMAGE through convertUri before cropping.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_ALBUM);
        }
    };

    /**
     * Teacher-certificate camera: it uses the same output file as the avatar, but result code
     * SELECT_CAMERA_T uploads without cropping.
     */
    private OnClickListener tcameraListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.TEMP_IMAGE)));
            startActivityForResult(intent, SELECT_CAMERA_T);
        }
    };

    // 从相册选择
    private OnClickListener tphotoalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            // ACTION_PICK on the external media store returns a URI whose DATA column the
            // SELECT_ALBUM_T worker reads to find the file path.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, SELECT_ALBUM_T);
        }
    };

    /**
     * Identity-certificate counterparts of the teacher listeners, routed to SELECT_CAMERA_I and
     * SELECT_ALBUM_I.
     */
    private OnClickListener IcameraListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.TEMP_IMAGE)));
            startActivityForResult(intent, SELECT_CAMERA_I);
        }
    };

    // 从相册选择
    private OnClickListener IphotoalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, SELECT_ALBUM_I);
        }
    };

    /**
     * Gender is kept only as the label text; subClick maps the label back to the server code.
     */
    private OnClickListener maleListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            menuWindow.dismiss();
            tv_sex.setText(getString(R.string.sex_male));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbaseinfo_authentication);
        ViewUtils.inject(this);
        mPageName = getString(R.string.user_baseinfo_rz);
        topcontrol.setTitleText(getString(R.string.user_baseinfo_rz));
        topcontrol.setIvBackVisibility(View.VISIBLE);
        topcontrol.setIvBackIcon(R.drawable.close);
        // Token and authStatus come from UserSpService. An authStatus of "2" is treated throughout
        // the class as an already-certified user.
        token = UserSpService.getStirng("token");
        // A stored non-empty token with authStatus other than "2" clears the saved user and loads
        // nothing. Otherwise the form is filled from the server when authStatus is "2" or the
        // caller did not pass getData=false, since the extra defaults to true. With getData=false
        // the user is cleared too.
        if ((token != null && !token.equals("")) && !UserSpService.getStirng("authStatus").equals("2")) {
            UserSpService.clearUser();
        } else {
            if (UserSpService.getStirng("authStatus").equals("2") || getIntent().getBooleanExtra("getData", true)) {
                initUI();
            } else {
                UserSpService.clearUser();
            }
        }

    }

    private OnClickListener femaleListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            menuWindow.dismiss();
            tv_sex.setText(getString(R.string.sex_female));
        }
    };

    private OnClickListener dateListner = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Copies the picked date text into the teaching-time field before closing the picker.
            tv_working_time.setText(dWindow.getText());
            dWindow.dismiss();
        }
    };

    /**
     * 初始化界面数据
     */
    private void initUI() {

        // Loads the saved application for this token. Only Config.Status_Code_Ok updates the
        // views; any other status leaves them as they are.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);

        HttpUtils http = new HttpUtils(Config.Out_time);
        // Cache expiry for this HttpUtils instance, so a repeat request within that window may be
        // answered from the xUtils cache.
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, Config.APPLY_VIEW, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // mDialog was shown in onStart, so it is dismissed before parsing.
                mDialog.dismiss();
                ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                if (result.getStatus() == Config.Status_Code_Ok) {
                    UserModel user = JsonUtils.fromJson(result.getResult().toString(), UserModel.class);
                    // Each image has its own placeholder for an empty URL: the female avatar,
                    // teacher and identity drawables.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true).build();
                    ImageUtils.mImageLoader.displayImage(user.getPic(), ivhead, options);
                    DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.teacher).cacheOnDisc(true).build();
                    ImageUtils.mImageLoader.displayImage(user.getCerUrl(), ivTeahcCert, options2);
                    DisplayImageOptions options3 = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.identity).cacheOnDisc(true).build();
                    ImageUtils.mImageLoader.displayImage(user.getCardUrl(), ivIdentityCert, options3);
                    tv_nickname.setText(user.getNickname());
                    // Server gender codes: "1" shows 男 and "2" shows 女; anything else, or null,
                    // leaves the label unchanged.
                    if (user.getGender() != null) {
                        if (user.getGender().equals("1")) {
                            tv_sex.setText("男");
                        } else if (user.getGender().equals("2")) {
                            tv_sex.setText("女");
                        }
                    }
                    tv_working_time.setText(user.getTeachTime());
                    personal_info.setText(user.getIntroduction());

                    // 年级

                    if (user.getExpertGrades() != null) {
                        String tmpname = "";
                        // expertGrades is turned back into a string and parsed as a GradeModel
                        // list. The names form the label and the codes are appended to grageid,
                        // which is not reset first.
                        List<GradeModel> gradeList = JsonUtils.fromJson(user.getExpertGrades().toString(), new TypeToken<List<GradeModel>>() {
                        }.getType());
                        if (gradeList != null) {
                            for (GradeModel gradeModel : gradeList) {
                                tmpname += gradeModel.getName() + " ";
                                grageid += gradeModel.getCode() + ",";
                            }
                            // This strips the trailing separators. Names "A B " trim to "A B" and
                            // are cut to the untrimmed length 4-1=3, which keeps "A B". Codes
                            // "3,4," have nothing to trim and are cut to "3,4". An empty list
                            // skips the cut.
                            if (tmpname.length() > 0) {
                                tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
                                grageid = grageid.trim().substring(0, grageid.length() - 1);
                            }
                            tv_studysection.setText(tmpname);
                        }
                    }
                    // 擅长科目
                    if (user.getExpertSubjects() != null) {
                        String tmpname = "";
                        // Same join as for grades, filling the subject label and appending codes
                        // to subjectid.
                        List<SubjectModel> subList = JsonUtils.fromJson(user.getExpertSubjects().toString(), new TypeToken<List<SubjectModel>>() {
                        }.getType());
                        if (subList != null) {
                            for (SubjectModel subModel : subList) {
                                tmpname += subModel.getName() + " ";
                                subjectid += subModel.getCode() + ",";
                            }
                            if (tmpname.length() > 0) {
                                tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
                                subjectid = subjectid.trim().substring(0, subjectid.length() - 1);
                            }
                            tv_goodat_subject.setText(tmpname);
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                // A network failure shows the no-connection hint and the form stays unfilled.
                showHint(getString(R.string.no_connect), R.drawable.error_icon);
            }
        });

    }

    /**
     * Buttons of the MultiDialog prompt opened by showExitDialog. Direction 0 dismisses it, opens
     * LoginActivity and closes this screen; direction 1 only dismisses it. type is not read.
     */
    @Override
    public void clickButton(int direction, int type) {
        switch (direction) {
            case 0:
                MultiDialog.getInstance().dimissDialog();
                Intent intent = new Intent(UserAuthenticationActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 1:
                MultiDialog.getInstance().dimissDialog();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.ivback)
    private void back(View view) {
        showExitDialog();
    }

    /**
     * 显示对话框
     */
    private void showExitDialog() {
        // Certified users (authStatus "2") leave at once; others get the prompt, and their answer
        // comes back through clickButton because this activity is the listener.
        if (UserSpService.getStirng("authStatus").equals("2")) {
            finish();
        } else {
            MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.info_prompt_message), getString(R.string.info_change),
                    getString(R.string.info_off), 0);
            MultiDialog.getInstance().setiButtonClickListener(this);
        }
    }

    @OnClick(R.id.userhead_ioc)
    private void userIocClick(View view) {
        // Opens the bottom menu and wires its two entries to the avatar camera and album flows.
        showBottomDialog(status);
        menuWindow.setFunone("拍照", cameraListener);
        menuWindow.setFuntwo("从相册选择", photoalListener);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == event.KEYCODE_BACK) {
            // Back goes through showExitDialog, and the superclass handler is skipped for this key
            // so the default back handling does not run from here.
            showExitDialog();
            return false;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.teacher_cert)
    private void teahcCertClick(View view) {
        // Same menu, wired to the teacher-certificate camera and album listeners.
        showBottomDialog(status);
        menuWindow.setFunone("拍照", tcameraListener);
        menuWindow.setFuntwo("从相册选择", tphotoalListener);
    }
    @OnClick(R.id.identity_cert)
    private void IdentityCertClick(View view) {
        // Same menu, wired to the identity-certificate camera and album listeners.
        showBottomDialog(status);
        menuWindow.setFunone("拍照", IcameraListener);
        menuWindow.setFuntwo("从相册选择", IphotoalListener);
    }


    // 性别
    @OnClick(R.id.tv_sex)
    private void userSexClick(View view) {
        showBottomDialog(status);
        menuWindow.setFunone(getString(R.string.sex_male), maleListener);
        menuWindow.setFuntwo(getString(R.string.sex_female), femaleListener);
    }

    // 用户名
    @OnClick(R.id.nickname)
    public void userNameClick(View view) {
        // AddNickNameActivity's answer comes back under SELECT_NICKNAME as the nickName extra,
        // read by setNameData.
        Intent intent = new Intent(UserAuthenticationActivity.this, AddNickNameActivity.class);
        startActivityForResult(intent, SELECT_NICKNAME);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 教学阶段（年级）
    @OnClick(R.id.studysection)
    public void studySectionClick(View arg0) {
        Intent intent = new Intent(UserAuthenticationActivity.this, InfoStageActivity.class);
        // Passes the current comma-separated codes so the stage picker can preselect them; the
        // choice comes back as JSON in gradeConcern.
        intent.putExtra("selectid", grageid);
        intent.putExtra("token", token);
        startActivityForResult(intent, SELECT_GADER);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 擅长科目
    @OnClick(R.id.userbaseinfo_goodat_subject)
    public void goodatSubject(View view) {
        Intent intent = new Intent(UserAuthenticationActivity.this, InfoSubjectActivity.class);
        // Passes the current subject codes; the choice comes back as JSON in subjectConcern,
        // handled by setSubject.
        intent.putExtra("selectid", subjectid);
        intent.putExtra("token", token);
        startActivityForResult(intent, SELECT_SUBJECT);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // 个人简介
    @OnClick(R.id.personinfo_ly)
    public void PersonalInfoClick(View view) {
        Intent intent = new Intent(UserAuthenticationActivity.this, AddPersonalInfoActivity.class);
        // Sends the current text so the editor opens with it; the edited text comes back as
        // personal_Info.
        intent.putExtra("data", personal_info.getText().toString());
        startActivityForResult(intent, SELECT_PERSONAL_INFO);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Asks the system crop action for a 1:1 square scaled to 150x150. With return-data set, the
     * cropped bitmap is expected in the result's data extra, and the result comes back under
     * SELECT_CROP for setResultImage.
     */
    public void CropImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150); // 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CAMERA: // 拍照获取图片
                // The camera output already sits in TEMP_IMAGE, so it is cropped from that file.
                if (resultCode == RESULT_OK) {
                    File file = new File(Config.TEMP_IMAGE);
                    CropImg(Uri.fromFile(file));
                }
                break;
            case SELECT_ALBUM: // 从相册选取图片
                // The album image is copied into TEMP_IMAGE by convertUri; a null result means the
                // copy threw, and nothing is cropped.
                if (data != null) {
                    Uri chosenImageUri = data.getData();
                    Uri tempuri = convertUri(chosenImageUri);
                    if (tempuri != null) {
                        CropImg(tempuri);
                    }
                }
                break;
            case SELECT_CROP: // 返回裁剪图片
                if (data != null) {
                    setResultImage(data);
                }
                break;
            case SELECT_GADER:
                if (data != null) {
                    setGaderInfo(data);
                }
                break;
            case SELECT_NICKNAME:
                // setNameData and setPsersonalInfo check for a null intent themselves, so no check
                // is made here.
                setNameData(data);
                break;
            case SELECT_PERSONAL_INFO:
                setPsersonalInfo(data);
                break;
            case SELECT_CAMERA_T:
                if (resultCode == RESULT_OK) {
                    // Camera certificate: the photo is compressed with compressBitmap(…, 100) and
                    // saved into Config.IMAGE_DIR, with any exception only logged. Then the file
                    // at TEMP_IMAGE is uploaded on the UI thread, with the dialog shown by the
                    // upload itself.
                    Bitmap bitmap = BitmapUitl.compressBitmap(Config.TEMP_IMAGE, 100);
                    try {
                        BitmapUitl.saveFile(bitmap, Config.IMAGE_DIR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    File file = new File(Config.TEMP_IMAGE);
                    setResultCert(file, true);
                }

                break;
            case SELECT_ALBUM_T:
                if (data != null && resultCode == RESULT_OK) {
                    // The dialog is shown here, on the UI thread, because the file work below runs
                    // on a new thread.
                    showRequestDialog();
                    new Thread() {
                        public void run() {
                            FileOutputStream out = null;
                            try {
                                Uri uri = data.getData();
                                String path;
                                // A URI with an authority is a provider URI, so the file path is
                                // read from its MediaStore DATA column; otherwise the URI's own
                                // path is used.
                                if (!TextUtils.isEmpty(uri.getAuthority())) {
                                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    if (null == cursor) {
                                        return;
                                    }
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    cursor.close();
                                } else {
                                    path = uri.getPath();
                                }
                                // The teacher flow passes 300 to compressBitmap and the identity
                                // flow passes 100. A null bitmap ends the thread without
                                // uploading.
                                Bitmap mBitmap = BitmapUitl.compressBitmap(path, 300);
                                if (null == mBitmap) {
                                    return;
                                }
                                ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                                // The image is re-encoded as JPEG at quality 100 and written over
                                // TEMP_IMAGE, the same file every photo flow uses.
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOut);
                                File file = new File(Config.TEMP_IMAGE);
                                file.createNewFile();
                                out = new FileOutputStream(file);
                                out.write(arrayOut.toByteArray());
                                out.close();
                                // The upload has to start on the UI thread, so the file is handed
                                // to hanler with what 1.
                                Message msg = Message.obtain(hanler);
                                msg.what = 1;
                                msg.obj = file;
                                msg.sendToTarget();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // closeStream also covers the paths where writing throws before
                                // the explicit close.
                                FileUtil.closeStream(out);
                            }
                        }
                    }.start();
                }
                break;
            case SELECT_SUBJECT:
                if (data != null) {
                    setSubject(data);
                }
                break;
            // SELECT_JOBTITLE has the value 10 and is declared next to setJobTitleInfo.
            case SELECT_JOBTITLE:
                if (data != null) {
                    setJobTitleInfo(data);
                }
                break;


            case SELECT_CAMERA_I:
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapUitl.compressBitmap(Config.TEMP_IMAGE, 100);
                    try {
                        BitmapUitl.saveFile(bitmap, Config.IMAGE_DIR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    File file = new File(Config.TEMP_IMAGE);
                    // Same as the teacher camera branch, but the upload goes through
                    // setResultIdentityCert.
                    setResultIdentityCert(file, true);
                }

                break;
            case SELECT_ALBUM_I:
                if (data != null && resultCode == RESULT_OK) {
                    showRequestDialog();
                    new Thread() {
                        public void run() {
                            FileOutputStream out = null;
                            try {
                                Uri uri = data.getData();
                                String path;
                                if (!TextUtils.isEmpty(uri.getAuthority())) {
                                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    if (null == cursor) {
                                        return;
                                    }
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    cursor.close();
                                } else {
                                    path = uri.getPath();
                                }

                                // Same as the teacher album worker except for the 100 passed to
                                // compressBitmap and the message code below.
                                Bitmap mBitmap = BitmapUitl.compressBitmap(path, 100);
                                if (null == mBitmap) {
                                    return;
                                }
                                ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOut);
                                File file = new File(Config.TEMP_IMAGE);
                                file.createNewFile();
                                out = new FileOutputStream(file);
                                out.write(arrayOut.toByteArray());
                                out.close();
                                Message msg = Message.obtain(hanler);
                                // what 2 routes the file to setResultIdentityCert in hanler.
                                msg.what = 2;
                                msg.obj = file;
                                msg.sendToTarget();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                FileUtil.closeStream(out);
                            }

                        }
                    }.start();
                }
                break;

        }
    }

    /**
     * Decodes the chosen image through the content resolver, writes it as JPEG over TEMP_IMAGE and
     * returns its file URI, so the cropper gets a plain file. It returns null when reading or
     * writing throws an IOException.
     */
    private Uri convertUri(Uri uri) {
        Uri tempuri = null;
        FileOutputStream out = null;
        try {
            Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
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
     * Sets iscard so the upload goes out as type 6, its pid becomes certId and the local photo
     * appears in ivTeahcCert. isShowDialog is false when the caller has already shown the dialog.
     */
    public void setResultCert(File file, boolean isShowDialog) {
        isHead = false;
        iscard = true;
        iscert = false;
        uploadHeadImg(file, isShowDialog);
    }

    /**
     * Sets iscert so the upload goes out as type 2, its pid becomes cardId and the local photo
     * appears in ivIdentityCert.
     */
    public void setResultIdentityCert(File file, boolean isShowDialog) {
        isHead = false;
        iscert = true;
        iscard = false;
        uploadHeadImg(file, isShowDialog);
    }


    /**
     * Handles the crop result. If there is no data extra, the result URI is resolved through its
     * DATA column and decoded from that file; otherwise the bitmap in the extra is used. The image
     * is then written as JPEG to TEMP_IMAGE and uploaded as the avatar with the dialog.
     */
    public void setResultImage(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo;
            if (extras.get("data") == null) { // 由相冊截取直接返回的是截圖Uri
                Uri selectedImage = picdata.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                photo = ImageFileUtil.fileToBitmap(picturePath);
            } else { // 由相機直接拍攝返回的是bitmap
                photo = extras.get("data") == null ? null : (Bitmap) extras.get("data");
            }
            if (photo != null) {
                File file = new File(Config.TEMP_IMAGE);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, arrayOut);
                    out.write(arrayOut.toByteArray());
                    out.close();
                    // isHead is checked first in uploadHeadImg, so the certificate flags left over
                    // from earlier uploads do not affect this type-1 request.
                    isHead = true;
                    uploadHeadImg(file, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeStream(out);
                }
            }
        }
    }

    @OnClick(R.id.birthday)
    private void userBirthdayClick(View view) {
        // The picker opens at the current teaching-time text, and dateListner writes the chosen
        // value back.
        dWindow = new DatePickerDialog(this, tv_working_time.getText().toString());
        backgroundAlpha(0.5f);// 设置透明度
        dWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        dWindow.setOnDismissListener(new menuDismissListener());
        dWindow.setSubmitClick(dateListner);
    }

    /**
     * 设置昵称
     *
     * @param data
     */
    public void setNameData(Intent data) {
        if (data != null) {
            // The returned nickName replaces the label, even when the extra is missing.
            String tmpNickName = data.getStringExtra("nickName");
            tv_nickname.setText(tmpNickName);
        }
    }

    /**
     * 设置个人信息
     *
     * @param data
     */
    public void setPsersonalInfo(Intent data) {
        if (data != null) {
            personal_info.setText(data.getStringExtra("personal_Info"));
            // Sizes the view to the text at one line per 20 characters plus one; for example, 45
            // characters give 45/20+1 = 3 lines.
            personal_info.setMaxLines((data.getStringExtra("personal_Info").length() / 20) + 1);
        }
    }

    /**
     * 上传图片（头像、证件）
     *
     * @param file
     * @param isShowDialog 是否显示上传对话框
     */
    private void uploadHeadImg(File file, final boolean isShowDialog) {
        // Type codes: 1 for the avatar, 2 when iscert is set and 6 when iscard is set, checked in
        // that order. If no flag is set, no type is sent.
        RequestParams params = new RequestParams();
        if (isHead) {
            params.addQueryStringParameter("type", "1");
        } else if (iscert) {
            params.addQueryStringParameter("type", "2");
        } else if (iscard) {
            params.addQueryStringParameter("type", "6");
        }
        params.addQueryStringParameter("token", token);
        // The file goes in the multipart body, while type and token travel as query parameters.
        params.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils(Config.FILE_OUT_TIME);
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, Config.UPLOAD_IMAGE_STR, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showRequestDialog();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed whether or not onStart showed it, because the gallery flows showed the
                // dialog before their worker thread started.
                mDialog.dismiss();
                ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                if (result.getStatus() == Config.Status_Code_Ok) {
                    try {
                        // The result is parsed as an object holding pid and, for the avatar, url.
                        JSONObject obj = new JSONObject(result.getResult().toString());

                        // The flags are read again when the response arrives, so the branch
                        // follows whichever setResult call ran last.
                        if (isHead) {
                            picId = obj.getString("pid");
                            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                    .showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true).build();
                            // The avatar is shown from the server URL, while both certificates are
                            // shown from the local TEMP_IMAGE file.
                            ImageUtils.mImageLoader.displayImage(obj.getString("url"), ivhead, options);
                        } else if (iscert) {
                            cardId = obj.getString("pid");
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().displayImage("file://" + Config.TEMP_IMAGE, ivIdentityCert);

                        } else if (iscard) {
                            certId = obj.getString("pid");
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().displayImage("file://" + Config.TEMP_IMAGE, ivTeahcCert);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result.getStatus() == Config.Status_Token_Fail) {
                    // An expired token goes to reLogin; any other non-OK status shows the server
                    // message.
                    reLogin();
                } else {
                    showHint(result.getMessage(), R.drawable.error_icon);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                showHint(getString(R.string.no_connect), R.drawable.error_icon);
            }
        });
    }

    public static final int SELECT_JOBTITLE = 10;


    /**
     * Same join as setGaderInfo, also reading the gradeConcern extra. Only jobTitleId is updated,
     * and no view shows the names.
     */
    public void setJobTitleInfo(Intent data) {
        if (data != null) {
            String tmpname = "";
            // Reset before appending so the result reflects only this selection.
            jobTitleID = "";
            jobTitleConcern = data.getStringExtra("gradeConcern");
            List<GradeModel> gradeList = JsonUtils.fromJson(jobTitleConcern, new TypeToken<List<GradeModel>>() {
            }.getType());
            for (GradeModel gradeModel : gradeList) {
                tmpname += gradeModel.getName() + " ";
                jobTitleID += gradeModel.getCode() + ",";
            }
            if (tmpname.length() > 0 && jobTitleID.length() > 0) {
                tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
                jobTitleID = jobTitleID.trim().substring(0, jobTitleID.length() - 1);
            }
            // Copied into the value subClick sends. An empty list leaves it empty rather than "0".
            jobTitleId = jobTitleID;
        }
    }

    /**
     * 教学阶段
     *
     * @param data
     */
    public void setGaderInfo(Intent data) {

        // Replaces the grade selection. grageid is cleared, the gradeConcern JSON is parsed as
        // GradeModels, names are joined with spaces for the label and codes with commas; codes 3
        // and 4 give "3,4". An empty list leaves both strings empty and skips the cut.
        if (data != null) {
            String tmpname = "";
            grageid = "";
            gradeConcern = data.getStringExtra("gradeConcern");
            List<GradeModel> gradeList = JsonUtils.fromJson(gradeConcern, new TypeToken<List<GradeModel>>() {
            }.getType());
            for (GradeModel gradeModel : gradeList) {
                tmpname += gradeModel.getName() + " ";
                grageid += gradeModel.getCode() + ",";
            }
            if (tmpname.length() > 0 && grageid.length() > 0) {
                tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
                grageid = grageid.trim().substring(0, grageid.length() - 1);
            }
            tv_studysection.setText(tmpname);
        }

    }

    /**
     * 设置科目
     *
     * @param data
     */
    public void setSubject(Intent data) {

        // Replaces the subject selection the same way, from the subjectConcern JSON, setting
        // subjectid and the subject label.
        if (data != null) {
            String tmpname = "";
            subjectid = "";
            subjectConcern = data.getStringExtra("subjectConcern");
            List<SubjectModel> subjectList = JsonUtils.fromJson(subjectConcern, new TypeToken<List<SubjectModel>>() {
            }.getType());
            for (SubjectModel subjectModel : subjectList) {
                tmpname += subjectModel.getName() + " ";
                subjectid += subjectModel.getCode() + ",";
            }
            if (tmpname.length() > 0 && subjectid.length() > 0) {
                tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
                subjectid = subjectid.trim().substring(0, subjectid.length() - 1);
            }
            tv_goodat_subject.setText(tmpname);
        }

    }

    @OnClick(R.id.submit)
    private void subClick(View view) {
        // Collects the form, validates it against the certification state, and posts the
        // application to Config.APPLY_CERT.
        RequestParams params = new RequestParams();
        String nickName = tv_nickname.getText().toString().trim();
        String personalInfo = personal_info.getText().toString().trim();
        String WorkingTime = tv_working_time.getText().toString().trim();
        String gender = tv_sex.getText().toString().trim();
        // Users not yet certified (checkReAuth true) must also have uploaded the avatar and both
        // certificates, so all nine values are checked. Certified users only need the six text and
        // selection fields.
        if(checkReAuth()){
            if (Utils.isEmpty(nickName) || Utils.isEmpty(personalInfo) || Utils.isEmpty(gender) || Utils.isEmpty(WorkingTime)|| Utils.isEmpty(certId) || Utils.isEmpty(subjectid)||Utils.isEmpty(picId) || Utils.isEmpty(grageid)|| Utils.isEmpty(cardId)) {
                showHint("您还有信息没有完善！", R.drawable.error_icon);
                return;
            }
        }else{
            if (Utils.isEmpty(nickName) || Utils.isEmpty(personalInfo) || Utils.isEmpty(gender) || Utils.isEmpty(WorkingTime)|| Utils.isEmpty(subjectid) || Utils.isEmpty(grageid)) {
                showHint("您还有信息没有完善！", R.drawable.error_icon);
                return;
            }
        }


        // The label is mapped back to the server code, 男 to 1 and 女 to 2; any other text sends no
        // gender parameter.
        if (gender.equals("男")) {
            params.addQueryStringParameter("gender", "1");
        } else if (gender.equals("女")) {
            params.addQueryStringParameter("gender", "2");
        }
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("picId", picId);
        params.addQueryStringParameter("nickname", nickName);
        // The nickname is sent both as nickname and as name.
        params.addQueryStringParameter("name", nickName);
        // jobTitleId is "0" unless a job-title result has arrived.
        params.addQueryStringParameter("jobTitle", jobTitleId);
        params.addQueryStringParameter("grades", grageid);
        params.addQueryStringParameter("subjects", subjectid);
        params.addQueryStringParameter("certId", certId);
        params.addQueryStringParameter("cardId", cardId);
        params.addQueryStringParameter("introduction", personalInfo);
        params.addQueryStringParameter("teachTime", WorkingTime);

        HttpUtils http = new HttpUtils(Config.Out_time);
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, Config.APPLY_CERT, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.dismiss();
                ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
                // The server message is shown for every parsed response, with the completion icon,
                // before the status is checked.
                showHint(result.getMessage().toString(), R.drawable.complete_icon);
                if (result.getStatus() == Config.Status_Code_Ok) {
                    Intent intent = new Intent(UserAuthenticationActivity.this, AuditInformationActvitity.class);
                    // On success the token is written back to preferences and the audit screen
                    // replaces this one.
                    UserSpService.putStirng("token", token);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (result.getStatus() == Config.Status_Token_Fail) {
                    reLogin();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                // A transport failure shows the exception message instead of the generic
                // no-connection hint.
                showHint(error.getMessage().toString(), R.drawable.error_icon);
            }
        });
    }
    /**
     * True when the stored authStatus is anything other than "2", meaning the user is not yet
     * certified; subClick then also requires the three uploads.
     */
    private boolean checkReAuth(){
        return !UserSpService.getStirng("authStatus").equals("2");
    }

}
