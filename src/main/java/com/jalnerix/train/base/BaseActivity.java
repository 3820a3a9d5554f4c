/*
 * Base screen that hosts fragments in the fragment_main container and runs background TrainThread
 * work with a timeout. Fragments are swapped through a transaction that initTransaction opens,
 * with or without a back-stack entry named by the fragment's class. beginAskServer starts a thread
 * only when the network is up, paired with a 5000 ms watchdog. Offline it shows the no-network
 * layout, which a back press hides again.
 */
package com.jalnerix.train.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.fragment.MapFragment;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

public class BaseActivity extends FragmentActivity {

	private FragmentManager fm;
	private FragmentTransaction fTransaction;
	private LinearLayout layoutReconnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		// Looked up before any subclass sets its layout, so this stays null unless the content
		// view exists already; showReconnectView then looks it up.
		layoutReconnect = (LinearLayout) findViewById(R.id.linearlay_no_net);
	}

	public void switchFragment(Fragment toFragment) {
		initTransaction();
		// The entry name is the fragment's class name, which popBackStack(className) can later
		// target.
		fTransaction.replace(R.id.fragment_main, toFragment)
				.addToBackStack(toFragment.getClass().getName()).commit();
	}

	/**
	 * Uses fTransaction without opening it, so initTransaction must have run just before; a
	 * committed transaction cannot be reused.
	 */
	protected void initActivity() {
		fTransaction.replace(R.id.fragment_main, new MapFragment()).commit();
	}
	
	public void switchFragmentNoStack(Fragment toFragment) {
		initTransaction();
		fTransaction.replace(R.id.fragment_main, toFragment).commit();
	}

	protected void initTransaction() {
		fm = getSupportFragmentManager();
		fTransaction = fm.beginTransaction();
	}

	public void popBackStack(String className) {
		if (className == null) {
			fm.popBackStack();
		} else {
			// Flag 0 pops every entry above the named one and leaves the named one on top; a null
			// name pops only the top entry.
			fm.popBackStack(className, 0);
		}
	}
	
	/**
	 * 如果网络断开就不去连接服务器， 要有提醒用户的地方
	 * @param trainThread
	 */
	public void beginAskServer(TrainThread trainThread) {
		if (TrainUtil.isNetworkConnected(this)) {
			TrainUtil.showProgressDialog(this);
			trainThread.start();
			stopThreadWhenOverTime(trainThread);
		}else{
			showReconnectView(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		showReconnectView(false);
		if (fm.getBackStackEntryCount() == 0) {
            // At the bottom of the stack a toast appears and the activity finishes.
            Toast.makeText(getApplicationContext(), "exit", 3000).show();
            finish();
		}else{
			fm.popBackStack();
		}
	}
	
	public void stopThreadWhenOverTime(final TrainThread trainThread){
		// Same watchdog as in TestActivity, but with a fixed 5000 ms delay and no isInterrupted
		// check; new Handler() needs a Looper on the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(trainThread.isAlive()){
					trainThread.interrupt();
					TrainUtil.closeProgressDialog(BaseActivity.this);
				}
			}
		}, 5000L);
	}
	
	public void showReconnectView(boolean isShow){
		if (layoutReconnect == null) {
			layoutReconnect = (LinearLayout) findViewById(R.id.linearlay_no_net);
		}
		if(isShow){
			layoutReconnect.setVisibility(View.VISIBLE);
		}else{
			layoutReconnect.setVisibility(View.INVISIBLE);
		}
	}
}
