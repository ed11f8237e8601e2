/*
 * Keeps process-wide state and shared setup for the app. onCreate stores the instance in a static
 * field, then prepares file access, a temp directory, the image loader, the preference services,
 * JPush, TuSdk and a location service, so other code can reach them through getInstance(). The
 * remaining fields are plain holders that screens write and read through getters and setters, with
 * no checks or copying. The DisplayImageOptions methods return Universal Image Loader
 * configurations: three cache their result in a field on first use, and the rest build a new
 * object on every call. getInstance() and getContext() return null until onCreate has reached
 * their assignments.
 */
package cn.alrino.tggs.application;

import android.app.Application;
import android.content.Context;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.bean.TutorShipUserInfoModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.utils.ECPreferenceSettings;
import cn.alrino.tggs.im.common.utils.ECPreferences;
import cn.alrino.tggs.im.common.utils.FileAccessor;
import cn.alrino.tggs.service.LocationService;
import cn.alrino.tggs.sp.ConfigSpService;
import cn.alrino.tggs.sp.SignSpService;
import cn.alrino.tggs.sp.SubjectSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ImageUtils;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.InvalidClassException;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

public class MainApplication extends Application {
    private String voipHeadUrl;
    /**
     * Start of recording; it stays 0 until setRecordingTime is called, and the unit is whatever
     * the caller passes.
     */
    private long recordingTime = 0;
    /**
     * Created near the end of onCreate with the application context, so it is null before then;
     * callers read the public field directly.
     */
    public LocationService locationService;
    private String voipNickName;

    public boolean isYunTxSucceed() {
        return yunTxSucceed;
    }

    public void setYunTxSucceed(boolean yunTxSucceed) {
        this.yunTxSucceed = yunTxSucceed;
    }

    /**
     * Declared after its accessors but initialised before any of them can run; it stays false
     * until setYunTxSucceed(true) is called.
     */
    private  boolean yunTxSucceed = false;

    /**
     * Set as the first step of onCreate, so it is null before the Application is created;
     * getInstance() just returns this field.
     */
    public static MainApplication instance;
    /**
     * Caches for getOptions, getMessageOptions and getTaskOptions; each is null until its getter
     * is first called.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions messageOptions;
    private DisplayImageOptions taskOptions;
    private String pid;
    private List<ImageModel> info;
    /**
     * 获取开始录音时间
     *
     * @return
     */
    public long getRecordingTime() {
        return recordingTime;
    }

    /**
     * 设置开始录音时间
     *
     * @param recordingTime
     */
    public void setRecordingTime(long recordingTime) {
        this.recordingTime = recordingTime;
    }

    /**
     * 获取上下文对象
     *
     * @return
     */
    public Context getContext() {
        return context;
    }


    private TutorShipUserInfoModel tutorShipUserInfoModel;

    public TutorShipUserInfoModel getTutorShipUserInfoModel() {
        return tutorShipUserInfoModel;
    }

    /**
     * 设置 存储bean对象
     *
     * @param tutorShipUserInfoModel
     */
    public void setTutorShipUserInfoModel(TutorShipUserInfoModel tutorShipUserInfoModel) {
        this.tutorShipUserInfoModel = tutorShipUserInfoModel;
    }

    /**
     * Assigned only at the very end of onCreate, so getContext() returns null if it is called
     * during the earlier setup steps.
     */
    private Context context;

    public String getVoipHeadUrl() {
        return voipHeadUrl;
    }

    public void setVoipHeadUrl(String voipHeadUrl) {
        this.voipHeadUrl = voipHeadUrl;
    }

    /**
     * 获取VoipNickName
     *
     * @return
     */
    public String getVoipNickName() {
        return voipNickName;
    }

    /**
     * 设置VoipNickName
     *
     * @param voipNickName
     */
    public void setVoipNickName(String voipNickName) {
        this.voipNickName = voipNickName;
    }

