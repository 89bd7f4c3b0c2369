/*
 * A Handler that holds its Activity only through a weak reference, so pending messages do not keep
 * a finished activity alive. The implicit super constructor binds it to the looper of the thread
 * that creates it.
 */
package com.prirotra.ycm.pursue.utils;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 引入弱引用的Handler使用方法
 * <ol>
 * <li>继承自WeakHandler</li>
 * <li>通常是在handler内部使用外部类，则新建handler时引用的是WeakHandler而不是Handler,继承类为holderActivity</li>
 * <li>弱引用的handler中 继承类为holderActivity 的参数在构造方法中传进</li>
 * <li>在handler内部 使用holderActivity时 使用getActivity()作为替代</li>
 * </ol>
 *
 * 【此类目前只引用了holderActivity】
 *
 */
public class WeakHandler extends Handler {
    private WeakReference<Activity> mActivityWeakRef;

    public WeakHandler(Activity holderActivity){
        mActivityWeakRef = new WeakReference<>(holderActivity);
    }



    /**
     * Returns null once the activity has been collected, so callers must check before use.
     */
    public Activity getActivity(){
        Activity activity = mActivityWeakRef.get();
        return activity;
    }
}
