/*
 * Lists the tickets stored locally for the current user's phone number, and for each row offers a
 * button that opens a dialog with a QR code of its order number. initWidget, run from
 * onActivityCreated and each onResume, finds the shared activity views, shows them, wires
 * listeners, sets the title and hides the activity's bottom button group. initAdpater reads the
 * phone number from preferences, queries DataBaseUtil and sets a fresh Adapter; it runs from
 * onActivityCreated and from the handler on MSG_REFRESH_UI. onPause hides the shared views again.
 */
package com.jalnerix.train.fragment;

import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.utils.BitmapUtil;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainThread;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;

import java.util.List;

public class TicketsFragment extends Fragment {
	private static final String TAG = TicketsFragment.class.getName();
	private ListView ticketList;
	private ImageButton buttonBack;
	private Button buttonBuyTicket;
	private MainActivity mainActivity;
	private TextView title;
	private FragmentActivity context;
	private TrainThread trainThread;
	private String phoneNum;
	/**
	 * 封装了所有车票的列表。
	 */
	private List<Ticket> allTickets;
	/**
	 * Sending this what to handler reloads the list through initAdpater.
	 */
	protected static final int MSG_REFRESH_UI = 0;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_REFRESH_UI:
				Log.d(TAG, "[handleMessage] msg.what " + msg.what);
				initAdpater();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ticket, container, false);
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

	private void initAdpater() {
		// The phone number is read under the key "currentphone", so tickets shown are only those
		// stored for that user.
		phoneNum = TrainUtil.getStringFromSp(mainActivity,
				"currentphone");
		
		allTickets = DataBaseUtil.getAllTicketOfUser(
				context, phoneNum);
		// A null result empties the list instead of keeping rows from an earlier load.
		if (allTickets == null) {
			ticketList.setAdapter(null);
		} else {
			Adapter adapter = new Adapter(allTickets);
			//更新列表
			ticketList.setAdapter(adapter);
		}
	}

	private void initWidget() {
		Log.d(TAG, "[onResume]");
		// mainActivity and context are refreshed on every call, and initAdpater and the dialogs
		// depend on them.
		mainActivity = (MainActivity) getActivity();
		title = (TextView) getActivity().findViewById(R.id.text_title);
		ticketList = (ListView) getActivity().findViewById(R.id.list_ticket);
		buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
		buttonBuyTicket = (Button) getActivity().findViewById(
				R.id.bt_buy_ticket);
		context = getActivity();
		title.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		// The buy button is an activity view shown only while this fragment is resumed.
		buttonBuyTicket.setVisibility(View.VISIBLE);
		// 设置ListView的监听
		ticketList.setOnItemClickListener(itemClickListener);
		buttonBuyTicket.setOnClickListener(buttonClickListener);
		// 重设标题
		title.setText(getString(R.string.button_to_my_ticket));
		// 隐藏mainactivity底部按钮组
		mainActivity.radioGroupVisiable(false);
	}

	public void onPause() {
		super.onPause();
		Log.d(TAG, "[onPause]");
		title.setVisibility(View.INVISIBLE);
		buttonBack.setVisibility(View.INVISIBLE);
		buttonBuyTicket.setVisibility(View.INVISIBLE);

	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_buy_ticket:
				// A new instance each time, so price and count start from their defaults.
				mainActivity.switchFragment(new TicketsBuyFragment());
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Clicking a row leaves its detail button with the QR listener that getView set.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			TextView orderNumberView = (TextView) view
					.findViewById(R.id.tv_ticket_ordernumber);
			Button lookOrderDetail = (Button) view
					.findViewById(R.id.bt_ticket_look_ticket);

		}

	};

	/**
	 * Wraps the ticket list for the ListView; every row is enabled so item clicks reach
	 * itemClickListener.
	 */
	private class Adapter extends BaseAdapter {
		private List<?> list;

		public Adapter(List<?> list) {
			super();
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
			// Row ids are just positions, not database keys.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder, so every field must be set again for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mainActivity).inflate(
						R.layout.listitem_ticket_all, null);
				holder.tvOrderNumber = (TextView) convertView
						.findViewById(R.id.tv_ticket_ordernumber);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_ticket_price);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_ticket_number);
				holder.btOrderDetail = (Button) convertView
						.findViewById(R.id.bt_ticket_look_ticket);
				holder.tvStartName = (TextView) convertView.findViewById(R.id.tv_start_name);
				holder.tvEndName = (TextView) convertView.findViewById(R.id.tv_end_name);
				holder.trStartEnd = (TableRow) convertView.findViewById(R.id.tablerow_start_end);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Ticket ticket = (Ticket) list.get(position);
			// The station row is hidden when either station id is null, and the visibility is set
			// in both branches so a recycled row does not keep the previous state.
			if(ticket.getStartStationId() == null || ticket.getEndStationId() == null){
				holder.trStartEnd.setVisibility(View.GONE);
			}else{
				holder.trStartEnd.setVisibility(View.VISIBLE);
				// Station names are looked up in the database for each bind by id.
				holder.tvStartName.setText(DataBaseUtil.getStationById(mainActivity, ticket.getStartStationId()).getName());
				holder.tvEndName.setText(DataBaseUtil.getStationById(mainActivity, ticket.getEndStationId()).getName());
			}
			holder.tvOrderNumber.setText(ticket.getOrderNumber());
			// The order number is read back into a final local so the button's listener can use it
			// after getView returns.
			final String orderNumber = holder.tvOrderNumber.getText()
					.toString();
			holder.tvPrice.setText(String.valueOf(ticket.getTicketPrice()));
			holder.tvNumber.setText(String.valueOf(ticket.getNumber()));
			// A new listener each bind replaces the one a recycled row had, so the QR code always
			// encodes the order number of the row now shown.
			holder.btOrderDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 首先设置dialog的视图，加载视图布局
					LinearLayout viewCodeDialog = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(R.layout.dialog_code,
									null);
					// 生成二维码图片
					Bitmap codeBitmap = BitmapUtil.CreateTwoDCode(orderNumber);
					// 生成dialog
					TrainDialog codeDialog = new TrainDialog(
							TicketsFragment.this.context, viewCodeDialog);
					// The QR bitmap is put into the dialog's image_code view before show.
					ImageView codeImage = (ImageView) viewCodeDialog
							.findViewById(R.id.image_code);
					codeImage.setImageBitmap(codeBitmap);
					codeDialog.show();
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Static holder caching a row's views so getView skips repeated findViewById calls on recycled
	 * rows.
	 */
	private static class ViewHolder {
		TextView tvOrderNumber;
		TextView tvPrice;
		TextView tvNumber;
		TextView tvStartName;
		TextView tvEndName;
		Button btOrderDetail;
		TableRow trStartEnd;
	}

}
