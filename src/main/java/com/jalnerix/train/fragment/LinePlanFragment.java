/*
 * Runs the route-planning screen, where the user picks a start and an end station and sees saved
 * places and recent routes. Typing in either station field runs a name lookup against the local
 * database and swaps the main layout for a suggestion list. Tapping home, company, another saved
 * place or a history row fills the fields through setStation or direct setText, with
 * concealStationList raised so the text watcher skips its lookup. The start button checks both
 * names, records the route in history and hands the matching plan lines to the hosting activity
 * through FragmentInterface. Settings made in input dialogs come back as Messages to the handler,
 * which stores them and refreshes the lists.
 */
package com.jalnerix.train.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.interfaces.FragmentInterface;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.PlanLineHistory;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.UserPlace;
import com.jalnerix.train.utils.DataBaseUtil;
import com.jalnerix.train.utils.TrainUtil;
import com.jalnerix.train.widget.TrainDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LinePlanFragment extends Fragment {


    /**
     * Log tag shared by every Log.d call in this fragment and its inner adapter.
     */
    private static final String TAG = LinePlanFragment.class.getName();
    /**
     * Current start-field text, copied on every text change and set again by setStation and
     * suggestion taps; read by the focus listener and the start button.
     */
    private String startStationName;
    /**
     * Current end-field text, kept in step with etEnd in the same ways as startStationName.
     */
    private String endStationName;
    private MainActivity mainActivity;
    /**
     * The recent routes shown in listViewLineHis, newest first, rebuilt by initLineHisAdapter.
     */
    private List<PlanLineHistory> allPlanLineHistory;
    /**
     * Receiver for found plan lines; it is the hosting activity, bound in onAttach.
     */
    private FragmentInterface fragmentListener;
    private Context context;


    @Override
    public void onAttach(Activity activity) {
        // The activity must implement FragmentInterface; a failed cast is rethrown as a
        // ClassCastException with the activity's name in its message, so the fragment cannot
        // attach without a listener.
        super.onAttach(activity);

        // 保证activity实现了FragmentInterface接口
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
        // The inflated layout holds the views that initWidget later looks up through
        // getActivity().findViewById, so those lookups work only once this view is attached to the
        // activity.
        return inflater.inflate(R.layout.fragment_line_plan, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds views and listeners and reloads saved places on each resume, then reloads the
        // history list so edits made elsewhere show up.
        initWidget();
        initLineHisAdapter();
    }

    // 取最近的7条历史线路，按从新到旧的顺序显示
    private void initLineHisAdapter() {
        Log.d(TAG, "[initLineHisAdapter]");
        allPlanLineHistory = new ArrayList<PlanLineHistory>();
        // Takes at most the last seven entries of the stored list and copies them in reverse
        // order. With 10 entries startPosition is 3; i runs 3..9 and the read index is 10 - (i -
        // 2), which goes 9, 8, ... 3. With 7 or fewer entries startPosition is 0 and the whole
        // list is reversed.
        List<PlanLineHistory> tempAllPlanLineHistory = DataBaseUtil.getAllPlanLineHistory(mainActivity);
        int startPosition = 0;
        if (tempAllPlanLineHistory.size() > 7) {
            startPosition = tempAllPlanLineHistory.size() - 7 ;
        }

        for (int i = startPosition; i < tempAllPlanLineHistory.size(); i++) {
            allPlanLineHistory.add(tempAllPlanLineHistory.get(tempAllPlanLineHistory.size() - (i+1-startPosition)));
        }

        // A new Adapter is built each time, so clearing history and calling this again fully
        // replaces what the list shows.
        Adapter adapter = new Adapter(allPlanLineHistory);
        listViewLineHis.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The footers are added here, after initWidget has inflated layoutClearHis and
        // layoutAddLocate. This happens once per created activity, while onResume may run
        // initWidget many times.
        initWidget();


        listViewLineHis.addFooterView(layoutClearHis);
        lvUserPlace.addFooterView(layoutAddLocate);

    }
    /**
     * 刷新用户地址后从数据库查询的信息重新设置用户地址
     * @throws SQLException
     */
    private void refreshUserPlace() throws SQLException{
        List<UserPlace> allUserPlaces = DataBaseUtil.getAllUserPlaces(mainActivity);
        if (allUserPlaces.size() > 0) {
            List<UserPlace> userPlaces = new ArrayList<UserPlace>();
            for (UserPlace userPlace : allUserPlaces) {
                // An entry is listed only when its name is neither "home" nor "company"; those two
                // are shown in their own rows instead.
                if (!"home".equals(userPlace.getName())
                        && !"company".equals(userPlace.getName())) {
                    userPlaces.add(userPlace);
                } else {
                    if ("home".equals(userPlace.getName())) {
                        Long homeStationId = userPlace.getNearStationId();
                        Station homeStation = DataBaseUtil.getStationById(mainActivity, homeStationId);
                        if (homeStation != null) {
                            addressHome = homeStation.getName();
                            tvHome.setText(homeStation.getName());
                        }
                    }
                    if ("company".equals(userPlace.getName())) {
                        Long companyStationId = userPlace.getNearStationId();
                        Station companyStation = DataBaseUtil.getStationById(mainActivity, companyStationId);
                        if (companyStation != null) {
                            addressCompany = companyStation.getName();
                            tvCompany.setText(companyStation.getName());
                        }
                    }
                }
            }
            // The same Adapter class serves this list and the history list. getView picks the row
            // layout by the parent ListView's id, not by the element type.
            userLocateaAdapter = new Adapter(userPlaces);
        } else {
            userLocateaAdapter = null;
        }
        lvUserPlace.setAdapter(userLocateaAdapter);
    }

    /**
     * Looks up every view from the activity's hierarchy, not from this fragment's own root, and
     * attaches the shared listeners. It also inflates fresh footer and dialog views on each call
     * and ends by reloading saved places. It is called from both onActivityCreated and onResume.
     */
    private void initWidget() {
        mainActivity = (MainActivity) getActivity();
        context = getActivity();
        layoutHome = (RelativeLayout) getActivity().findViewById(R.id.layout_home);
        layoutCom = (RelativeLayout) getActivity().findViewById(R.id.layout_com);
        // Inflated with a null parent, so these footer and dialog views stand alone until added to
        // a list or dialog.
        layoutClearHis = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listitem_line_his_clear, null);
        dialogClearHis = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_clearhis, null);
        layoutAddLocate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listitem_add_locate, null);
        btConfirm = (Button) dialogClearHis.findViewById(R.id.confirm);
        btCancle = (Button) dialogClearHis.findViewById(R.id.cancel);

        buttonStartOff = (Button) getActivity().findViewById(R.id.button_start_off);

        title = (TextView) getActivity().findViewById(R.id.text_title);
        buttonBack = (ImageButton) getActivity().findViewById(R.id.button_back);
        btSwitchStartEnd = (ImageView) getActivity().findViewById(R.id.bt_switch_start_end);
        listViewLineHis = (ListView) getActivity().findViewById(R.id.listView_line_his);
        lvStation = (ListView) getActivity().findViewById(R.id.listView_stationList);
        tvSettingHome = (TextView) getActivity().findViewById(R.id.textView_setting_home);
        tvSettingCompany = (TextView) getActivity().findViewById(R.id.textView_setting_company);
        etStart = (EditText) getActivity().findViewById(R.id.editText_start);
        etEnd = (EditText) getActivity().findViewById(R.id.editText_end);
        lay = (LinearLayout) getActivity().findViewById(R.id.lay);
        tvHome = (TextView) getActivity().findViewById(R.id.textView_home);
        tvCompany = (TextView) getActivity().findViewById(R.id.textView_company);
        lvUserPlace = (ListView) getActivity().findViewById(R.id.listView_user_place);

        // The title bar and back button are shown while this screen is active; onPause hides them
        // again.
        title.setVisibility(View.VISIBLE);
        buttonBack.setVisibility(View.VISIBLE);
        lvStation.setOnItemClickListener(onItemClickListener);
        tvSettingHome.setOnClickListener(onClickListener);
        tvSettingCompany.setOnClickListener(onClickListener);
        etStart.addTextChangedListener(textWatcher);
        etStart.setOnFocusChangeListener(onFocusChangeListener);
        etEnd.addTextChangedListener(textWatcher);
        etEnd.setOnFocusChangeListener(onFocusChangeListener);
        buttonStartOff.setOnClickListener(onClickListener);
        btSwitchStartEnd.setOnClickListener(onClickListener);
        layoutHome.setOnClickListener(onClickListener);
        layoutCom.setOnClickListener(onClickListener);
        btCancle.setOnClickListener(onClickListener);
        btConfirm.setOnClickListener(onClickListener);
        layoutClearHis.setOnClickListener(onClearHisClickListener);
        // One item listener serves the history, user-place and suggestion lists; it branches on
        // the parent's view id.
        listViewLineHis.setOnItemClickListener(onItemClickListener);
        layoutAddLocate.setOnClickListener(onAddLocateClickListener);
        lvUserPlace.setOnItemClickListener(onItemClickListener);
        title.setText(getString(R.string.text_line_plan));
        lvUserPlace.setDivider(getResources().getDrawable(R.color.whitesmoke));
        lvUserPlace.setDividerHeight(2);
        listViewLineHis.setDivider(getResources().getDrawable(R.color.whitesmoke));
        listViewLineHis.setDividerHeight(2);

        try {
            // A database failure here is only printed; the screen still shows, with labels and the
            // place list left as they were.
            refreshUserPlace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private ListView lvUserPlace;

    private ImageView btSwitchStartEnd;

    private LinearLayout layoutAddLocate;

    private ImageButton buttonBack;

    private Button buttonStartOff;

    private ListView lvStation;

    /**
     * Set to true around programmatic setText calls so that afterTextChanged updates the name
     * fields but skips the lookups and list toggling meant for typing.
     */
    private boolean concealStationList = Boolean.FALSE;

    private LinearLayout layoutClearHis;

    private LinearLayout dialogClearHis;

    private Button btConfirm;

    private Button btCancle;

    /**
     * Created lazily on the first tap of the clear-history footer and reused afterwards; the
     * confirm and cancel buttons dismiss it.
     */
    protected TrainDialog clearHisDialog;

    private TextView title;

    private EditText etEnd;

    private EditText etStart;

    private RelativeLayout layoutHome;

    private RelativeLayout layoutCom;

    private TextView tvSettingHome;

    private TextView tvSettingCompany;

    /**
     * The normal content block; setListVisibility shows either it or lvStation, never both.
     */
    private LinearLayout lay;

    private ListView listViewLineHis;

    /**
     * Names from the last non-empty station lookup; lvStation rows map to these by position.
     */
    private String[] stationNameLists;

    /**
     * Ids matching stationNameLists by index, filled in the same loop.
     */
    private Long[] stationIDLists;

    /**
     * Station name for the home shortcut, from the database in refreshUserPlace or from the
     * setting dialog through the handler.
     */
    private String addressHome;

    private TextView tvHome;

    private TextView tvCompany;

    /**
     * Station name for the company shortcut, filled in the same ways as addressHome.
     */
    private String addressCompany;

    /**
     * Receives results from the input dialogs opened with TrainUtil.showPlanLineInputDialog,
     * running on the thread that created the handler. Each case reads one Bundle string, ignores
     * empty values and saves the resolved station id as a user place. For home and company, getId
     * is called straight on the lookup result, so the entered name is expected to match a stored
     * station.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case Constants.MESSAGE_WHAT_SETTING_HOME:
                    addressHome = msg.getData().getString("home");
                    if (StringUtils.isNotEmpty(addressHome)) {
                        tvHome.setText(addressHome);
                        // Fills stationNameLists for the home name as a side effect; the company
                        // case does not do this.
                        getStationLists(addressHome);
                        Long homeStationId = DataBaseUtil.getStationByName(mainActivity, addressHome).getId();
                        Log.d(TAG, "home id" + homeStationId);
                        DataBaseUtil.createOrUpdateUserPlace(mainActivity,  "home", homeStationId);
                    } 
                    break;

                case Constants.MESSAGE_WHAT_SETTING_COMPANY:
                    addressCompany = msg.getData().getString("company");
                    if (StringUtils.isNotEmpty(addressCompany)) {
                        tvCompany.setText(addressCompany);
                        Long comStationId = DataBaseUtil.getStationByName(mainActivity, addressCompany).getId();
                        Log.d(TAG, "company id" + comStationId);
                        DataBaseUtil.createOrUpdateUserPlace(mainActivity,  "company", comStationId);
                    }
                    break;

                case Constants.MESSAGE_WHAT_USER_ADD_ADDRESS:
                    userPlace = msg.getData().getString("userAddress");
                    if (StringUtils.isNotEmpty(userPlace)) {
                        Long addressStationId = DataBaseUtil.getStationByName(mainActivity, userPlace).getId();
                        // A false result shows an error toast, but the place list is refreshed
                        // either way.
                        if (!DataBaseUtil.createOrUpdateUserPlace(mainActivity, "userAddress", addressStationId)) {
                            TrainUtil.showCustomToast(mainActivity, getString(R.string.toast_add_userplace_wrong));
                        } 
                        refreshUserPlace();
                    }
                    break;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    };
    private String userPlace;
    protected boolean updateUserPlace = false;
    protected String oldUserPlaceName;
    protected int updateUserPlacePosition;
    private Adapter userLocateaAdapter;

    /**
     * Fills stationNameLists and stationIDLists in step from a name lookup. The iterator and the
     * index advance together, so entry i of both arrays comes from the same station. When the
     * lookup returns nothing, or throws, both arrays keep their previous contents.
     */
    private void getStationLists(String station) {
        try {
            List<Station> stations = DataBaseUtil.getStationByInput(mainActivity, station);
            if (stations.size() > 0) {
                Iterator<Station> iterator = stations.iterator();
                stationNameLists = new String[stations.size()];
                stationIDLists = new Long[stations.size()];
                for (int i = 0; i < stations.size(); i++) {
                    Station thisStation = iterator.next();
                    stationNameLists[i] = thisStation.getName();
                    stationIDLists[i] = thisStation.getId();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatch is by the parent ListView's id because this one listener is registered on
            // three lists.
            switch (parent.getId()) {
            case R.id.listView_user_place:
                TextView tvUserPlace = (TextView)view.findViewById(R.id.tv_user_place_other);
                //点选常用地址选项时，起终点地址需要动态变化
                setStation(tvUserPlace.getText().toString());
                break;
            case R.id.listView_line_his:
                //点选列表行时
                TextView tVLineHisStart = (TextView)view.findViewById(R.id.tv_line_his_start_name);
                TextView tVLineHisEnd = (TextView)view.findViewById(R.id.tv_line_his_end_name);
                // Raised while both fields are set from the history row so that the watcher shows
                // no suggestion list for these programmatic changes.
                concealStationList = Boolean.TRUE;
                etStart.setText(tVLineHisStart.getText().toString());
                etEnd.setText(tVLineHisEnd.getText().toString());
                concealStationList = Boolean.FALSE;
                Log.d(TAG, "[onItemClick] list" + parent.getId());
                break;
            case R.id.listView_stationList:

                if (etStart.hasFocus()) {
                    // The tapped position indexes the name array filled by the last lookup.
                    // Cursor, list hiding and keyboard hiding are applied to whichever field has
                    // focus.
                    startStationName = stationNameLists[position];
                    etStart.setText(startStationName);
                    etStart.setSelection(startStationName.length());
                    setListVisibility(Boolean.FALSE);
                    TrainUtil.hidenKeyboard(context, etStart);
                }

                if (etEnd.hasFocus()) {
                    endStationName = stationNameLists[position];
                    etEnd.setText(endStationName);
                    etEnd.setSelection(endStationName.length());
                    setListVisibility(Boolean.FALSE);
                    TrainUtil.hidenKeyboard(context, etEnd);
                }
                break;
            default:
                break;
            }
        }

    };
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters. A field with text reruns the lookup and shows
            // suggestions for it, and an empty field clears and hides the list.
            if (hasFocus) {
                switch (v.getId()) {
                case R.id.editText_start:
                    if (StringUtils.isNotEmpty(startStationName)) {
                        getStationLists(startStationName);
                        showQueryStationNameList(stationNameLists);
                    } else {
                        lvStation.setAdapter(null);
                        setListVisibility(Boolean.FALSE);
                    }
                    break;
                case R.id.editText_end:
                    if (StringUtils.isNotEmpty(endStationName)) {
                        getStationLists(endStationName);
                        showQueryStationNameList(stationNameLists);
                    } else {
                        lvStation.setAdapter(null);
                        setListVisibility(Boolean.FALSE);
                    }
                    break;
                default:
                    break;
                }
            }
        }

    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both names are copied on every change, even when concealStationList is set, so
            // programmatic fills still update startStationName and endStationName.
            startStationName = etStart.getText().toString();
            endStationName = etEnd.getText().toString();
            if (!concealStationList) {

                if (StringUtils.isEmpty(startStationName) && StringUtils.isEmpty(endStationName)) {
                    setListVisibility(Boolean.FALSE);
                }

                // Hides suggestions when the focused field is empty and the other field has text.
                // For example, start holds a name and the user clears the end field while it has
                // focus.
                if ((StringUtils.isNotEmpty(startStationName) && StringUtils.isEmpty(endStationName) && etEnd.hasFocus())
                        || (StringUtils.isNotEmpty(endStationName) && StringUtils.isEmpty(startStationName) && etStart
                                .hasFocus())) {
                    lvStation.setAdapter(null);
                    setListVisibility(Boolean.FALSE);
                }

                // A lookup runs only for the focused, non-empty field. A match count above zero
                // refills the arrays and shows them, and zero matches clear and hide the list.
                if (etStart.hasFocus() && StringUtils.isNotEmpty(startStationName)) {
                    try {
                        List<Station> startStations = DataBaseUtil.getStationByInput(getActivity(), startStationName);

                        if (startStations.size() > 0) {
                            getStationLists(startStationName);
                            showQueryStationNameList(stationNameLists);
                        } else {
                            lvStation.setAdapter(null);
                            setListVisibility(Boolean.FALSE);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                if (etEnd.hasFocus() && StringUtils.isNotEmpty(endStationName)) {
                    try {
                        List<Station> endStations = DataBaseUtil.getStationByInput(getActivity(), endStationName);

                        if (endStations.size() > 0) {
                            getStationLists(endStationName);
                            showQueryStationNameList(stationNameLists);
                        } else {
                            lvStation.setAdapter(null);
                            setListVisibility(Boolean.FALSE);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };
    View.OnClickListener onAddLocateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the add-address dialog with the handler, whose MESSAGE_WHAT_USER_ADD_ADDRESS
            // case stores the chosen station and refreshes the list.
            TrainUtil.showPlanLineInputDialog(mainActivity, handler, Constants.TYPE_ADD_ADDRESS);

        }
    };
    View.OnClickListener onClearHisClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both branches show the dialog; the branch only decides whether it must be built
            // first from dialogClearHis.
            if (clearHisDialog == null) {
                clearHisDialog = new TrainDialog(getActivity(), dialogClearHis);
                clearHisDialog.show();
            } else {
                clearHisDialog.show();
            }
        }
    };
    /**
     * Handles the start button, the clear-history dialog buttons, the swap icon, the home and
     * company rows and their setting links, keyed by the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_start_off:
                //隐藏键盘
                TrainUtil.hidenKeyboard(context, etStart);

                TrainUtil.hidenKeyboard(context, etEnd);

                //判断空
                if (StringUtils.isNotEmpty(startStationName) && StringUtils.isNotEmpty(endStationName)) {
                    //判断起点和终点的文字相同
                    if (startStationName.equals(endStationName)) {
                        TrainUtil.showCustomToast(mainActivity, getString(R.string.toast_same_start_end_station));
                        return;
                    }
                    try {
                        //判断站点正确
                        Station endStation = DataBaseUtil.getStationByName(mainActivity, endStationName); 
                        Station startStation = DataBaseUtil.getStationByName(mainActivity, startStationName);
                        if (startStation == null || endStation == null) {
                            TrainUtil.showInputWrongToast(mainActivity, "车站");
                            return;
                        }
                        List<PlanLine> planLines = DataBaseUtil.getPlanLineByStartNameAndEndName(mainActivity, startStationName, endStationName);
                        // History is written only when at least one plan line links the two names.
                        // With no lines the method logs and returns without showing the user
                        // anything.
                        if (planLines != null && planLines.size() >0 ) {
                            Long startId = DataBaseUtil.getStationByName(mainActivity, startStationName).getId();
                            Long endId = DataBaseUtil.getStationByName(mainActivity, endStationName).getId();
                            DataBaseUtil.createOrUpdatePlanLineHis(mainActivity, startId, endId);
                        } else {
                            Log.d(TAG, "未找到相关线路");
                            return;

                        }
                        // Hands the found plan lines to the activity, which is expected to move on
                        // to the line-choice screen.
                        fragmentListener.sendPlanLineToLineChooseFragment(planLines);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    TrainUtil.showInputRemindToast(mainActivity, "车站");
                    return;
                }

                break;
            case R.id.confirm:
                // Deletes all stored route history and then rebuilds the list adapter from the
                // now-empty store.
                clearHisDialog.dismiss();
                DataBaseUtil.deleteAllPlanLineHis(mainActivity);
                initLineHisAdapter();
                break;
            case R.id.cancel:
                clearHisDialog.dismiss();
                break;
            case R.id.bt_switch_start_end:
                // Swaps the two field texts while the flag is raised, so the two setText calls
                // show no suggestion list; the watcher still copies the swapped names into the
                // name fields.
                concealStationList = Boolean.TRUE;
                String tempString = etStart.getText().toString();
                etStart.setText(etEnd.getText().toString());
                etEnd.setText(tempString);
                concealStationList = Boolean.FALSE;
                break;
            case R.id.layout_home:
                // Fills a field with the home station name; setStation ignores the call when no
                // home is set.
                setStation(addressHome);
                break;
            case R.id.textView_setting_home:
                TrainUtil.showPlanLineInputDialog(mainActivity, handler, Constants.TYPE_SETTING_HOME);

                break;
            case R.id.layout_com:
                setStation(addressCompany);

                break;
            case R.id.textView_setting_company:
                TrainUtil.showPlanLineInputDialog(mainActivity, handler, Constants.TYPE_SETTING_COMPANY);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the visibility set in initWidget so the shared title bar does not show on other
        // screens.
        title.setVisibility(View.INVISIBLE);
        buttonBack.setVisibility(View.INVISIBLE);
        TrainUtil.hidenKeyboard(context, etStart);
        TrainUtil.hidenKeyboard(context, etEnd);
    }

    /**
     * Null data, from a lookup that has never filled the array, clears and hides the list instead
     * of showing it.
     */
    private void showQueryStationNameList(String[] data) {
        if (data != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_list_item_1, data);
            lvStation.setAdapter(adapter);
            setListVisibility(Boolean.TRUE);
        } else {
            lvStation.setAdapter(null);
            setListVisibility(Boolean.FALSE);
        }
    }

    /**
     * True shows the suggestion list in place of the normal content; false restores the content
     * and hides the list.
     */
    private void setListVisibility(boolean visible) {
        if (visible) {
            lay.setVisibility(View.GONE);
            lvStation.setVisibility(View.VISIBLE);
        } else {
            lay.setVisibility(View.VISIBLE);
            lvStation.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a chosen station into a field. A focused field gets it first. With neither field
     * focused: both empty fills start, a filled start fills end, and an empty start with a filled
     * end fills start. For example, start "A" and end empty with no focus gives end = station. An
     * empty or null station changes nothing.
     */
    private void setStation(String station) {
        if (StringUtils.isNotEmpty(station)) {
            if (etStart.hasFocus()) {
                // The flag keeps the watcher from showing suggestions for this fill; the name
                // field is then set directly as well.
                concealStationList = Boolean.TRUE;
                etStart.setText(station);
                etStart.setSelection(station.length());
                concealStationList = Boolean.FALSE;
                startStationName = station;
            } else if (etEnd.hasFocus()) {
                concealStationList = Boolean.TRUE;
                etEnd.setText(station);
                etEnd.setSelection(station.length());
                concealStationList = Boolean.FALSE;
                endStationName = station;
            } else {
                if (etStart.getText().toString().length() == 0 && etEnd.getText().toString().length() == 0) {
                    concealStationList = Boolean.TRUE;
                    etStart.setText(station);
                    etStart.setSelection(station.length());
                    concealStationList = Boolean.FALSE;
                    startStationName = station;
                } else if (etStart.getText().toString().length() != 0) {
                    concealStationList = Boolean.TRUE;
                    etEnd.setText(station);
                    etEnd.setSelection(station.length());

                    concealStationList = Boolean.FALSE;
                    endStationName = station;

                } else {
                    concealStationList = Boolean.TRUE;
                    etStart.setText(station);
                    etStart.setSelection(station.length());
                    concealStationList = Boolean.FALSE;
                    startStationName = station;
                }
            }

        } 
    }

    /**
     * Caches row subviews for both row layouts. Each list fills only its own pair of fields: the
     * two name views for history rows, and the place and delete views for user-place rows.
     */
    private static class ViewHolder {
        TextView tvStartName;
        TextView tvEndName;
        TextView tvUserPlaceOther;
        TextView tvSetOtherPlace;
    }

    /**
     * Backs both the user-place and history lists over an untyped list; the elements are cast in
     * getView to UserPlace or PlanLineHistory, depending on the parent list.
     */
    private class Adapter extends BaseAdapter {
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
            // The row position is used as the id, so ids follow list order, not database keys.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Logged for every row built, which includes rows rebuilt as the list scrolls.
            Log.d(TAG, "[getView] size " + list.size() + " position " + position);
            // Captured as final so the delete click handler below can use the row's position at
            // bind time.
            final int pos = position;
            if (parent.getId() == R.id.listView_user_place) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_user_locate, null);
                    holder.tvUserPlaceOther =  (TextView)convertView.findViewById(R.id.tv_user_place_other);
                    holder.tvSetOtherPlace =  (TextView)convertView.findViewById(R.id.tv_user_place_delete_other);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                UserPlace userOtherPlace = (UserPlace)list.get(position);
                // The shown name comes from the place's near station, so a place whose station is
                // missing cannot be displayed.
                String stationName = DataBaseUtil.getStationById(mainActivity, userOtherPlace.getNearStationId()).getName();

                // A new click listener is bound on every call, so a recycled row deletes by its
                // current position, not by the one it was first built for.
                holder.tvSetOtherPlace.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        //点击删除常用地址选项
                        try {
                            // Deletes the stored place at this list position and reloads the list;
                            // the list shows only non-home, non-company places, in the order the
                            // database returned.
                            DataBaseUtil.deleteUserPlaceByPosition(mainActivity, pos);
                            refreshUserPlace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                });
                holder.tvUserPlaceOther.setText(stationName);
            }
            if (parent.getId() == R.id.listView_line_his) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mainActivity).inflate(R.layout.listitem_line_his, null);
                    holder.tvStartName =  (TextView)convertView.findViewById(R.id.tv_line_his_start_name);
                    holder.tvEndName =  (TextView)convertView.findViewById(R.id.tv_line_his_end_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                // History rows store only a plan line id, so each bind reads the plan line and
                // then both station names from the database.
                PlanLineHistory planLineHistory = (PlanLineHistory) list.get(position);
                Long planLineId = planLineHistory.getPlanLineId();
                PlanLine planLine;
                try {
                    planLine = DataBaseUtil.getPlanLineById(mainActivity, planLineId);
                    String startName = DataBaseUtil.getStationById(mainActivity, planLine.getStartStationId()).getName();
                    String endName = DataBaseUtil.getStationById(mainActivity, planLine.getEndStationId()).getName();
                    holder.tvStartName.setText(startName);
                    holder.tvEndName.setText(endName);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }
    }
}
