/*
 * Shows the route plans supplied by the host activity in a ListView. Tapping a row hands that
 * PlanLine back through the host's sendPlanLineToLinePreViewFragment. initWidget runs from
 * onActivityCreated and onResume to re-show the shared title and back button that onPause hides.
 * The adapter is built only in onActivityCreated, from the list the host returns at that time.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.PlanLine;

import java.util.List;

public class LineChooseFragment extends Fragment {

	private MainActivity mainActivity;
	private List<PlanLine> planLines;
	private ListView lineChooseList;
	private FragmentInterface chooseFragmentListener;
	private TextView title;
	private ImageButton buttonBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement FragmentInterface fails here, and the exception is
			// rethrown with the activity's name.
			chooseFragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this runs after onActivityCreated, so initWidget runs twice; rerunning
		// it only rebinds views and resets the listener.
		initWidget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_line_choose, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		initAdapter();

	}

	private void initAdapter() {
		// When the host returns null or an empty list, no adapter is set and the list stays empty.
		planLines = chooseFragmentListener.getPlanLines();
		if (planLines != null && planLines.size() > 0) {
			LineListAdapter adapter = new LineListAdapter(planLines);
			lineChooseList.setAdapter(adapter);
		}
	}

	private void initWidget() {
		mainActivity=(MainActivity)getActivity();
		title = (TextView) getActivity().findViewById(R.id.text_title);
		lineChooseList = (ListView) getActivity().findViewById(
				R.id.list_line_choose);
		buttonBack = (ImageButton) getActivity().findViewById(
				R.id.button_back);
		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		lineChooseList.setOnItemClickListener(clickListener);
		title.setText(getString(R.string.text_line_choose));
		lineChooseList.setDividerHeight(0);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position,
								long id) {
			// The position indexes planLines directly, because the adapter wraps the same list in
			// the same order.
			PlanLine planLine = planLines.get(position);
			chooseFragmentListener.sendPlanLineToLinePreViewFragment(planLine);

		}
	};
	
	@Override
	public void onPause() {
		// The title and back button belong to the activity's top bar, so they are hidden before
		// the screen gives way to another.
		buttonBack.setVisibility(View.INVISIBLE);
		title.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	/**
	 * Holds one row's five text views in the row's tag, so recycled rows skip findViewById.
	 */
	static private class ViewHolder {
		TextView tvPlanLineType;
		TextView tvPlanLineTitle;
		TextView tvPlanLineDistance;
		TextView tvPlanLineTime;
		TextView tvPlanLineIsCrowdy;
	}

	private class LineListAdapter extends BaseAdapter {

		private List<PlanLine> list;

		public LineListAdapter(List<PlanLine> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mainActivity).inflate(
						R.layout.listitem_line_choose, null);
				holder.tvPlanLineType = (TextView) convertView
						.findViewById(R.id.tv_planline_type);
				holder.tvPlanLineTitle = (TextView) convertView
						.findViewById(R.id.tv_planline_title);
				holder.tvPlanLineDistance = (TextView) convertView
						.findViewById(R.id.tv_planline_distance);
				holder.tvPlanLineTime = (TextView) convertView
						.findViewById(R.id.tv_planline_time);
				holder.tvPlanLineIsCrowdy = (TextView) convertView
						.findViewById(R.id.tv_planline_crowdy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PlanLine planLine = list.get(position);
			String type = planLine.getTripType();
			String time = planLine.getTime();
			String isCrowdy = planLine.getIsCrowdy();
			Integer distance = planLine.getKilometre();
			holder.tvPlanLineType.setText(type);
			// Time is a String and distance an Integer, and each gets its unit text appended. For
			// example, time "15" shows as 15 followed by the text_minute string, and kilometre 12
			// as 12 followed by text_kilo. A null value shows as the text "null".
			holder.tvPlanLineTime.setText(String.valueOf(time)
					+ getString(R.string.text_minute));
			holder.tvPlanLineIsCrowdy.setText(isCrowdy);
			holder.tvPlanLineDistance.setText(String.valueOf(distance)
					+ getString(R.string.text_kilo));
			// Every row gets the same fixed title text rather than a value from the PlanLine.
			holder.tvPlanLineTitle.setText("有轨电车1号线");
			return convertView;
		}
	}
}
