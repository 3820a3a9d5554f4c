/*
 * Welcome screen hosted by LoginActivity. It hides the top bar, starts the frame animation set as
 * the logo's background, and its button replaces this screen with LoginFragment.
 */
package com.jalnerix.train.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.LoginActivity;

/**
 * 引导Fragment
 */
public class GuideFragment extends Fragment {
	/** 顶部等logo动画 */
	private AnimationDrawable animTrainBg;
	private ImageView iv_welcome;
	/** 登陆界面 */
	private LoginActivity loginActivity;
	/** 引导按钮，区别于登陆按钮 */
	private Button buttonGuide;
	private static final String TAG = GuideFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide, container, false);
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

		loginActivity = (LoginActivity) getActivity();
		iv_welcome = (ImageView) getActivity().findViewById(R.id.iv_welcome);
		buttonGuide = (Button) getActivity().findViewById(R.id.button_guide);
		// 为顶部标志设置动画
		animTrainBg = (AnimationDrawable) iv_welcome.getBackground();
		loginActivity.showTopLayout(false);// 设置顶部的layout布局为不可见;
		buttonGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is fetched again at click time rather than reusing the field.
				LoginActivity loginActivity = (LoginActivity) getActivity();
				loginActivity.switchFragment(new LoginFragment());
			}
		});

		// Started once the views are bound, so the animation runs as soon as the activity is
		// created.
		animTrainBg.start();
	}

}
