/*
 * Shows one notice's detail and its comments, and lets the user post a comment and mark the notice
 * as collected. The notice id is read from shared preferences in initWidget. If the local database
 * already has the notice marked as read, the screen is filled from that copy and only the comments
 * are requested. Otherwise the full detail is requested through a TrainThread. The thread's finish
 * listener does not touch views; it posts message codes to the handler, which updates the screen,
 * falls back to the local copy or the reconnect view, and re-enables the buttons. The comments,
 * notice, commentString and trainThread fields are shared between these steps.
 */
package com.jalnerix.train.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.model.Comment;
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 显示公告详细内容
 * 
 * @see #showDbNoticeDetail()
 * @see #showNoticeDetailFromServer()
 * @see #refreshUi()
 * 
 * 功能查看没阅读的公告详细内容，添加评论.
 *
 */
public class NoticeDetailFragment extends Fragment {
	protected static final String TAG = NoticeDetailFragment.class.getName();
	private MainActivity mainActivity;			//主Activity
	private TrainThread trainThread;			//获取网络数据线程
	
	private ImageButton buttonBack;				//返回
	private ImageButton btReconnect;			//重新连接
	private ImageButton btCollect;				//收藏公告按扭
	private ImageButton btRefresh;				//刷新界面按钮
	
	private TextView title;						//标题
	private LinearLayout layoutShowMore;		//更多按钮
	private ListView listViewComments;			//公告评论列表
	private Button btSendCommend;				//发送评论按钮
	private EditText etComment;					//输入评论的EditText

	private TextView tvPeopleComments;			//第几个评论
	private TextView noticeTitle;				//公告标题
	private TextView noticeTime;				//公告时间
	private TextView noticeMsg;					//公告内容
	
	/**
	 * Set by the finish listener after a successful load and cleared in onDestroy. Null hides the
	 * comment count and leaves the list without an adapter.
	 */
	protected List<Comment> comments;			//评论
	private String noticeId;					//公告id
	/**
	 * Reloaded from the database by isNoticeCollected, so the collect button toggles the latest
	 * stored copy.
	 */
	private Notice notice;						//公告
	/**
	 * Filtered text of the pending comment. It must be assigned before sendNoticeCommentToServer,
	 * which reads this field.
	 */
	protected String commentString;				//评论内容	
	
	/**
	 * Loaded in initWidget from a string-array resource. Each entry is used as a regular
	 * expression in replaceAll, not as a literal.
	 */
	private String[] notAllowWords;				//不许发表评论的敏感词
	
	protected static final int MSG_REFRESH_UI = 0;
	protected static final int MSG_REFRESH_COMMENTS = 1;
	protected static final int MSG_BUTTON_SET = 2;
	protected static final int MSG_NO_NET_VIEW_SHOW = 3;
	protected static final int MSG_SHOW_DB_NOTICE = 4;
	protected static final int MSG_SUB_ERROR = 5;
	
