/*
 * Indoor-location screen that loads a map page from a string-resource URL into a WebView. The back
 * button and the title live in the activity's view tree rather than this layout. initWidget looks
 * them up and shows them on each resume, and onPause hides them again.
 */
package com.jalnerix.train.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnerix.train.R;

/**
 * 室内定位页面，加载定位地图
 */
public class RoomLocateFragment extends Fragment {

	private WebView webViewRoomLocate;
	private String url;
	private ImageButton buttonBack;
	private TextView title;

	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_room_locate, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		initRoomLocate();
	}
	@Override
	public void onPause() {
		super.onPause();
		// These views are hidden while this fragment is paused; onResume shows them again through
		// initWidget.
		buttonBack.setVisibility(View.INVISIBLE);
		title.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onResume() {
		super.onResume();
		// On first start initWidget runs twice, once from onActivityCreated and once here,
		// repeating the lookups.
		initWidget();
	}

	private void initRoomLocate() {
		// The map is loaded only from onActivityCreated, not on each resume.
		url = getString(R.string.url_room_locate_map);
		webViewRoomLocate.loadUrl(url);
	}

	private void initWidget() {
		webViewRoomLocate = (WebView) getActivity().findViewById(
				R.id.webview_room_locate);
		buttonBack = (ImageButton) getActivity()
				.findViewById(R.id.button_back);
		title = (TextView) getActivity().findViewById(R.id.text_title);
		buttonBack.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("室内定位");
	}

}
