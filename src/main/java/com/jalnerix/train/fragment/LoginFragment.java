/*
 * Login screen hosted by LoginActivity: one click listener routes the four buttons to
 * registration, password recovery, skipping to the main screen, or a login request. Input is
 * checked locally and only then handed to LoginActivity as a TrainThread carrying this class's
 * name, the phone number and the password. onActivityCreated binds the views through the activity,
 * hides its top layout and clears the user-exit flag.
 */
package com.jalnerix.train.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 登录fragment
 * 显示登录界面
 * 点击登录调用正式登录方法，连接服务器验证用户名密码。
 * 点击忘记密码跳转到找回密码fragment，点击跳过登录直接跳转到主页面。
 * 使用该fragment时要注意导入的是support.v4.app.fragment
 */
public class LoginFragment extends Fragment {
	private Button buttonRegister;
	private Button buttonLogin;
	private Button buttonJumpLogin;
	private Button buttonFindPsd;
	private EditText etPhoneNum;
	private EditText etPsd;
	private TextView title;

	private LoginActivity loginActivity;
	protected String phoneNum;
	protected String psd;

	View.OnClickListener buttonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loginActivity = (LoginActivity) getActivity();
			switch (v.getId()) {
			case R.id.button_to_register:
				loginActivity.switchFragment(new RegisterFragment());
				break;
				
			case R.id.button_jump_login:
				loginActivity.startMainActivity();
				break;
				
			case R.id.button_to_find_psd:
				loginActivity.switchFragment(new FindPsdFragment());
				break;
				
			case R.id.button_login://正式登录
				phoneNum = etPhoneNum.getText().toString();
				psd = etPsd.getText().toString();
				// The phone number must be non-empty and pass TrainUtil.isMobileNO; on failure a
				// toast is shown and focus moves to the phone field, and the password is not
				// checked.
				if (!StringUtils.isEmpty(phoneNum) && TrainUtil.isMobileNO(phoneNum)) {
					// Passwords shorter than 4 characters, such as "123", are rejected with a
					// toast, and focus moves to the password field.
					if (!StringUtils.isEmpty(psd) && psd.length() >= 4) {
						TrainThread loginThread = new TrainThread(getActivity());
						loginThread.setParmToServer(LoginFragment.class.getName(), phoneNum, psd);
						// No request is made for invalid input; only here is the thread handed to
						// the activity to run.
						loginActivity.beginAskServer(loginThread);
					}else {
						TrainUtil.showInputRemindToast(getActivity(), getString(R.string.toast_psd));
						etPsd.requestFocus();
					}
				}else {
					TrainUtil.showInputRemindToast(getActivity(), getString(R.string.toast_phonenum));
					etPhoneNum.requestFocus();
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		TrainUtil.setUserExit(getActivity(), Boolean.FALSE);
	}
	
	private void initWidget() {
		// Views are found through the activity, so this relies on the fragment's layout already
		// being attached when onActivityCreated runs.
		buttonRegister = (Button) getActivity().findViewById(R.id.button_to_register);
		buttonLogin = (Button) getActivity().findViewById(R.id.button_login);
		buttonJumpLogin = (Button) getActivity().findViewById(R.id.button_jump_login);
		buttonFindPsd = (Button) getActivity().findViewById(R.id.button_to_find_psd);
		etPhoneNum = (EditText) getActivity().findViewById(R.id.edittext_phonenum);
		etPsd = (EditText) getActivity().findViewById(R.id.edittext_psd);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		
		buttonRegister.setOnClickListener(buttonListener);
		buttonLogin.setOnClickListener(buttonListener);
		buttonJumpLogin.setOnClickListener(buttonListener);
		buttonFindPsd.setOnClickListener(buttonListener);
		
		loginActivity = (LoginActivity) getActivity();
		// The activity's top layout is hidden while this screen shows; only the title text is set.
		loginActivity.showTopLayout(false);
		title.setText(getText(R.string.button_login));
	}
}
