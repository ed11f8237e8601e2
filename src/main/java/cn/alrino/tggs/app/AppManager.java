/*
 * Keeps a static stack of open activities and can close the newest, a given instance, every
 * instance of one class, or all of them. Each finish method removes the activity from the stack
 * itself before finishing it. The stack is shared across the process and no locking is done.
 */
package cn.alrino.tggs.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理:BaseActivity创建时入栈、销毁时出栈,可按实例、按类或全部关闭
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Created lazily on the first call.
     */
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束当前(最后压入的)Activity
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity并移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中该类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Walks a copy because finishActivity removes entries, and removing from the stack while
        // iterating it would throw ConcurrentModificationException. Only exact classes match, so
        // finishActivity(WebViewActivity.class) leaves a CreditActivity open.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束栈中所有Activity
     */
    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        // The stack is cleared before the copy is walked, so finishing the activities cannot
        // change the list being iterated.
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
