/*
 * Lists the notices from the last month that are stored locally, and opens the detail screen for
 * the notice the user taps. At start, and on each refresh click while the network is up, it sends
 * a server request through TrainThread that carries the newest local release number. When the
 * thread finishes with no result objects, the list is reloaded from the database through the
 * handler. A tap reads the notice id from the tapped row, saves it through TrainUtil and switches
 * to NoticeDetailFragment.
 */
package com.jalnerix.train.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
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
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.util.List;

/**
 * 公告
 * 
 * @see #getAllNoticesFromServer()
 * @see #initAdpater()
 * 
 * 功能：通过Listview显示公告信息，公告标题（NoticeId不显示），
 * 公告简介，发布时间，是否已读。
 *
 */
public class NoticeFragment extends Fragment {
	private static final String TAG = NoticeFragment.class.getName();
	/**
	 * Holds the same activity as mainActivity; it is set in initWidget and used as the context for
	 * database and thread calls.
	 */
	private FragmentActivity context;			//主Activity
	private MainActivity mainActivity;			//主Activity
	private ImageButton btRefresh;				//刷新按钮
	private List<Notice> allNotices; 			//所有的公告
	private TrainThread trainThread;			//获取网络数据的线程
	private ListView noticeList;				//公告信息
	private TextView title;						//公告标题

