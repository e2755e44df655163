/*
 * Drives the screen for a one-to-one video call and switches its controls between the outgoing,
 * incoming and connected states. Call events from the call layer (proceeding, alerting, answered,
 * released) update the hint text, the calling-dots animation and the call timer. setCallStatus is
 * the only caller of initCallView, so every status change re-lays the buttons through it. Video
 * goes through the setup manager: attachGlView hands the small movable view and the full-screen
 * remote view to setGlDisplayWindow in an order chosen by mMaxSizeRemote. During a call, taps on
 * the root toggle a tool bar that hides itself ten seconds after the latest toggle.
 */
package com.melvera.rtc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.melvera.rtc.control.Voip;
import com.melvera.rtc.ui.util.BackwardSupportUtil;
import com.melvera.rtc.ui.util.LogUtil;
import com.melvera.rtc.ui.view.CCPAlertBuilder;
import com.melvera.rtc.ui.view.CCPAlertDialog;
import com.melvera.rtc.ui.view.VoipBigIconButton;
import com.melvera.rtc.ui.view.VoipBigIconCheckButton;
import com.melvera.rtc.ui.view.VoipSmallIconButton;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

/**
 * 视频来电及视频呼出界面
 *  1：媒体类型为视频呼叫的相关操作的显示逻辑
 *
 */
public class VoipVideoFragment extends IVoipBaseFragment {
	
	/**
	 * Tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = "RongXin.VoipVideoFragment";
	
	/**remote talker displayName*/
	private TextView mRemoteTalkerNameView;
	/**remote avatar image*/
	private ImageView mRemoteTalkerAvatar;
	/**container which contains remote infomations*/

	private LinearLayout mRemoteTalkerContainer;

	/**call time view container*/
	private LinearLayout mCallTimeViewContainer;
	
	/**voip masker*/
	private RelativeLayout mVoipMaskContainer;
	
	/**local capture preview view*/
	private ECCaptureTextureView mCaptureTextureView;
	/**remote video view*/
	private ECOpenGlView mRemoteView;
	/**
	 * Small floating video window created in initView at one fifth of the screen height. It is
	 * added to mCallRoot only when the status becomes CALLING, and which stream it renders depends
	 * on mMaxSizeRemote.
	 */
	private MovableVideoView mMovableVideoView;
	/**camera switcher*/
	private VoipBigIconButton mSwitchCamera;
	
	/**
	 * Share button, kept GONE by initView and by setCallingToolsVisibility; only its clickability
	 * changes, through setShareBtnState.
	 */
	private VoipBigIconButton mCallShareView;
	private VoipBigIconCheckButton  mshareHideBackView;
	/**cancel outgoing call*/
	private VoipBigIconButton mCallCancel;
	/**reject call when inoming call*/
	private VoipBigIconButton mRejectVideo;
	/**accept call when inoming call*/
	private VoipBigIconButton mAcceptVideo;
	
	/**hangUp while calling*/
	private VoipBigIconButton mHangupTalking;
	/**mute view*/
	private VoipBigIconCheckButton mCallMuteView;
	/**swich video to voice*/
	private VoipSmallIconButton mVoiceSwitcher;
	/**tools bar for call*/
	private RelativeLayout mToolController;
	/**minimum size for voip fragment*/
	private Button mMiniSize;
	/**mute state*/
	private boolean mMicEnabled = false;
	/**is the remote video fullscreen*/
	private boolean mMaxSizeRemote = true;
	/**
	 * Number of scheduled tool-bar hide runnables that have not run yet; triggerBar adds one and
	 * each run subtracts one.
	 */
	private int mBarTriggerCount = 0;
	private boolean mSpeaker = true;
	@Override
	protected int getLayoutId() {
		return R.layout.voip_video_fragment;
		}

