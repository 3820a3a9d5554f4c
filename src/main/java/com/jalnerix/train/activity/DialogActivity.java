/*
 * Shows a progress layout in a semi-transparent window that is narrower than the screen, using the
 * screen width stored in TrainApplication and the ratios in Constants.
 */
package com.jalnerix.train.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.utils.TrainApplication;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_dialog);
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		// The width is a fraction of the screen width, truncated by the int cast; for example,
		// 1080 pixels with a ratio of 0.85 gives 918.
		lParams.width = (int)(TrainApplication.screenWidth * Constants.WIDTH_DIALOGACTIVITY_TOSCREEN);
	    lParams.alpha = Constants.ALPHA_DIALOGACTIVITY;     
	    lParams.dimAmount = Constants.DIMAMOUNT_DIALOGACTIVITY;
	    // Changes made to the attribute object take effect only once they are passed back through
	    // setAttributes.
	    getWindow().setAttributes(lParams);
	}
}
