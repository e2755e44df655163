package com.melvera.rtc.control;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;

/**
 * The module's one entry point: the application context and the call service.
 */
public class Voip {
    /**
     * Created at class load; it holds nothing until init runs.
     */
    private static final Voip sInstance = new Voip();

    private Context mContext;
    private CallService mCallService;

    public static Voip getInstance() {
        return sInstance;
    }

    /** Called once by the Application: starts the SDK and the call service that listens to it. */
    public void init(Context context) {
        // The application context, so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
        // Must come before the call service, which fetches the SDK's managers as it is built.
        ECDevice.initial(mContext);
        mCallService = new CallService(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public CallService getCallService() {
        // Null until init has run.
        return mCallService;
    }
}
