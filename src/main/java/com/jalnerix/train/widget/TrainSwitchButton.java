package com.jalnerix.train.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalnerix.train.R;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送开关: starts from the push SDK's own state and toggles on each click. A change is reported
 * to the listener and sent to the server with the device IMEI.
 */
public class TrainSwitchButton extends View {

	private boolean switchOn;
	private OnChangeListener onChangeListener;
	private Drawable bottom, frame, btn, btnPressed;

	public TrainSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bottom = getResources().getDrawable(R.drawable.switch_bottom);
		frame = getResources().getDrawable(R.drawable.switch_frame);
		btn = getResources().getDrawable(R.drawable.switch_btn);
		btnPressed = getResources().getDrawable(R.drawable.switch_btn_pressed);
		// Starts from the SDK's stopped flag, so push stopped elsewhere shows as off.
		switchOn = !JPushInterface.isPushStopped(context);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangeListener listener) {
		this.onChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		// This view never calls the push SDK to stop or resume; only the listener and the server
		// are told.
		switchOn = !switchOn;
		invalidate();
		if (onChangeListener != null) {
			onChangeListener.onChange(switchOn);
		}
		// One new thread per click, so every toggle is sent, quick back-and-forth ones included.
		TrainThread trainThread = new TrainThread(getContext());
		trainThread.setParmToServer(TrainSwitchButton.class.getName(),
				TrainUtil.getImei(getContext()), switchOn);
		trainThread.start();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size, hence the
		// floor at 0.
		setMeasuredDimension(resolveSize(Math.max(frame.getIntrinsicWidth(), 0), widthMeasureSpec),
				resolveSize(Math.max(frame.getIntrinsicHeight(), 0), heightMeasureSpec));
	}

	// 按下时换用按下的按钮图
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		bottom.setBounds(0, 0, w, h);
		bottom.draw(canvas);
		// The button is a square of the view's height, at the right when on, at the left when off.
		Drawable button = isPressed() ? btnPressed : btn;
		// In a 120 x 40 view the button spans 80..120 when on and 0..40 when off.
		int left = switchOn ? w - h : 0;
		button.setBounds(left, 0, left + h, h);
		button.draw(canvas);
		frame.setBounds(0, 0, w, h);
		frame.draw(canvas);
	}

	public interface OnChangeListener {
		void onChange(boolean switchOn);
	}
}
