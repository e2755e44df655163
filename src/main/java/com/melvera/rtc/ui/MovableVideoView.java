/*
 * A video view the user can drag within its RelativeLayout parent and tap. setSize fixes its size,
 * places it near the top-right corner and works out how far the margins may go. onTouchEvent moves
 * the view by raw pointer deltas and clamps its margins to that room, so it stays on screen. A
 * release within 300 ms of the press counts as a tap and goes to the listener stored here rather
 * than the View's own.
 */
package com.melvera.rtc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melvera.rtc.ui.util.BackwardSupportUtil;
import com.melvera.rtc.ui.util.LogUtil;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

public class MovableVideoView extends ECOpenGlView {
    public static final String TAG = "RongXin.MovableVideoView";
    public MovableVideoView(Context context) {
        this(context, null);
    }

    public MovableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Default size until setSize is called. The drag limits stay 0 until then, which pins any drag
     * to the top-left corner.
     */
    int mWidth = 240;
    int mHeight = 320;

    private int mWidthPadding;
    private int mHeightPadding;

    private int mScreenWidth;
    private int mScreenHeight;


    public void setSize(int width, int height){
        this.mWidth = width;
        this.mHeight = height;
        WindowManager manager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));

        // The screen size is read once and kept on this view.
        if(mScreenWidth == 0){
            mScreenWidth = manager.getDefaultDisplay().getWidth();
            mScreenHeight = manager.getDefaultDisplay().getHeight();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.topMargin = BackwardSupportUtil.fromDPToPix(getContext(), 12) + BackwardSupportUtil.getStatusBarHeight(getContext());
        // This leaves a 12 dp gap on the right. For example, on a 1080 px wide screen with a 240
        // px view, 36 px for 12 dp and a 60 px status bar, top is 96 and left is 1080 - 240 - 96 +
        // 60 = 804, so the right edge sits at 1044.
        params.leftMargin = (mScreenWidth - mWidth) - params.topMargin + BackwardSupportUtil.getStatusBarHeight(getContext());


        setLayoutParams(params);
        // The drag limits are the screen size minus the view size, which keeps the whole view on
        // screen.
        mHeightPadding = mScreenHeight - mHeight;
        mWidthPadding = mScreenWidth - mWidth;
    }

    /**
     * Resizes in place, keeping the current margins. The drag limits keep the values computed in
     * setSize.
     */
    public final void moveToSize(int width, int height){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(width, height);
        newParams.leftMargin = params.leftMargin;
        newParams.topMargin = params.topMargin;
        mWidth = width;
        mHeight = height;
        setLayoutParams(newParams);
    }

    private float mRawX;
    private float mRawY;



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        LogUtil.d(TAG, "event: "+ action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // The press time is kept so ACTION_UP can tell a tap from a longer press.
                mTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dx = rawX - mRawX;
                float dy = rawY - mRawY;
                // Moves of one pixel or less fall through to the superclass and leave the
                // reference point unchanged, so tiny steps add up until they pass one pixel.
                if (Math.abs(dx) > 1 || Math.abs(dy) > 1){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Each axis is clamped to between 0 and its limit. For example, with a width
                    // limit of 840 and leftMargin 830, dx 25 gives 855, which is clamped to 840.
                    int nextLeft = (int) (params.leftMargin + dx);
                    int nextTop =(int)(params.topMargin + dy);

                    int nextLeftMargin;
                    if(nextLeft < 0){
                        nextLeftMargin = 0;
                    }else {
                        if(nextLeft > mWidthPadding) {
                            nextLeftMargin = mWidthPadding;
                        }else {
                            nextLeftMargin = nextLeft;
                        }
                    }
                    params.leftMargin = nextLeftMargin;

                    int nextTopMargin;
                    if(nextTop < 0){
                        nextTopMargin = 0;
                    }else {
                        if(nextTop > mHeightPadding) {
                            nextTopMargin = mHeightPadding;
                        }else {
                            nextTopMargin = nextTop;
                        }

                    }
                    params.topMargin = nextTopMargin;
                    setLayoutParams(params);
                    // Resets the reference to the current point, so the next move is measured from
                    // here.
                    mRawX = event.getRawX();
                    mRawY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                // mTime is 0 only if no press was recorded. A release within 300 ms counts as a
                // click even after a drag, and the non-negative check rejects a clock that went
                // backwards.
                if(mTime != 0){
                    if(currentTime - mTime < 300 && (currentTime - mTime >= 0)){
                        if(mOnClickListener != null){
                            mOnClickListener.onClick(this);
                        }
                    }
                }

                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 记录点击时间，判断是移动还是click
    private long mTime;
    /**
     * The listener is only stored here and never handed to View, so only the tap detection above
     * calls it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    private OnClickListener mOnClickListener;
}
