/*
 * Renders one level of the company directory in a contact picker. Each row is either a department,
 * which has a sectionId and shows a member count and an arrow, or a person, which shows an avatar.
 * Tapping the checkbox picks or drops the row. For a department, its members are fetched off the
 * main thread and then all added or removed through CheckCompanyContactFragment; a person is
 * handled at once. Before anything is added, the picks held by the hosting CheckAllContactActivity
 * are summed and checked against the limit for checkType. Tapping a department's text stores its
 * sectionId here and opens that department, and each person picked later is mapped to that id in
 * the fragment's personSectionInfoMap.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.meeting.CheckCompanyContactFragment;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckCompanyContactAdapter extends BaseAdapter {
    /**
     * Must be a CheckAllContactActivity, because the click handlers cast it to that type without
     * checking.
     */
    private Context mContext = null;
    /**
     * Starts empty, so getCount returns 0 before the first updateListView call. After that call it
     * is the caller's own list, not a copy.
     */
    private List<CompanyContactEntity> list = new ArrayList<CompanyContactEntity>();
    /**
     * Only the values 1, 2 and 3 have a limit applied below; with any other value every pick
     * passes.
     */
    private int checkType = -1;// -1默认，1发起会议，2发起群聊，3转发信息
    /**
     * Holds the department whose text was tapped last; a person picked afterwards is mapped to
     * this id in personSectionInfoMap. It stays empty until the first such tap.
     */
    public String sectionId = "";

    public CheckCompanyContactAdapter(Context mContext, int checkType) {
        this.mContext = mContext;
        this.checkType = checkType;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Swaps the backing list by reference and redraws. The list must not be null, or getCount and
     * getView will throw.
     */
    public void updateListView(List<CompanyContactEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CompanyContactEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Row ids are plain positions, so they change meaning whenever the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CompanyContactEntity mContent = list.get(position);
        final ViewHolder viewHolder;
        // Rows are recycled, so the holder is built and tagged once per inflated view. Every field
        // below is reset on each bind because a reused view still shows the previous row's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_company_contact_list_item, null);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.img_header = (CircleImageView) convertView
                    .findViewById(R.id.img_header);
            viewHolder.tvConut = (TextView) convertView
                    .findViewById(R.id.tv_count);
            viewHolder.img_goto = (ImageView) convertView.findViewById(R.id.img_goto);
            viewHolder.ll_company_text = (LinearLayout) convertView.findViewById(R.id.ll_company_text);
            viewHolder.contact_checkbox = (ImageView) convertView.findViewById(R.id.contact_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        viewHolder.tvTitle.setText(Html.fromHtml(list.get(position).getName()));
        // A non-null sectionId marks a department row, which shows the count and arrow and hides
        // the avatar; a null one marks a person.
        if (mContent.getSectionId() != null){
            viewHolder.tvConut.setVisibility(View.VISIBLE);
            viewHolder.img_goto.setVisibility(View.VISIBLE);
            viewHolder.tvConut.setText("("+mContent.getPersonCount()+")");
            viewHolder.img_header.setVisibility(View.GONE);
        }else {
            viewHolder.tvConut.setVisibility(View.GONE);
            viewHolder.img_goto.setVisibility(View.GONE);
            viewHolder.img_header.setVisibility(View.VISIBLE);
            // The fallback header is chosen from letters of the displayed text, read back after
            // Html.fromHtml has turned any markup in the name into plain text, so tags do not
            // affect the choice.
            String str = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(viewHolder.tvTitle.getText().toString()));
            ImageLoadeUtils.loadRoundImage(list.get(position).getHeadimg(),viewHolder.img_header, ImageLoadeUtils.getHeaderByLetter(str));
        }

        // Status 0 draws an empty box, 1 a checked box and 2 the icon_checkbox_enable image; any
        // other value keeps whatever image the recycled view last had. Status 2 matches neither
        // click branch below, so tapping it only redraws.
        if (list.get(position).getCheckStatus() == 0) {
            viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_normal);
        }else if (list.get(position).getCheckStatus() == 1) {
            viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_checked);
        }else if (list.get(position).getCheckStatus() == 2) {
            viewHolder.contact_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
        }
        // The position is stored on the checkbox and read back as index when it is clicked.
        viewHolder.contact_checkbox.setTag(position);
        viewHolder.contact_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (int) v.getTag();

                // TextUtils.isEmpty treats both null and an empty sectionId as a person here,
                // while getView and the text click test only for null.
                if (!TextUtils.isEmpty(getItem(index).getSectionId())) {
                    // getCompanyContactBySectionId runs in map, on the new thread; the data is
                    // delivered on the main thread.
                    Observable.just(getItem(position).getSectionId()).map(new Func1<String, List<CompanyContactEntity>>() {
                        @Override
                        public List<CompanyContactEntity> call(String sectionId) {
                            return new UplusTools().getCompanyContactBySectionId(sectionId);
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<CompanyContactEntity>>() {
                        @Override
                        public void call(final List<CompanyContactEntity> data) {
                            // The department's own status decides the action. Status 1 removes
                            // every fetched member from the picks, drops their map entries, posts
                            // one removal event per phone number and then unchecks the department.
                            // Status 0 tries to add all the members.
                            if(getItem(position).getCheckStatus() == 1){
                                for (int i = 0; i < data.size(); i++) {
                                    CheckCompanyContactFragment.getInstance().delCheckPersonalContactEntity(data.get(i));//删除该人员的个人联系人中对选中状态的数据
                                    CheckCompanyContactFragment.getInstance().personSectionInfoMap.remove(data.get(i).getPhoneNumber());//删除该人员在map中的信息
                                    EventBean eventBean = new EventBean("ujia_event_del_check_person");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("number", data.get(i).getPhoneNumber());
                                    eventBean.set_bundle(bundle);
                                    EventBus.getDefault().post(eventBean);
                                }//删除之前选中的该部门下的公司联系人
                                CheckCompanyContactFragment.getInstance().checkSectionContactEntity(getItem(position), false);//在公司部门集合中删除
                            } else if (getItem(position).getCheckStatus() == 0) {
                                // All members of the department are counted before any is added.
                                // Example: 3 picked contacts, 1 discuss member, 5 department
                                // members and 2 picked conversations give size 9 and totalSize 11,
                                // or 10 once a meeting has started.
                                int size = ((CheckAllContactActivity) mContext).getCheckedSourceDataList().size() + ((CheckAllContactActivity) mContext).getmCheckedDiscussSourceDataList().size() + data.size();
                                int totalSize = ((CheckAllContactActivity) mContext).getmCheckedConversationInfos().size() + size;
                                if (((CheckAllContactActivity)mContext).isMeetingStart()) {
                                    totalSize = totalSize - 1;
                                }
                                // A forward is blocked only above its limit, while a meeting or
                                // group chat is blocked at or above its limit. A blocked
                                // department adds none of its members.
                                if (checkType == 3 && totalSize > Constants.TRANSMIT_MAX_MEMBERS) {
                                    ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                                } else if (checkType == 1 && totalSize >= Constants.MEETING_MAX_MEMBERS){
                                    ToastUtils.showToast(mContext, R.string.meeting_member_limit);
                                }else if (checkType == 2 && totalSize >= Constants.GROUP_CHAT_MAX_MEMBERS){
                                    ToastUtils.showToast(mContext, R.string.group_chat_limit);
                                }else {
                                    // The members are added, together with the department id,
                                    // before the department entity is marked checked.
                                    CheckCompanyContactFragment.getInstance().addCheckSectionContact(data,getItem(position).getSectionId());
                                    CheckCompanyContactFragment.getInstance().checkSectionContactEntity(getItem(position), true);
                                }
                            }
                        }
                    });
                } else {
                    // A person row is handled on the main thread right away. Status 1 unchecks and
                    // removes the person, tells the fragment the number was dropped and posts the
                    // removal event with that number.
                    if (getItem(index).getCheckStatus() == 1) {
                        CheckCompanyContactFragment.getInstance().checkPersonalContactEntity(getItem(index), false);
                        CheckCompanyContactFragment.getInstance().delCheckPersonalContactEntity(getItem(index));
                        CheckCompanyContactFragment.getInstance().notifyCheckDataDel(getItem(index).getPhoneNumber());
                        EventBean eventBean = new EventBean("ujia_event_del_check_person");
                        Bundle bundle = new Bundle();
                        bundle.putString("number", getItem(index).getPhoneNumber());
                        eventBean.set_bundle(bundle);
                        EventBus.getDefault().post(eventBean);
                    } else if (getItem(position).getCheckStatus() == 0) {
                        int size = ((CheckAllContactActivity) mContext).getCheckedSourceDataList().size() + ((CheckAllContactActivity) mContext).getmCheckedDiscussSourceDataList().size() +
                                ((CheckAllContactActivity) mContext).getmCheckedConversationInfos().size();
                        if (((CheckAllContactActivity)mContext).isMeetingStart()) {
                            size = size - 1;
                        }
                        // Single picks are blocked only when the count equals the forward limit or the
                        // meeting or group limit minus one, so a count already above it does not block here.
                        if (checkType == 3 && size == Constants.TRANSMIT_MAX_MEMBERS) {
                            ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                            return;
                        }

                        if (checkType == 1 && size == 19) {
                            ToastUtils.showToast(mContext, R.string.meeting_member_limit);
                            return;
                        }

                        if (checkType == 2 && size == 499) {
                            ToastUtils.showToast(mContext, R.string.group_chat_limit);
                            return;
                        }
                        // The steps run in this order, and only after all three limit checks pass:
                        // mark the entity checked, add it, map its phone number to the last opened
                        // department, then notify the fragment.
                        CheckCompanyContactFragment.getInstance().checkPersonalContactEntity(getItem(index), true);
                        CheckCompanyContactFragment.getInstance().addCheckPersonalContactEntity(getItem(index));//调Fragment中的方法
                        CheckCompanyContactFragment.getInstance().personSectionInfoMap.put(getItem(index).getPhoneNumber(), sectionId);
                        CheckCompanyContactFragment.getInstance().notifyCheckDataAdd(getItem(index));
                    }
                }
                // For a department tap this runs right after subscribing, before the fetched
                // members arrive.
                notifyDataSetChanged();
            }
        });

        //添加点击事件 跳转
        viewHolder.ll_company_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only department rows react here; tapping a person's text does nothing.
                // setSectionId runs first so that anyone picked in the opened list is mapped to
                // this department.
                if (getItem(position).getSectionId() != null){
                    setSectionId(getItem(position).getSectionId());
                    CheckCompanyContactFragment.getInstance().getSectionContacts(getItem(position));
                    //展示返回按钮
                    ((CheckAllContactActivity)mContext).showBackButton(getItem(position).getName());
                    CheckCompanyContactFragment.getInstance().goToCompanyPersonList();

                }

            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and kept in the row's tag.
     */
    static final class ViewHolder {
        TextView tvTitle;
        TextView tvConut;
        CircleImageView img_header;
        ImageView img_goto;
        LinearLayout ll_company_text;
        ImageView contact_checkbox;
    }


}