	protected static final int MSG_REFRESH_UI = 0;			//刷新界面
	protected static final int MSG_BUTTON_SET = 1;			//相应的按钮组设置
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				Log.d(TAG, "[handleMessage] msg.what " + msg.what);
				initAdpater();
				break;
			case MSG_BUTTON_SET:				//刷新相应的按钮组设置
				mainActivity.refreshButtonEnable(true);
				break;
			}
		}
	};
	
	/**
	 * 刷新按钮的监听
	 * 
	 * 功能：刷新公告界面。
	 * 条件：网络连接。
	 */
	View.OnClickListener buttonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_refresh:
				// 有网
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					getAllNoticesFromServer();
				} 
				// 没有网络
				else {
					TrainUtil.showFailureToast(getActivity(), getString(R.string.toast_get_net));
				}
				break;
			}
		}
	};
	
	/**
	 * 控件点击事件监听
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The id is read from the row's own text view, which getView fills with the notice id.
			TextView noticeIdTextView = (TextView) view.findViewById(R.id.text_notice_noticeid);
			String noticeId = noticeIdTextView.getText().toString();
			Log.d(TAG, "[onItemClick] noticeId: " + noticeId);
			TrainUtil.saveDetailNoticeIdToSp(context, noticeId);
			mainActivity.switchFragment(new NoticeDetailFragment());
		}
	};
	
	/**
	 * 获取网络线程的监听
	 * 
	 * 功能：若查找不到公告时，不刷新。
	 * 性能：每刷新一次只拿最近一个月的公告，若一个月之前的有更新没有获取到。
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = 
			new TrainThread.onThreadFinishedListerner() {

		@Override
		public void afterThreadFinished(Object... objects) {
			Log.d(TAG, "[refreshUi]");
			
			// 服务器访问成功
			if (objects.length == 0) {
				handler.sendEmptyMessage(MSG_REFRESH_UI);
			} 
			// Sent whatever the result, so the activity's buttons are always re-enabled.
			handler.sendEmptyMessage(MSG_BUTTON_SET);
		}
	};
	
	/**
	 *  创建View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notice, container, false);
	}

	/**
	 * onResume 回调
	 * 
	 * 设置界面
	 */
	@Override
	public void onResume() {
		super.onResume();
		initWidget();
	}

	/**
	 * onActivity回调
	 * 
	 * 功能：刷新界面，判断网络连接状态
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "[onActivityCreated]");
		initWidget();
		
		// Without a network no request is made, and only the local data is shown.
		if (TrainUtil.isNetworkConnected(context)) {
			getAllNoticesFromServer();
		}
		// Local notices are shown at once. The list is reloaded again when the server request
		// finishes.
		initAdpater();
	}
	
	/**
	 * 从服务器获取最新的公告信息
	 */
	private void getAllNoticesFromServer() {
		// 本地公告中最新的发布号
		 String maxReleaseNum = DataBaseUtil.getLatestReleaseNumOfNotices(context);
		 trainThread = new TrainThread(context);
		 trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		 trainThread.setParmToServer(NoticeFragment.class.getName(), maxReleaseNum);
		 mainActivity.beginAskServerNoProgressDialog(trainThread);
	}
	
	/**
	 * 刷新公告适配器内容
	 * @see DataBaseUtil#getAllNoticesInAMonth
	 */
	private void initAdpater() {
		allNotices = DataBaseUtil.getAllNoticesInAMonth(context);
		// A null result clears the list instead of leaving an older adapter in place.
		if (allNotices == null) {
			noticeList.setAdapter(null);
		} else {
			Adapter adapter = new Adapter(allNotices);
			noticeList.setAdapter(adapter);
		}	
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		Log.d(TAG, "[onResume]");
		mainActivity = (MainActivity) getActivity();
		title = (TextView) getActivity().findViewById(R.id.text_title);
		noticeList = (ListView) getActivity().findViewById(R.id.list_notice);
		btRefresh = (ImageButton) getActivity().findViewById(R.id.button_refresh);
		context = getActivity();

		title.setVisibility(View.VISIBLE);
		btRefresh.setVisibility(View.VISIBLE);
		noticeList.setOnItemClickListener(clickListener);
		btRefresh.setOnClickListener(buttonClick);
		title.setText(getString(R.string.text_notice));
		// Shows the activity's radio group while this screen is in front; onPause hides it again.
		mainActivity.radioGroupVisiable(true);
	}
	
	/**
	 * onPause回调方法
	 * 
	 * 功能：若是Activity所切换到的Fragment为无需设置的
	 * 则清除设置
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "[onPause]");
		// These title-bar views are shared by the activity, so they are hidden or removed when
		// another fragment takes over.
		title.setVisibility(View.INVISIBLE);
		btRefresh.setVisibility(View.GONE);
		mainActivity.radioGroupVisiable(false);
	}
	
	
	/* tools */
	
	/**
	* 内部类 适配器
	*
	*/
	private class Adapter extends BaseAdapter {
		private List<?> list;

		public Adapter(List<?> list) {
			this.list = list;
		}
		@Override
		public boolean areAllItemsEnabled() {
			// All rows are enabled, so the item click listener fires for every notice.
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_notice_all,
						null);
				holder.tvNoticeNoticeId = (TextView) convertView.findViewById(R.id.text_notice_noticeid);
				holder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.text_notice_title);
				holder.tvNoticeAbout = (TextView) convertView.findViewById(R.id.text_notice_about);
				holder.tvNoticeReaded = (TextView) convertView.findViewById(R.id.text_notice_readed);
				holder.tvNoticeTime = (TextView) convertView.findViewById(R.id.text_notice_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Notice notice = (Notice) list.get(position);
			// The id is written into the row so that the click listener can read it back from the
			// view.
			holder.tvNoticeNoticeId.setText(notice.getNoticeId());
			holder.tvNoticeTitle .setText(notice.getTitle());
			holder.tvNoticeAbout .setText(notice.getAbout());
			// A notice without a time clears the time a recycled row showed.
			if (notice.getTime() != null) {
				holder.tvNoticeTime.setText(TrainUtil.date2String(notice.getTime()));
			} else {
				holder.tvNoticeTime.setText("");
			}
			// 已阅读、未阅读
			Boolean noticeRreaded = notice.getReaded();
			// Only a true read flag shows as read; false and null count as unread.
			if (Boolean.TRUE.equals(noticeRreaded)) {
				holder.tvNoticeReaded.setTextColor(Color.GRAY);
				holder.tvNoticeReaded.setText(getString(R.string.text_has_readed));
			} else {
				holder.tvNoticeReaded.setTextColor(Color.RED);
				holder.tvNoticeReaded.setText(getString(R.string.text_not_readed));
			}
			return convertView;
		}	
	}

	private static class ViewHolder {
		TextView tvNoticeNoticeId;
		TextView tvNoticeTitle;
		TextView tvNoticeAbout;
		TextView tvNoticeReaded;
		TextView tvNoticeTime;
	}
}