	/**
	 * 最小化
	 */
	private OnClickListener onMiniSizeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the timer is stopped here; the call is not released before the finish callback
			// is asked to minimize the screen.
			stopCallTimer();
			if(mOnCallEventCallback != null) {
				mOnCallEventCallback.startFinish(false, true);
			}
		}
	};
	
	/**
	 * switch camera
	 */
	private OnClickListener mSwitchCameraClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// mCaptureView stays null until a capture view is supplied, and unInit sets it back to
			// null.
			if(mCaptureView != null) {
				mCaptureView.switchCamera();
			}
		}
	};
	
	/**
	 * mute
	 */
	private OnClickListener mMuteClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The mute button's checked state is not touched here; it follows setVoipMicEnabled
			// when the new mic state is reported.
			Voip.getInstance().getCallService().setMute();
		}
	};
	
	/**
	 * switch video to voice (no action)
	 */
	private OnClickListener mSwitchMediaListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * Asks before answering a call off Wi-Fi: OK accepts and shows the waiting message, Cancel
	 * rejects and shows the reject hint.
	 */
	private void showWarnTipsNoneWifi() {
		CCPAlertBuilder builder = new CCPAlertBuilder(getActivity());
	 	builder.setTitle(R.string.app_tip);
	 	builder.setMessage(R.string.voip_not_wifi_warnning_message)
		 	.setPositiveButton(
		 			R.string.app_ok,
			        new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Voip.getInstance().getCallService().acceptCall();
						setCallMsg(R.string.voip_waitting);
					}
				})
			.setNegativeButton(
					R.string.app_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Voip.getInstance().getCallService().rejectCall();
							setCallHint(R.string.voip_reject_call);
						}
					});
        CCPAlertDialog alertDialog = builder.create();
        alertDialog.show();
	}
	
	
	/**
	 * release voip
	 */
	private OnClickListener mCallReleaseClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An incoming call that has not been answered is rejected; an outgoing call or a
			// connected call is released, and the hint tells "finish" from "cancel" by whether the
			// call was connected.
			if(isIncomingCall() && !isCalling()) {
				Voip.getInstance().getCallService().rejectCall();
				setCallHint(R.string.voip_reject_call);
			} else {
				Voip.getInstance().getCallService().releaseCall();
				setCallHint(isCalling() ? R.string.voip_finish_call : R.string.voip_cancel_call);
			}
			// Brings the tool bar back in case the auto-hide timer had hidden it.
			mToolController.setVisibility(View.VISIBLE);
			stopCallTimer();
			mDotUpdater.stopDot();
			// mOnCallFinish runs 1500 ms later on the UI thread, so the end hint stays on screen
			// for that time.
			ECHandlerHelper.postDelayedRunnOnUI(mOnCallFinish, 1500);
		}
	};
	
	private OnClickListener mWbssClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
 		
	};
	private OnClickListener mWbssHideBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}

	};
	/**
	 * accept call
	 */
	private OnClickListener mAcceptCallClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Voip.getInstance().getCallService().acceptCall();
			setCallMsg(R.string.voip_waitting);
		}
	};
	
	@Override
	protected void initView(View root) {
		mToolController = (RelativeLayout) root.findViewById(R.id.rl_video_controllers);
		if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
			mToolController.setPadding(0, 0, 0, BackwardSupportUtil.px2dip(getActivity(), 40));
		}
		mMiniSize = (Button) root.findViewById(R.id.btn_minimize_voip);
		mMiniSize.setOnClickListener(onMiniSizeClickListener);
		// The minimize button stays hidden until the connected-call tools are shown.
		mMiniSize.setVisibility(View.GONE);

		mBlurView = (ImageView) root.findViewById(R.id.voip_blur_avatar);
		blurBitmap();
		
		mRemoteView = (ECOpenGlView) root.findViewById(R.id.big_video);
		mRemoteView.setGlType(ECOpenGlView.RenderType.RENDER_REMOTE);
		mRemoteView.setAspectMode(ECOpenGlView.AspectMode.CROP);
		// The remote video stays hidden until setCallStatus(CALLING) shows it.
		mRemoteView.setVisibility(View.GONE);

		mVoipMaskContainer = (RelativeLayout) root.findViewById(R.id.ll_voip_mask);
		
		
		mCallHint = (TextView) root.findViewById(R.id.voip_video_call_hint);
		
		mCallCancel = (VoipBigIconButton) root.findViewById(R.id.voip_cancel_video_invite);
		mCallCancel.setOnClickListener(mCallReleaseClickListener);
		

		mCallMuteView = (VoipBigIconCheckButton) root.findViewById(R.id.voip_mute);
		mCallMuteView.setOnClickListener(mMuteClickListener);
		mCallMuteView.setChecked(mMicEnabled);
		// Mute starts disabled with the disabled image; setCallingToolsVisibility changes both
		// once a status is set.
		mCallMuteView.setEnabled(false);
		mCallMuteView.setBackgroundResource(R.drawable.voip_voiceoff_disable);
		
		mCallShareView = (VoipBigIconButton) root.findViewById(R.id.voip_vidyo_wbss_share);
		mCallShareView.setOnClickListener(mWbssClickListener);
		mCallShareView.setEnabled(false);
		mCallShareView.setVisibility(View.GONE);
		
		mshareHideBackView = (VoipBigIconCheckButton)root.findViewById(R.id.voip_wbss_hide);
		mshareHideBackView.setOnClickListener(mWbssHideBackClickListener);
		
		mHangupTalking = (VoipBigIconButton) root.findViewById(R.id.voip_hangup_video_talking);
		mHangupTalking.setOnClickListener(mCallReleaseClickListener);
		
		mSwitchCamera = (VoipBigIconButton) root.findViewById(R.id.voip_switch_camera);
		mSwitchCamera.setOnClickListener(mSwitchCameraClickListener);

		mRejectVideo = (VoipBigIconButton) root.findViewById(R.id.voip_reject_video_invite);
		mAcceptVideo = (VoipBigIconButton) root.findViewById(R.id.voip_accept_video_invite);
		mRejectVideo.setOnClickListener(mCallReleaseClickListener);
		mAcceptVideo.setOnClickListener(mAcceptCallClickListener);

		mVoiceSwitcher = (VoipSmallIconButton) root.findViewById(R.id.voip_switch_video_voice);
		mVoiceSwitcher.setOnClickListener(mSwitchMediaListener);
		
		
		mCallTimeViewContainer = (LinearLayout) root.findViewById(R.id.voip_time_tv_container);
		mTimeView = (TextView) root.findViewById(R.id.voip_video_time);
		
		mCallingDotView = (TextView) root.findViewById(R.id.voip_video_calling_status_dot);
		setCallingStatusDot(mCallingDotView, getString(R.string.voip_three_dot));
		
		mCallingStatusView = (TextView) root.findViewById(R.id.voip_video_calling_status);
		
		mRemoteTalkerNameView = (TextView) root.findViewById(R.id.voip_video_remote_talker_name);
		mRemoteTalkerAvatar = (ImageView) root.findViewById(R.id.voip_video_remote_talker_avatar);
		mRemoteTalkerContainer = (LinearLayout) root.findViewById(R.id.voip_video_remote_talker_container);
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int previewHeight = wm.getDefaultDisplay().getHeight() / 5;
		// The preview window keeps the screen's aspect ratio at one fifth of its height.
		// Multiplying before dividing avoids integer truncation; a 1080x1920 display gives
		// previewHeight = 384 and previewWidth = 1080 * 384 / 1920 = 216.
		int previewWidth = wm.getDefaultDisplay().getWidth() * previewHeight / wm.getDefaultDisplay().getHeight();
		mMovableVideoView = new MovableVideoView(getActivity());
		mMovableVideoView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);
		mMovableVideoView.setAspectMode(ECOpenGlView.AspectMode.CROP);
		mMovableVideoView.setSize(previewWidth, previewHeight);
		mMovableVideoView.setVisibility(View.GONE);
		
		mMovableVideoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap swaps which of the two GL views is passed first to setGlDisplayWindow,
				// and attachGlView registers the new order right away.
				mMaxSizeRemote = !mMaxSizeRemote;
				attachGlView();
			}
		});
		
		// 将采集界面加到应用布局上
		addCaptureView(mCaptureView);
		// Both calls can do nothing here: addCaptureView needs mCallRoot and mCaptureView to be
		// set, and attachGlView needs a setup manager.
		attachGlView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRemoteTalkerNameView.setText(mSimpleName);
		// An answered call opens straight into the connected layout with no message. Otherwise an
		// outgoing call shows the waiting text, and an incoming call shows either the
		// meeting-invite text or the video-invite text.
		if(Voip.getInstance().getCallService().isCallAnswered()) {
			setCallStatus(CallStatus.CALLING);
			setCallMsg(null);
		} else if(!isIncomingCall()) {
			setCallStatus(CallStatus.OUT_CALL);
			setCallMsg(R.string.voip_waitting);
		} else {
			setCallStatus(CallStatus.INCOMING_CALL);
			if(Voip.getInstance().getCallService().isMeetingInvite()){
                setCallMsg(R.string.voip_invited_video_meeting_tip);
            }else{
                setCallMsg(R.string.voip_invited_video_tip);
            }
		}
		
		// The dot animation runs until the call connects or ends; setCallStatus(CALLING) and the
		// release paths stop it, and a call that is already up starts none.
		if(!isCalling()) mDotUpdater.startDot(mCallingDotView, CALL_DOTS);
	}
	
	/**
	 * 作为发起方时显示对方信息
	 * @param incomingCall
	 */
	@Override
	protected void setIncomingCall(boolean incomingCall) {
		super.setIncomingCall(incomingCall);
		// Only the outgoing side shows the remote info here; for incoming calls initCallView
		// decides its visibility.
		if(!incomingCall) {
			mRemoteTalkerContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setCallStatus(CallStatus callStatus) {
		super.setCallStatus(callStatus);
		initCallView(callStatus);
		// On connect the capture view stays attached but is shrunk to 1x1 pixels, reusing its
		// layout params when present. Video is then shown through the two GL views that
		// attachGlView registers.
		if(callStatus == CallStatus.CALLING) {
			attachGlView();
			if(mCaptureView != null) {
				RelativeLayout.LayoutParams params = (LayoutParams) mCaptureView.getLayoutParams();
				if(params != null) {
					params.width = 1;
					params.height = 1;
				} else {
					params = new LayoutParams(1, 1);
				}
				mCaptureView.setLayoutParams(params);
			}
			// The movable view joins the root only at this point, placed after the views already
			// in it.
			mCallRoot.addView(mMovableVideoView);
			mRemoteView.setVisibility(View.VISIBLE);
			mMovableVideoView.setVisibility(View.VISIBLE);
			mCallTimeViewContainer.setVisibility(View.VISIBLE);
			// The timer starts, the dots stop, and from now on taps on the root toggle the tool
			// bar.
			startCallTimer();
			mDotUpdater.stopDot();
			setCallToolsBarSwitcher();
		}
	}
	
	private void attachGlView() {
		ECVoIPSetupManager setupManager = getCallSetupManager();
		if (setupManager == null) {
			return;
		}
		// With mMaxSizeRemote true the call is setGlDisplayWindow(mMovableVideoView, mRemoteView);
		// with it false the two arguments are swapped.
		if (mMaxSizeRemote) {
			setupManager.setGlDisplayWindow(mMovableVideoView, mRemoteView);
		} else {
			setupManager.setGlDisplayWindow(mRemoteView, mMovableVideoView);
		}
	}
	
	/**
	 * 根据通话状态设置各按钮的可见性
	 * @param status
	 */
	private void initCallView(CallStatus status) {
		// The remote name and avatar are shown in every status except CALLING.
		if(status != CallStatus.CALLING) {
			mRemoteTalkerContainer.setVisibility(View.VISIBLE);
		} else {
			mRemoteTalkerContainer.setVisibility(View.GONE);
		}
		
		// Exactly one tool group is shown: CALLING shows the in-call tools, INCOMING_CALL shows
		// accept and reject, and any other status, such as OUT_CALL, shows only the cancel button.
		if(status == CallStatus.CALLING) {
			setOutCallToolsVisibility(false);
			setCallingToolsVisibility(true);
			setInCallToolsVisibility(false);
		} else if(status == CallStatus.INCOMING_CALL) {
			setOutCallToolsVisibility(false);
			setCallingToolsVisibility(false);
			setInCallToolsVisibility(true);
		} else {
			setOutCallToolsVisibility(true);
			setCallingToolsVisibility(false);
			setInCallToolsVisibility(false);
		}
	}
	
	private void setOutCallToolsVisibility(boolean show) {
        mCallCancel.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	private void setCallingToolsVisibility(boolean show) {
		//挨个设置控制按钮可见性
		int visibility = show ? View.VISIBLE : View.GONE;
        mCallMuteView.setVisibility(visibility);
        mHangupTalking.setVisibility(visibility);
        mSwitchCamera.setVisibility(visibility);
        // The voice switcher and the share button stay GONE whether or not the in-call tools are
        // shown.
        mVoiceSwitcher.setVisibility(View.GONE);
		mMiniSize.setVisibility(visibility);
		mCallShareView.setVisibility(View.GONE);

		//设置按钮是否可控制
		mCallShareView.setEnabled(show);
		mCallMuteView.setEnabled(show);
		
		// While connected, the mute button shows its switch image and the current mic state.
		// Otherwise it shows the disabled image but stays enabled.
		if(show) {
			mCallMuteView.setBackgroundResource(R.drawable.voip_voiceoff);
			mCallMuteView.setChecked(mMicEnabled);
		} else {
			mCallMuteView.setEnabled(true);
			mCallMuteView.setBackgroundResource(R.drawable.voip_voiceoff_disable);
			mCallShareView.setEnabled(true);
		}
	}
	
	private void setInCallToolsVisibility(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
        mRejectVideo.setVisibility(visibility);
        mAcceptVideo.setVisibility(visibility);
	}
	
	private void switchToolsBar() {
		if(mToolController == null) {
			return;
		}
		// The bar and the minimize button are toggled together, and every toggle, whether it shows
		// or hides, schedules another hide.
		if(mToolController.getVisibility() == View.VISIBLE) {
			mMiniSize.setVisibility(View.GONE);
            mToolController.setVisibility(View.GONE);
		} else {
            mToolController.setVisibility(View.VISIBLE);
			mMiniSize.setVisibility(View.VISIBLE);
		}
		triggerBar();
	}
	
	private void triggerBar() {
		LogUtil.i(TAG, "trigger dismiss bar");
		mBarTriggerCount++;
		// Each call posts a new hide runnable 10000 ms later; earlier ones are not removed, which
		// is why the counter is needed.
		ECHandlerHelper.postDelayedRunnOnUI(mTriggerDismissBar, 10000);
	}
	
	private Runnable mTriggerDismissBar = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.i(TAG, "dismiss bar");
			// only the last pending trigger hides the bar
			mBarTriggerCount--;
			// The activity check skips the hide once the screen is gone. Example: toggles at 0 s
			// and 4 s raise the count to 2; the run at 10 s drops it to 1 and does nothing, and
			// the run at 14 s drops it to 0 and hides the bar.
			if(getActivity() != null && !getActivity().isFinishing() && mBarTriggerCount <= 0) {
                mToolController.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * toggle the tools bar when the call root is clicked during a call
	 */
	private void setCallToolsBarSwitcher() {
		if(mCallRoot != null) {
			mCallRoot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Root taps are ignored unless the call is connected.
					if(!isCalling()) {
						return;
					}
					switchToolsBar();
				}
			});
		}
	}
	
	@Override
	public void setCaptureView(ECCaptureTextureView captureView) {
		super.setCaptureView(captureView);
		if(mVoipMaskContainer != null && captureView != null) {
			// The view is first removed from the mask container so that adding it again does not
			// fail on a child that already has this parent.
			mVoipMaskContainer.removeView(captureView);
			mCaptureTextureView = captureView;
			//将启用预览的自定义View add到布局
			mVoipMaskContainer.addView(captureView);
			mCaptureTextureView.setVisibility(View.VISIBLE);
			// The setup manager is pointed at the same texture view that was just added to the
			// layout.
			getCallSetupManager().setCaptureView(mCaptureTextureView);
			LogUtil.d(TAG, "CaptureView added");
		}
	}
	
	@Override
	public void setCaptureView(ECCaptureView captureView) {
		super.setCaptureView(captureView);
		// Passes the field that the super call has just set.
		addCaptureView(this.mCaptureView);
	}
	
	private void addCaptureView(ECCaptureView captureView) {
		if(mCallRoot != null && captureView != null) {
			// A view can have only one parent, so the capture view is detached from wherever it
			// is, and the previous one is removed from the root before the field is replaced.
			if(captureView.getParent() != null) {
				ViewGroup p = (ViewGroup) captureView.getParent();
				p.removeView(captureView);
			}
			mCallRoot.removeView(this.mCaptureView);
			this.mCaptureView = captureView;
			// Added at 1x1 pixels, so the capture view stays attached to the layout without
			// showing.
			mCallRoot.addView(captureView, new RelativeLayout.LayoutParams(1, 1));
			this.mCaptureView.setVisibility(View.VISIBLE);
			LogUtil.d(TAG, "CaptureView added");
		}
	}
	

	
	@Override
	public void onCallProceeding() {
		// The outgoing call is being processed; the hint changes to the out-calling text.
		setCallMsg(R.string.voip_outcalling);
	}

	@Override
	public void onCallAlerting() {
		// The remote side is ringing; the hint changes to the waiting-for-answer text.
		setCallMsg(R.string.voip_invite_waiting_tip);
	}
	
	@Override
	public void setVoipSpeakerMode(int mode) {
		// Speaker mode is on only when mode is 0.
		mSpeaker = mode == 0;
		LogUtil.e(TAG, "[setVoipSpeakerMode] mode:"+mode + ",mSpeaker:"+mSpeaker);
	}
	
	@Override
	public void setVoipMicEnabled(boolean mic) {
		// The state is stored so that setCallingToolsVisibility can apply it again when the call
		// connects.
		mMicEnabled = mic;
		if(mCallMuteView != null) {
			mCallMuteView.setChecked(mic);
		}
	}
	
	@Override
	public void onCallAnswered() {
		super.onCallAnswered();
		// Switches to the connected layout and clears the hint text.
		setCallStatus(CallStatus.CALLING);
		setCallHint(null, 0L);
		setCallToolsBarSwitcher();
	}

	@Override
	boolean onError(int error, String msg) {
		return false;
	}

	@Override
	public void onCallReleased() {
        // Release started by the remote side: show the shutdown hint, stop the dots and the timer,
        // then hand over to onCallFinishByRemote.
        setCallHint(R.string.voip_shutdown_tip);
		mDotUpdater.stopDot();
		stopCallTimer();
		onCallFinishByRemote();
	}
	
	public void setCallParams(String displayName, String subName) {
		mRemoteTalkerNameView.setText(displayName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes whichever of the two capture views is present.
		if(mCaptureTextureView != null) {
			mCaptureTextureView.onResume();
		}
		if(mCaptureView != null) {
			mCaptureView.onResume();
		}
		changeShareBtnShow();
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		LogUtil.d(TAG, "onDetach");
		// The timer is stopped before the fragment detaches.
		stopCallTimer();
	    super.onDetach();
	}

	@Override
	public void unInit() {
		// Hides the floating window and drops the capture view from the root. The field is cleared
		// so that later onResume and switch-camera calls skip it, and the super call runs last.
		mMovableVideoView.setVisibility(View.INVISIBLE);
		if(mCaptureView != null) {
			mCallRoot.removeView(mCaptureView);
			mCaptureView = null;
			LogUtil.d(TAG, "CaptureView removed");
		}
		super.unInit();
	}
	
	/** 控制共享按钮的显示 */
	public void changeShareBtnShow()
	{
	}
	
	public void setShareBtnState(boolean isCanClick){
		if (isCanClick) {
			// Only clickability changes; the enabled state is set in setCallingToolsVisibility.
			mCallShareView.setClickable(true);
		}else{
			mCallShareView.setClickable(false);
		}
		
	}
	
	public void setHideBtnState(boolean ishide){
		if (ishide) {
			// INVISIBLE keeps the button's space in the layout.
			mshareHideBackView.setVisibility(View.INVISIBLE);
		}else{
			mshareHideBackView.setVisibility(View.VISIBLE);
		}
	}
}
