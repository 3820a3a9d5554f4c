/*
 * Chooses the first screen at start: a GuideFragment, a LoginFragment, or a direct hand-off to
 * MainActivity, depending on TrainUtil.isFirstTime and isUserExit. It then hosts the login-flow
 * fragments in one container. Fragments call switchFragment to push a screen onto the back stack
 * with slide animations, and popBackStack to go back. At the bottom of the stack, a second back
 * press within two seconds closes the activity. beginAskServer runs a request thread behind a
 * progress dialog and interrupts it if it outlives a timeout.
 */
package com.jalnerix.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.fragment.GuideFragment;
import com.jalnerix.train.fragment.LoginFragment;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

public class LoginActivity extends FragmentActivity {
	private String TAG = LoginActivity.class.getName();
	private FragmentManager fm;
	private FragmentTransaction fTransaction;
	private long exitTime;
	private LinearLayout topLayout;
	private ImageButton buttonBack;
	public String startFragment;
	private Button button_guide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initWidget();
		initFragment();
	}

	private void initWidget() {
		topLayout = (LinearLayout) this.findViewById(R.id.Rl_login);
		buttonBack= (ImageButton) this.findViewById(R.id.button_back);
		buttonBack.setOnClickListener(buttOnClickListener);
		
	}
	View.OnClickListener buttOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				popBackStack(null);
				break;
			}
		} 
	};
	/**
	 * The first fragment is committed without a back-stack entry, so the entry count on it is zero
	 * and the back key goes to exit(). When neither check holds, the activity opens MainActivity
	 * and finishes immediately.
	 */
	private void initFragment() {
		initTransaction();
		if(TrainUtil.isFirstTime(this))
		{
			fTransaction.replace(R.id.fragment_login, new GuideFragment()).commit();			
		}else if(TrainUtil.isUserExit(this))
		{
			fTransaction.replace(R.id.fragment_login, new LoginFragment()).commit();
		}else
		{
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
		
	}
	
	public void switchFragment(Fragment toFragment) {
		initTransaction();
		// Each entry is named by its fragment's class name, so popBackStack(className) can later
		// return to that screen.
		fTransaction.replace(R.id.fragment_login, toFragment).addToBackStack(toFragment.getClass().getName()).commit();
	}
	
	/**
	 * A committed transaction cannot be reused, so every switch begins a new one. This method also
	 * sets fm, which popBackStack and onBackPressed depend on.
	 */
	private void initTransaction() {
		fm = getSupportFragmentManager();
		fTransaction = fm.beginTransaction();
		fTransaction.setCustomAnimations(R.anim.fg_in_from_right, R.anim.fg_out_to_left,
				R.anim.fg_in_from_left, R.anim.fg_out_to_right);
	}
	
	public void startMainActivity() 
	{
		this.startActivity(new Intent(this, MainActivity.class));
		TrainUtil.showProgressDialog(this);
		
		finish();
	}
	
	public void popBackStack(String className) {
		if (className == null) {
			fm.popBackStack();
		} else {
			// With flag 0, the entries above the named one are popped and the named screen stays
			// on top.
			fm.popBackStack(className, 0);
		}
	}
	
	// 在栈底时退出程序
	@Override
	public void onBackPressed() {
		if(fm.getBackStackEntryCount() == 0) {
			exit();
		} else {
			fm.popBackStack();
		}
	}
	
	private void exit() {
		// exitTime starts at 0, so the first press always shows the toast. A second press 1500 ms
		// later finishes the activity; one 3000 ms later only shows the toast again.
		if((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	public void showTopLayout(Boolean show) 
	{
		if (show) 
		{
			topLayout.setVisibility(LinearLayout.VISIBLE);
		} else 
		{
			topLayout.setVisibility(LinearLayout.GONE);
		}
	}
	
	public void beginAskServer(TrainThread trainThread) {
		Log.d(TAG, "[beginAskServer]");
		if (TrainUtil.isNetworkConnected(this)) 
		{
			TrainUtil.showProgressDialog(this);
			trainThread.start();
			stopThreadWhenOverTime(trainThread);
		} 
		else 
		{
			TrainUtil.showNoNetToast(this);
		}
	}
	
	public void stopThreadWhenOverTime(final TrainThread trainThread) 
	{
		// The Handler posts to the looper of the calling thread, so call this method from the UI
		// thread. When the timeout fires, the thread is interrupted and the dialog closed only if
		// the thread is still alive and not yet interrupted.
		new Handler().postDelayed(new Runnable() 
		{
			public void run() 
			{
				Log.d(TAG, "[stopThreadWhenOverTime] interrupted?" +trainThread.isInterrupted());
				if(trainThread.isAlive()&&!trainThread.isInterrupted()){
					trainThread.interrupt();
					TrainUtil.closeProgressDialog(LoginActivity.this);
				}
			}
		}, Constants.TIME_DIALOG_OVER_TIME);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
