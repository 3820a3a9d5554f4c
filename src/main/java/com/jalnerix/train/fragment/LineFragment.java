/*
 * Shows every line as a list row with its number label and its first and last station names, read
 * through DataBaseUtil, and turns a tap on a row into a line lookup handed to the host through
 * FragmentInterface. The title, list and line-2/line-3 layouts are looked up in the activity's
 * view tree rather than in this fragment's inflated layout. onResume shows the shared title and
 * radio group, and onPause hides them again.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 线路图
 */
public class LineFragment extends Fragment {

	/**
	 * Set in onAttach, which throws ClassCastException when the activity does not implement
	 * FragmentInterface, so this is non-null once the fragment is attached.
	 */
	private FragmentInterface lineChooseListener;

	private TextView title;

	private MainActivity mainActivity;

	private ListView lineList;

	/**
	 * Keys link each row map to the TextViews of listitem_line_whole; the key array and the id
	 * array passed to SimpleAdapter must stay in the same order.
	 */
	private final static String MAP_LINE_WHOLE_NUM = "mlwn";
	private final static String MAP_LINE_WHOLE_START = "mlws";
	private final static String MAP_LINE_WHOLE_END = "mlwe";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			lineChooseListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_line, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the title and radio group reappear after onPause hid them; on
		// first display it follows the call already made in onActivityCreated.
		initWidget();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initWidget must run before initAdapter, because initAdapter needs lineList and
		// mainActivity, which only initWidget sets.
		initWidget();
		initAdapter();
	}

	private void initAdapter() {
		// One map per line, in the order getAllLines returns them, so the list position of a row
		// is the line's index in that result.
		List<Map<String, Object>> lineMaps = new ArrayList<Map<String, Object>>();
		Station startStation, endStation;
		try {

			List<Line> lines = DataBaseUtil.getAllLines(mainActivity);
			for (Line line : lines) {
				Map<String, Object> lineMap = new HashMap<String, Object>();
				startStation = DataBaseUtil.getFirstStationOfLine(mainActivity,
						line.getId());
				endStation = DataBaseUtil.getEndStationOfLine(mainActivity,
						line.getId());
				// The row label is the text_line_name format with the line id filled in by
				// TrainUtil.formatText.
				lineMap.put(MAP_LINE_WHOLE_NUM, TrainUtil.formatText(getString(R.string.text_line_name), line.getId()));
				lineMap.put(MAP_LINE_WHOLE_START, startStation.getName());
				lineMap.put(MAP_LINE_WHOLE_END, endStation.getName());
				lineMaps.add(lineMap);
			}

			SimpleAdapter lineAdapter = new SimpleAdapter(mainActivity,
					lineMaps, R.layout.listitem_line_whole, new String[] {
							MAP_LINE_WHOLE_NUM, MAP_LINE_WHOLE_START,
							MAP_LINE_WHOLE_END }, new int[] {
							R.id.text_line_whole_number,
							R.id.text_line_whole_first_station,
							R.id.text_line_whole_last_station });

			lineList.setAdapter(lineAdapter);

		} catch (SQLException e) {
			// On a database error no new adapter is set, so the list keeps whatever it showed
			// before, or nothing.
			e.printStackTrace();
		}

	}

	/**
	 * 纯为监听，控件在MainActivity中声明
	 */
	private void initWidget() {
		title = (TextView) getActivity().findViewById(R.id.text_title);
		lineList = (ListView) getActivity().findViewById(R.id.list_line);

		// 2号线和3号线在线路图中响应
		getActivity().findViewById(R.id.linelayout_line2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "线路规划中", Toast.LENGTH_SHORT).show();				
			}
		});
		getActivity().findViewById(R.id.linelayout_line3).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "线路规划中", Toast.LENGTH_SHORT).show();				
			}
		});
		
		// The host must be MainActivity itself, not just any FragmentInterface; any other host
		// fails here with ClassCastException.
		mainActivity = (MainActivity) getActivity();

		title.setVisibility(View.VISIBLE);
		lineList.setOnItemClickListener(clickListener);

		title.setText(getString(R.string.text_line));
		mainActivity.radioGroupVisiable(true);

		lineList.setDividerHeight(0);

	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				lineChooseListener.sendLineToLineTimeFragment(DataBaseUtil.getLineById(mainActivity, 1L + id));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Undoes what initWidget showed, since the title and the radio group belong to the
		// activity and other screens use them too.
		title.setVisibility(View.INVISIBLE);
		mainActivity.radioGroupVisiable(false);
	}

}
