/*
 * Collects registration input and submits it. initWidget binds views from the activity, fills the
 * age, career and gender spinners from dictionary groups with a leading placeholder, and attaches
 * the listeners. Selecting an item in a spinner turns the displayed value into its dictionary code
 * and stores it in the gender, age or career field, or stores null for the placeholder. The
 * register button checks the phone, password, confirmation and email in that order and stops at
 * the first failure with a toast and focus on that field. When every check passes, it builds a
 * User and hands a TrainThread to LoginActivity.beginAskServer.
 */
package com.jalnerix.train.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RegisterFragment extends Fragment {
	private static final String TAG = RegisterFragment.class.getName();
	private Button buttonRegister, buttonLogin;
	private TextView title;
	protected String email, phone, psd, psdAgain;
	private EditText etPhone, etPsd, etPsdAgain, etEmail;
	private LoginActivity loginActivity;
	private Spinner spinnerAge, spinnerCareer, spinnerGender;
	private String[] ageTypes, careerTypes, genderTypes;

	private String gender, age, career;
	private SpinnerAdapter ageAdapter, careerAdapter, genderaAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {
		buttonRegister = (Button) getActivity().findViewById(
				R.id.button_regisiter);
		buttonLogin = (Button) getActivity().findViewById(R.id.button_login);
		etPhone = (EditText) getActivity().findViewById(R.id.et_phone);
		etPsd = (EditText) getActivity().findViewById(R.id.et_psd);
		etPsdAgain = (EditText) getActivity().findViewById(R.id.et_psd_again);
		etEmail = (EditText) getActivity().findViewById(R.id.et_email);
		spinnerAge = (Spinner) getActivity().findViewById(R.id.spinner_age);
		spinnerCareer = (Spinner) getActivity().findViewById(R.id.spinner_career);
		spinnerGender = (Spinner) getActivity().findViewById(R.id.spinner_gender);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		
		// loginActivity must be assigned before initSpinnerAdapter, because the dictionary lookups
		// there take it as their context.
		loginActivity = (LoginActivity) getActivity();
		loginActivity.showTopLayout(true);

		initSpinnerAdapter();
		title.setText(getString(R.string.button_to_register));
		spinnerAge.setOnItemSelectedListener(spinnerListener);
		spinnerCareer.setOnItemSelectedListener(spinnerListener);
		spinnerGender.setOnItemSelectedListener(spinnerListener);
		buttonRegister.setOnClickListener(buttonListener);
		buttonLogin.setOnClickListener(buttonListener);
	}

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 of every spinner is the "请选择" placeholder, so it maps to null. Any other
			// position is looked up by its display text, and the code is stored. For example,
			// position 2 on the age spinner reads ageTypes[2], the second value from group "A2",
			// and stores that entry's code.
			switch (parent.getId()) {
			case R.id.spinner_gender:
				if (position == 0) {
					gender = null;
				} else {
					String tempGender = genderaAdapter.getItem(position)
							.toString();
					gender = DataBaseUtil.getDictionaryByValue(loginActivity, tempGender)
							.getCode();
				}
				break;
			case R.id.spinner_age:
				Log.d(TAG, "[spinnerListener] R.id.age " + position);
				if (position == 0) {
					age = null;
				} else {
					String tempAge = ageAdapter.getItem(position).toString();
					age = DataBaseUtil.getDictionaryByValue(loginActivity, tempAge)
							.getCode();
				}
				break;
			case R.id.spinner_career:
				if (position == 0) {
					career = null;
				} else {
					String tempCareer = careerAdapter.getItem(position)
							.toString();
					career = DataBaseUtil.getDictionaryByValue(loginActivity, tempCareer)
							.getCode();
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 定义Spinner 的Adapter
	 */
	private class SpinnerAdapter extends BaseAdapter {
		/**
		 * Every data array passed in holds the placeholder at index 0 followed by the dictionary
		 * values. The type chosen at construction decides which layout getView inflates.
		 */
		private String[] data;
		private int type;
		private Context context;
		private TextView tv;
		private View view;

		public SpinnerAdapter(Context context, int type, String[] data) {
			this.type = type;
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int index) {
			return data[index];
		}

		@Override
		public long getItemId(int Postion) {
			return Postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 13: 性别, 14: 年龄, 15: 职业
			if (Constants.TYPE_SETGENDERADAPTER == type) {
				view = LayoutInflater.from(context).inflate(
						R.layout.spinner_gender, null);
				tv = (TextView) view.findViewById(R.id.text_gender);
			}
			if (Constants.TYPE_SETAGEADAPTER == type) {
				view = LayoutInflater.from(context).inflate(
						R.layout.spinner_age, null);
				tv = (TextView) view.findViewById(R.id.text_age);
			}
			if (Constants.TYPE_SETCAREERADAPER == type) {
				view = LayoutInflater.from(context).inflate(
						R.layout.spinner_career, null);
				tv = (TextView) view.findViewById(R.id.text_career);
			}
			tv.setText(data[position].toString());
			return view;
		}
	}

	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checks are nested, so each later check runs only after the earlier ones pass,
			// and only the first failing field gets a toast and focus.
			switch (v.getId()) {
			case R.id.button_regisiter:
				phone = etPhone.getText().toString();
				psd = etPsd.getText().toString();
				psdAgain = etPsdAgain.getText().toString();
				email = etEmail.getText().toString();
				// An empty phone, or one rejected by TrainUtil.isMobileNO, falls to the
				// wrong-phone toast in the outer else.
				if (!StringUtils.isEmpty(phone) && TrainUtil.isMobileNO(phone)) {
					
					// The password needs at least 4 characters. For example, "abc" has length 3
					// and goes to the branch below that asks for the password.
					if (!StringUtils.isEmpty(psd) && psd.length() >= 4) {
						
						if (StringUtils.isEmpty(psdAgain)
								|| psdAgain.length() < 4) {
							TrainUtil.showInputRemindToast(getActivity(),
									getString(R.string.hint_psd_again));
							etPsdAgain.requestFocus();
						} else if (!psd.equalsIgnoreCase(psdAgain)) {
							TrainUtil.showInputWrongToast(getActivity(),
									getString(R.string.hint_psd_again));
							etPsdAgain.requestFocus();
						} else if (StringUtils.isEmpty(email)) {
							TrainUtil.showInputRemindToast(getActivity(),
									getString(R.string.hint_email));
							etEmail.requestFocus();
						} else if (!TrainUtil.isEmail(getActivity(), email)) {
							TrainUtil.showInputWrongToast(getActivity(),
									getString(R.string.hint_email));
							etEmail.requestFocus();
						} else {
							// age, career and gender are still null if their spinners were left on
							// the placeholder. The push id is read from shared preferences under
							// "pushid".
							User user = new User();
							user.setAge(age);
							user.setCareer(career);
							user.setEmail(email);
							user.setPsd(psd);
							user.setGender(gender);
							user.setIemi(TrainUtil.getImei(getActivity()));
							user.setCell(phone);
							user.setPushId(TrainUtil.getStringFromSp(getActivity(),"pushid"));
							user.setMobileType("A3A1");
							TrainThread trainThread = new TrainThread(getActivity());
							// Tags the request with this class's name before LoginActivity starts
							// it.
							trainThread.setParmToServer(RegisterFragment.class.getName(), user);
							loginActivity.beginAskServer(trainThread);
						}
					} else if (StringUtils.isEmpty(psd) || psd.length() < 4) {
						TrainUtil.showInputRemindToast(getActivity(),
								getString(R.string.toast_psd));
						etPsd.requestFocus();
					}
				} else {
					TrainUtil.showInputWrongToast(getActivity(),
							getString(R.string.toast_phonenum));
					etPhone.requestFocus();
				}
				break;
			case R.id.button_login:
				// Asks LoginActivity to pop its back stack, leaving the registration page.
				loginActivity.popBackStack(null);
				break;
			}
		}
	};

	/**
	 * 根据每个下拉list对应的key值去取 对应下拉list的内容，并放到Spinner上进行显示
	 */
	private void initSpinnerAdapter() {
		// Each array is one longer than its dictionary list so that index 0 holds the placeholder;
		// the values are copied in iterator order to index i + 1. For example, a group with 3
		// values gives an array of length 4.
		List<String> ageList = DataBaseUtil.getDictionaryValuesByGroupKey(loginActivity,
				"A2");
		ageTypes = new String[ageList.size() + 1];
		ageTypes[0] = "请选择";
		Iterator<String> itrAge = ageList.iterator();
		int i = 0;
		while (i < ageList.size()) {
			ageTypes[i + 1] = itrAge.next();
			i++;
		}

		List<String> careerList = DataBaseUtil.getDictionaryValuesByGroupKey(loginActivity,
				"A9");
		careerTypes = new String[careerList.size() + 1];
		careerTypes[0] = "请选择";
		Iterator<String> itrCarrea = careerList.iterator();
		i = 0;
		while (i < careerList.size()) {
			careerTypes[i + 1] = itrCarrea.next();
			i++;
		}

		List<String> genderList = DataBaseUtil.getDictionaryValuesByGroupKey(loginActivity,
				"A1");
		genderTypes = new String[genderList.size() + 1];
		genderTypes[0] = "请选择";
		Iterator<String> itrGender = genderList.iterator();
		i = 0;
		while (i < genderList.size()) {
			genderTypes[i + 1] = itrGender.next();
			i++;
		}

		// Every array has at least the placeholder element, so each length check passes even for
		// an empty dictionary group.
		if (ageTypes.length > 0) {
			ageAdapter = new SpinnerAdapter(getActivity(),
					Constants.TYPE_SETAGEADAPTER, ageTypes);
			spinnerAge.setAdapter(ageAdapter);
		}
		if (careerTypes.length > 0) {
			careerAdapter = new SpinnerAdapter(getActivity(),
					Constants.TYPE_SETCAREERADAPER, careerTypes);
			spinnerCareer.setAdapter(careerAdapter);
		}
		if (genderTypes.length > 0) {
			genderaAdapter = new SpinnerAdapter(getActivity(),
					Constants.TYPE_SETGENDERADAPTER, genderTypes);
			spinnerGender.setAdapter(genderaAdapter);
		}
	}

}
