/*
 * Backs the call-history list. Each PhoneRecordEntity is either a one-to-one call record, which
 * has a non-null call type, or a meeting record, which has a null call type, and the two are drawn
 * with different labels, icons and info actions. Two inputs are needed: setPhoneRecordEntities
 * supplies the rows and the search key and then redraws, while setPhoneRecordMap supplies the
 * records grouped by phone number, which the info button reads, so it must be set before any info
 * click. Rows are recycled through a Holder stored as the view's tag, so each bind sets the title,
 * time, label and listeners again.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.meeting.MeetingDetailActivity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.PhoneRecordDetailActivity;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhoneRecordEntity> phoneRecordEntities = new ArrayList<>();
    /**
     * Keyed by phone number, the same value placed on the info button's tag; a call row's info
     * click passes the whole list for that number, and a meeting row passes only its first record.
     */
    private Map<String, ArrayList<PhoneRecordEntity>> phoneRecordMap;
    private String strKey;

    public PhoneRecordAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPhoneRecordEntities(List<PhoneRecordEntity> phoneRecordEntities, String strKey) {
        this.phoneRecordEntities = phoneRecordEntities;
        this.strKey = strKey;
        notifyDataSetChanged();
    }

    public void setPhoneRecordMap(Map<String, ArrayList<PhoneRecordEntity>> phoneRecordMap) {
        this.phoneRecordMap = phoneRecordMap;
    }

    @Override
    public int getCount() {
        return phoneRecordEntities.size();
    }

    @Override
    public PhoneRecordEntity getItem(int position) {
        return phoneRecordEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_phone_record, null);
            holder.img_record_header = (ImageView) convertView.findViewById(R.id.img_record_header);
            holder.img_video = (ImageView) convertView.findViewById(R.id.img_record_video);
            holder.img_phone = (ImageView) convertView.findViewById(R.id.img_record_phone);
            holder.img_record_info = (ImageView) convertView.findViewById(R.id.img_record_info);
            holder.tv_record_tittle = (TextView) convertView.findViewById(R.id.tv_record_tittle);
            holder.tv_record_type = (TextView) convertView.findViewById(R.id.tv_record_type);
            holder.tv_record_icon = (ImageView) convertView.findViewById(R.id.tv_record_icon);
            holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PhoneRecordEntity phoneRecordEntity = phoneRecordEntities.get(position);
        // A non-null call type marks a single call; a null call type marks a meeting record, which
        // the else branch handles.
        if (phoneRecordEntity.getCallType() != null) {
            // The text StringUtils.containsStr returns for the name and the search key is wrapped
            // in a font tag using the red color resource.
            String strValue = StringUtils.containsStr(phoneRecordEntity.getName(), strKey);
            String strTo = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), strValue);
            // replaceFirst takes the matched text as plain text, so only the first match is
            // highlighted.
            holder.tv_record_tittle.setText(Html.fromHtml(phoneRecordEntity.getName().replaceFirst(Pattern.quote(strValue), Matcher.quoteReplacement(strTo))));
            holder.tv_record_time.setText(DateUtils.convertTime2Local(phoneRecordEntity.getCallTime()));
            String letterStr = RalviTia.getLastTwoLetter(phoneRecordEntity.getName());
            ImageLoadeUtils.loadRoundImage(phoneRecordEntity.getHeader(), holder.img_record_header, ImageLoadeUtils.getHeaderByLetter(letterStr));
            // The label is chosen from the three known call types: direct, VOIP or video.
            if (phoneRecordEntity.getCallType() == CallType.DIRECT) {
                holder.tv_record_type.setText(R.string.distinct_call);
            } else if (phoneRecordEntity.getCallType() == CallType.VOIP) {
                holder.tv_record_type.setText(R.string.net_call);
            } else if (phoneRecordEntity.getCallType() == CallType.VIDEO) {
                holder.tv_record_type.setText(R.string.video_call);
            }
            // Incoming answered calls use gray text with an incoming icon, and incoming unanswered
            // calls use red text with a missed icon, each picked separately for video and voice;
            // outgoing calls are always gray with an outgoing icon. For example, an unanswered
            // incoming video call shows red text and the video-missed icon.
            if (phoneRecordEntity.getIsInCall()) {
                if (phoneRecordEntity.getCallType() == CallType.VIDEO) {
                    if (phoneRecordEntity.getIsAnswer()) {
                        holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_gray));
                        holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_call_in);
                    } else {
                        holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_red));
                        holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_miss);
                    }
                } else {
                    if (phoneRecordEntity.getIsAnswer()) {
                        holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_gray));
                        holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_call_in);
                    } else {
                        holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_red));
                        holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_phone_miss);
                    }
                }
            } else {
                if (phoneRecordEntity.getCallType() == CallType.VIDEO) {
                    holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_gray));
                    holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_call_out);
                } else {
                    holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_gray));
                    holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_phone_out);
                }
            }
            // 判断这个号码是否是Voip好友
            if (phoneRecordEntity.isUplusFriend()) {
                holder.img_phone.setVisibility(View.VISIBLE);
            } else {
                holder.img_phone.setVisibility(View.GONE);
            }
            // Tapping the phone button for the logged-in user's own id shows a toast instead of
            // dialing; otherwise it starts a VOIP call with the intelligent-dial flag, and
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing call screen forward instead of
            // stacking a new one.
            holder.img_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                        ToastUtils.showToast(mContext, R.string.error_cannot_call_self);
                    } else {
                        Intent intent = new Intent(mContext, AudioConverseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                        intent.putExtra("userName", phoneRecordEntity.getName());
                        intent.putExtra("callType", CallType.VOIP);
                        intent.putExtra("yzx_extra_is_intelligent_dial", true);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The tag is refreshed on every bind with this row's number, and the listener uses it
            // as the key into the grouped map.
            holder.img_record_info.setTag(phoneRecordEntity.getPhoneNumber());
            holder.img_record_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String toAccount = (String) view.getTag();
                    Intent intent1 = new Intent(mContext, PhoneRecordDetailActivity.class);
                    // The list stored for the number is passed as a Serializable extra to the
                    // detail screen.
                    intent1.putExtra("yzx_extra_phone_record_data", (Serializable) phoneRecordMap.get(toAccount));
                    mContext.startActivity(intent1);
                }
            });
        } else {
            String name = phoneRecordEntity.getName();
            // A single trailing comma is dropped from a meeting name, so "A,B," becomes "A,B".
            if (name.endsWith(",")) {
                name = name.substring(0, name.length() - 1);
            }
            // Meeting rows highlight the raw search key itself, and because replaceFirst is used
            // with a quoted pattern and replacement, only its first literal occurrence is marked.
            String strTo = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), strKey);
            if (!TextUtils.isEmpty(name)) {
                holder.tv_record_tittle.setText(Html.fromHtml(name.replaceFirst(Pattern.quote(strKey), Matcher.quoteReplacement(strTo))));
            }
            holder.tv_record_time.setText(DateUtils.convertTime2Local(phoneRecordEntity.getCallTime()));
            holder.tv_record_type.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_gray));
            // Meeting rows always use the meeting icon, the meeting label, the outgoing icon and
            // gray text, and they hide the phone button.
            ImageLoadeUtils.loadRoundImage("", holder.img_record_header, R.mipmap.icon_meeting);
            holder.img_phone.setVisibility(View.GONE);
            holder.tv_record_type.setText(R.string.meeting);
            holder.tv_record_icon.setBackgroundResource(R.mipmap.icon_phone_out);
            holder.img_record_info.setTag(phoneRecordEntity.getPhoneNumber());
            holder.img_record_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phoneNumber = (String) view.getTag();
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    // The meeting detail screen receives only the first record stored for this
                    // number.
                    intent.putExtra("yzx_extra_phone_meeting_record", (Serializable) phoneRecordMap.get(phoneNumber).get(0));
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's child views; the adapter stores it as the row view's tag.
     */
    public class Holder {
        public ImageView img_record_header;
        public ImageView img_video;
        public ImageView img_phone;
        public ImageView img_record_info;
        public TextView tv_record_tittle;
        public TextView tv_record_type;
        public TextView tv_record_time;
        public ImageView tv_record_icon;
        public LinearLayout ll_phone_record;
    }
}
