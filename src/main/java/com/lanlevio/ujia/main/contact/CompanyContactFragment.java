/*
 * Shows the company directory as a list that the user walks down section by section.
 * getSectionContacts fills companyContactList, either with the top-level sections from the local
 * LitePal store or with the children of one section, and message 1 on mHandler hands that list to
 * the adapter. Opening a section pushes its entity onto contactRoute and its name onto
 * sectionNameList, goBack pops one level and goFirst empties both, updating the back button of the
 * shared ContactFragment as they go. A pull refresh downloads the directory and reopens the
 * section at the end of the route.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.adapter.CompanyContactAdapter;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CompanyContactFragment extends BaseFragment {

    /**
     * Created on the first getInstance call and kept afterwards, so ContactFragment and the
     * activities reach this same fragment object.
     */
    private static CompanyContactFragment instance = null;

    private static final String DEBUG_TAG = CompanyContactFragment.class.getSimpleName();



    private TextView dialog;

    private CompanyContactAdapter adapter;

    private XAnimListView lv_contact;

    private TextView img_empty;

    /**
     * The entries on screen now; getSectionContacts and the download both replace it as a whole,
     * and message 1 reads it.
     */
    private List<CompanyContactEntity> companyContactList;

    /**
     * Names of the opened sections, kept in step with contactRoute, so index i names contactRoute
     * entry i; the detail screen gets it as the section path.
     */
    private ArrayList<String> sectionNameList;

    /**
     * Stack of opened section entities: the last one is the section shown, and an empty route
     * means the top level.
     */
    private List<CompanyContactEntity> contactRoute = new ArrayList<>();

    public static CompanyContactFragment getInstance() {
        if (instance == null) {
            instance = new CompanyContactFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the base class wraps the view in initBaseView and returns the
        // result.
        View view = inflater.inflate(R.layout.fragment_company_contact, null);
        initViews(view);
        return super.initBaseView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        // A new view starts at the top level, so the route kept from an earlier view goes with
        // the names.
        sectionNameList=new ArrayList<>();
        contactRoute.clear();

        dialog = (TextView) view.findViewById(R.id.dialog);
        img_empty = (TextView) view.findViewById(R.id.tv_empty);
        lv_contact = (XAnimListView) view.findViewById(R.id.lv_contact);
        lv_contact.setPullRefreshEnable(true);
        // Load-more stays off, which is why onLoadMore below does nothing.
        lv_contact.setPullLoadEnable(false);
        View view_search = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_search,null);
        lv_contact.addHeaderView(view_search);

        lv_contact.setMyXScrollListener(new XAnimListView.MyXScrollListener() {
            @Override
            public void myScrollListener(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Log.d("setOnScrollListener","firstVisibleItem:"+firstVisibleItem);

                // The title bar's line shows only once the list has scrolled off its first row.
                if(firstVisibleItem==0)
                {
                    TittleBarUtil.hideTittleLine(view);
                }
                else
                {
                    TittleBarUtil.showTittleLine(view);
                }
            }
        });

        lv_contact.setXListViewListener(new XAnimListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The download starts 2000 ms after the pull; downloadCompanyContacts stops the
                // refresh indicator itself on every path, including when there is no network.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadCompanyContacts();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {

            }
        });

        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and position 1 is the search header, so list entries start
                // at position 2: a click at position 5 shows adapter item 3.
                if(position>=1) {
                    if(position==1)//头视图的搜索
                    {
                        // An empty mSectionId means the top level, which opens the full contact
                        // search; inside a section, MainActivity's search is opened and limited to
                        // that section id.
                        if(TextUtils.isEmpty(mSectionId))
                        {

                            Intent intent = new Intent(getActivity(),ContactSearchActivity.class);
                            getActivity().startActivity(intent);

                        }
                        else
                        {
                            ((MainActivity) getActivity()).showSearch();
                            ((MainActivity) getActivity()).initCompanySearch();
                            ((MainActivity) getActivity()).setmSectionId(mSectionId);

                        }
                    }
                    else//headview+position
                        {
                        // A non-null section id marks a section, which is opened in place; any
                        // other entry is a person and opens the detail screen.
                        if (((CompanyContactEntity) adapter.getItem(position - 2)).getSectionId() != null) {
                            getSectionContacts((CompanyContactEntity) adapter.getItem(position - 2));
                            //显示返回按钮
                            ContactFragment.getInstance().showBackButton(((CompanyContactEntity) adapter.getItem(position - 2)).getName());

                            //联系人路径
                            contactRoute.add((CompanyContactEntity) adapter.getItem(position - 2));

                            sectionNameList.add(((CompanyContactEntity) adapter.getItem(position - 2)).getName());
                            //隐藏底部按钮
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).isHideTabButton(true);
                                }
                            }, 50);

                        } else {

                            Intent intent = new Intent(getActivity(),ContactDetailActivity.class);
                            intent.putExtra("companyContactEntity",(CompanyContactEntity)adapter.getItem(position-2));
                            // The detail screen joins these names into a path, so the route Sales,
                            // East shows as Sales/East.
                            intent.putStringArrayListExtra("yzx_extra_section_name",sectionNameList);
                            startActivity(intent);

                        }
                    }
                }

            }
        });
        adapter = new CompanyContactAdapter(getActivity());
        lv_contact.setAdapter(adapter);
        // The local data is shown at once, and the download then replaces it when its answer
        // arrives.
        getSectionContacts(null);
        downloadCompanyContacts();
        // This checks only the local result, because the download has not answered yet; message 1
        // sets the empty text again afterwards.
        if (companyContactList != null && companyContactList.size() > 0) {
            img_empty.setVisibility(View.GONE);
        } else {
            img_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment, and message 1 is the only one
     * it acts on; the empty second argument is passed to the adapter as it stands.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (companyContactList.size() > 0) {
                        img_empty.setVisibility(View.GONE);
                    } else {
                        img_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.updateListView(companyContactList,"");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Section id of the section shown, or "" at the top level; the search header uses it to choose
     * which search to open.
     */
    private String mSectionId="";

    //获取下一级节点
    public void getSectionContacts(CompanyContactEntity companyContactEntity) {
        // For the top level, grade-1 entries are read in ascending sortNum order and any entry
        // without a section id is dropped.
        if (companyContactEntity == null) {
            mSectionId ="";
            companyContactList = DataSupport.order("sortNum asc").where("grade = ?", "1").find(CompanyContactEntity.class);
            if (companyContactList != null && companyContactList.size() > 0) {
                for (int i = 0; i < companyContactList.size(); i++) {
                    if (TextUtils.isEmpty(companyContactList.get(i).getSectionId())) {
                        // After a removal i steps back, so the entry that moved into slot i is
                        // checked too: from A, B, C, D with B and C lacking ids, i=1 removes B,
                        // checks C at slot 1 again and removes it, leaving A, D.
                        companyContactList.remove(i);
                        i--;
                    }
                }
                // The message goes out only when entries remain; an empty top level leaves the
                // adapter holding what it showed before.
                mHandler.sendEmptyMessage(1);
            }
        } else {
            // The section id is kept for the search header before the list is replaced with this
            // section's children.
            mSectionId = companyContactEntity.getSectionId();
            companyContactList = UplusTools.parseSectionAndPerson(companyContactEntity);
            mHandler.sendEmptyMessage(1);
        }
    }

    // 下载企业联系人
    public void downloadCompanyContacts() {
        // With no network the refresh indicator is stopped at once and no request is made.
        if (!MyNetWorkUtils.isNetworkConnected(getActivity(), true)) {
            lv_contact.stopRefresh();
            return;
        }
        Log.d(DEBUG_TAG, "It's about to getCompanyContacts");
        UplusTools.getCompanyContacts(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                lv_contact.stopRefresh();
                Log.d(DEBUG_TAG, "getCompanyContacts exception: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                lv_contact.stopRefresh();
                Log.d(DEBUG_TAG, "getCompanyContacts response: " + response);
                // 解析联系人
                companyContactList = UplusTools.parseCompanyContacts(response);
                // Reloads whichever section is open now, so a refresh keeps the user at the same
                // place: each section of the route is taken afresh from the refreshed data by its
                // section id, so what changed on the server shows there.
                List<CompanyContactEntity> level = companyContactList;
                // Level i is searched for the entity whose section id matches route entry i, then
                // that entity's children become level i+1. For route Sales, East, Sales is matched
                // among the top entries and East among Sales' children. An entry with no match
                // keeps its old entity, and the walk ends early if a level is null. Route entries
                // always have a section id, because only entries with a non-null section id are
                // pushed.
                for (int i = 0; i < contactRoute.size() && level != null; i++) {
                    for (CompanyContactEntity entity : level) {
                        if (contactRoute.get(i).getSectionId().equals(entity.getSectionId())) {
                            contactRoute.set(i, entity);
                        }
                    }
                    level = UplusTools.parseSectionAndPerson(contactRoute.get(i));
                }
                if (contactRoute.size() > 0) {
                    getSectionContacts(contactRoute.get(contactRoute.size() - 1));
                } else {
                    getSectionContacts(null);
                }
                // getSectionContacts has usually sent message 1 already, so this repeats the
                // adapter update; it is the only update when the top level is empty.
                mHandler.sendEmptyMessage(1);

            }

        });

    }

    /**
     * Expects at least one entry in the route: with an empty route remove(0) throws
     * IndexOutOfBoundsException. With more than one entry it pops one level and shows the new last
     * section; otherwise it returns to the top level and shows the tab buttons again.
     */
    public void goBack() {
        if (contactRoute.size() > 1) {
            contactRoute.remove(contactRoute.size() - 1);
            // The name list is popped with the route so the two stay the same length.
            sectionNameList.remove(sectionNameList.size()-1);
            getSectionContacts(contactRoute.get(contactRoute.size() - 1));
            ContactFragment.getInstance().showBackButton(contactRoute.get(contactRoute.size() - 1).getName());
        } else {
            contactRoute.remove(0);
            sectionNameList.clear();
            getSectionContacts(null);
            ContactFragment.getInstance().hideBackButton();
            ((MainActivity) getActivity()).isHideTabButton(false);
        }
    }


    /**
     * Returns to the top level from any depth in one step, whatever the route holds.
     */
    public void goFirst() {
        contactRoute.clear();
        sectionNameList.clear();
        getSectionContacts(null);
        ContactFragment.getInstance().hideBackButton();
        ((MainActivity) getActivity()).isHideTabButton(false);
    }
}
