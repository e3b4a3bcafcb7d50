/*
 * Feeds the meeting room's member grid. Each call member becomes a cell showing an avatar, a
 * shortened name, a call-state label and a mute badge, and one extra cell at the end acts as an
 * add-member button. The hosting Context must be a MeetingRoomActivityV2, because the click
 * handlers cast it to open its redial, mute and add-member actions. setData swaps in a new list
 * and triggers a redraw. The state label written into a cell is also stored as that view's tag,
 * and the click handler reads the tag to choose an action.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.entity.meeting.OnlineMeetingInfoResponse;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivityV2;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

public class MeetingRoomAdapterV2 extends BaseAdapter {
    private Context mContext;
    private Animation anim;
    public boolean isStartShake;
    private List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> membersEntities;
    private LayoutInflater layoutInflater;

    public MeetingRoomAdapterV2(Context context, List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> personalContactEntities) {
        isStartShake = false;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.membersEntities = personalContactEntities;
        anim = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
    }

    public void setData(List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> personalContactEntities) {
        this.membersEntities = personalContactEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is one more than the number of members, because the extra last position is the
        // add-member cell built by the else branch of getView; for example, 3 members give 4
        // cells, and position 3 is the add button.
        return membersEntities.size() + 1;
    }

    @Override
    public OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity getItem(int position) {
        // Returns the member directly from the list, so it is meant only for positions below the
        // member count, not for the trailing add cell.
        return membersEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call instead of reusing convertView, so tags, listeners
        // and visibility set below always start from the layout defaults and never carry over from
        // another position.
        convertView = layoutInflater.inflate(R.layout.item_meeting_room_member, null);
        CircleImageView img_header = ((CircleImageView) convertView.findViewById(R.id.img_header));
        TextView tv_keyboard = ((TextView) convertView.findViewById(R.id.tv_keyboard));
        RelativeLayout rl_state = ((RelativeLayout) convertView.findViewById(R.id.rl_state));
        RelativeLayout rl_state_mute = ((RelativeLayout) convertView.findViewById(R.id.rl_state_mute));
        CircleImageView img_state_bg = ((CircleImageView) convertView.findViewById(R.id.img_state_bg));
        CircleImageView img_state_bg2 = ((CircleImageView) convertView.findViewById(R.id.img_state_bg2));
        CircleImageView img_mute = ((CircleImageView) convertView.findViewById(R.id.img_mute));
        TextView tv_state = ((TextView) convertView.findViewById(R.id.tv_state));
        // Positions below the list size are real members; the single position equal to the size is
        // the add-member cell.
        if (position < membersEntities.size()) {
            // The label, tag and click listener are set only when the channel state is non-empty;
            // with an empty state the cell keeps its layout defaults and is not clickable.
            if (!TextUtils.isEmpty(membersEntities.get(position).getChannelstate())) {
                // "CallOuting" shows the state overlay with a blue connecting label.
                if (membersEntities.get(position).getChannelstate().equals("CallOuting")) {
                    rl_state.setVisibility(View.VISIBLE);
                    tv_state.setText("接通中...");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                } else if (membersEntities.get(position).getChannelstate().equals("OutLine")) {
                    rl_state.setVisibility(View.VISIBLE);
                    if (membersEntities.get(position).getDisconnectreason().equals("RemoteHangup")) {
                        tv_state.setText("未接听");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else if (membersEntities.get(position).getDisconnectreason().equals("NoAnswer")) {
                        tv_state.setText("未接听");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else {
                        tv_state.setText("接通中");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                    }
                } else if (membersEntities.get(position).getChannelstate().equals("CallOut")) {
                    rl_state.setVisibility(View.GONE);
                    if (membersEntities.get(position).getPhoneno().endsWith(SharePrefUtil.getString("yzx_login_username", ""))) {
                        tv_state.setText("主持人");
                    } else {
                        tv_state.setText("已接通");
                    }
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                }
                // The tag holds the label as it was shown when the cell was built, so a click acts
                // on the displayed state rather than on later list contents.
                convertView.setTag(tv_state.getText().toString());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String state = (String) view.getTag();
                        // Not-answered or connecting opens the redial dialog and connected opens
                        // the mute dialog, both for this member's phone number; the host label or
                        // any other text does nothing.
                        if (state.equals("未接听") || state.equals("接通中")) {
                            ((MeetingRoomActivityV2) mContext).showMeetingReDialDialog(membersEntities.get(position).getPhoneno());
                        } else if (state.equals("已接通")) {
                            ((MeetingRoomActivityV2) mContext).showMeetingMuteDialog(membersEntities.get(position).getPhoneno());
                        }
                    }
                });
            }
            // Mode "Talk" hides the mute badge and any other non-empty mode shows it; an empty
            // mode leaves the layout default.
            if (membersEntities.get(position) != null && !TextUtils.isEmpty(membersEntities.get(position).getMode())) {
                if (membersEntities.get(position).getMode().equals("Talk")) {
                    rl_state_mute.setVisibility(View.GONE);
                } else {
                    rl_state_mute.setVisibility(View.VISIBLE);
                }
            }
            ImageLoadeUtils.loadRoundImage("", img_mute, R.mipmap.icon_mute);
            ImageLoadeUtils.loadRoundImage("", img_state_bg, R.drawable.selector_icon_bg_connecting);
            ImageLoadeUtils.loadRoundImage("", img_state_bg2, R.drawable.selector_icon_bg_connecting);

            String name = membersEntities.get(position).getName();
            String letterStr = RalviTia.getLastTwoLetter(name);
            // The avatar URL is read from shared preferences under the phone number plus
            // "yzx_userheader"; the placeholder image is chosen from the letters
            // RalviTia.getLastTwoLetter returns for the name.
            String header = SharePrefUtil.getString(membersEntities.get(position).getPhoneno() + "yzx_userheader", "");
            ImageLoadeUtils.loadRoundImage(header, img_header, ImageLoadeUtils.getHeaderByLetter(letterStr));
            // Names longer than 8 characters are cut to their first 7 characters plus "...", so a
            // 10-character name shows 7 characters and the ellipsis, while a name of exactly 8
            // characters is kept whole.
            if (name.length() > 8) {
                tv_keyboard.setText(name.substring(0, 7) + "...");
            } else {
                tv_keyboard.setText(name);
            }
        } else {
            ImageLoadeUtils.loadRoundImage("", img_header, R.drawable.selector_member_add);
            tv_keyboard.setText("添加成员");
            rl_state.setVisibility(View.GONE);
            // In the add cell only the header image is clickable: if the activity's member list
            // has reached Constants.MEETING_MAX_MEMBERS, a "participants full" toast is shown;
            // otherwise the activity is asked to add members.
            img_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((MeetingRoomActivityV2) mContext).getMembersEntities() != null && ((MeetingRoomActivityV2) mContext).getMembersEntities().size() == Constants.MEETING_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, "参会人员已满");
                    } else {
                        ((MeetingRoomActivityV2) mContext).addMembers();
                    }
                }
            });
        }
        return convertView;
    }
}
