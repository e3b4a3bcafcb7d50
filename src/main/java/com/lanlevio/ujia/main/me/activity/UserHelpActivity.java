/*
 * Shows a common-problems screen as a pull-to-refresh XListView over ten fixed placeholder
 * strings. beforeInitView fills helpList before initView hands that same list to an ArrayAdapter.
 * A refresh only waits and then resets the list header; no data is reloaded.
 */
package com.lanlevio.ujia.main.me.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.mydefineview.xListView.XListView;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;

import java.util.ArrayList;
import java.util.List;

public class UserHelpActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private XListView helpListView;
	private List<String> helpList = new ArrayList<String>();
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_help); 
	}

	@Override
	public void beforeInitView() {
		// Each entry is the same fixed text with its index, 0 to 9, appended.
		for (int i = 0; i < 10; i++) {
			helpList.add("添加设备，提示找不到设备"+i);
		}
	}

	@Override
	public void initView() {
		TittleBarUtil.showBack(this);
		TittleBarUtil.showTittle(this, R.string.user_common_problem);
		
		helpListView = (XListView) findViewById(R.id.list_help);
		// Pull-up loading is switched off and pull-down refresh is switched on; refresh callbacks
		// reach this activity through the listener set next.
		helpListView.setPullLoadEnable(false);
		helpListView.setPullRefreshEnable(true);
		helpListView.setXListViewListener(this);
		helpListView.setOnItemClickListener(this);
		helpListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, helpList));
		
	}

	@Override
	public void afterInitView() {
		
	}

	@Override
	public void onViewClick(View view) {
	}

	@Override
	public void onRefresh() {
		pullToRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void pullToRefresh(){
		// The Handler is created on the UI thread, so after 2000 ms the Runnable runs there and
		// may touch the list view. It stops both indicators and stamps the refresh time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				helpListView.stopRefresh();
				helpListView.stopLoadMore();
				helpListView.setRefreshTime(DateUtils.getRefreshDate());
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