    /**
     * 获取pid
     *
     * @return
     */
    public String getPid() {
        return pid;
    }

    /**
     * 设置pid
     *
     * @param pid
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 获取集合情况
     *
     * @return
     */
    public List<ImageModel> getInfo() {
        return info;
    }

    /**
     * 设置集合情况
     *
     * @param info
     */
    public void setInfo(List<ImageModel> info) {
        this.info = info;
    }

    /**
     * 获取应用实例
     *
     * @return
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so a helper below that calls getInstance() gets this
        // object instead of null.
        instance = this;
        CCPAppManager.setContext(instance);
        FileAccessor.initFileAccess();
        // Overwrites the saved chatting contact id with an empty value on every process start,
        // after FileAccessor and the CCPAppManager context are set.
        setChattingContactId();
        // The temp directory, with any missing parents, is created only when absent; the boolean
        // result of mkdirs is not checked.
        File f = new File(Config.TEMP_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Passes the current static loader in and stores whatever comes back in the same static
        // field.
        ImageUtils.mImageLoader = ImageUtils.initImageLoader(this, ImageUtils.mImageLoader);
        // Each SP service is initialised with this Application as its Context.
        UserSpService.init(this);
        ConfigSpService.init(this);
        SubjectSpService.init(this);
        SignSpService.init(this);

        // 初始化 JPush
        JPushInterface.init(this);


        TuSdk.enableDebugLog(true);
        // TuSDK 初始化
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");

        // 初始化定位服务
        locationService = new LocationService(getApplicationContext());
        context = this;


    }

    /**
     * 设置聊天对象
     */
    private void setChattingContactId() {
        // savePreference can throw InvalidClassException; the exception is only printed, so app
        // start continues even if the reset fails.
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public DisplayImageOptions getOptions() {
        // Built once and reused afterwards. R.drawable.loading_on_img covers loading, an empty URI
        // and failure, and images are cached in memory and on disk.
        if (options == null) {
            // 初始化UILImageLoader 站位图
            options = new DisplayImageOptions.Builder()
                    // 加载的时候现实占位图
                    .showImageOnLoading(R.drawable.loading_on_img)
                    // 找不到的时候显示的图片
                    .showImageForEmptyUri(R.drawable.loading_on_img)
                    // 加载失败的时候显示的图片
                    .showImageOnFail(R.drawable.loading_on_img)
                    // 告诉图片加载器缓存在内存和磁盘中
                    .cacheInMemory(true).cacheOnDisk(true)
                    // 其它任意属性设置
                    .considerExifParams(true)
                    .build();
        }
        return options;

    }

    /**
     * 圆形图片加载
     *
     * @return
     */
    public DisplayImageOptions getOptionsCircle() {

        // Returns a fresh object on each call. Resource id 0 means no placeholder in any state,
        // and RoundedBitmapDisplayer(360) uses a 360 px corner radius, which fully rounds square
        // bitmaps up to 720 px across.
        return new DisplayImageOptions.Builder()
                // 加载的时候现实占位图
                .showImageOnLoading(0)
                // 找不到的时候显示的图片
                .showImageForEmptyUri(0).displayer(new RoundedBitmapDisplayer(360)).showImageOnFail(0)
                // 告诉图片加载器缓存在内存和磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                // 其它任意属性设置
                .considerExifParams(true)
                .build();
    }

    public DisplayImageOptions getOptionsDefultCircle() {

        // Builder setters overwrite earlier calls. The result therefore shows R.drawable.man while
        // loading and for an empty URI, but shows nothing on failure because showImageOnFail(0)
        // comes last; corners are rounded with a 360 px radius.
        return new DisplayImageOptions.Builder()
                // 加载的时候现实占位图
                .showImageOnLoading(0)
                // 找不到的时候显示的图片
                .showImageForEmptyUri(0).displayer(new RoundedBitmapDisplayer(360)).showImageOnLoading(R.drawable.man)
                .showImageForEmptyUri(R.drawable.man).showImageOnFail(R.drawable.man).showImageOnFail(0)
                // 告诉图片加载器缓存在内存和磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                // 其它任意属性设置
                .considerExifParams(true)
                .build();
    }

    /**
     * 获取头像默认图片,圆形
     *
     * @return
     */
    public DisplayImageOptions getDefultMessageOptions() {

        // Same overwriting as above: R.drawable.ic_launcher while loading and for an empty URI,
        // nothing on failure, and round corners at a 360 px radius.
        return new DisplayImageOptions.Builder()
                // 加载的时候现实占位图
                .showImageOnLoading(0)
                // 找不到的时候显示的图片
                .showImageForEmptyUri(0).displayer(new RoundedBitmapDisplayer(360))
                .showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).showImageOnFail(0)
                // 告诉图片加载器缓存在内存和磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                // 其它任意属性设置
                .considerExifParams(true)
                .build();
    }

