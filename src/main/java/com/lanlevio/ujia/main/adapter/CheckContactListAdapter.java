/*
 * Shows personal contacts as a letter-grouped list, each row with a pick checkbox, an avatar and a
 * badge for entries flagged isUplusFriends. A letter header appears above the first row whose sort
 * letters start with that character, found through getSectionForPosition and
 * getPositionForSection. A pick is recorded in two places: the entity's checkStatus, which this
 * adapter sets itself, and the checked lists of the hosting CheckContactActivity, reached by
 * casting mContext. Both the checkbox and a tap on the whole row toggle a pick, each with its own
 * limit check for checkType. Every deselect also posts a removal event carrying the number on
 * EventBus.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.contact.CheckContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckContactListAdapter extends BaseAdapter implements SectionIndexer{
    private Context mContext = null;
    /**
     * Held by reference, as passed to the constructor or updateListView. It must not be null,
     * because getCount reads its size.
     */
    private List<PersonalContactEntity> list = null;
    /**
     * Only the values 1, 2 and 3 get a limit check; any other value lets every pick through.
     */
    private int checkType = -1;// -1默认，1发起会议，2发起群聊，3转发信息

    public void updateListView(List<PersonalContactEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * mContext must be a CheckContactActivity, because both click handlers cast it to that type.
     */
    public CheckContactListAdapter(Context mContext, List<PersonalContactEntity> list, int checkType) {
        this.mContext = mContext;
        this.checkType = checkType;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PersonalContactEntity mContent = list.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_contact_list_item, null);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.tvLetter = (TextView)convertView.findViewById(R.id.catalog);
            viewHolder.img_header = (CircleImageView) convertView
                    .findViewById(R.id.img_header);
            viewHolder.contact_checkbox = (ImageView) convertView.findViewById(R.id.contact_checkbox);
            viewHolder.imgUplusFriend = (ImageView)convertView.findViewById(R.id.img_uplus_friend);
            // Keyed tags let one row view carry both its holder and, further down, its current
            // position.
            convertView.setTag(R.id.tag_holder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_holder);
        }
        // Refreshed on every bind so that the whole-row click reads the position this recycled
        // view now shows.
        convertView.setTag(R.id.tag_index,position);

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // The letter is shown only on the first row of its group. Example: rows 0 to 2 start with
        // A and row 3 with B. For row 3 the section is 66 and the first match is 3, so it shows B;
        // rows 1 and 2 find 0 and hide it.
        if(position == getPositionForSection(section)){
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.contact_checkbox.setTag(position);
        viewHolder.contact_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // On the checkbox, an unchecked row is added at once and a checked row is dropped.
                // Status 2 falls through both branches.
                if (list.get(index).getCheckStatus() == 0) {
                    list.get(index).setCheckStatus(1);
                    ((CheckContactActivity) mContext).addCheckedData(list.get(index));
                    // Picked contacts, discuss members and picked conversations together; the
                    // limits below compare against this sum.
                    int size = ((CheckContactActivity) mContext).getCheckedSourceDataList().size() + ((CheckContactActivity) mContext).getmCheckedDiscussSourceDataList().size() +
                            ((CheckContactActivity) mContext).getmCheckedConversationInfos().size();
                    // Example: 4 picked contacts, 1 discuss member and no picked conversations
                    // give 5, or 4 once a meeting has started.
                    if(((CheckContactActivity)mContext).isMeetingStart()){
                        size = size - 1;
                    }

                    // The pick is added first and then rolled back once the sum reaches the limit
                    // or passes it; a forward may go to nine, so only a tenth is rolled back.
                    if (checkType == 1 && size >= Constants.MEETING_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.meeting_member_limit);
                        // A rollback resets checkStatus and removes the number from the activity.
                        // Only the forward rollback also posts the removal event.
                        list.get(index).setCheckStatus(0);
                        notifyDataSetChanged();
                        ((CheckContactActivity) mContext).delCheckedData(list.get(index).getNumber());
                    }
                    if (checkType == 3 && size > Constants.TRANSMIT_MAX_MEMBERS){
                        ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                        list.get(index).setCheckStatus(0);
                        notifyDataSetChanged();
                        ((CheckContactActivity) mContext).delCheckedData(list.get(index).getNumber());
                        EventBean eventBean = new EventBean("ujia_event_del_check_person");
                        Bundle bundle = new Bundle();
                        bundle.putString("number", list.get(index).getNumber());
                        eventBean.set_bundle(bundle);
                        EventBus.getDefault().post(eventBean);
                    }

                    if (checkType == 2 && size >= Constants.GROUP_CHAT_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.group_chat_limit);
                        list.get(index).setCheckStatus(0);
                        notifyDataSetChanged();
                        ((CheckContactActivity) mContext).delCheckedData(list.get(index).getNumber());
                    }
                } else if (list.get(index).getCheckStatus() == 1) {
                    // Dropping a pick resets its status, removes the number from the activity and
                    // posts the event so other views can drop it too.
                    list.get(index).setCheckStatus(0);
                    ((CheckContactActivity) mContext).delCheckedData(list.get(index).getNumber());
                    EventBean eventBean = new EventBean("ujia_event_del_check_person");
                    Bundle bundle = new Bundle();
                    bundle.putString("number", list.get(index).getNumber());
                    eventBean.set_bundle(bundle);
                    EventBus.getDefault().post(eventBean);
                }
                // Runs after either branch, so the checkbox image follows the status just set or
                // rolled back.
                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag(R.id.tag_index);
                // A tap on the row drops a checked entry the same way the checkbox does, and adds
                // an unchecked one only if no limit blocks it. Status 2 rows ignore the tap.
                if(list.get(index).getCheckStatus() == 1){
                    ((CheckContactActivity) mContext).delCheckedData(list.get(index).getNumber());
                    list.get(index).setCheckStatus(0);
                    notifyDataSetChanged();
                    EventBean eventBean = new EventBean("ujia_event_del_check_person");
                    Bundle bundle = new Bundle();
                    bundle.putString("number",list.get(index).getNumber());
                    eventBean.set_bundle(bundle);
                    EventBus.getDefault().post(eventBean);
                }else if(list.get(index).getCheckStatus()==0){
                    int size = ((CheckContactActivity) mContext).getCheckedSourceDataList().size() + ((CheckContactActivity) mContext).getmCheckedDiscussSourceDataList().size() +
                            ((CheckContactActivity) mContext).getmCheckedConversationInfos().size();
                    // A whole-row click checks before adding, at the forward limit or the meeting or
                    // group limit minus one, and has no meeting adjustment, unlike the checkbox.
                    if (checkType == 3 && size >= Constants.TRANSMIT_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                        return;
                    }

                    if(checkType==1&&size >= 19){

                        ToastUtils.showToast(mContext, R.string.meeting_member_limit);
                        return;
                    }

                    if(checkType==2&&size>=499){
                        ToastUtils.showToast(mContext,R.string.group_chat_limit);
                        return;
                    }
                    ((CheckContactActivity) mContext).addCheckedData(list.get(index));
                    // The status is set after the activity receives the pick. Nothing needs
                    // rolling back because the limits were checked first.
                    list.get(index).setCheckStatus(1);
                    notifyDataSetChanged();
                }
            }
        });

        //设置数据
        if (list.get(position).getCheckStatus() == 0){
            // Status 0 draws an empty box, 1 a checked box and 2 the icon_checkbox_enable image.
            // Any other value keeps the recycled view's previous image.
            viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_normal);
        }else if (list.get(position).getCheckStatus() == 1){
            viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_checked);
        }else if (list.get(position).getCheckStatus() == 2){
            viewHolder.contact_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
        }

        if (list.get(position).isUplusFriends()){
            viewHolder.imgUplusFriend.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgUplusFriend.setVisibility(View.GONE);
        }

        // The name is set as plain text, and that same text picks the fallback header image.
        viewHolder.tvTitle.setText(list.get(position).getName());
        String str = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(viewHolder.tvTitle.getText().toString()));
        ImageLoadeUtils.loadRoundImage(list.get(position).getHeader(),viewHolder.img_header, ImageLoadeUtils.getHeaderByLetter(str));
        return convertView;
    }



    /**
     * Returns the character code of the first sort letter as it stands, for example 65 for a sort
     * string starting with A. An empty sort string makes charAt throw.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans in order for the first row whose uppercased first sort letter equals section, and
     * returns -1 when none matches. Each call walks the list, and getView makes one call per bound
     * row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * No section array is offered, so callers of getSections get no labels.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Holds one row's views, looked up once at inflation and stored under the tag_holder key.
     */
    static final class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        CircleImageView img_header;
        ImageView contact_checkbox;
        ImageView imgUplusFriend;
    }
}
