/*
 * Runs the voice-call screen. It binds the layout's buttons to the call service reached through
 * `Voip.getInstance()` and swaps which controls are shown for the three call states: incoming,
 * outgoing and calling. `onActivityCreated` picks the starting state from whether the call is
 * already answered and from the call's direction, and starts the dot animation unless the call is
 * already in progress. Service callbacks then move the screen along: `onCallProceeding` and
 * `onCallAlerting` change the hint, `onCallAnswered` switches to calling, which starts the timer
 * and stops the dots, and `onCallReleased` ends the screen. `mMicEnabled` and `mSpeakerEnabled`
 * hold the states the service reports and are re-applied whenever the in-call controls appear. The
 * visibility helpers use the views found in `initView` without null checks, so `initView` must
 * have run before them.
 */
package com.melvera.rtc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.rtc.control.Voip;
import com.melvera.rtc.ui.util.LogUtil;
import com.melvera.rtc.ui.view.VoipBigIconButton;
import com.melvera.rtc.ui.view.VoipBigIconCheckButton;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * @Title: VoipVoiceFragment
 * @Package com.melvera.rtc.ui
 * @Description: Voip语音通话界面的界面显示
 */
public class VoipVoiceFragment extends IVoipBaseFragment {
    /**
     * Log tag passed to `LogUtil` in `setVoipSpeakerMode` and `onNetWorkConnected`.
     */
    public static final String TAG = "RongXin.VoipVoiceFragment";

    private VoipBigIconCheckButton mSpeakerSwitcher; //免提开关
    private VoipBigIconCheckButton mCallShareView;
    private VoipBigIconCheckButton mshareHideBackView;
    private RelativeLayout mVoiceController;//语音通话控制界面
    private LinearLayout mCallTipsContainer;//通话提示信息的容器,呼叫中和退出等待（短暂显示动画）
    private boolean mDirectCall = false;
    private Button mMiniSize;

    //标记成员
    private boolean mMicEnabled = false;    //默认未选中静音
    /**
     * Written only by `setVoipSpeakerMode` and read back when the switch is built and when the
     * in-call controls appear.
     */
    private boolean mSpeakerEnabled = false;//默认未选中扬声器

    //基本控件
    private ImageView mRemoteAvatarView;    // 会话界面，对方头像
    private TextView mRemoteNameView;//会话界面，对方昵称
    private VoipBigIconCheckButton mMicSwitcher;    //静音开关

    //通话状态按钮
    private VoipBigIconButton mCallCancelView;//取消呼叫
    private VoipBigIconButton mCallHangupView;//挂断
    private VoipBigIconButton mCallAcceptView;//接听
    private VoipBigIconButton mCallRejectView;//拒接


