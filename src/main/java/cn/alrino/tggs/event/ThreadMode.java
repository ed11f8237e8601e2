package cn.alrino.tggs.event;

public enum ThreadMode {
    
    /**
     * Subscriber will be called directly in the same thread, which is posting the event.
     */
    PostThread,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).
     */
    MainThread,

    /**
     * Subscriber will be called in a background thread.
     */
    BackgroundThread,

    /**
     * Event handler methods are called in a separate thread, independent from the posting thread and the
     * main thread.
     */
    Async
    
}
