/*
 * Binds call records to rows of a list, one row per record, with a date header and a time icon
 * shown only on the first row of each date group. setPhoneRecordEntities swaps in the list, fills
 * dateMap and asks the list to redraw. getView then finds each row's group start with
 * getPositionForDate, a linear scan for the first record sharing that date. Because only first
 * occurrences head a group, headers read as groups when records with the same date lie next to
 * each other. Each row also gets a call type label, a time, a duration or a fixed label, and an
 * icon and colors chosen by direction, answer state and call type.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneRecordDetailAdapter extends BaseAdapter {

    /**
     * Maps each date string to the first index holding it. Entries are added or overwritten and
     * never removed, and getView only checks that the map is non-empty.
     */
    private Map<String, Integer> dateMap = new HashMap<String, Integer>();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhoneRecordEntity> phoneRecordEntities = new ArrayList<PhoneRecordEntity>();

    public PhoneRecordDetailAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is kept by reference. The field must be set before makeDateMap runs, because that
     * method reads dates through getSectionForPosition and getPositionForDate, which use the field
     * rather than its parameter.
     */
    public void setPhoneRecordEntities(List<PhoneRecordEntity> phoneRecordEntities) {
        this.phoneRecordEntities = phoneRecordEntities;
        makeDateMap(phoneRecordEntities);
        notifyDataSetChanged();
    }

    /**
     * For dates [A, A, B], each index looks up its group start, giving A to 0 and B to 2. Each
     * lookup scans from the start, so the cost grows with the square of the list size.
     */
    private void makeDateMap(List<PhoneRecordEntity> phoneRecordEntities) {
        if (phoneRecordEntities.size()>0) {
            for (int i=0;i<phoneRecordEntities.size();i ++){
                String date = getSectionForPosition(i);
                int pos = getPositionForDate(date);
                dateMap.put(date,pos);
            }
        }
    }

    /**
     * Returns the first index whose record date equals the given one, or -1 when none does or the
     * list is empty. equals is called on each record's date, so a record with a null date throws.
     */
    public int getPositionForDate(String date) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = phoneRecordEntities.get(i).getDate();
            if (sortStr.equals(date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The record's date string is the group key; an index outside the list throws.
     */
    public String getSectionForPosition(int position) {
        return phoneRecordEntities.get(position).getDate();
    }

    @Override
    public int getCount() {
        return phoneRecordEntities.size();
    }

    @Override
    public PhoneRecordEntity getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneRecordEntity entity = phoneRecordEntities.get(position);
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_phone_record_detail, null);
            mViewHolder.tv_record_date = (TextView) convertView
                    .findViewById(R.id.tv_record_date);
            mViewHolder.tv_record_icon = (ImageView) convertView.findViewById(R.id.tv_record_icon);
            mViewHolder.tv_record_type = (TextView) convertView
                    .findViewById(R.id.tv_record_type);
            mViewHolder.tv_record_time = (TextView) convertView
                    .findViewById(R.id.tv_record_time);
            mViewHolder.tv_duration = (TextView) convertView
                    .findViewById(R.id.tv_duration);
            mViewHolder.line1 = convertView.findViewById(R.id.line1);
            mViewHolder.line2 = convertView.findViewById(R.id.line2);
            mViewHolder.iconTime = (ImageView) convertView.findViewById(R.id.img_time_icon);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The header text comes from the call time formatted by DateUtils, while the group test
        // uses the date string. With dates [A, A, B], rows 0 and 2 show the header and row 1 hides
        // it. The date is GONE and takes no space, while the icon is INVISIBLE and keeps its
        // space.
        String date = getSectionForPosition(position);
        mViewHolder.tv_record_date.setText(DateUtils.getRecordDate(entity.getCallTime()));
        int pos = getPositionForDate(date);
        if (position == pos) {
            mViewHolder.tv_record_date.setVisibility(View.VISIBLE);
            mViewHolder.iconTime.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.tv_record_date.setVisibility(View.GONE);
            mViewHolder.iconTime.setVisibility(View.INVISIBLE);
        }

        Log.d("phoneRecordAdapter","positionForDate:"+pos+" phoneRecordEntities："+phoneRecordEntities.size());
        // Lines are hidden for rows of the last record's date group, whose first index is looked
        // up in the list as it is now, so a record added later needs no dateMap entry.
        if (dateMap.size() > 0){
            // With dates [A, A, B], the last group starts at 2, so row 2 hides line1 and removes
            // line2. Rows 0 and 1, whose group starts at 0, show both.
            if (pos == getPositionForDate(phoneRecordEntities.get(phoneRecordEntities.size()-1).getDate())){
                mViewHolder.line1.setVisibility(View.INVISIBLE);
                mViewHolder.line2.setVisibility(View.GONE);
            }else {
                mViewHolder.line1.setVisibility(View.VISIBLE);
                mViewHolder.line2.setVisibility(View.VISIBLE);
            }

            // The first row always hides line1, and a row that starts the last group gets line1
            // back, so for [A, A, B] row 2 ends with line1 shown and line2 gone. For a single
            // group [A, A], both rows hide both lines.
            if (position == 0){
                mViewHolder.line1.setVisibility(View.INVISIBLE);
            }else {
                if (position == getPositionForDate(phoneRecordEntities.get(phoneRecordEntities.size()-1).getDate())){
                    mViewHolder.line1.setVisibility(View.VISIBLE);
                }
            }
        }



        if (entity.getCallType() == CallType.DIRECT) {
            mViewHolder.tv_record_type.setText(R.string.distinct_call1);
        } else if (entity.getCallType() == CallType.VOIP) {
            mViewHolder.tv_record_type.setText(R.string.net_call1);
        } else if (entity.getCallType() == CallType.VIDEO) {
            mViewHolder.tv_record_type.setText(R.string.video_call1);
        }
        mViewHolder.tv_record_time.setText(DateUtils
                .convertRecordDeatilTime(entity.getCallTime()));
        // The duration is split into whole minutes, then leftover seconds, each followed by its
        // unit string. 125 gives 2 minutes and 5 seconds, 120 gives only minutes, 45 gives only
        // seconds, and 0 gives an empty string.
        String duration = "";
        if (entity.getCallDuration() >= 60) {
            duration += entity.getCallDuration() / 60
                    + MyApplication.getInstance().getResources()
                    .getString(R.string.time_minute);
        }
        if (entity.getCallDuration() % 60 > 0) {
            duration += (entity.getCallDuration() % 60)
                    + MyApplication.getInstance().getResources()
                    .getString(R.string.time_second);
        }
        // Incoming answered calls use gray text and show the duration. Incoming unanswered calls
        // use red text and a fixed text label in place of the duration. Video calls pick video
        // icons and other types pick phone icons. Outgoing calls are always gray and show the
        // duration.
        if (entity.getIsInCall()) {
            // 判断电话类型
            if (entity.getCallType() == CallType.VIDEO) {
                if (entity.getIsAnswer()) {
                    mViewHolder.tv_record_type.setTextColor(mContext
                            .getResources().getColor(R.color.text_gray));
                    mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_call_in);
                    mViewHolder.tv_duration.setText(duration);
                    mViewHolder.tv_duration.setTextColor(mContext
                            .getResources().getColor(R.color.text_gray));
                    mViewHolder.tv_record_time.setTextColor(mContext
                            .getResources().getColor(R.color.text_gray));
                } else {
                    mViewHolder.tv_record_type.setTextColor(mContext
                            .getResources().getColor(R.color.text_red));
                    mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_miss);
                    mViewHolder.tv_duration.setText("未接");
                    mViewHolder.tv_duration.setTextColor(mContext
                            .getResources().getColor(R.color.text_red));
                    mViewHolder.tv_record_time.setTextColor(mContext
                            .getResources().getColor(R.color.text_red));
                }
            } else {
                if (entity.getIsAnswer()) {
                    mViewHolder.tv_record_type.setTextColor(MyApplication
                            .getInstance().getResources()
                            .getColor(R.color.text_gray));
                    mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_call_in);
                    mViewHolder.tv_duration.setTextColor(mContext
                            .getResources().getColor(R.color.text_gray));
                    mViewHolder.tv_duration.setText(duration);
                    mViewHolder.tv_record_time.setTextColor(mContext
                            .getResources().getColor(R.color.text_gray));
                } else {
                    mViewHolder.tv_record_type.setTextColor(MyApplication
                            .getInstance().getResources()
                            .getColor(R.color.text_red));
                    mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_phone_miss);
                    mViewHolder.tv_duration.setTextColor(mContext
                            .getResources().getColor(R.color.text_red));
                    mViewHolder.tv_duration.setText("未接");
                    mViewHolder.tv_record_time.setTextColor(mContext
                            .getResources().getColor(R.color.text_red));
                }
            }
        } else {
            if (entity.getCallType() == CallType.VIDEO) {
                mViewHolder.tv_record_type.setTextColor(MyApplication
                        .getInstance().getResources()
                        .getColor(R.color.text_gray));
                mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_video_call_out);
                mViewHolder.tv_duration.setTextColor(mContext
                        .getResources().getColor(R.color.text_gray));
                mViewHolder.tv_duration.setText(duration);
                mViewHolder.tv_record_time.setTextColor(mContext
                        .getResources().getColor(R.color.text_gray));
            } else {
                mViewHolder.tv_record_type.setTextColor(MyApplication
                        .getInstance().getResources()
                        .getColor(R.color.text_gray));
                mViewHolder.tv_record_icon.setBackgroundResource(R.mipmap.icon_phone_out);
                mViewHolder.tv_duration.setText(duration);
                mViewHolder.tv_duration.setTextColor(mContext
                        .getResources().getColor(R.color.text_gray));
                mViewHolder.tv_record_time.setTextColor(mContext
                        .getResources().getColor(R.color.text_gray));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views found once at inflation, so reused rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_record_time;
        public TextView tv_record_date;
        public TextView tv_record_type;
        public TextView tv_duration;
        public ImageView tv_record_icon;
        public View line1;
        public View line2;
        public ImageView iconTime;
    }
}
