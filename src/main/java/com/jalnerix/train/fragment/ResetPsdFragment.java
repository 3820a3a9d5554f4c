/*
 * Screen for resetting a password with a check code. It inflates its layout, then, once the host
 * activity exists, finds its widgets through the activity's view tree, wires the reset button and
 * shows the shared top bar with a reset title. On click it checks that both fields are filled,
 * builds a TrainThread carrying the code, the new password and a stored phone number, and hands it
 * to the hosting LoginActivity. A click relies on onActivityCreated having already set
 * loginActivity.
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

public class ResetPsdFragment extends Fragment {

	private static final String TAG = ResetPsdFragment.class.getName();

	private EditText etCheckCode;
	private EditText etNewPsd;
	private Button buttonRestPsd;
	private String checkCode;
	private String newPsd;
	private LoginActivity loginActivity;
	private TextView title;
	protected String phone;

	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			checkCode = etCheckCode.getText().toString();
			newPsd = etNewPsd.getText().toString();
			// The phone number is not typed on this screen; it is read at click time from the
			// value stored under the "psdbackphones" key.
			phone = TrainUtil.getStringFromSp(getActivity(), "psdbackphones");
			// Only an empty field is rejected, so input made only of spaces passes both checks.
			if (checkCode.length() == 0) {
				TrainUtil.showInputRemindToast(getActivity(),
						getString(R.string.hint_check_code));
			} else if (newPsd.length() == 0) {
				TrainUtil.showInputRemindToast(getActivity(),
						getString(R.string.hint_newpsd));
			} else {
				TrainThread trainThread = new TrainThread(getActivity());
				// This class's name goes first, ahead of the check code, the new password and the
				// phone.
				trainThread.setParmToServer(
								ResetPsdFragment.class.getName(),
								checkCode, newPsd, phone);
				loginActivity.beginAskServer(trainThread);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_resetpsd, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lookups search the activity's views, so they must run after onCreateView has
		// attached this layout.
		buttonRestPsd = (Button) getActivity().findViewById(R.id.button_resetpsd);
		etCheckCode = (EditText) getActivity().findViewById(R.id.et_check_code);
		etNewPsd = (EditText) getActivity().findViewById(R.id.et_newpsd);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		
		buttonRestPsd.setOnClickListener(buttonListener);
		// This cast fails unless the host is a LoginActivity, which the click handler later needs.
		loginActivity = (LoginActivity) getActivity();
		loginActivity.showTopLayout(true);

		title.setText(getString(R.string.button_resetpsd));
	}

}
