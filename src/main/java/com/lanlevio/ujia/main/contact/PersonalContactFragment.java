/*
 * Shows the device's phone contacts in an alphabetically indexed pull-to-refresh list and marks
 * which of them the server reports as friends. initViews wires the side index, the search header
 * row, and the scroll, refresh and click listeners. It then fills SourceDateList through
 * getSourceDateList, which reads contacts via RalviTia and starts a first background sync, builds
 * the adapter and calls startQueryFriends. The query callback reloads the contacts, flags matching
 * numbers with setUplusFriend, stores a name preference per number if none exists, and posts
 * message 1 so the main-thread handler redraws the list. Pull-to-refresh repeats the query after
 * one second.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.mydefineview.sortlistview.CharacterParser;
import com.lanlevio.ujia.mydefineview.sortlistview.PinyinComparator;
import com.lanlevio.ujia.mydefineview.sortlistview.SideBar;
import com.lanlevio.ujia.mydefineview.sortlistview.SortAdapter;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录页面 - 个人好友
 */
public class PersonalContactFragment extends BaseFragment{
    private static final String DEBUG_TAG = PersonalContactFragment.class.getSimpleName();
    /**
     * Holds the one fragment that getInstance hands out; it is created on the first call and
     * reused afterwards.
     */
    private static PersonalContactFragment instance;
    private XAnimListView sortListView;
    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;                        //右侧字母索引条
    /**
     * Contact list shared by the adapter, filterData and both server queries; it stays null until
     * getSourceDateList first runs, and each successful query replaces it with a newly loaded
     * list.
     */
    private List<SortModel> SourceDateList;
    /**
     * Main-thread handler used only to delay the refresh query.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PinyinComparator pinyinComparator;

    public static PersonalContactFragment getInstance() {
        if(instance == null){
            Log.d(DEBUG_TAG,"about to constructor");
            instance = new PersonalContactFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(DEBUG_TAG, "enter onCreateView()");
        View view = inflater.inflate(R.layout.fragment_personal_contact, null);

        initViews(view);

        return super.initBaseView(view);
    }

    private void initViews(final View view) {
        //右侧字母索引条
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //侧边索引条的触摸事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adapter rows sit two rows below list rows (row 1 is the search header, as
                    // the click handler also assumes), so adapter index 5 becomes list row 7.
                    sortListView.setSelectionFromTop(position + 2, 0);
                }
            }
        });

        TextView img_empty = (TextView) view.findViewById(R.id.tv_empty);

        sortListView = (XAnimListView) view.findViewById(R.id.lv_contact_list);
        sortListView.setEmptyView(img_empty);
		// Only pull-to-refresh is used; load-more is off, which is why onLoadMore is empty.
		sortListView.setPullRefreshEnable(true);
		sortListView.setPullLoadEnable(false);

        View view_search = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_search, null);
        sortListView.addHeaderView(view_search);
        sortListView.setMyXScrollListener(new XAnimListView.MyXScrollListener() {

            @Override
            public void myScrollListener(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                Log.d("setOnScrollListener","firstVisibleItem:"+firstVisibleItem);

                //第一个索引，说明滑动到了最前方
                if(firstVisibleItem == 0) {
                    TittleBarUtil.hideTittleLine(view);
                } else {
                    TittleBarUtil.showTittleLine(view);
                }
            }
        });

		sortListView.setXListViewListener(new XAnimListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// The query runs one second after the pull on the main thread; every path through
				// startQueryFriends calls stopRefresh to end the refresh state.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshContact();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

			}
		});


        //列表item点击跳转
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is ignored, row 1 opens the search screen, and rows from 2 up map to
                // adapter index position - 2, e.g. row 4 opens item 2.
                if(position >= 1){
                    if(position == 1){
                        Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
                        getActivity().startActivity(intent);
                    }else{
                        SortModel curModel = (SortModel) adapter.getItem(position - 2);
                        // Contacts without a phone number only show a toast and never open the
                        // detail page.
                        if(!curModel.getPhoneNumber().isEmpty()){
                            Intent intent = new Intent(getActivity(), ContactDetailActivity.class);

                            intent.putExtra("sortModel", curModel);
                            startActivity(intent);
                        }else{
                            ToastUtils.show(getActivity(), "The selected phone number is empty");
                        }
                    }
                }
            }
        });

        // Must run before the adapter is built so the adapter receives a loaded list rather than
        // null.
        getSourceDateList();

        //初始化搜索适配器
        adapter = new SortAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);

        // On a first load with contacts this runs alongside the sync started in getSourceDateList,
        // so two friend queries can be in flight.
        startQueryFriends();
    }

    /**
     * 通知好友加载成功
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.updateListView(SourceDateList, "");
                    break;
            }
        }
    };

    /**
     * 根据输入框输入值的改变来过滤搜索
     */
    private void filterData(String filterStr) {
        // Keeps contacts whose name contains filterStr or whose CharacterParser spelling starts
        // with it; an empty filter keeps every contact.
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // Here the filtered list is SourceDateList itself, so the sort below reorders the
            // source list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList, "");
    }

