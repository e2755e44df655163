/*
 * Base fragment for a VoIP call screen. It reads the peer name, call direction and call type from
 * its arguments, inflates the subclass layout, and turns SDK call events into callbacks that
 * subclasses implement. onVoipEvent is the entry point for state changes: it drops repeated
 * states, sends state 8 to onMakeCallback and non-200 errors to onError, and otherwise dispatches
 * to the proceeding, alerting, answered, released or transfer handling. The UI helpers use fields
 * such as mTimeView, mCallHint and mCallingStatusView, and each helper does nothing while its view
 * is null. These helpers are a per-second call timer showing the call service duration, a hint
 * line with a cancellable delayed hide, a status line, and an animated dot sequence. unInit stops
 * the dots and the timer and resets the last state, so the next event is dispatched again.
 */
package com.melvera.rtc.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.rtc.control.Voip;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

abstract class IVoipBaseFragment extends Fragment{
    public static final String TAG = "IVoipBaseFragment";

    /**
     * Only isCalling reads this, comparing it with CALLING. It is null until setCallStatus is
     * called, and null reads as not calling.
     */
    private CallStatus mCallStatus;
    String mUserName; //对方的uid和显示名称
    String mSimpleName;
    private boolean mIncomingCall; //来电还是去电
    ECVoIPCallManager.CallType mCallType;
    /**
     * Set only when the host activity implements the interface; otherwise it stays null.
     */
    protected OnCallEventCallback mOnCallEventCallback;

    /**
     * 全局后的View
     */
    RelativeLayout mCallRoot;

