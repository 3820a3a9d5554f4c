/*
 * Lets the user type or pick a station name and delivers a valid one to the caller's Handler. The
 * constructor only stores the handler and type. The views are created in onCreate, which wires
 * three inputs. Each keystroke refills the list from DataBaseUtil.getStationByInput. A tap on a
 * list item and the OK button both go through sendStation, which checks the name against the
 * database before sending and dismissing. Cancel dismisses without sending anything.
 */
package com.jalnerix.train.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 站点输入框: picks a station name and sends it to the handler. Type 10 sends what 2 under
 * "home", 11 sends what 3 under "company", 12 sends what 4 under "userAddress". Only names of
 * existing stations are sent.
 */
public class TrainInputDialog extends Dialog {

	private Handler handler;
	private int type;
	private EditText editText;
	private ListView listView;

	/**
	 * The views do not exist until onCreate runs at first show. editText and listView stay null
	 * before then.
	 */
	public TrainInputDialog(Context context, Handler handler, int type) {
		super(context);
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set here, after the caller's requestWindowFeature.
		setContentView(R.layout.dialog_input_station);
		TextView title = (TextView) findViewById(R.id.tv_add_userplace_title);
		editText = (EditText) findViewById(R.id.editText_input);
		listView = (ListView) findViewById(R.id.listView_dialog_stationList);
		// Any type other than home or company gets the add-place title.
		if (type == Constants.TYPE_SETTING_HOME) {
			title.setText(R.string.text_dialog_title_setting_home);
		} else if (type == Constants.TYPE_SETTING_COMPANY) {
			title.setText(R.string.text_dialog_title_setting_company);
		} else {
			title.setText(R.string.text_dialog_title_add_user_place);
		}
		// The textWatcher field is initialised during construction, so it already exists when
		// onCreate attaches it.
		editText.addTextChangedListener(textWatcher);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is sent exactly as listed. It is still checked again inside
				// sendStation.
				sendStation((String) parent.getItemAtPosition(position));
			}
		});
		findViewById(R.id.button_input_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typed text is trimmed, so surrounding spaces do not make a valid name fail the
				// lookup.
				sendStation(editText.getText().toString().trim());
			}
		});
		findViewById(R.id.button_input_canel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 发送站点名: an empty name asks for input, an unknown one is refused and the dialog stays.
	 */
	private void sendStation(String name) {
		// Typed input reaches here already trimmed, so whitespace-only input counts as empty.
		if (name.length() == 0) {
			TrainUtil.showInputRemindToast(getContext(), "车站");
			return;
		}
		try {
			if (!DataBaseUtil.queryStationByStationName(getContext(), name)) {
				TrainUtil.showInputWrongToast(getContext(), "车站");
				return;
			}
		} catch (SQLException e) {
			// On a database error the error is logged and nothing is sent. The dialog stays open.
			e.printStackTrace();
			return;
		}
		// Home and company have their own message key and what. Every other type falls through to
		// the user-address message.
		if (type == Constants.TYPE_SETTING_HOME) {
			TrainUtil.sendMsg(handler, Constants.MESSAGE_KEY_HOME, Constants.MESSAGE_WHAT_SETTING_HOME, name);
		} else if (type == Constants.TYPE_SETTING_COMPANY) {
			TrainUtil.sendMsg(handler, Constants.MESSAGE_KEY_COMPANY, Constants.MESSAGE_WHAT_SETTING_COMPANY, name);
		} else {
			TrainUtil.sendMsg(handler, Constants.MESSAGE_KEY_USER_ADD_ADDRESS, Constants.MESSAGE_WHAT_USER_ADD_ADDRESS, name);
		}
		// Dismissal happens only after a successful send. Each refusal above returns with the
		// dialog still showing.
		dismiss();
	}

	// 输入时列出匹配的站点名
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A new list is built on each change. Clearing the input therefore empties the
			// suggestions.
			List<String> names = new ArrayList<String>();
			String input = s.toString().trim();
			try {
				if (input.length() > 0) {
					for (Station station : DataBaseUtil.getStationByInput(getContext(), input)) {
						names.add(station.getName());
					}
				}
			} catch (SQLException e) {
				// After a failed query, the list shows whatever names were collected before the
				// failure, possibly none.
				e.printStackTrace();
			}
			// The adapter is replaced rather than updated, so the list always mirrors the latest
			// input.
			listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		}
	};
}
