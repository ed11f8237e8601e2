package cn.alrino.tggs.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线:register后,订阅者的public单参数方法onEventMainThread会在主线程收到post的、
 * 类型与参数相符(含子类)的事件
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus defaultInstance = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /**
     * 注册订阅者;已注册时不重复注册
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().equals("onEventMainThread") && method.getParameterTypes().length == 1) {
                subscriptions.add(new Subscription(subscriber, method));
            }
        }
    }

    /**
     * 注销订阅者
     */
    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i).active = false;
            }
        }
    }

    /**
     * 发布事件:在主线程时立即投递,否则转到主线程投递
     */
    public void post(final Object event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Subscription s : targets) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                s.invoke(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        s.invoke(event);
                    }
                });
            }
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        // 注销后置为false,尚未送达的事件不再投递
        volatile boolean active = true;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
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
