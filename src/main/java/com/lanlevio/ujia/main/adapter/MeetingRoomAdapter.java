/*
 * Shows the live members of a running meeting as tiles with a call-state label, plus one final
 * tile for adding members. For each member, the channel state and disconnect reason from the
 * meeting-info response set the label text and colour, and the mode decides whether a mute overlay
 * shows. The label text is also stored as the tile's tag, and a tap reads it back to decide
 * whether the hosting MeetingRoomActivity opens a redial dialog, a mute dialog or nothing. The
 * context given must be that activity, because the click handlers cast it.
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
import com.lanlevio.ujia.main.entity.meeting.OnlineMeetingInfoResponse;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

public class MeetingRoomAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private Animation anim;
    public boolean isStartShake = false;

    /**
     * Replaces the member list and redraws; the add tile moves to follow the new size.
     */
    public void setData(List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> mPersonalContactEntities) {
        this.membersEntities = mPersonalContactEntities;
        notifyDataSetChanged();
    }

    private List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> membersEntities;

    public MeetingRoomAdapter(Context context, List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> personalContactEntities) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        membersEntities = personalContactEntities;
        anim = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
    }

    @Override
    public int getCount() {
        // The extra position is the add tile, so an empty member list still shows it.
        return membersEntities.size() + 1;
    }

    @Override
    public OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity getItem(int position) {
        return membersEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new view is inflated on every call, so visibility set in one branch never carries over
        // to another member's tile.
        View contentView = layoutInflater.inflate(R.layout.item_meeting_room_member, null);
        CircleImageView img_header = (CircleImageView) contentView.findViewById(R.id.img_header);
        TextView tv_keyboard = (TextView) contentView.findViewById(R.id.tv_keyboard);
        RelativeLayout rl_state = (RelativeLayout) contentView.findViewById(R.id.rl_state);
        RelativeLayout rl_state_mute = (RelativeLayout) contentView.findViewById(R.id.rl_state_mute);
        CircleImageView img_state_bg = (CircleImageView) contentView.findViewById(R.id.img_state_bg);
        CircleImageView img_state_bg2 = (CircleImageView) contentView.findViewById(R.id.img_state_bg2);
        CircleImageView img_mute = (CircleImageView) contentView.findViewById(R.id.img_mute);
        TextView tv_state = (TextView) contentView.findViewById(R.id.tv_state);
        if (position < membersEntities.size()) {
            //根据 channelstate 来判断是 CallOuting 拨出中、CallOut 已拨通 还是 OutLine 已断
            if (!TextUtils.isEmpty(membersEntities.get(position).getChannelstate())) {
                if (membersEntities.get(position).getChannelstate().equals("CallOuting")) {//拨出中
                    rl_state.setVisibility(View.VISIBLE);
                    tv_state.setText("接通中...");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                } else if (membersEntities.get(position).getChannelstate().equals("OutLine")) {//OutLine 断开
                    rl_state.setVisibility(View.VISIBLE);
                    // A hang-up by the far end and no answer both show the same red "未接听"; any
                    // other reason shows "接通中" in blue.
                    if (membersEntities.get(position).getDisconnectreason().equals("RemoteHangup")) {//断开原因为远程挂断 显示未接听
                        tv_state.setText("未接听");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else if (membersEntities.get(position).getDisconnectreason().equals("NoAnswer")) {//无应答 显示未接听
                        tv_state.setText("未接听");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    } else {//显示接通中
                        tv_state.setText("接通中");
                        tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                    }
                } else if (membersEntities.get(position).getChannelstate().equals("CallOut")) {//已拨通状态
                    rl_state.setVisibility(View.GONE);
                    // The member is labelled host when its phone number ends with the login
                    // username stored in preferences.
                    if (membersEntities.get(position).getPhoneno().endsWith(SharePrefUtil.getString("yzx_login_username", ""))) {
                        tv_state.setText("主持人");
                    } else {
                        tv_state.setText("已接通");
                    }
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                }
                // Storing the shown text lets the click handler decide from what the tile
                // displays, without looking up the state again.
                contentView.setTag(tv_state.getText().toString());
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String state = (String) v.getTag();
                        // Only exact matches count: "接通中..." from the CallOuting branch has
                        // trailing dots and "主持人" is neither value, so tapping those tiles opens
                        // no dialog.
                        if (state.equals("未接听") || state.equals("接通中")) {
                            ((MeetingRoomActivity) mContext).showMeetingReDialDialog(membersEntities.get(position).getPhoneno());
                        } else if (state.equals("已接通")) {
                            ((MeetingRoomActivity) mContext).showMeetingMuteDialog(membersEntities.get(position).getPhoneno());
                        }

                    }
                });
            }
            //mode 不是 Talk 时显示静音标识
            if (membersEntities.get(position) != null && !TextUtils.isEmpty(membersEntities.get(position).getMode())) {
                // Without a mode, the mute overlay keeps whatever visibility the layout gives it.
                if (membersEntities.get(position).getMode().equals("Talk")) {
                    rl_state_mute.setVisibility(View.GONE);
                } else {
                    rl_state_mute.setVisibility(View.VISIBLE);
                }
            }
            // The mute icon and both state backgrounds are set from fixed resources on every
            // member tile.
            ImageLoadeUtils.loadRoundImage("", img_mute, R.mipmap.icon_mute);
            ImageLoadeUtils.loadRoundImage("", img_state_bg, R.drawable.selector_icon_bg_connecting);
            ImageLoadeUtils.loadRoundImage("", img_state_bg2, R.drawable.selector_icon_bg_connecting);

            //设置头像
            String username = membersEntities.get(position).getName();
            String last = RalviTia.getLastTwoLetter(username);
            // Uses the same preference key as the other adapters, the phone number plus
            // "yzx_userheader", with the letter avatar from the name's last two letters as
            // fallback.
            String header = SharePrefUtil.getString(membersEntities.get(position).getPhoneno() + "yzx_userheader", "");
            ImageLoadeUtils.loadRoundImage(header, img_header, ImageLoadeUtils.getHeaderByLetter(last));

            // Long names are cut the same way: more than eight characters show the first seven
            // followed by "...".
            if (username.length() > 8) {
                tv_keyboard.setText(username.substring(0, 7) + "...");
            } else {
                tv_keyboard.setText(username);
            }
        } else {
            // Reached only at the position equal to the member count, which is the last tile.
            ImageLoadeUtils.loadRoundImage("", img_header, R.drawable.selector_member_add);
            tv_keyboard.setText("添加成员");
            rl_state.setVisibility(View.GONE);
            // The add handler is set on the header image, not on the whole tile, so taps on the
            // label do nothing.
            img_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否能添加人
                    if (((MeetingRoomActivity) mContext).getMembersEntities() != null && ((MeetingRoomActivity) mContext).getMembersEntities().size() == 7) {
                        ToastUtils.showToast(mContext, "参会人员已满");
                    } else {
                        ((MeetingRoomActivity) mContext).addMembers();
                    }
                }
            });

        }

        return contentView;
    }

}