	/**
	 * Runs all view updates that the thread listener requests by message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:				//显示公告详细
				Log.d(TAG, "[handleMessage] msg.what " + msg.what);
				refreshUi();
				break;
			case MSG_REFRESH_COMMENTS:			//显示评论详细
				showNoticeCommentFromServer();
				break;
			case MSG_BUTTON_SET:				//刷新相应的按钮组设置
				mainActivity.refreshButtonEnable(true);
				btSendCommend.setEnabled(true);
				break;
			case MSG_SHOW_DB_NOTICE:			//从数据库获取取公告详细
				// The server load failed, so the local copy is shown if it is marked as read. If
				// it is not, the reconnect view appears instead.
				if (!showDbNoticeDetail()) {
					handler.sendEmptyMessage(MSG_NO_NET_VIEW_SHOW);
				}
				break;
			case MSG_NO_NET_VIEW_SHOW:			//显示没有网络的设置界面
				mainActivity.showReconnectView(true);
				break;
			case MSG_SUB_ERROR:
				Toast.makeText(getActivity(), "请勿重复提交评论", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 获取网络数据执行完后执行的接口
	 * 
	 * 显示刷新公告界面
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = 
			new TrainThread.onThreadFinishedListerner() {
		@Override
		public void afterThreadFinished(Object... objects) {
			// objects[0] selects the request: 0 is loading the notice with its comments, 1 is posting
			// a comment. objects[1] is the outcome string, and objects[2] holds the comment list only
			// when a load succeeds.
			int requestType = (Integer) objects[0];
			// Compared by equals, so only the exact strings "serversuccess" and "sub_error" have
			// an effect. Any other outcome shows nothing.
			String isSuccess = (String) objects[1];
			// 查看公告详细
			if (requestType == 0) {
				// 服务器访问成功
				if (isSuccess.equals("serversuccess")) {
					// 刷新界面
					comments = (List<Comment>) objects[2];
					// comments is assigned before the message is sent, so refreshUi reads the new
					// list.
					handler.sendEmptyMessage(MSG_REFRESH_UI);
				} 
				// 服务器出问题
				else {
					handler.sendEmptyMessage(MSG_SHOW_DB_NOTICE);
					
				}
			// 发表评论
			} else if (requestType == 1) {
				if (isSuccess.equals("serversuccess")) {
					TrainUtil.showCustomToast(mainActivity, getString(R.string.toast_submit_comment));	
				} 
				if (isSuccess.equals("sub_error")) {
					handler.sendEmptyMessage(MSG_SUB_ERROR);
				}
			}
			// Sent after every request type and outcome. This re-enables the send button that was
			// disabled at submit time.
			handler.sendEmptyMessage(MSG_BUTTON_SET);
		}
	};

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The SQLException caught here comes from the database calls in the collect branch.
			try {
				switch (v.getId()) {
				// 重新连接点击
				case R.id.bt_reconnect:
					// Without a network the reconnect click does nothing.
					if (TrainUtil.isNetworkConnected(mainActivity)) {
						showNoticeDetailFromServer();
						mainActivity.showReconnectView(false);
					}
					break;
				// 发表评论的监听
				case R.id.bt_commit_comment:
					// 看用户是否已经输入手机号没有
					String phoneNum = TrainUtil
							.getCurrentPhoneFromSP(mainActivity);
					if (TrainUtil.isNetworkConnected(mainActivity)) {
						// A null phone number means no user has been saved yet, so nothing is
						// sent.
						if (phoneNum != null) {
							// Disabled to block repeated submits while the request runs.
							// MSG_BUTTON_SET turns it back on; empty input turns it back on
							// straight away.
							btSendCommend.setEnabled(false);
							commentString = etComment.getText().toString();
							
							// 未输入
							if (commentString.length() == 0) {
								TrainUtil.showInputRemindToast(mainActivity, "评论");
								btSendCommend.setEnabled(true);
							} else {
								
								// 屏蔽某些字符
								for (int i = 0; i < notAllowWords.length; i++) {
									// Every match of a word is replaced by a single "*", whatever
									// its length. For example, a three-character match becomes one
									// star.
									commentString = commentString.replaceAll(
											notAllowWords[i], "*");
								}
								sendNoticeCommentToServer();
							}
						}
						// 用户未输入手机号
						else {
							TrainUtil.showNoUserToast(mainActivity);
						}
					} else {
						TrainUtil.showNoNetToast(mainActivity);
					}
					break;
				// 刷新的点击监听
				case R.id.button_refresh:
					if (TrainUtil.isNetworkConnected(mainActivity)) {
						mainActivity.showReconnectView(false);
						// If the local copy is already read, it is shown and only the comments are
						// fetched. Otherwise the whole notice is requested.
						if (!showDbNoticeDetail()) {
							showNoticeDetailFromServer();
						} else {
							showNoticeCommentFromServer();
						}
					} else {
						TrainUtil.showNoNetToast(mainActivity);
					}
					break;
				// 收藏公告的监听
				case R.id.bt_collect_notice:
					// isNoticeCollected reloads notice from the database first, so the flag is
					// flipped on the stored copy and then written back.
					if (isNoticeCollected()) {
						notice.setCollected(false);
						btCollect.setBackgroundResource(R.drawable.collect);
					} else {
						notice.setCollected(true);
						btCollect.setBackgroundResource(R.drawable.collectdown);
					}
					DataBaseUtil.updateNotice(mainActivity, notice, true);
					break;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 *  onResume回调
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs the whole widget setup again on each resume. This rebinds views and listeners and
		// re-reads the notice id.
		initWidget();
	}
	
	/**
	 * 创建View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notice_detail, container, false);
	}
	
	/**
	 * 判断公告是否收藏过，界面收藏按钮显示对应图片
	 * 1.没有收藏过为未删除的状态
	 * 2.收藏过则为删除的状态
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first, because it sets noticeId and mainActivity, which the loading calls below
		// use.
		initWidget();
		
		if (!showDbNoticeDetail()) {
			showNoticeDetailFromServer();
		} else {
			showNoticeCommentFromServer();
		}
		// This call also fills the notice field that the collect button later toggles.
		if (isNoticeCollected()) {
			btCollect.setBackgroundResource(R.drawable.collectdown);
		} else {
			btCollect.setBackgroundResource(R.drawable.collect);
		}
	}

	/**
	 * 公告是否被收藏过
	 * @return
	 */
	private boolean isNoticeCollected() {
		// If the lookup throws, notice keeps its earlier value.
		try {
			notice = DataBaseUtil.getNoticeByNoticeId(mainActivity, noticeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A null collected flag counts as not collected.
		if (notice.getCollected() != null && notice.getCollected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *  获取评论详细信息
	 *  （TrainThread）
	 */
	private void showNoticeCommentFromServer() {
		// Sends the same parameters as showNoticeDetailFromServer, but starts the request without
		// a progress dialog.
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		trainThread.setParmToServer(NoticeDetailFragment.class.getName(), noticeId);
		mainActivity.beginAskServerNoProgressDialog(trainThread);
	}
	
	/**
	 * 发送评论内容到服务器
	 */
	private void sendNoticeCommentToServer() {
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		// The comment goes out with the notice id, the filtered text and the phone number saved
		// under "currentphone".
		String phoneNumber = TrainUtil.getStringFromSp(mainActivity,
				"currentphone");
		trainThread.setParmToServer(NoticeDetailFragment.class.getName(), noticeId, 
				commentString, phoneNumber);
		mainActivity.beginAskServer(trainThread);
	}
	
	/**
	 * 从数据库中取出公告，看是否为已读的
	 * 是已读的公告则显示详细信息
	 */
	private boolean showDbNoticeDetail() {
		try {
			// This local variable shadows the field, so the field is not updated here.
			Notice notice = DataBaseUtil.getNoticeByNoticeId(mainActivity, noticeId);
			// 已读
			if (Boolean.TRUE.equals(notice.getReaded())) {
				refreshUi();
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 填充评论的适配器
	 */
	private void initCommentsAdapter() {
		if (comments == null) {
			listViewComments.setAdapter(null);
		} else {
			Adapter adapter = new Adapter(comments);
			// The list height is fixed from the rows before the adapter is attached.
			setListViewHeightBasedOnChildren(listViewComments, adapter);
			listViewComments.setAdapter(adapter);
		}

	}

	/**
	 * 设置listView的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter) {

		int totalHeight = 0;
	        if (listView == null || adapter == null) {
	            return;
	        }
	        // Uses getCount, so for Adapter at most 30 rows are measured.
	        for (int i = 0; i < adapter.getCount(); i++) {
	            View listItem = adapter.getView(i, null, listView);
	            // measure(0, 0) passes an unspecified size, giving each row its natural height.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Divider space is counted once between each pair of rows. Example: 3 rows of 100px
	        // with a 2px divider gives 300 + 2*2 = 304; no rows give 0.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
	        listView.setLayoutParams(params);
	}
	
	/**
	 * 从服务器端获取公告的详细内容
	 */
	private void showNoticeDetailFromServer() {
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		trainThread.setParmToServer(NoticeDetailFragment.class.getName(), noticeId);
		mainActivity.beginAskServer(trainThread);
	}
	
	/**
	 * 根据公告的内容以及评论的数量刷新UI
	 */
	private void refreshUi() {
		// 公告内容
		Notice notice = DataBaseUtil.getDetailNotice(mainActivity, noticeId);
		noticeTitle.setText(notice.getTitle());
		noticeTime.setText(TrainUtil.date2String(notice.getTime()));
		noticeMsg.setText( notice.getDetail());
		// 评论
		if (comments != null) {
			// A non-null but empty list leaves the comment count's visibility unchanged.
			if (comments.size() != 0) {
				tvPeopleComments.setVisibility(View.VISIBLE);
			}
		} else {
			tvPeopleComments.setVisibility(View.INVISIBLE);
		}
		initCommentsAdapter();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// These title-bar views belong to the activity, not to this fragment's layout, so they are
		// looked up through getActivity.
		layoutShowMore = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.listitem_line_his_clear, null);
		notAllowWords = getResources().getStringArray(R.array.not_allow_word);
		
		title = (TextView) getActivity().findViewById(R.id.text_title);
		buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		btReconnect = (ImageButton) getActivity().findViewById(R.id.bt_reconnect);
		btCollect = (ImageButton) getActivity().findViewById(
				R.id.bt_collect_notice);
		btRefresh = (ImageButton) getActivity().findViewById(R.id.button_refresh);
		etComment = (EditText) getActivity()
				.findViewById(R.id.et_notice_comment);
		btSendCommend = (Button) getActivity()
				.findViewById(R.id.bt_commit_comment);

		tvPeopleComments = (TextView) getActivity().findViewById(
				R.id.tv_notice_detail_text_people_comments);
		noticeTitle = (TextView) getActivity().findViewById(
				R.id.text_notice_detail_title);
		listViewComments = (ListView) getActivity().findViewById(
				R.id.list_user_comments);
		noticeTime = (TextView) getActivity().findViewById(
				R.id.text_notice_detail_time);
		noticeMsg = (TextView) getActivity().findViewById(
				R.id.text_notice_detail_message);
		mainActivity = (MainActivity) getActivity();

		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		btCollect.setVisibility(View.VISIBLE);
		btRefresh.setVisibility(View.VISIBLE);
		
		title.setText(getString(R.string.text_notice_detail));

		btReconnect.setOnClickListener(buttonClickListener);
		btSendCommend.setOnClickListener(buttonClickListener);
		btRefresh.setOnClickListener(buttonClickListener);
		btCollect.setOnClickListener(buttonClickListener);
		
		// The id of the notice to show, saved to shared preferences before this fragment is
		// opened.
		noticeId = TrainUtil.getStringFromSp(getActivity(), "detail_noticeid");
		listViewComments.setFocusable(false);
	}
	
	
	/* Tools */
	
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
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// Caps the row count at 30. For example, a list of 45 comments shows 30 rows.
			return list.size() < 30 ? list.size() : 30;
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
				convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_comment,
						null);
				holder.tvNoticeDetailUserPhone = (TextView) convertView
						.findViewById(R.id.text_comment_userphone);
				holder.tvNoticeDetailTime = (TextView) convertView.findViewById(R.id.text_comment_time);
				holder.tvNoticeDetailComment = (TextView) convertView.findViewById(R.id.text_comment_context);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Comment comment = (Comment) list.get(position);
			String userPhone = comment.getUserPhoneNumber();
			// An empty number is shown as "匿名". Otherwise positions 3 to 6 are replaced by stars,
			// so "12345678901" becomes "123****8901". This needs at least 7 characters.
			if (userPhone.length() == 0) {
				userPhone = "匿名";
			} else {
				userPhone = userPhone.substring(0, 3) +"****" +userPhone.substring(7);
			}
			holder.tvNoticeDetailUserPhone.setText(userPhone);
			holder.tvNoticeDetailTime.setText(TrainUtil.date2String(comment.getTime()));
			holder.tvNoticeDetailComment.setText(comment.getMessage());
			// The row is measured as setListViewHeightBasedOnChildren measures it, and the height
			// counts the shown rows (at most 30) and the dividers between them, as that method does.
			convertView.measure(0, 0);
			int listHeight = convertView.getMeasuredHeight() * getCount()
					+ ((ListView) parent).getDividerHeight() * (getCount() - 1); // 计算所有子项的高度
			ViewGroup.LayoutParams layoutp = parent.getLayoutParams(); // 获取ListView 对应的布局
			layoutp.height = listHeight; // 合计所有子项的高度
			parent.setLayoutParams(layoutp); // 设置ListView 布局
			return convertView;
		}	
	}

	/**
	 * Cached in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView tvNoticeDetailUserPhone;
		TextView tvNoticeDetailTime;
		TextView tvNoticeDetailComment;
	}
	
	/**
	 *  Fragment在销毁/不在栈头时，清除界面显示
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The comment list is dropped, so a later instance starts with no comments.
		comments = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// These title-bar views are shared across the activity, so they are hidden when this
		// screen leaves the front.
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		btCollect.setVisibility(View.INVISIBLE);
		btRefresh.setVisibility(View.GONE);
	}

}
