/*
 * Lets the user pick a unit price from six buttons and a ticket count, shows the unit and total
 * price, and hands a filled Ticket to the host activity for payment. The activity is cast to
 * FragmentInterface on attach. initWidget runs from onActivityCreated and again from onResume: it
 * reads any ticket the activity already holds, wires one shared click listener and a text watcher,
 * and preselects that ticket's price by simulating a button click. ticketPrice and ticketNum are
 * shared by the watcher, the click handler and setButtonBackground, and each of them recomputes
 * the total as ticketNum * ticketPrice.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.utils.TrainUtil;

import org.apache.commons.lang.StringUtils;

public class TicketsBuyFragment extends Fragment {
	private static final String TAG = TicketsBuyFragment.class.getName();
	private MainActivity mainActivity;
	private Button btTicket1;
	private Button btTicket2;
	private Button btTicket3;
	private Button btTicket4;
	private Button btTicket5;
	private Button btTicket6;
	private Button btConfirmBuy;
	private ImageButton btReduceNum;
	private ImageButton btAddNum;
	private EditText etNum;
	/**
	 * Set in onAttach; it supplies any incoming ticket and receives the confirmed one.
	 */
	private FragmentInterface fragmentListener;
	// 标记车票是否由线路界面传入，支付界面据此决定后续跳转
	protected boolean isFromPlanLine;
	private TextView title;
	private ImageButton btBack;
	private Ticket ticket;
	private TextView tv_ticketPrice;
	private TextView tv_ticketPrice_all;
	protected String phone;
	/**
	 * Starts at 1, so the total equals the unit price before the count is touched.
	 */
	protected int ticketNum = 1;
	protected String ticketNumString;

	/**
	 * Array order sets the price: index i gives price i + 1 in setButtonBackground, so bt_ticket_3
	 * at index 2 means price 3.
	 */
	private int[] buttonId = new int[] { R.id.bt_ticket_1, R.id.bt_ticket_2,
			R.id.bt_ticket_3, R.id.bt_ticket_4, R.id.bt_ticket_5,
			R.id.bt_ticket_6 };
	/**
	 * Zero means no price has been chosen yet, and confirming is refused while it stays zero.
	 */
	protected int ticketPrice = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting here makes a host without FragmentInterface fail with ClassCastException on
		// attach rather than at the first listener call.
		verity(activity);
	}

	private void verity(Activity activity) {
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
		return inflater.inflate(R.layout.fragment_ticket_buy, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	private void initWidget() {
		// A non-null ticket marks entry from the line screen, and its price is copied so the
		// switch at the end can preselect a button.
		ticket = fragmentListener.getTicket();
		if (ticket != null) {
			isFromPlanLine = true;
			ticketPrice = ticket.getTicketPrice();
		}
		// All views are looked up in the activity, not the fragment's own view, so they must
		// already be in the activity's hierarchy when this runs.
		mainActivity = (MainActivity) getActivity();
		title = (TextView) mainActivity.findViewById(R.id.text_title);
		btBack = (ImageButton) mainActivity.findViewById(R.id.button_back);
		btTicket1 = (Button) mainActivity.findViewById(R.id.bt_ticket_1);
		btTicket2 = (Button) mainActivity.findViewById(R.id.bt_ticket_2);
		btTicket3 = (Button) mainActivity.findViewById(R.id.bt_ticket_3);
		btTicket4 = (Button) mainActivity.findViewById(R.id.bt_ticket_4);
		btTicket5 = (Button) mainActivity.findViewById(R.id.bt_ticket_5);
		btTicket6 = (Button) mainActivity.findViewById(R.id.bt_ticket_6);
		btAddNum = (ImageButton) mainActivity.findViewById(R.id.bt_add_num);
		btReduceNum = (ImageButton) mainActivity
				.findViewById(R.id.bt_reduce_num);
		btConfirmBuy = (Button) mainActivity
				.findViewById(R.id.bt_confirm_buyticket);
		etNum = (EditText) mainActivity.findViewById(R.id.et_ticket_num);
		tv_ticketPrice = (TextView) getActivity().findViewById(
				R.id.tv_ticketPrice);
		tv_ticketPrice_all = (TextView) getActivity().findViewById(
				R.id.tv_ticketPrice_all);
		// 设置监听
		etNum.removeTextChangedListener(textWatcher);
		// The watcher is removed just above before being added because initWidget runs in both
		// onActivityCreated and onResume; adding it twice would run afterTextChanged twice per
		// edit.
		etNum.addTextChangedListener(textWatcher);
		btTicket1.setOnClickListener(buttonClickListener);
		btTicket2.setOnClickListener(buttonClickListener);
		btTicket3.setOnClickListener(buttonClickListener);
		btTicket4.setOnClickListener(buttonClickListener);
		btTicket5.setOnClickListener(buttonClickListener);
		btTicket6.setOnClickListener(buttonClickListener);
		btAddNum.setOnClickListener(buttonClickListener);
		btReduceNum.setOnClickListener(buttonClickListener);
		btConfirmBuy.setOnClickListener(buttonClickListener);
		title.setText(getString(R.string.button_buy_ticket));
		title.setVisibility(View.VISIBLE);
		btBack.setVisibility(View.VISIBLE);
		// Preselects through performClick so the highlight and price labels follow the normal
		// click path; a price of 4 clicks btTicket4 and sets ticketPrice to 4 again. A price
		// outside 1 to 6 highlights nothing but stays in ticketPrice.
		if (ticketPrice != 0) {
			switch (ticketPrice) {
			case 1:
				btTicket1.performClick();
				break;
			case 2:
				btTicket2.performClick();
				break;
			case 3:
				btTicket3.performClick();
				break;
			case 4:
				btTicket4.performClick();
				break;
			case 5:
				btTicket5.performClick();
				break;
			case 6:
				btTicket6.performClick();
				break;
			default:
				break;
			}
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field is not allowed to leave the count empty: the else branch writes
			// "1" back.
			String numText = etNum.getText().toString();
			if (StringUtils.isNotEmpty(numText)) {
				// The field takes at most 8 digits, so the count and its total fit an int.
				ticketNum = Integer.parseInt(etNum.getText().toString());
				// With 3 tickets at price 2 this shows "￥6.00"; prices are whole numbers, so ".00"
				// is appended as text.
				tv_ticketPrice_all.setText("￥"
						+ String.valueOf(ticketNum * ticketPrice) + ".00");
			} else {
				// setText fires afterTextChanged again, which then takes the non-empty branch;
				// setSelection(1) puts the cursor after the single digit.
				etNum.setText(String.valueOf(1));
				etNum.setSelection(1);
				ticketNum = 1;
				tv_ticketPrice_all.setText("￥"
						+ String.valueOf(ticketNum * ticketPrice) + ".00");
			}
		}
	};
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The six price buttons share one branch, since setButtonBackground finds the price
			// from the id.
			switch (v.getId()) {
			case R.id.bt_ticket_1:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_ticket_2:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_ticket_3:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_ticket_4:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_ticket_5:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_ticket_6:
				setButtonBackground(v.getId());
				break;
			case R.id.bt_reduce_num:
				// The count is read back from the field so typed values count too; at 1 it is not
				// lowered, so the count never drops below 1.
				ticketNumString = etNum.getText().toString();
				ticketNum = Integer.valueOf(ticketNumString);
				if (ticketNum > 1) {
					ticketNum--;
					etNum.setText(String.valueOf(ticketNum));
				}
				tv_ticketPrice_all.setText("￥"
						+ String.valueOf(ticketNum * ticketPrice) + ".00");
				break;
			case R.id.bt_add_num:
				// With "2" in the field the count becomes 3, and at price 5 the total shows
				// "￥15.00"; setText also fires the watcher, which recomputes the same total.
				ticketNumString = etNum.getText().toString();
				ticketNum = Integer.valueOf(ticketNumString);
				ticketNum++;
				etNum.setText(String.valueOf(ticketNum));
				tv_ticketPrice_all.setText("￥"
						+ String.valueOf(ticketNum * ticketPrice) + ".00");
				break;
			case R.id.bt_confirm_buyticket:
				// Without a chosen price a toast asks for one and no ticket is passed on.
				if (ticketPrice == 0) {
					TrainUtil.showCustomToast(mainActivity, "请选择车票价格");
				} else {
					// Without an incoming ticket a new one is made and marked as not from the line
					// screen; an incoming ticket is reused, so whatever it already carried stays.
					if (ticket == null) {
						isFromPlanLine = false;
						ticket = new Ticket();
					}
					ticket.setNumber(ticketNum);
					// The phone number comes from TrainUtil for the current user, not from the
					// phone field of this class.
					ticket.setPhoneNum(TrainUtil.getCurrentPhoneFromSP(mainActivity));
					ticket.setTotal(ticketNum * ticketPrice);
					ticket.setTicketPrice(ticketPrice);

					fragmentListener.sendTicketToTicketPayFragment(ticket,
							isFromPlanLine);

				}
				break;
			default:
				break;
			}
		}

		// Highlights the button whose id matches, resets all others, and sets ticketPrice from the
		// matched index before refreshing both price labels.
		private void setButtonBackground(int id) {
			for (int i = 0; i < buttonId.length; i++) {
				if (buttonId[i] == id) {
					getActivity().findViewById(buttonId[i])
							.setBackgroundResource(R.color.ticket_pressed_true);
					ticketPrice = i + 1;
					tv_ticketPrice.setText("￥" + String.valueOf(ticketPrice)
							+ ".00");
					tv_ticketPrice_all.setText("￥"
							+ String.valueOf(ticketNum * ticketPrice) + ".00");
				} else {
					getActivity().findViewById(buttonId[i]).setBackgroundResource(
							R.color.ticket_pressed_false);
				}
			}
		}
	};

	public void onResume() {
		super.onResume();
		// On first show both onActivityCreated and onResume call initWidget, so it must tolerate
		// running twice.
		initWidget();
	}

	public void onPause() {
		super.onPause();
		// Title and back button belong to the activity, so they are hidden here before another
		// fragment takes over.
		title.setVisibility(View.INVISIBLE);
		btBack.setVisibility(View.INVISIBLE);
	}

}
