/*
 * Runs Event callbacks in three ways. timeEvent throttles by tag, running the callback inline only
 * when more than duration milliseconds have passed since the last run it stored through App.sp().
 * sleepEvent sleeps on a new thread and then posts the callback to a Handler on the main looper.
 * sleepEventSonThread sleeps and runs the callback on that background thread itself.
 */
package com.talrito.shitu.app.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrito.shitu.app.App;

/**
 * 事件构造器
 */

public final class EventBuilder {

    private final String SP_TAG = "EventBuilder_TAG";
    /**
     * The handler is bound to the main looper, so callbacks posted through it run on the UI thread
     * whichever thread builds the EventBuilder.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // A message with a null obj is ignored; any obj that is not an Event makes
                    // this throw on the main thread, whereas exceptions thrown by the Event itself
                    // are only printed.
                    if (msg.obj != null) {
                        if (msg.obj instanceof Event) {
                            try {
                                ((Event) msg.obj).run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            throw new RuntimeException("类型异常哈～");
                        }
                    }
            }
        }
    };

    public EventBuilder(App ignore) {
        if (ignore == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
    }

    /**
     * Tag的时间事件
     *
     * @param tag      Tag
     * @param duration 间隔ms
     * @param event    事件
     */
    public void timeEvent(String tag, final int duration, Event event) {
        // The key joins the tag into a fixed prefix, so each tag keeps its own timestamp, and the
        // default of 0 lets the first call run. For example, with duration 1000 and a stored value
        // of 5000, a call at 5800 is skipped (800 is not more than 1000), while a call at 6001
        // runs and stores 6001.
        if (System.currentTimeMillis() - (long) App.sp().get(SP_TAG + tag + "事件间隔时间", 0L) > duration) {
            // The timestamp is stored before the callback runs, so a callback that throws still
            // counts as a run for throttling.
            App.sp().put(SP_TAG + tag + "事件间隔时间", System.currentTimeMillis());
            event.run();
        }
    }

    /**
     * Sleep事件
     *
     * @param duration 休眠ms
     */
    public void sleepEvent(final int duration, final Event event) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The null check comes before the sleep, so a null event ends the thread at
                    // once; sleepEventSonThread checks only after sleeping.
                    if (event == null) return;
                    sleep(duration);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = event;
                    // If the thread is interrupted during the sleep, no message is posted and the
                    // event never runs.
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Sleep事件
     *
     * @param duration 休眠ms
     */
    public void sleepEventSonThread(final int duration, final Event event) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(duration);
                    if (event == null) return;
                    // The callback runs on the background thread, so it must not touch views
                    // directly.
                    event.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public interface Event {
        void run();
    }
}
