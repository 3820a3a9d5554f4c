/*
 * Drives the personal-center screen: it binds views from the hosting activity, shows either the
 * stored phone number and avatar or a login button depending on the saved login flag, and routes
 * taps to other fragments through MainActivity.switchFragment. initWidget and then initIconImage
 * run in both onActivityCreated and onResume, so listeners, visibility and the avatar are
 * refreshed each time the fragment returns. The order matters because initIconImage uses the view
 * and activity fields that initWidget assigns. Logout goes through a confirm dialog that is
 * created on first use. onPause hides the shared title, back button and radio group that
 * initWidget made visible.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;
import com.jalnerix.train.widget.TrainSwitchButton;

import org.apache.commons.lang.StringUtils;

/**
 * @Description 个人中心
 */
public class PersonCenterFragment extends Fragment {
	private String TAG = PersonCenterFragment.class.getName();
	private ImageView imageView_user_icon;
	private ImageButton buttonBack;
	private Button buttonLogin;
	private LinearLayout buttonWeather;
	private TextView title;
	private Button btConfirm, btCancle;
	private LinearLayout viewDialogExit, layout_exit, layoutToRoomLocate,
			buttonToMap;
	protected TrainDialog dialogExit;
	private TextView textView_userName;
	private MainActivity mainActivity;
	private FragmentInterface fragmentListener;
	private String iconPath;
	private TrainSwitchButton switchJPush;/*
										 * 推送按键
										 */

