package com.jalnerix.train.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 自定义对话框: the given view is the whole content, without a title bar, on a white window (the
 * view comes from the activity's light theme, with dark text). Dialog binds its
 * handler to the Looper of the creating thread, so it also works on worker threads that called
 * Looper.prepare().
 */
public class TrainDialog extends Dialog {

	public TrainDialog(Context context, View view) {
		super(context);
		// Must come before setContentView; requesting a feature after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(view);
	}
}