    /**
     * 消息专用默认图
     */
    public DisplayImageOptions getMessageOptions() {
        // Lazily built once. R.drawable.default_message covers loading, an empty URI and failure,
        // and no rounding displayer is set.
        if (messageOptions == null) {
            messageOptions = new DisplayImageOptions.Builder()
                    // 加载的时候现实占位图
                    .showImageOnLoading(R.drawable.default_message)
                    // 找不到的时候显示的图片
                    .showImageForEmptyUri(R.drawable.default_message).showImageOnFail(R.drawable.default_message)
                    // 告诉图片加载器缓存在内存和磁盘中
                    .cacheInMemory(true).cacheOnDisk(true)
                    // 其它任意属性设置
                    .considerExifParams(true)
                    .build();
        }
        return messageOptions;
    }

    public DisplayImageOptions getTaskOptions() {
        if (taskOptions == null) {

            // Same pattern with R.drawable.registration for all three states, kept in taskOptions
            // after the first call.
            taskOptions = new DisplayImageOptions.Builder()
                    // 加载的时候现实占位图
                    .showImageOnLoading(R.drawable.registration)
                    // 找不到的时候显示的图片
                    .showImageForEmptyUri(R.drawable.registration).showImageOnFail(R.drawable.registration)
                    // 告诉图片加载器缓存在内存和磁盘中
                    .cacheInMemory(true).cacheOnDisk(true)
                    // 其它任意属性设置
                    .considerExifParams(true)
                    .build();
        }
        return taskOptions;
    }

    // 站位图
    public DisplayImageOptions getOptionsDefult() {
        // No displayer is set, so images keep their shape. Loading shows nothing, an empty URI
        // shows R.drawable.man, and failure shows nothing because the later showImageOnFail(0)
        // replaces R.drawable.man.
        return new DisplayImageOptions.Builder()
                // 加载的时候现实占位图
                .showImageOnLoading(0)
                // 找不到的时候显示的图片
                .showImageForEmptyUri(0).showImageForEmptyUri(R.drawable.man).showImageOnFail(R.drawable.man)
                .showImageOnFail(0)
                // 告诉图片加载器缓存在内存和磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                // 其它任意属性设置
                .considerExifParams(true)
                .build();
    }

    /**
     * 获取头像默认图片,圆形
     *
     * @return
     */
    public DisplayImageOptions getOptionsMessageCircle() {

        // Builds the same configuration as getDefultMessageOptions: round corners, the launcher
        // icon while loading and for an empty URI, nothing on failure, and a new object per call.
        return new DisplayImageOptions.Builder()
                // 加载的时候现实占位图
                .showImageOnLoading(0)
                // 找不到的时候显示的图片
                .showImageForEmptyUri(0).displayer(new RoundedBitmapDisplayer(360))
                .showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).showImageOnFail(0)
                // 告诉图片加载器缓存在内存和磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                // 其它任意属性设置
                .considerExifParams(true)
                .build();
    }

}