	@Override
	public void onAttach(Activity activity) {
		// The host must implement FragmentInterface; any other activity fails at attach time with
		// a ClassCastException carrying the activity's description.
		super.onAttach(activity);
		try {
			fragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_person, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		initIconImage();
	}

	/**
	 * A non-empty path to an existing file is first saved as the current phone's icon and then
	 * decoded and shown. A non-empty path to a missing file leaves the current image unchanged. A
	 * null or empty path shows the default head.
	 */
	public void setIcon(String iconPath) {
		if (StringUtils.isNotEmpty(iconPath)) {
			if (TrainUtil.fileExists(iconPath)) {
				TrainUtil.setUserIcon(getActivity(),
						TrainUtil.getCurrentPhoneFromSP(getActivity()),
						iconPath);
				Bitmap bitmap = TrainUtil.getLoacalBitmap(iconPath); // 从本地取图片
				imageView_user_icon.setImageBitmap(bitmap); // 设置图片
			}
		} else
			imageView_user_icon
					.setImageResource(R.drawable.defaulthead);
	}

	@Override
	public void onResume() {
		super.onResume();
		initWidget();
		initIconImage();

	}

	private void initWidget() {
		mainActivity = (MainActivity) getActivity();
		// Views are looked up in the activity's hierarchy, not in the fragment's own root, so this
		// needs the fragment layout to be attached already, as it is by onActivityCreated.
		imageView_user_icon = (ImageView) getActivity().findViewById(
				R.id.imageView_user_icon);
		imageView_user_icon.setOnClickListener(clickListener);
		textView_userName = (TextView) getActivity().findViewById(
				R.id.textView_userName);
		switchJPush = (TrainSwitchButton) getActivity().findViewById(R.id.switch_jpush);
		buttonLogin = (Button) getActivity().findViewById(R.id.button_to_login);
		buttonWeather = (LinearLayout) getActivity().findViewById(R.id.button_to_weather);
		buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		LinearLayout layout_about_us = (LinearLayout) getActivity()
				.findViewById(R.id.layout_about_us);
		// The exit dialog's content is inflated here, and its confirm and cancel buttons share the
		// same click listener as the page entries.
		viewDialogExit = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_exit, null);
		btConfirm = (Button) viewDialogExit.findViewById(R.id.confirm);
		btCancle = (Button) viewDialogExit.findViewById(R.id.cancel);
		btCancle.setOnClickListener(clickListener);
		btConfirm.setOnClickListener(clickListener);
		layout_about_us.setOnClickListener(clickListener);
		layout_exit = (LinearLayout) getActivity().findViewById(
				R.id.layout_exit);
		layout_exit.setOnClickListener(clickListener);
		LinearLayout layout_my_favorite = (LinearLayout) getActivity()
				.findViewById(R.id.layout_my_favorite);
		layout_my_favorite.setOnClickListener(clickListener);
		LinearLayout layout_my_ticket = (LinearLayout) getActivity()
				.findViewById(R.id.layout_my_ticket);
		layout_my_ticket.setOnClickListener(clickListener);
		layoutToRoomLocate = (LinearLayout) getActivity().findViewById(
				R.id.layout_room_locate);
		layoutToRoomLocate.setOnClickListener(clickListener);
		buttonLogin.setOnClickListener(clickListener);
		buttonWeather.setOnClickListener(clickListener);
		switchJPush.setOnChangedListener(onChangeListener);/*推送*/
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.text_personcenter));
		// Shows the activity's bottom radio group; onPause hides it again.
		mainActivity.radioGroupVisiable(true);
		// 隐藏车票和房间定位入口
		if ("public".equals("public")) {
			 layout_my_ticket.setVisibility(View.GONE);
			 layoutToRoomLocate.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears iconPath before each refresh so that a logged-out state falls through to the default
	 * head in setIcon. The avatar is clickable only while logged in, so the picture chooser cannot
	 * be reached without a user.
	 */
	private void initIconImage() {
		iconPath = null;
		boolean isUserLogin = TrainUtil.getUserLoginRecord(getActivity());
		if (isUserLogin) {
			imageView_user_icon.setClickable(Boolean.TRUE);
			String phone = TrainUtil.getCurrentPhoneFromSP(mainActivity);
			String path = DataBaseUtil.getUserByPhone(mainActivity, phone).getIconPath();
			if (StringUtils.isNotEmpty(path))
				iconPath = path;
		} else {
			imageView_user_icon.setClickable(Boolean.FALSE);
		}
		setIcon(iconPath);
		setLoginState();
	}

	/**
	 * 设置用户登录记录，有则显示手机号，无则不显示 应该与头像判断同时处理
	 */
	private void setLoginState() {
		// Reads the same login flag as initIconImage. When logged in, the phone number replaces
		// the login button and the exit entry is shown; when logged out, the reverse happens.
		boolean isLogin = TrainUtil.getUserLoginRecord(getActivity());
		if (isLogin){
			textView_userName.setText(TrainUtil
					.getCurrentPhoneFromSP(getActivity()));
			buttonLogin.setVisibility(View.GONE);
			layout_exit.setVisibility(View.VISIBLE);
			textView_userName.setVisibility(View.VISIBLE);
		} else {
			textView_userName.setText(null);
			buttonLogin.setVisibility(View.VISIBLE);
			layout_exit.setVisibility(View.GONE);
			textView_userName.setVisibility(View.GONE);
		}
	}
	/*推送*/
	TrainSwitchButton.OnChangeListener onChangeListener = new TrainSwitchButton.OnChangeListener() {

		@Override
		public void onChange(boolean switchOn) {
			if (switchOn) {
				JPushInterface.resumePush(mainActivity);
			} else {
				JPushInterface.stopPush(mainActivity);
			}
		}
	};

	/**
	 * A single listener for every entry on the page and for both dialog buttons; it dispatches on
	 * the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		private String phoneNum;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				// Confirming logout dismisses the dialog, removes the stored phone, sets the login
				// flag to false, restores the default avatar, disables avatar clicks and redraws
				// the login state.
				dialogExit.dismiss();
				/*清除手机号*/
				TrainUtil.removeCurrentPhoneFromSP(getActivity());
				TrainUtil.setUserLoginRecord(getActivity(), Boolean.FALSE);
				setIcon(null);
				imageView_user_icon.setClickable(Boolean.FALSE);
				setLoginState();
				break;
			case R.id.cancel:
				dialogExit.dismiss();
				break;
			case R.id.layout_room_locate:
				mainActivity.switchFragment(new RoomLocateFragment());
				break;
			case R.id.layout_my_favorite:
				mainActivity.switchFragment(new NoticeCollectFragment());
				break;
			case R.id.layout_exit:
				// The dialog is built once from viewDialogExit on the first tap and reused
				// afterwards.
				if (dialogExit == null) {
					dialogExit = new TrainDialog(getActivity(), viewDialogExit);
					dialogExit.show();
				} else
					dialogExit.show();
				break;
			case R.id.layout_my_ticket:
				// The tickets page opens only when a "currentphone" value is stored; a null value
				// shows the no-user toast instead.
				phoneNum = TrainUtil.getStringFromSp(mainActivity,
						"currentphone");
				if (phoneNum != null) {
					mainActivity.switchFragment(new TicketsFragment());
				} else
					TrainUtil.showNoUserToast(mainActivity);
				break;
			case R.id.button_to_login:
				// Sets the user-exit flag to true before handing control to the login activity.
				TrainUtil.setUserExit(getActivity(), Boolean.TRUE);
				mainActivity.startLoginActivity();
				break;
			case R.id.button_to_weather:
				mainActivity.switchFragment(new WeatherFragment());
				break;
			case R.id.imageView_user_icon:
				// While an avatar download is in progress, a tap only shows a toast. Otherwise the
				// chooser opens if TrainUtil.isEnvironment() passes, and the no-SD toast is shown
				// if it does not.
				Boolean downloadingPic = TrainUtil.isDownloadingPic(getActivity());
				if(downloadingPic){       /*判断是否正在下载头像*/
					TrainUtil.showCustomToast(getActivity(),getString(R.string.toast_icon_downing));
						}
				else if(TrainUtil.isEnvironment()){
					mainActivity.switchFragment(new ChooseUserPicFragment());
				}else{
					TrainUtil.showNoSdToast(mainActivity);	
						}
				break;
			}
		}
	};

	@Override
	public void onPause() {
		// Reverses the visibility changes made in initWidget so that the next fragment starts with
		// the title, back button and radio group hidden.
		buttonBack.setVisibility(View.INVISIBLE);
		title.setVisibility(View.INVISIBLE);
		mainActivity.radioGroupVisiable(false);
		super.onPause();
	}

}
