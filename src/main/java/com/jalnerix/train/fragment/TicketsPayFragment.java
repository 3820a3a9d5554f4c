/*
 * Shows the payment screen for the ticket held by the host activity and, when the pay button is
 * pressed with a network connection, sends that ticket to the server through a TrainThread started
 * by the activity. The thread's finish callback stores the returned order number on the ticket,
 * saves it via DataBaseUtil, clears the activity's ticket and navigates: entry from the line
 * screen rebuilds person center and the ticket list and highlights the bottom button through the
 * handler, other entry pops back to TicketsFragment. initWidget runs from onActivityCreated and
 * onResume to refresh the ticket and views.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;

public class TicketsPayFragment extends Fragment {
	private static final String TAG = TicketsPayFragment.class.getName();
	private MainActivity mainActivity;
	private ImageButton btToZhifubao;
	private FragmentInterface fragmentListener;
	private TextView title;
	private ImageButton btBack;
	private Ticket ticket;
	private TrainThread trainThread;
	/**
	 * 由服务器返回的订单号
	 */
	protected String ticketOrderNum;
	/**
	 * Used to highlight the person-center button from the handler's dispatch rather than inside
	 * the thread callback.
	 */
	protected static final int MSG_JUSTIFY_RADIO_BT = 0;
	/**
	 * 用户电话号
	 */
	protected String phone;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_JUSTIFY_RADIO_BT:
				mainActivity.jusifyRadioButton(R.id.rb_person_center);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 车票信息发送至服务器后的回调，参数为服务器返回的订单号
	 */
	TrainThread.onThreadFinishedListerner threadFinishedListerner = new TrainThread.onThreadFinishedListerner() {

		@Override
		public void afterThreadFinished(Object... objects) {
			// The first argument is taken as the order number string returned by the server.
			ticketOrderNum = (String) objects[0];
			ticket.setOrderNumber(ticketOrderNum);
			// The ticket is saved with its order number before navigation, so the ticket list
			// loads it when shown.
			DataBaseUtil.createOrUpdateTicket(mainActivity, ticket);
			// 清除fragmentInterface中的ticket
			fragmentListener.clearTicketFromPlanLine();
			// 如果是从线路界面进入的，则清除栈，并产生[个人中心]及[车票列表]界面
			if (fragmentListener.isTicketFromPlanLine()) {
				// 清除栈
				mainActivity.clearStack();
				// 切换到[个人中心]界面，不加入返回栈
				mainActivity.switchFragmentNoStack(new PersonCenterFragment());
				// 跳转至[车票列表]界面
				mainActivity.switchFragment(new TicketsFragment());
				// 使底部[个人中心]按钮高亮
				handler.sendEmptyMessage(MSG_JUSTIFY_RADIO_BT);
			} else {
				// 从[车票列表]进入的，则回退到[车票列表]
				mainActivity.popBackStack(TicketsFragment.class.getName());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ticket_pay, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		verity(activity);
	}

	private void verity(Activity activity) {
		// 验证这个Activity是否实现了FragmentInterface接口
		try {
			fragmentListener = (FragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	private void sendTicketInfoToServer() {
		// A new thread per press; the listener is set before the activity starts it, so the result
		// is never missed.
		trainThread = new TrainThread(mainActivity);
		trainThread.setOnThreadFinishedListerner(threadFinishedListerner);
		// 向服务器传输车票信息
		trainThread.setParmToServer(TicketsPayFragment.class.getName(), ticket);
		// 启动一个线程去做此事，服务器会返回订单号
		mainActivity.beginAskServer(trainThread);
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_to_zhifubao:
				// Without a network only a toast is shown and nothing is sent.
				if (TrainUtil.isNetworkConnected(mainActivity)) {
					sendTicketInfoToServer();
				} else {
					// 提示网络异常
					TrainUtil.showNoNetToast(mainActivity);
				}

				break;
			default:
				break;
			}
		}

	};

	private void initWidget() {
		// Re-read on each initWidget, so the callback uses whatever ticket the activity holds when
		// this screen last showed.
		ticket = fragmentListener.getTicket();
		mainActivity = (MainActivity) getActivity();
		title = (TextView) mainActivity.findViewById(R.id.text_title);
		btBack = (ImageButton) mainActivity.findViewById(R.id.button_back);
		btToZhifubao = (ImageButton) mainActivity
				.findViewById(R.id.bt_to_zhifubao);
		btToZhifubao.setOnClickListener(buttonClickListener);
		title.setText(getString(R.string.button_buy_ticket));
		title.setVisibility(View.VISIBLE);
		btBack.setVisibility(View.VISIBLE);
	}

	public void onResume() {
		super.onResume();
		initWidget();
	}

	public void onPause() {
		super.onPause();
		// Title and back button belong to the activity and are hidden when this screen pauses.
		title.setVisibility(View.INVISIBLE);
		btBack.setVisibility(View.INVISIBLE);
	}

}
