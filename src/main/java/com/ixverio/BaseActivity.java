/*
 * Keeps a static registry of live activities and gives each one a main-thread Handler that shows
 * toasts for common request failures before passing every message on to the subclass. onCreate
 * registers the activity and builds the handler, and onDestroy unregisters it. exit() finishes
 * every registered activity and then stops the process.
 */
package com.ixverio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public abstract class BaseActivity extends Activity {
    public Handler mHandler;
    public Activity mActivity;

    /**
     * Entries are added in onCreate and removed in onDestroy, so the list holds each activity of
     * this type that has been created and not yet destroyed.
     */
    public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new MyHandler(this);
        mActivity = this;

        sAllActivitys.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        sAllActivitys.remove(this);
    }

    static class MyHandler extends Handler {
        /**
         * The reference is weak so a queued message does not keep a finished activity from being
         * collected; handleMessage drops the message once the activity is gone.
         */
        WeakReference<BaseActivity> mActivity;

        MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity theActivity = mActivity.get();
            if (theActivity == null)
                return;
            // getData() gives an empty Bundle for messages sent without data, such as
            // sendEmptyMessage, so those skip the toasts and go straight to the subclass.
            String requestMessage = msg.getData().getString("requestMessage");
            if (requestMessage != null && !requestMessage.equals("netError")) {
                if (requestMessage.equals("parseError")) {
                    String m = msg.getData().getString("msg");
                    if (m == null)
                        m = "网络请求失败...";
                    Toast.makeText(theActivity, m, Toast.LENGTH_SHORT).show();
                } else if (requestMessage.equals("serverError")) {
                    Toast.makeText(theActivity, "服务器异常...", Toast.LENGTH_SHORT).show();
                } else if (requestMessage.equals("NetworkNotAvailable")) {
                    Toast.makeText(theActivity, "网络不可访问...", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);

            theActivity.handleMessage(msg);
        }
    }

    public abstract void handleMessage(Message msg);

    private static void finishAll() {
        for (Activity act : sAllActivitys) {
            act.finish();
        }
        
        // The list is cleared after the loop, not item by item, so it is not changed while it is
        // being iterated.
        sAllActivitys.clear();
    }

    public static void exit() {
        finishAll();
        System.exit(0);
    }
}
