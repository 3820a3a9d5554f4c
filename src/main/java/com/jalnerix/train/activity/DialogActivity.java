package com.jalnerix.train.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.jalnerix.train.R;
import com.jalnerix.train.utils.TrainApplication;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_dialog);
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		lParams.width = (int)(TrainApplication.screenWidth * 0.9);
	    lParams.alpha = 0.8f;     
	    lParams.dimAmount = 0.5f;
	    getWindow().setAttributes(lParams);
	}
}