    /**
     * 获取源数据
     */
    public List<SortModel> getSourceDateList() {
        // Contacts load only on the first call; later calls return the cached list unchanged.
        if(SourceDateList == null){
            RalviTia.initContacts(MyApplication.getInstance());
            SourceDateList = RalviTia.getSourceDateList();
            // With no contacts there is nothing to send, so the background sync is skipped.
            if(SourceDateList.size() > 0){
                startSyncFriendsInfo();
            }
        }

        return SourceDateList;
    }

    /**
     * 后台第一次查询好友信息
     */
    private void startSyncFriendsInfo(){
        // One number per contact, in list order.
        String[] numberList = new String[SourceDateList.size()];
        for (int i=0; i<SourceDateList.size(); i++){
            numberList[i] = SourceDateList.get(i).getPhoneNumber();
        }

        UplusTools.queryFriends(numberList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // A null result from parseQueryFriends leaves every flag untouched.
                String[] friendNumbers = UplusTools.parseQueryFriends(response);
                if(friendNumbers != null){
                    for (int i=0; i<friendNumbers.length; i++){
                        // Each returned number is compared with every contact and without a break,
                        // so every contact sharing that number gets flagged.
                        for (int j=0; j<SourceDateList.size(); j++){
                            if(SourceDateList.get(j).getPhoneNumber().equals(friendNumbers[i])){
                                SourceDateList.get(j).setUplusFriend(true);
                                //记录好友昵称
                                if(TextUtils.isEmpty(SharePrefUtil.getString(SourceDateList.get(j).getPhoneNumber() + "yzx_user_name", ""))){
                                    SharePrefUtil.putString(SourceDateList.get(j).getPhoneNumber() + "yzx_user_name", SourceDateList.get(j).getName());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**查询好友信息*/
    private void startQueryFriends(){
        // Offline, the refresh state is ended and no request is sent.
        if(!MyNetWorkUtils.isNetworkConnected(getActivity(), true)){
            sortListView.stopRefresh();
            return;
        }

        String[] numberList = new String[SourceDateList.size()];
        for (int i=0; i<SourceDateList.size(); i++){
            numberList[i] = SourceDateList.get(i).getPhoneNumber();
        }

        UplusTools.queryFriends(numberList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(DEBUG_TAG, "queryFriends onResponse, onError = " + e.getMessage());
                sortListView.stopRefresh();
            }

            @Override
            public void onResponse(String response) {
                Log.d(DEBUG_TAG, "queryFriends onResponse, response = " + response);
                sortListView.stopRefresh();

                // The contacts are reloaded before flagging, so earlier flags are dropped; the
                // redraw here shows the list without flags until message 1 arrives.
                RalviTia.initContacts(MyApplication.getInstance());
                SourceDateList = RalviTia.getSourceDateList();
                adapter.updateListView(SourceDateList, "");

                String[] friendNumbers = UplusTools.parseQueryFriends(response);
                if(friendNumbers != null){
                    for (int i=0; i<friendNumbers.length; i++){
                        for (int j=0; j<SourceDateList.size(); j++){
                            if(SourceDateList.get(j).getPhoneNumber().equals(friendNumbers[i])){
                                SourceDateList.get(j).setUplusFriend(true);
                                //记录好友昵称
                                if(TextUtils.isEmpty(SharePrefUtil.getString(SourceDateList.get(j).getPhoneNumber() + "yzx_user_name", ""))){
                                    SharePrefUtil.putString(SourceDateList.get(j).getPhoneNumber() + "yzx_user_name", SourceDateList.get(j).getName());
                                }

                                // Unlike the first sync, only the first contact with a matching
                                // number is flagged.
                                break;
                            }
                        }
                    }

                    // The redraw is requested only when the response parsed to a non-null array.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void refreshContact(){
        startQueryFriends();
    }
}