    /**
     * Shared by the reject, cancel and hang-up buttons, so a single handler has to tell the cases
     * apart from the call's direction and state.
     */
    private View.OnClickListener mCallReleaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 释放电话
            mMiniSize.setVisibility(View.GONE);
            // An incoming call that is not yet answered is rejected. Anything else, whether still
            // ringing out or already connected, is released, and `isCalling()` picks the
            // "finished" hint over the "cancelled" one.
            if (isIncomingCall() && !isCalling()) {

                Voip.getInstance().getCallService().rejectCall();

                setCallHint(R.string.voip_reject_call);
            } else {

                Voip.getInstance().getCallService().releaseCall();

                setCallHint(isCalling() ? R.string.voip_finish_call : R.string.voip_cancel_call);
            }
            // 停止计时器
            stopCallTimer();
            // Timer and dot animation stop right away so the screen freezes on the end hint while
            // the 1500 ms delay below runs before mOnCallFinish.
            mDotUpdater.stopDot();
            // 匹配显示效果，延迟1500显示
            ECHandlerHelper.postDelayedRunnOnUI(mOnCallFinish, 1500);
        }
    };
    /**
     * 接听电话监听
     */
    private View.OnClickListener mAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 设置状态，接受电话

            Voip.getInstance().getCallService().acceptCall();

            // The waiting message stays until `onCallAnswered` clears it with `setCallMsg(null)`.
            setCallMsg(R.string.voip_waitting);
        }
    };
    /**
     * 静音事件监听
     */
    private View.OnClickListener mMuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener only asks the service to toggle mute; this class changes `mMicEnabled`
            // and the switch's checked state only in `setVoipMicEnabled`.
            Voip.getInstance().getCallService().setMute();
        }
    };
    /**
     * 扬声器事件监听
     */
    private View.OnClickListener mSpeakerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 设置扬声器

            Voip.getInstance().getCallService().setSpeaker();
        }
    };
    private View.OnClickListener mWbssClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener mWbssHideBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.voip_voice_fragment;
    }

    @Override
    protected void initView(View container) {
        mBlurView = (ImageView) container.findViewById(R.id.voip_blur_avatar);
        blurBitmap();
        mRemoteAvatarView = (ImageView) container.findViewById(R.id.voip_voice_remote_talker_avatar);
        mRemoteNameView = (TextView) container.findViewById(R.id.voip_voice_remote_talker_name);

        mCallTipsContainer = (LinearLayout) container.findViewById(R.id.voip_voice_invite_tips_ctn);
        // These inherited fields are filled here; `mCallingDotView` is the view that
        // `onActivityCreated` hands to the dot animation, and `setCallStatus(CALLING)` hides it.
        mCallingStatusView = (TextView) container.findViewById(R.id.voip_voice_invite_tips);
        mCallingDotView = (TextView) container.findViewById(R.id.voip_voice_invite_tips_dot);

        mVoiceController = (RelativeLayout) container.findViewById(R.id.rl_voice_controllers);
        //拒绝/接听
        mCallRejectView = (VoipBigIconButton) container.findViewById(R.id.voip_voice_reject_invite);
        mCallAcceptView = (VoipBigIconButton) container.findViewById(R.id.voip_voice_accept_invite);
        // Reject uses the shared release listener rather than a listener of its own.
        mCallRejectView.setOnClickListener(mCallReleaseClickListener);
        mCallAcceptView.setOnClickListener(mAcceptClickListener);
        //静音开关
        mMicSwitcher = (VoipBigIconCheckButton) container.findViewById(R.id.voip_voice_mic_switcher);
        // The mic starts greyed out with the disabled drawable; `setCallingToolsVisibility`
        // enables it and swaps the drawable once the call connects.
        mMicSwitcher.setChecked(mMicEnabled);
        mMicSwitcher.setEnabled(false);//默认置灰
        mMicSwitcher.setOnClickListener(mMuteClickListener);
        mMicSwitcher.setBackgroundResource(R.drawable.voip_voiceoff_disable);
        //免提开关
        mSpeakerSwitcher = (VoipBigIconCheckButton) container.findViewById(R.id.voip_voice_speaker_switcher);
        mSpeakerSwitcher.setOnClickListener(mSpeakerClickListener);
        mSpeakerSwitcher.setChecked(mSpeakerEnabled);
        // 音视频白板共享
        mCallShareView = (VoipBigIconCheckButton) container.findViewById(R.id.voip_voice_wbss_share);
        mCallShareView.setOnClickListener(mWbssClickListener);
        // The share button starts greyed and hidden. The in-call layout enables it but keeps it
        // `GONE`; only `setShareBtnState` changes its clickability afterwards.
        mCallShareView.setEnabled(false);//默认置灰
        mCallShareView.setBackgroundResource(R.drawable.share_icon_not_point);
        mCallShareView.setVisibility(View.GONE);

        mshareHideBackView = (VoipBigIconCheckButton) container.findViewById(R.id.voip_wbss_hide);
        mshareHideBackView.setOnClickListener(mWbssHideBackClickListener);

        //取消/挂断通话按钮
        mCallCancelView = (VoipBigIconButton) container
                .findViewById(R.id.voip_voice_cancel_inviting);
        mCallCancelView.setOnClickListener(mCallReleaseClickListener);
        mCallHangupView = (VoipBigIconButton) container.findViewById(R.id.voip_voice_hangup_talking);
        mCallHangupView.setOnClickListener(mCallReleaseClickListener);
        //显示呼叫时间
        mCallHint = (TextView) container.findViewById(R.id.voip_voice_call_hint);
        mTimeView = (TextView) container.findViewById(R.id.voip_voice_time);

        // The minimise button is shown only in the calling layout; the release listener, the
        // outgoing and incoming layouts and `unInit` all hide it.
        mMiniSize = (Button) container.findViewById(R.id.btn_minimize_voip);
        mMiniSize.setOnClickListener(onMiniSizeClickListener);
        mMiniSize.setVisibility(View.GONE);
    }

    @Override
    public void setCallStatus(CallStatus callStatus) {
        super.setCallStatus(callStatus);

        // Any status other than `INCOMING_CALL` or `CALLING`, `OUT_CALL` included, falls through
        // to the outgoing layout.
        if (callStatus == CallStatus.INCOMING_CALL) {
            setInCallToolsVisibility();
        } else if (callStatus == CallStatus.CALLING) {
            // 通话中
            setCallingToolsVisibility();
            // 设置初始化计时器
            if (mTimeView != null) {
                mTimeView.setVisibility(View.VISIBLE);
                // The time view is filled from `mDuration` before `startCallTimer` runs, so it
                // holds a formatted value from the moment it becomes visible.
                mTimeView.setText(formatTime(mDuration));
            }
            startCallTimer();
            mDotUpdater.stopDot();
            mCallingDotView.setVisibility(View.GONE);

        } else {
            setOutCallToolsVisibility();
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        changeShareBtnShow();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置当前用户名
        mRemoteNameView.setText(mSimpleName);

        // The initial state must be set before the dot animation starts, since
        // setCallStatus(CALLING) is what stops it later.
        // As on the video screen, a screen opened during an answered call goes straight to it.
        if (Voip.getInstance().getCallService().isCallAnswered()) {
            // A call already answered skips the ringing states and clears the message; since
            // `isCalling()` is then true, the dot animation below is not started.
            setCallStatus(CallStatus.CALLING);
            setCallMsg(null);
        } else if (!isIncomingCall()) {
            // out call shows cancel button.
            setCallStatus(CallStatus.OUT_CALL);
            setCallMsg(R.string.voip_waitting);
        } else {
            // incoming call shows accept/reject.
            setCallStatus(CallStatus.INCOMING_CALL);
        }
        // 启动呼叫提示点动画
        if (!isCalling()) mDotUpdater.startDot(mCallingDotView, CALL_DOTS);
    }

    /**
     * 呼出获取到通话Id
     */
    @Override
    public void onCallProceeding() {
        // Outgoing hints move from "waiting", set in `onActivityCreated`, to this one once the
        // call is under way, then to the ringing tip in `onCallAlerting`.
        setCallMsg(R.string.voip_outcalling);
    }

    /**
     * 通话对方响铃处理
     */
    @Override
    public void onCallAlerting() {
        setCallMsg(R.string.voip_invite_waiting_tip);
    }


    @Override
    public void setVoipSpeakerMode(int mode) {
        // mode 为 0 时表示扬声器模式
        mSpeakerEnabled = (mode == 0);
        // Mode 0 gives true and any other value false; for example, mode 1 leaves the speaker
        // switch unchecked.
        LogUtil.e(TAG, "[setVoipSpeakerMode] mode:" + mode + ",mSpeakerEnabled:" + mSpeakerEnabled);
        // If the switch is not bound yet, only the flag is kept, and `setCallingToolsVisibility`
        // applies it later.
        if (mSpeakerSwitcher != null) {
            mSpeakerSwitcher.setChecked(mSpeakerEnabled);
        }
    }

    @Override
    public void setVoipSpeakerEnabled(boolean speakerEnable) {
        if (mSpeakerSwitcher != null) {
            // This changes only whether the switch can be pressed; its visibility is left to the
            // three layout helpers.
            mSpeakerSwitcher.setEnabled(speakerEnable);
        }
    }

    @Override
    public void setVoipMicEnabled(boolean micEnabled) {
        // Same pattern as the speaker: the flag is always stored, and the switch is updated only
        // if it exists.
        mMicEnabled = micEnabled;
        if (mMicSwitcher != null) {
            mMicSwitcher.setChecked(mMicEnabled);
        }
    }

    /**
     * 通话已经建立,更新UI连接状态,启动计时器
     */
    @Override
    public void onCallAnswered() {
        super.onCallAnswered();
        // 设置状态为正在通电话
        setCallStatus(CallStatus.CALLING);
        // Clears the waiting text left by the accept listener or by `onActivityCreated`.
        setCallMsg(null);

    }


    @Override
    public void onNetWorkConnected() {
        super.onNetWorkConnected();
        try {
            // Only an outgoing call that has not connected reaches `onError`, with
            // `Integer.MAX_VALUE` as the reason and an empty message; `onError` in this class
            // returns false.
            if (isIncomingCall()) {
                return;
            }
            if (isCalling()) {
                return;
            }
            onError(Integer.MAX_VALUE, "");
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a network callback never propagates it.
            LogUtil.printErrStackTrace(TAG, e, "get Exception");
        }
    }

    @Override
    public boolean onError(final int reason, final String msg) {
        return false;
    }

    /**
     * 是否需要切换为直拨
     *
     * @param reason 原因
     */
    private boolean doDirectCallTransfer(int reason) {
        // A call that is already `DIRECT` never transfers. Otherwise only reason 175404 returns
        // true; for example, reason 200 returns false.
        if (mCallType == ECVoIPCallManager.CallType.DIRECT) {
            return false;
        }

        return reason == 175404;
    }

    /**
     * 通话结束（正常或异常）
     */
    @Override
    public void onCallReleased() {
        // Unlike a local release, no call-service method is called here: the end hint is set, the
        // dots and timer stop, and the finish is handed to `onCallFinishByRemote`.
        setCallHint(R.string.voip_shutdown_tip);
        mDotUpdater.stopDot();
        stopCallTimer();
        onCallFinishByRemote();
    }

    /**
     * Outgoing layout: cancel, speaker and a greyed mic are shown, hang-up, accept, reject and
     * minimise are hidden, and share is reset to its disabled drawable.
     */
    private void setOutCallToolsVisibility() {
        // 发起呼叫
        mCallCancelView.setVisibility(View.VISIBLE);
        mSpeakerSwitcher.setVisibility(View.VISIBLE);
        mCallShareView.setVisibility(View.GONE);
        mMicSwitcher.setVisibility(View.VISIBLE);
        mMicSwitcher.setEnabled(false);//默认置灰
        mMicSwitcher.setBackgroundResource(R.drawable.voip_voiceoff_disable);
        mCallHangupView.setVisibility(View.GONE);
        mCallAcceptView.setVisibility(View.GONE);
        mCallRejectView.setVisibility(View.GONE);
        mMiniSize.setVisibility(View.GONE);
        mCallShareView.setEnabled(false);
        mCallShareView.setBackgroundResource(R.drawable.share_icon_not_point);
    }

    /**
     * In-call layout: hang-up, speaker, an enabled mic and minimise are shown. The stored mic and
     * speaker flags are re-applied here, since they may have been reported while the switches were
     * hidden.
     */
    private void setCallingToolsVisibility() {
        mCallHangupView.setVisibility(View.VISIBLE);
        mSpeakerSwitcher.setVisibility(View.VISIBLE);
        mSpeakerSwitcher.setChecked(mSpeakerEnabled);
        mMicSwitcher.setVisibility(View.VISIBLE);
        mMicSwitcher.setEnabled(true);
        mMicSwitcher.setBackgroundResource(R.drawable.voip_voiceoff);
        mMicSwitcher.setChecked(mMicEnabled);
        mCallShareView.setVisibility(View.GONE);
        mCallShareView.setEnabled(true);
        mCallShareView.setBackgroundResource(R.drawable.share_icon_on);

        mCallCancelView.setVisibility(View.GONE);
        mCallAcceptView.setVisibility(View.GONE);
        mCallRejectView.setVisibility(View.GONE);

        mMiniSize.setVisibility(View.VISIBLE);
    }

    /**
     * Incoming layout: only accept and reject are visible; the mic's enabled state and drawable
     * are left as they were.
     */
    private void setInCallToolsVisibility() {
        // 等待呼入
        mCallAcceptView.setVisibility(View.VISIBLE);
        mCallRejectView.setVisibility(View.VISIBLE);

        mCallCancelView.setVisibility(View.GONE);
        mSpeakerSwitcher.setVisibility(View.GONE);
        mCallShareView.setVisibility(View.GONE);
        mMicSwitcher.setVisibility(View.GONE);
        mCallHangupView.setVisibility(View.GONE);
        mMiniSize.setVisibility(View.GONE);
    }

    private View.OnClickListener onMiniSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the timer is stopped before asking the callback to finish; unlike the release
            // listener, no call-service method is called here.
            stopCallTimer();
            if (mOnCallEventCallback != null) {
                mOnCallEventCallback.startFinish(false, true);
            }
        }
    };

    @Override
    public void onMakeCallback(int reason) {
        super.onMakeCallback(reason);
        // Reason 200 adds a success hint. Every reason, 200 or not, then finishes the screen and
        // disables the cancel button.
        if (reason == 200) {
            setCallHint(R.string.voip_call_back_success);
        }

        onCallFinishByRemote();

        mCallCancelView.setEnabled(false);
    }

    @Override
    public void unInit() {
        super.unInit();
        // Hides the minimise button again when the screen is torn down.
        mMiniSize.setVisibility(View.GONE);
    }


    public void changeShareBtnShow() {
    }

    public void setShareBtnState(boolean isCanClick) {
        // This changes the drawable and clickability only; the view's visibility and enabled flag
        // are left as they were.
        if (isCanClick) {
            mCallShareView.setBackgroundResource(R.drawable.share_icon_on);
            mCallShareView.setClickable(true);
        } else {
            mCallShareView.setBackgroundResource(R.drawable.share_icon_not_point);
            mCallShareView.setClickable(false);
        }

    }

    public void setHideBtnState(boolean ishide) {
        // True hides the view with `INVISIBLE`, so it keeps its layout space, rather than `GONE`.
        if (ishide) {
            mshareHideBackView.setVisibility(View.INVISIBLE);
        } else {
            mshareHideBackView.setVisibility(View.VISIBLE);
        }

    }
}