    /**
     * Treats the duration as seconds and gives m:ss, or h:mm:ss from one hour up. For example,
     * 3725 gives 1:02:05 and 125 gives 2:05; the leading field is not padded. Locale.US keeps the
     * digits ASCII.
     */
    static String formatTime(long duration) {
        if (duration >= 3600) { // 大于1小时
            return String.format(Locale.US, "%d:%02d:%02d", duration / 3600, (duration % 3600) / 60, (duration % 60));
        }
        return String.format(Locale.US, "%d:%02d", duration / 60, (duration % 60));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnCallEventCallback){
            mOnCallEventCallback = (OnCallEventCallback) activity;
        }
        // The screen size sits in static fields, so it is read from the first attached activity
        // only and then shared by every instance.
        if(sScreenWidth == 0){
            Display display = activity.getWindowManager().getDefaultDisplay();
            sScreenWidth = display.getWidth();
            sScreenHeight = display.getHeight();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass returns -1 to fall back to the default Fragment view; initView is then
        // skipped and mCallRoot stays null. Otherwise the layout root must be a RelativeLayout, or
        // the cast throws.
        if(getLayoutId() != -1){
            mCallRoot = (RelativeLayout) inflater.inflate(getLayoutId(), container, false);
            initView(mCallRoot);
            return mCallRoot;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    private Timer mTimer; //通话时间
    TextView mTimeView;
    ImageView mBlurView;
    TextView mCallingStatusView; //正在拨号
    TextView mCallingDotView;
    DynamicTextWrap mDotUpdater = new DynamicTextWrap(); //更新.
    private static int sScreenWidth;
    TextView mCallHint;
    private Runnable mHintHide; //提示的待执行隐藏
    private static int sScreenHeight;

    /**
     * Frames cycled by DynamicTextWrap. An entry of -1 clears the text, so the sequence runs
     * blank, one dot, two dots, three dots, and repeats.
     */
    protected static final int CALL_DOTS[] = {
            -1,
            R.string.voip_one_dot,
            R.string.voip_two_dot,
            R.string.voip_three_dot,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // With no arguments the host activity is closed before any call field is set, so those
        // fields stay null.
        if (args == null) {
            getActivity().finish();
            return;
        }
        mUserName = args.getString("key_username");
        mSimpleName = mUserName;
        mCallNumber = "";

        // The argument stores the outgoing flag. A missing key reads as false, so the call is then
        // treated as incoming and no source is read.
        mIncomingCall = !args.getBoolean("key_isoutcall");
        if(!mIncomingCall){

            mCallSource = args.getString("key_source");

        }
        // Only the presence of a meeting number matters here, whatever its value.
        mMeetingInviter = args.getString("key_call_MeetingNo") != null;
        mCallType = (ECVoIPCallManager.CallType) args.getSerializable("key_call_type");
    }

    /**
     * Each call adds another repeating task to the shared timer, first after one second and then
     * every second. Callers pair it with stopCallTimer.
     */
    void startCallTimer() {
        if (mTimer == null) {
            mTimer = new Timer("VoIP_video_talking_count");
        }
        Log.d(TAG, "CallTimer start");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the timer thread. So the update is posted to the view's UI
                // thread, and mTimeView is checked again there because it may be cleared in
                // between.
                if (mTimeView == null) {
                    return;
                }

                mTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = formatTime(Voip.getInstance().getCallService().getDuration());
                        Log.d(TAG, "CallTimer" + str);
                        if (mTimeView != null) {
                            mTimeView.setVisibility(View.VISIBLE);
                            mTimeView.setText(str);
                        }

                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * A cancelled Timer cannot schedule again, so it is nulled to let startCallTimer create a
     * fresh one.
     */
    void stopCallTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    void setCallHint(int resId) {
        // The default hint lifetime is ten seconds.
        setCallHint(resId, 10000);
    }

    void setCallHint(int resId, long delay) {
        setCallHint(getString(resId), delay);
    }

    void setCallHint(String text, long delay) {
        if (mCallHint == null) {
            return;
        }
        mCallHint.setText(text);
        mCallHint.setVisibility(View.VISIBLE);
        // Every call clears any text shadow and reapplies the toast background.
        mCallHint.setShadowLayer(0, 0, 0, 0);
        mCallHint.setBackgroundResource(R.drawable.voip_toast_bg);
        // A delay of -1 keeps the hint visible until it is changed; only the latest hide runs.
        mHintHide = null;
        if (delay == -1) {
            return;
        }
        // The assignment inside the call stores the runnable in mHintHide before it is posted, and
        // run checks its own identity against that field. The hide is also skipped once the
        // activity is gone or finishing.
        ECHandlerHelper.postDelayedRunnOnUI(mHintHide = new Runnable() {
            @Override
            public void run() {
                if (mHintHide != this || getActivity() == null || getActivity().isFinishing()) return;
                if (mCallHint != null) mCallHint.setVisibility(View.GONE);
            }
        }, delay);
    }

    void setCallMsg(int resId) {
        setCallMsg(getString(resId));
    }

    void setCallMsg(String msg) {
        if (mCallingStatusView != null) {
            // Null or empty text hides the status line instead of showing it blank.
            if (!TextUtils.isEmpty(msg)) {
                mCallingStatusView.setText(msg);
                mCallingStatusView.setVisibility(View.VISIBLE);
            } else {
                mCallingStatusView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public View getRootView() {
        return mCallRoot;
    }

    protected ECVoIPSetupManager getCallSetupManager() {
        return ECDevice.getECVoIPSetupManager();
    }

    protected ECVoIPCallManager getCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    protected void setIncomingCall(boolean incomingCall) {
        mIncomingCall = incomingCall;
    }

    boolean isIncomingCall() {
        return mIncomingCall;
    }

    public void setCallStatus(CallStatus callStatus){
        mCallStatus = callStatus;
    }

    /**
     * A null status, as before any setCallStatus call, counts as not calling.
     */
    boolean isCalling(){
        return mCallStatus == CallStatus.CALLING;
    }

    public void setCaptureView(ECCaptureTextureView captureView) {

    }

    public void setCaptureView(ECCaptureView captureView) {
        mCaptureView = captureView;
    }

    // 设置文字并按内容重新测量宽度
    final void setCallingStatusDot(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
            // Measures with AT_MOST screen bounds so the width wraps the new text without
            // exceeding the screen. It then fixes that width so the view does not keep its
            // previous size.
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            int heightPixels = getResources().getDisplayMetrics().heightPixels;
            textView.measure(View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.AT_MOST));
            textView.setWidth(textView.getMeasuredWidth());
            return;
        }
        Log.e(TAG, "TextView is null or text is null");
    }

    public abstract void onCallProceeding();

    public abstract void onCallAlerting();

    public abstract void setVoipSpeakerMode(int method);

    /**
     * Empty by default; unlike the abstract callbacks around it, subclasses need not override it.
     */
    public void setVoipSpeakerEnabled(boolean enable){}

    public abstract void setVoipMicEnabled(boolean enable);

    public abstract void onCallReleased();

    protected String mOrganization;
    String mCallSource;
    ECCaptureView mCaptureView;

    String mCallNumber;
    boolean mMeetingInviter = false;

    /**
     * 是否有铃声播放，呼入振铃和回铃音
     */
    public boolean isRingPlay(){
        // An incoming call rings and an outgoing one hears the ringback tone until it connects.
        return !isCalling();
    }

    /**
     * Receives the error code reported with state 8. It is called before the error check, so it
     * sees failures too; empty by default.
     */
    public void onMakeCallback(int errorCode) {
    }

    /**
     * Runs on a worker thread started by blurBitmap. It decodes the grey avatar resource and
     * returns early if that fails or if mCallRoot is null.
     */
    public class OnBlurBitmapLoader implements Runnable{
        public static final String TAG = "OnBlurBitmapLoader";

        @Override
        public void run() {
            Log.d(TAG, "try load blur bitmap");
            Bitmap bitmap = BitmapFactory.decodeResource(IVoipBaseFragment.this.getResources(), R.drawable.icon_touxiang_persion_gray);
            if(bitmap == null){
                return;
            }


            if(mCallRoot == null){
                return;
            }

            int i = 0;
            // Polls up to ten times at 300 ms, about three seconds in all, for mCallRoot to get a
            // non-zero size. It continues after that even if the view is still unmeasured, and it
            // returns at once if interrupted.
            while(i < 10){
                if(mCallRoot.getHeight() != 0 && mCallRoot.getWidth() != 0){
                    break;
                }
                try {
                    Thread.sleep(300);
                    i++;
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait voip initialize interrupted");
                    return;
                }
            }
            final Bitmap blurBitmap = null;

            if(blurBitmap != null){
                mCallRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallRoot.setBackgroundDrawable(new BitmapDrawable(blurBitmap)); //背景设置
                    }
                });
            }
        }
    }

    void blurBitmap() {
        // Runs only while mBlurView is not yet visible. Showing the view first means repeated
        // calls start the loader once, until the view is hidden again.
        if(mBlurView != null && mBlurView.getVisibility() != View.VISIBLE){
            mBlurView.setVisibility(View.VISIBLE);
            mBlurBitmapLoader = new OnBlurBitmapLoader();
            if(mHandlerHelper == null){
                // The helper is created lazily and reused for later loads.
                mHandlerHelper = new ECHandlerHelper();
            }
            mHandlerHelper.postRunnOnThead(mBlurBitmapLoader);

            Log.d(TAG, "blurbitmap");
        }

    }

    OnBlurBitmapLoader mBlurBitmapLoader;
    ECHandlerHelper mHandlerHelper;

    /**
     * Gives a 300 ms vibration and silences the incoming ring once the call connects. A
     * SecurityException from either system call is logged instead of thrown.
     */
    public void onCallAnswered() {
        try{
            if (getActivity() == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            if (ECDevice.getECVoIPSetupManager() != null) {
                ECDevice.getECVoIPSetupManager().setIncomingCallRingSilent();
            }
        }catch (SecurityException e){
            Log.e(TAG, e.getMessage());
        }


    }

    /**
     * Cycles a TextView through string resource ids every 500 ms, driven by an ECTimerHandler.
     * index keeps counting and is taken modulo the list length; with the four CALL_DOTS entries,
     * index 5 shows entry 1, one dot.
     */
    public static class DynamicTextWrap {
        private int delayMillis;
        int index = 0;
        int[] mDots;
        TextView mView;

        ECTimerHandler mTimerHandler = new ECTimerHandler(new ECTimerHandler.CallBack() {

            @Override
            public boolean onTimerExpired() {
                int text = mDots[index % mDots.length];
                if (mView != null) {
                    // -1 is not a resource id, so that frame clears the text instead of calling
                    // setText(int).
                    if (text != -1) {
                        mView.setText(text);
                    } else {
                        mView.setText(null);
                    }
                }
                index++;
                return true;
            }
        }, true);

        void startDot(TextView textView, int[] textList) {
            if (textView == null || textList == null) {
                Log.e(TAG, "textList or tv is null");
                return;
            }
            // Stops any running sequence first, so only one TextView is animated at a time and it
            // always restarts from the first frame.
            stopDot();
            index = 0;
            mDots = textList;
            mView = textView;
            delayMillis = 500;
            // unInit nulls mTimerHandler. After that, startDot still stores the view and the
            // frames but never animates.
            if (mTimerHandler != null) {
                mTimerHandler.startTimer(delayMillis);
            }
            Log.d(TAG, "start textview:" + textView);
        }

        protected void stopDot() {
            if (mTimerHandler != null) mTimerHandler.stopTimer();
            Log.i(TAG, "stop textview: " + mView);
            // Dropping the view reference means a tick arriving after the stop has nothing to
            // write to.
            if (mView != null) {
                mView = null;
            }
        }

        public static final String TAG = "LaiDian.DynamicTextWrap";
    }

    void setVoipTime(long time){
        this.mDuration = time;
    }


    public void onNetWorkConnected() {

    }

    long mDuration;

    /**
     * The last state seen by onVoipEvent, used to ignore repeats. It is 0 initially and after
     * unInit.
     */
    int newState;

    enum CallStatus{
        /**
         * 去电
         */
        OUT_CALL,
        /**
         * 来电
         */
        INCOMING_CALL,
        /**
         * 通话中
         */
        CALLING
    }

    /**
     * A state equal to the previous one is dropped even if its error code differs. The return
     * value is false except on the error path, where it is whatever onError returns.
     */
    boolean onVoipEvent(int error, int state){
        if(newState == state){
            return false;
        }
        newState = state;
        // 8: 发起呼叫的回调
        if(newState == 8){
            onMakeCallback(error);
            return false;
        }
        // 200: 成功
        if(error != 200){
            // Any non-200 error stops dispatch, so the handlers below run only for successful
            // events. The state is still recorded, so an immediate repeat of it is ignored as
            // well.
            return onError(error, "");
        }
        switch (newState){
            // 呼叫处理中
            case 1:{
                onCallProceeding();
            }
            break;
            // 本地或者对方用户“回铃” 、 “振铃”
            case 2:{
                onCallAlerting();
            }
            break;
            // 通话接通
            case 3:{
                onCallAnswered();
                // A delay of 0 shows an empty hint and posts its hide with no wait, which clears
                // any hint still on screen.
                setCallHint(null, 0);
            }break;
            // 呼叫释放
            case 4:{
                onCallReleased();
            }
            break;
            // 转直拨
            case 6:
                setCallMsg(R.string.voip_transfer_direct);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Ends the call after a two-second delay so the final screen stays visible. It is skipped when
     * the activity is already gone or finishing.
     */
    void onCallFinishByRemote(){
        if(getActivity() != null && !getActivity().isFinishing()){
            ECHandlerHelper.postDelayedRunnOnUI(mOnCallFinish, 2000);
        }else{
            Log.d(TAG, "activity isFinishing ");
        }
    }

    /**
     * Checks the activity again at run time because it may have finished during the delay. It
     * calls setSpeaker only while the speaker status is on, then ends the call and finishes the
     * activity.
     */
    final Runnable mOnCallFinish = new Runnable() {
        @Override
        public void run() {
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Log.i(TAG, "OnCallFinish ");
            if(Voip.getInstance().getCallService().getSpeakerStatus()){
                Voip.getInstance().getCallService().setSpeaker();
            }
            Voip.getInstance().getCallService().endCall();
            activity.finish();
        }
    };

    /**
     * By default errors are ignored and false is returned. An override's result becomes
     * onVoipEvent's return value.
     */
    boolean onError(int error, String msg){
        return false;
    }

    /**
     * Nulling the dot timer handler means mDotUpdater cannot animate again after this. Resetting
     * newState to 0 lets the next event through, even a repeat of the last state.
     */
    public void unInit() {
        Log.d(TAG, "unInit");
        mDotUpdater.stopDot();
        mDotUpdater.mTimerHandler = null;
        stopCallTimer();
        Log.d(DynamicTextWrap.TAG, "unInit");
        newState = 0;
    }

    public String getUserName() {
        return "";
    }

}
