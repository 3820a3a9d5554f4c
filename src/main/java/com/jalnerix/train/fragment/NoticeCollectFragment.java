/*
 * Lists the notices the user has collected, loaded from the local database, and syncs that
 * collection with a server. initWidget binds the activity's title, back, sync and list views on
 * both onActivityCreated and onResume, and initAdpater reloads the list from DataBaseUtil. The
 * sync button needs a network and a stored phone number; sendCollectNoticeToServer then passes the
 * joined notice ids, phone and the user's random code to a TrainThread run by MainActivity. When
 * the thread finishes, its listener posts MSG_REFRESH_UI to the handler, which reloads the list
 * and shows a success toast. Tapping a row saves that row's notice id and opens
 * NoticeDetailFragment.
 */
package com.jalnerix.train.fragment;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.model.User;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NoticeCollectFragment extends Fragment {
	
	private static final String TAG = NoticeCollectFragment.class.getName();
	
	private List<Notice> allCollectNotices;
	private FragmentActivity context;
	private TextView title;
	private ImageButton btBack;
	private ListView noticeList;
	private TrainThread trainThread;
	private MainActivity mainActivity;
	private Button btSync;
	
	protected static final int MSG_REFRESH_UI = 0;
	/**
	 * The handler belongs to the thread that created the fragment, so the refresh after a sync
	 * runs there rather than on whatever thread calls afterThreadFinished.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				Log.d(TAG, "[handleMessage] msg.what "+msg.what);
				initAdpater();
				TrainUtil.showSuccessToast(mainActivity, mainActivity.getString(R.string.toast_refresh_collect_notice));
				break;
			default:
				break;
			}
		}
	};
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_collect, container, false);
    }

    @Override
	public void onResume() {
		super.onResume();
		initWidget();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "[onActivityCreated]");
		initWidget();
		initAdpater();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_sync_notice:
				if(TrainUtil.isNetworkConnected(mainActivity)) {
					String phoneNum = TrainUtil.getStringFromSp(mainActivity,"currentphone");
					// An empty stored phone number means no user is set, so no request is sent.
					if(StringUtils.isEmpty(phoneNum)){
						TrainUtil.showNoUserToast(mainActivity);
					} else {
						sendCollectNoticeToServer();
					}
				} else {
					TrainUtil.showNoNetToast(mainActivity);
				}
				break;

			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The notice id is read back from the row's text view, which getView filled, rather
			// than from the list by position.
			TextView noticeIdTextView = (TextView) view.findViewById(R.id.text_notice_noticeid);
			String noticeId = noticeIdTextView.getText().toString();
			Log.d(TAG, "[onItemClick] noticeId: "+noticeId);
        	TrainUtil.saveDetailNoticeIdToSp(context, noticeId);
			mainActivity.switchFragment(new NoticeDetailFragment());
		}
	};

	/**
	 * 向服务器发送收藏公告同步请求
	 */
	private void sendCollectNoticeToServer() {
		trainThread  = new TrainThread(context);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		// Ids are joined with a trailing comma and the last character is cut off: ids 12 and 7
		// give "12,7," and then "12,7". A null or empty collection sends null instead of an empty
		// string.
		String collectNoticeID = "";
		if (allCollectNotices != null) {
			for (Notice notice : allCollectNotices) {
				collectNoticeID += notice.getNoticeId()+",";
			}
		}
		Log.d(TAG, "[sendCollectNoticeToServer] noticeIds " + collectNoticeID);
		String phonNum = TrainUtil.getStringFromSp(mainActivity, "currentphone");
		// The user is looked up by the stored phone number, and its random code goes with the
		// request.
		User user = DataBaseUtil.getUserByPhone(mainActivity,phonNum);
		String uuid = user.getRandomCode();
		if(collectNoticeID.length() > 0) {
			trainThread.setParmToServer(NoticeCollectFragment.class.getName(), collectNoticeID.subSequence(0,
					collectNoticeID.length() - 1), phonNum, uuid);
		} else {
			trainThread.setParmToServer(NoticeCollectFragment.class.getName(), null, phonNum, uuid);
		}
		// MainActivity runs the thread; threadFinishedListerner is already attached, so its
		// completion triggers the refresh.
		mainActivity.beginAskServer(trainThread);
	}
	
	/**
	 * 服务器数据更新完成
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner() {
		
		@Override
		public void afterThreadFinished(Object... objects) {
			Log.d(TAG, "[refreshUi]");
			handler.sendEmptyMessage(MSG_REFRESH_UI);
		}
	};
	
	private void initAdpater() {
		// A null result from the database clears the adapter, while an empty list gives an adapter
		// with zero rows.
		allCollectNotices = DataBaseUtil.getAllCollectNotices(context);
		if(allCollectNotices == null) {
			noticeList.setAdapter(null);
		} else {
			NoticeCollectFragment.Adapter adapter = new Adapter(allCollectNotices);
			noticeList.setAdapter(adapter);
		}
	}
	
	private void initWidget() {
		// The log tag says onResume because this runs from onResume as well as from
		// onActivityCreated.
		Log.d(TAG, "[onResume]");
		mainActivity = (MainActivity) getActivity();
		title = (TextView) getActivity().findViewById(R.id.text_title);
		btBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		btSync = (Button) getActivity().findViewById(R.id.bt_sync_notice);
		noticeList = (ListView) getActivity().findViewById(R.id.list_notice);
		context = getActivity();
		
		btBack.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		btSync.setVisibility(View.VISIBLE);
		noticeList.setOnItemClickListener(itemClickListener);
		title.setText(getString(R.string.text_notice_collect));
		
		mainActivity.radioGroupVisiable(false);
		btSync.setOnClickListener(clickListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "[onPause]");
		// These views belong to the activity, so they are hidden here and made visible again by
		// initWidget on the next resume.
		title.setVisibility(View.INVISIBLE);
		btBack.setVisibility(View.INVISIBLE);
		btSync.setVisibility(View.INVISIBLE);
	}
	
	private class Adapter extends BaseAdapter{
		
		private List<?> list;

		public Adapter(List<?> list) {
			this.list = list;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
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
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its layout once and keeps its text views in a ViewHolder stored
			// as the view's tag; a recycled row reuses them without searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_notice_all, null);
	            holder.tvNoticeNoticeId = (TextView)convertView.findViewById(R.id.text_notice_noticeid);
	            holder.tvNoticeTitle = (TextView)convertView.findViewById(R.id.text_notice_title);
	            holder.tvNoticeAbout = (TextView)convertView.findViewById(R.id.text_notice_about);
	            holder.tvNoticeTime = (TextView)convertView.findViewById(R.id.text_notice_time);
	            convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Notice notice = (Notice) list.get(position);
			
			holder.tvNoticeNoticeId.setText(notice.getNoticeId());
			holder.tvNoticeTitle.setText(notice.getTitle());
			holder.tvNoticeAbout.setText(notice.getAbout());
			
			// A notice without a time clears the time a recycled row showed.
			if(notice.getTime() != null){
				holder.tvNoticeTime.setText(TrainUtil.date2String(notice.getTime()));
			} else {
				holder.tvNoticeTime.setText("");
			}
			
			return convertView;
		} 
	}
	
	/**
	 * Caches the four text views of one notice row so that recycled rows skip the view lookups.
	 */
	private static class ViewHolder {
        TextView tvNoticeNoticeId;
        TextView tvNoticeTitle;
        TextView tvNoticeTime;
        TextView tvNoticeAbout;
    }
}
