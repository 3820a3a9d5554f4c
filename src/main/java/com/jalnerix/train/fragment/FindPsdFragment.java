/*
 * Password-recovery screen hosted by LoginActivity. It reads a phone number and checks that it is
 * non-empty and accepted by isMobileNO. It then saves the number to preferences and either sends a
 * request through TrainThread or switches to ResetPsdFragment. Views are looked up on the
 * activity, and one listener serves both buttons.
 */
package com.jalnerix.train.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
 * 重置密码Fragment
 */
public class FindPsdFragment extends Fragment {
	/** 输入注册手机号码的输入界面 */
	private FragmentActivity context;
	private static final String TAG = FindPsdFragment.class.getName();
	/** 顶部layout上的控件 */
	private TextView title;
	/** 登陆界面 */
	private LoginActivity loginActivity;
	/** 注册手机号 */
	private String phone;
	/** 手机EditView */
	private EditText etphone;
	/** 发送邮件按钮 */
	private Button buttonSendEmail, btJumpSendEmail;
	/** 提示字符串 */
	private String hintphone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_findpsd, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		context = getActivity();
		// Assumes the host is LoginActivity; any other host throws ClassCastException.
		loginActivity = (LoginActivity) getActivity();
		hintphone = getString(R.string.hint_registed_phone);
		etphone = (EditText) context.findViewById(R.id.et_phone);
		buttonSendEmail = (Button) context.findViewById(R.id.button_send_email);
		btJumpSendEmail = (Button) context
				.findViewById(R.id.button_jump_sendemail);
		title = (TextView) context.findViewById(R.id.text_title);
		buttonSendEmail.setOnClickListener(buttonClickListener);
		btJumpSendEmail.setOnClickListener(buttonClickListener);
		title.setText(getString(R.string.button_to_find_psd));
		// Shows the shared top bar, which GuideFragment hides.
		loginActivity.showTopLayout(true);

	}

	/**
	 * 按钮点击响应事件
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; both buttons share this listener.
			switch (v.getId()) {

			case R.id.button_send_email:

				phone = etphone.getText().toString();
				// Empty text or a number that isMobileNO rejects shows a reminder toast, and
				// nothing is saved or sent.
				if (!(StringUtils.isNotEmpty(phone) && TrainUtil
						.isMobileNO(phone))) {
					TrainUtil.showInputRemindToast(context, hintphone);
				} else {
					//将找回密码的电话号码保存到SP中
					TrainUtil.saveFindPsdBackPhoneNumberToSP(getActivity(),
							phone);
					// No finish listener is set, so this fragment takes no action when the request
					// completes.
					TrainThread trainThread = new TrainThread(getActivity());
					trainThread.setParmToServer(FindPsdFragment.class.getName(),
							phone);
					loginActivity.beginAskServer(trainThread);
				}

				break;
			case R.id.button_jump_sendemail:
				phone = etphone.getText().toString();
				if (!(StringUtils.isNotEmpty(phone) && TrainUtil
						.isMobileNO(phone))) {
					// This branch uses the wrong-input toast rather than the reminder toast used
					// for the send button.
					TrainUtil.showInputWrongToast(context, hintphone);
				} else {
					//将找回密码的电话号码保存到SP中
					TrainUtil.saveFindPsdBackPhoneNumberToSP(getActivity(),
							phone);
					// The new fragment gets no arguments; the number reaches later steps only
					// through preferences.
					loginActivity.switchFragment(new ResetPsdFragment());
				}
				break;

			default:
				break;
			}

		}
	};
}
