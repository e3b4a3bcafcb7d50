/*
 * Shows the current account's call and meeting history as a pull-to-refresh list with one row per
 * phone number, newest first, and sends taps to a detail card, a call-back or a meeting restart.
 * startLoadRecord reads the stored records and groups them by number into phoneRecordMap. It keeps
 * the newest record of each group in phoneRecordEntities, sorts that list and hands both to the
 * adapter. The load runs when the list is built, on pull-to-refresh and on a record-update
 * broadcast; the receiver is registered in initView and unregistered in onDestroy. A network
 * banner starts from the connectivity state and is later driven by updateSdkStatusUI.
 */
package com.lanlevio.ujia.main.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.tools.NetWorkTools;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.adapter.PhoneRecordAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.mydefineview.CardGroupView;
import com.lanlevio.ujia.mydefineview.IStartMore;
import com.lanlevio.ujia.mydefineview.StartMorePopWindow;
import com.lanlevio.ujia.mydefineview.dialog.IRecordDetail;
import com.lanlevio.ujia.mydefineview.dialog.RecordDetailDialog;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.tools.CustomLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PhoneRecordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Filled lazily by getInstance, so once it is set every caller of getInstance gets this same
     * fragment.
     */
    private static PhoneRecordFragment instance;
    TextView tvEmpty;
    private CardGroupView mCardGroupView;
    private XAnimListView listViewRecord;
    private PhoneRecordAdapter phoneRecordAdapter;
    private Handler mHandler = new Handler();
    /**
     * Maps each phone number to all of its records, newest first; the adapter receives it
     * alongside the row list.
     */
    private Map<String, ArrayList<PhoneRecordEntity>> phoneRecordMap;
    /**
     * The rows shown in the list, one per number. A row's index is its list position minus 2,
     * because positions 0 and 1 are not records.
     */
    private List<PhoneRecordEntity> phoneRecordEntities;
    //弹出选择按钮
    private StartMorePopWindow startMorePopWindow;
    private LinearLayout ll_network;
    private ProgressBar sdk_connecting;
    private TextView sdk_status_text;
    private ImageView sdk_connected_error;

    public static PhoneRecordFragment getInstance() {
        if (instance == null) {
            instance = new PhoneRecordFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_record, null);
        // Both collections must exist before initView, because initXListView calls
        // startLoadRecord, which clears them.
        phoneRecordEntities = new ArrayList<>();
        phoneRecordMap = new HashMap<>();
        initView(view);
        return super.initBaseView(view);
    }

    private void initView(final View view) {
        sdk_connected_error = (ImageView) view.findViewById(R.id.sdk_connected_error);
        sdk_connecting = (ProgressBar) view.findViewById(R.id.sdk_connecting);
        sdk_status_text = (TextView) view.findViewById(R.id.sdk_status_text);
        ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
        // Sets only the banner's initial visibility from connectivity; after that,
        // updateSdkStatusUI drives the banner from SDK status codes.
        if (!NetWorkTools.isNetWorkConnect(getActivity())) {
            ll_network.setVisibility(View.VISIBLE);
        } else {
            ll_network.setVisibility(View.GONE);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DefineAction.ACTION_CALL_RECORD_UPDATE);
        // Paired with unregisterReceiver in onDestroy; when a record-update broadcast arrives, the
        // list reloads.
        getActivity().registerReceiver(receiver, intentFilter);
        TittleBarUtil.showTittle(view, R.string.tittle_phone_record);
        TittleBarUtil.showRightImageView(view, R.mipmap.icon_more)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStartMore(v);
                    }
                });
        view.findViewById(R.id.img_phone_keyboard).setOnClickListener(this);
        initXListView(view);
        mCardGroupView = (CardGroupView) view.findViewById(R.id.card);
    }

    private void initXListView(final View view) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        listViewRecord = (XAnimListView) view.findViewById(R.id.list_phone_record);
        // Only pull-to-refresh is enabled; load-more is switched off, so onLoadMore has no work
        // beyond stopping its indicator.
        listViewRecord.setPullLoadEnable(false);
        listViewRecord.setPullRefreshEnable(true);
        listViewRecord.setMyXScrollListener(new XAnimListView.MyXScrollListener() {
            @Override
            public void myScrollListener(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("setOnScrollListener", "firstVisibleItem:" + firstVisibleItem);
                // The title bar's divider line is hidden while the list is scrolled to its very
                // top (first visible item 0) and shown otherwise.
                if (firstVisibleItem == 0) {
                    TittleBarUtil.hideTittleLine(view);
                } else {
                    TittleBarUtil.showTittleLine(view);
                }
            }
        });
        listViewRecord.setXListViewListener(new XAnimListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The reload runs synchronously on the main thread. The refresh indicator is then
                // stopped after a fixed 2000 ms, however long the reload took.
                startLoadRecord();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewRecord.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewRecord.stopLoadMore();
                    }
                }, 2000);
            }
        });
        //首部添加一个条目
        View view_search = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_search, null);
        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSearch();
                ((MainActivity) getActivity()).initPhoneRecordSearch();
            }
        });
        // The search header is added before setAdapter, because older platform versions do not
        // allow headers to be added after an adapter is set.
        listViewRecord.addHeaderView(view_search);
        phoneRecordAdapter = new PhoneRecordAdapter(getActivity());
        listViewRecord.setAdapter(phoneRecordAdapter);
        listViewRecord.setOnItemClickListener(this);
        listViewRecord.setOnItemLongClickListener(this);
        // Runs after setAdapter, because startLoadRecord only pushes data to the adapter when it
        // is not null.
        startLoadRecord();
        listViewRecord.setOnScrollListener(new XAnimListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The soft keyboard is closed as soon as the user starts dragging the list, not on
                // flings or programmatic scrolls.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    ((MainActivity) getActivity()).dismissKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_phone_keyboard:
                ((MainActivity) getActivity()).showKeyboard();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are header rows. For example, a tap at position 3 opens
        // phoneRecordEntities.get(1).
        if (position <= 1) {
            return;
        }
        clickRecord(phoneRecordEntities.get(position - 2));
        ((MainActivity) getActivity()).dismissKeyboard();
    }

    /**
     * 长按记录  删除
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false for header rows leaves the long press unconsumed.
        if (position <= 1) {
            return false;
        }
        ((MainActivity) getActivity()).showDeleteRecordDialog(phoneRecordEntities.get(position - 2));
        return true;
    }

    /**
     * A record with no call type is a meeting record and re-starts its meeting; a call record
     * follows the "tap on a call record" setting (0: the record card, 1: call back at once).
     */
    public void clickRecord(PhoneRecordEntity phoneRecordEntity) {
        // When the setting is absent it counts as 0, so by default a call record opens the detail
        // card.
        if (phoneRecordEntity.getCallType() != null && SharePrefUtil.getInt("yzx_record_show_type", 0) == 0) {
            showRecordDetailDialog(phoneRecordEntity);
        } else if (phoneRecordEntity.getCallType() != null) {
            recordCall(phoneRecordEntity);
        } else {
            startMeeting(phoneRecordEntity);
        }
    }

    private void startMeeting(PhoneRecordEntity phoneRecordEntity) {
        List<PersonalContactEntity> checkedSourceDataList = new ArrayList<>();
        // The meeting's members are looked up with the record's call time, written as a string, as
        // the memberId key; the call time acts as the meeting's identifier.
        List<MeetingMembers> meetingMembers = DataSupport.where(" memberId = ?", String.valueOf(phoneRecordEntity.getCallTime())).find(MeetingMembers.class);
        for (int i = 0; i < meetingMembers.size(); i++) {
            // The logged-in user is left out by comparing each member number with the stored login
            // username, so only the other participants are pre-selected.
            if (!meetingMembers.get(i).getPhoneno().equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                personalContactEntity.setNumber(meetingMembers.get(i).getPhoneno());
                personalContactEntity.setName(meetingMembers.get(i).getName());
                // Sort letters come from the member's name, so the prepared contacts can be
                // grouped alphabetically like other contact entries.
                personalContactEntity.setSortLetters(StringUtils.getSortLetters(meetingMembers.get(i).getName()));
                checkedSourceDataList.add(personalContactEntity);
            }
        }
        Intent intent = new Intent(getActivity(), MeetingPrepareActivityV2.class);
        // The cast is needed because putExtra has no List overload; ArrayList is Serializable, so
        // the list travels in the intent.
        intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
        intent.putExtra("yzx_extra_meeting_name", phoneRecordEntity.getName());
        startActivity(intent);
    }

    private void recordCall(PhoneRecordEntity phoneRecordEntity) {
        // The stored name is passed through removeStringFormat before it is shown as the caller
        // name on the call screen.
        String originName = StringUtils.removeStringFormat(phoneRecordEntity.getName());
        // A DIRECT call is always placed. VOIP and VIDEO calls are refused with a toast when the
        // number equals the logged-in user id. Any other call type does nothing.
        if (phoneRecordEntity.getCallType() == CallType.DIRECT) {
            Intent intentDirect = new Intent(getActivity(), AudioConverseActivity.class);
            // REORDER_TO_FRONT brings an existing call screen forward instead of stacking a second
            // one.
            intentDirect.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intentDirect.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
            intentDirect.putExtra("userName", originName);
            intentDirect.putExtra("callType", CallType.DIRECT);
            getActivity().startActivity(intentDirect);
        } else if (phoneRecordEntity.getCallType() == CallType.VOIP) {
            if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                ToastUtils.showToast(getActivity(), R.string.error_cannot_call_self);
            } else {


                Intent intentVoip = new Intent(getActivity(), AudioConverseActivity.class);
                intentVoip.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentVoip.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                intentVoip.putExtra("userName", originName);
                intentVoip.putExtra("callType", CallType.VOIP);
                getActivity().startActivity(intentVoip);
            }
        } else if (phoneRecordEntity.getCallType() == CallType.VIDEO) {
            if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                ToastUtils.showToast(getActivity(), R.string.error_cannot_call_self);
            } else {


                // The video screen receives the number twice, as userId and as yzx_phoneNumber, so
                // it can read either key.
                Intent intentVideo = new Intent(getActivity(), VideoConverseActivity.class);
                intentVideo.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentVideo.putExtra("userName", originName);
                intentVideo.putExtra("userId", phoneRecordEntity.getPhoneNumber());
                intentVideo.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                intentVideo.putExtra("callType", CallType.VIDEO);
                startActivity(intentVideo);
            }
        }
    }

    /**
     * 显示记录详情对话框
     *
     * @param phoneRecordEntity
     */
    public void showRecordDetailDialog(PhoneRecordEntity phoneRecordEntity) {
        RecordDetailDialog recordDetailDialog = new RecordDetailDialog(getActivity(), phoneRecordEntity, new IRecordDetail() {
            @Override
            public void executeNetCallClick() {
                ToastUtils.show(getActivity(), "点击了网络通话");
            }

            @Override
            public void executeVideoClick() {
                ToastUtils.show(getActivity(), "点击了视频通话");
            }

            @Override
            public void executeMessageClick() {
                ToastUtils.show(getActivity(), "点击了消息");
            }

            @Override
            public void executeDistinctCallClick() {
                ToastUtils.show(getActivity(), "点击了高清电话");
            }

            @Override
            public void executeMeetingCallClick() {
                ToastUtils.show(getActivity(), "点击了会议");
            }
        });
        // The dialog receives the record and a listener object that handles each of its buttons.
        recordDetailDialog.show();
    }

    /**
     * 显示群组会议的选择界面
     */
    private void showStartMore(View parent) {
        // A new popup is built on every tap. The field holds the latest one so that its callbacks
        // can dismiss it before starting the picker.
        startMorePopWindow = new StartMorePopWindow(getActivity());
        startMorePopWindow.showPopupWindow(parent);
        startMorePopWindow.setiStartMore(new IStartMore() {
            @Override
            public void startGroupChat() {
                startMorePopWindow.dismiss();
                Intent intent = new Intent(getActivity(), CheckAllContactActivity.class);
                // The start type tells the contact picker which entry opened it: 2 from the
                // group-chat entry here, 1 from the meeting entry below.
                intent.putExtra("yzx_extra_start_type", 2);
                startActivity(intent);
            }

            @Override
            public void startMeeting() {
                startMorePopWindow.dismiss();
                Intent intent = new Intent(getActivity(), CheckAllContactActivity.class);
                intent.putExtra("yzx_extra_start_type", 1);
                startActivity(intent);

            }
        });
    }

    /**
     * Returns the live list. startLoadRecord replaces this object on every reload, so callers
     * should fetch it again after a reload instead of keeping it.
     */
    public List<PhoneRecordEntity> getPhoneRecordEntities() {
        return phoneRecordEntities;
    }

    @Override
    public void onDestroy() {
        // The receiver registered in initView is removed before the base class tears down.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the record-update action is acted on, although the filter registers only that
            // action anyway.
            if (intent.getAction().equals(DefineAction.ACTION_CALL_RECORD_UPDATE)) {
                startLoadRecord();
            }
        }
    };

    public void startLoadRecord() {
        // The old contents are cleared before the query assigns a new list to the field.
        phoneRecordEntities.clear();
        phoneRecordMap.clear();
        // The filter key is the login username joined directly to the app id, so records of other
        // accounts or apps are excluded. The query returns rows newest first.
        phoneRecordEntities = DataSupport.order("callTime desc").where("curUserNumber = ?",
                SharePrefUtil.getString("yzx_login_username", "") + SharePrefUtil.getString("yzx_extra_login_appid", "")).find(PhoneRecordEntity.class);
        // Rows arrive newest first, so each group also stays newest first. For example, records
        // A@300, B@200 and A@100 become A:[300,100] and B:[200].
        if (phoneRecordEntities.size() > 0) {
            for (int i = 0; i < phoneRecordEntities.size(); i++) {
                if (phoneRecordMap.containsKey(phoneRecordEntities.get(i).getPhoneNumber())) {
                    phoneRecordMap.get(phoneRecordEntities.get(i).getPhoneNumber()).add(phoneRecordEntities.get(i));
                } else {
                    ArrayList<PhoneRecordEntity> phoneRecordTemps = new ArrayList<>();
                    phoneRecordTemps.add(phoneRecordEntities.get(i));
                    phoneRecordMap.put(phoneRecordEntities.get(i).getPhoneNumber(), phoneRecordTemps);
                }
            }

        }
        // The list is rebuilt from the first, newest record of each group. Groups with an empty
        // number stay in the map but get no row.
        phoneRecordEntities.clear();
        for (String key : phoneRecordMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            ArrayList<PhoneRecordEntity> value = phoneRecordMap.get(key);
            if (value.size() > 0) {
                phoneRecordEntities.add(value.get(0));
            }
        }
        //根据通话时间的大小 自大到小排列
        Collections.sort(phoneRecordEntities, new Comparator<PhoneRecordEntity>() {
            @Override
            public int compare(PhoneRecordEntity lhs, PhoneRecordEntity rhs) {
                // Equal call times compare as 0 and keep their order.
                return Long.compare(rhs.getCallTime(), lhs.getCallTime());
            }
        });
        // The adapter is null until initXListView creates it. Until then, the loaded data stays
        // only in the fields.
        if (phoneRecordAdapter != null) {
            phoneRecordAdapter.setPhoneRecordEntities(phoneRecordEntities, "");
            phoneRecordAdapter.setPhoneRecordMap(phoneRecordMap);
            // The empty-state text is shown only when no row survives grouping, which includes the
            // case where every record has an empty number.
            if (phoneRecordEntities.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
            }else {
                tvEmpty.setVisibility(View.GONE);
            }
        }

    }

    public void updateSdkStatusUI(int sdkStatus) {
        // This method can be called before onCreateView has bound the views. In that case it only
        // logs and returns.
        if (ll_network == null) {
            CustomLog.e("ll_network == null");
            return;
        }
        // The click handler is cleared first, so the banner is clickable only in the SERVER_ERROR
        // state. For an unlisted status code the handler is cleared and visibility is left
        // unchanged.
        ll_network.setOnClickListener(null);
        switch (sdkStatus) {
            case Constants.SDK_CONNECTING:
                ll_network.setVisibility(View.VISIBLE);
                sdk_connected_error.setVisibility(View.GONE);
                sdk_connecting.setVisibility(View.VISIBLE);
                sdk_status_text.setText(R.string.net_connecting);
                break;
            // A successful SDK connection and a restored network both hide the banner.
            case Constants.CONNECT_SUCCESS:
            case Constants.NET_CONNECT:
                ll_network.setVisibility(View.GONE);
                break;
            case Constants.NET_ERROR:
                ll_network.setVisibility(View.VISIBLE);
                sdk_connected_error.setVisibility(View.VISIBLE);
                sdk_connecting.setVisibility(View.GONE);
                sdk_status_text.setText(R.string.net_error1);
                break;
            case Constants.SERVER_ERROR:
                ll_network.setVisibility(View.VISIBLE);
                sdk_connected_error.setVisibility(View.VISIBLE);
                sdk_connecting.setVisibility(View.GONE);
                sdk_status_text.setText(R.string.net_service_error);
                // A tap retries: it first switches the banner to the connecting state through this
                // same method, then asks MainActivity to connect again.
                ll_network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSdkStatusUI(Constants.SDK_CONNECTING);
                        ((MainActivity) getActivity()).connect();
                    }
                });
                break;

        }
    }
}
