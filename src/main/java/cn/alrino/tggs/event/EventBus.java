/*
 * Delivers posted events to subscriber objects by reflection. register scans a subscriber's public
 * methods once and records one Subscription per handler, with a ThreadMode chosen from the method
 * name. post copies the matching subscriptions while holding the bus lock, then dispatches each
 * one outside the lock: inline, through the main-thread Handler, on one background thread, or on a
 * cached pool. unregister drops a subscriber's subscriptions and marks them inactive, so runnables
 * already queued for it do nothing. Every access to the subscription list goes through the
 * instance monitor.
 */
package cn.alrino.tggs.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线:register后,订阅者的public单参数方法onEvent/onEventMainThread/onEventBackgroundThread/onEventAsync
 * 会收到post的、类型与参数相符(含子类)的事件,分别在发布线程/主线程/后台线程/新的异步线程执行(见ThreadMode)
 */
public class EventBus {
    private static final String TAG = "EventBus";
    /**
     * Volatile is required by the double-checked locking in getDefault, so another thread never
     * sees a partly built instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * Guarded by this. Registration order is the order in which one post dispatches to its
     * targets.
     */
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so BackgroundThread handlers run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each Async call may run on a separate thread, concurrently with other handlers.
     */
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 注册订阅者;已注册时不重复注册
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            // Identity comparison, not equals, so two equal but distinct objects can both
            // register.
            if (s.subscriber == subscriber) {
                return;
            }
        }
        // getMethods includes inherited public methods, so handlers declared on superclasses are
        // registered too; non-public methods are never seen.
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            int mod = method.getModifiers();
            // Bridge and synthetic methods are skipped so that a generic override is not
            // registered twice.
            if (!name.startsWith("onEvent") || Modifier.isStatic(mod) || method.isBridge()
                    || method.isSynthetic() || method.getParameterTypes().length != 1) {
                continue;
            }
            ThreadMode mode;
            if (name.equals("onEvent")) {
                mode = ThreadMode.PostThread;
            } else if (name.equals("onEventMainThread")) {
                mode = ThreadMode.MainThread;
            } else if (name.equals("onEventBackgroundThread")) {
                mode = ThreadMode.BackgroundThread;
            } else if (name.equals("onEventAsync")) {
                mode = ThreadMode.Async;
            } else {
                // Other names that start with onEvent, such as onEventFoo, are ignored.
                continue;
            }
            subscriptions.add(new Subscription(subscriber, method, mode));
        }
    }

    /**
     * 注销订阅者
     */
    public synchronized void unregister(Object subscriber) {
        // Walks backwards so remove(i) does not shift entries that have not been checked yet.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                // Clearing active also covers calls already queued on the main Handler or the
                // executors for this subscriber.
                subscriptions.remove(i).active = false;
            }
        }
    }

    /**
     * 发布事件
     */
    public void post(Object event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        // Handlers run after the lock is released and iterate a copy, so a handler may register,
        // unregister or post on this bus without blocking or changing the list being walked.
        synchronized (this) {
            for (Subscription s : subscriptions) {
                // isInstance matches subclasses, so a handler taking Object receives every event;
                // a null event matches nothing and reaches no one.
                if (s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : targets) {
            final Object e = event;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    s.invoke(e);
                }
            };
            switch (s.mode) {
            case MainThread:
                // Already on the main thread: runs inline, before post returns.
                if (onMain) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
                break;
            case BackgroundThread:
                // Only a post from the main thread is moved to the background executor; a post
                // from any other thread runs the handler inline on that thread.
                if (onMain) {
                    backgroundExecutor.execute(call);
                } else {
                    call.run();
                }
                break;
            case Async:
                asyncExecutor.execute(call);
                break;
            // Covers PostThread: runs inline on the posting thread.
            default:
                call.run();
                break;
            }
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;
        // 注销后置为false,尚未送达的事件不再投递
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + method, e);
            }
        }
    }
}
