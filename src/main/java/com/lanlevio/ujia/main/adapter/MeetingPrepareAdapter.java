/*
 * Shows the members picked for a meeting as tiles, followed by two fixed tiles that add and remove
 * members. getCount reports the member count plus two, and getView chooses the tile kind by
 * position: positions below the list size are members, and the last two are the add and delete
 * buttons. isStartShake is the shared edit mode: the delete tile toggles it, the add tile clears
 * it, and while it is set the member headers shake and show a delete badge. Additions and removals
 * go to the hosting MeetingPrepareActivityV2, which must be the context given.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

public class MeetingPrepareAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private Animation anim;
    /**
     * Public, so it can be written directly, but only setStartShake also refreshes the grid.
     */
    public boolean isStartShake = false;

    public void updateData(List<PersonalContactEntity> mPersonalContactEntities) {
        this.mPersonalContactEntities = mPersonalContactEntities;
        notifyDataSetChanged();
    }

    private List<PersonalContactEntity> mPersonalContactEntities;

    public void setStartShake(boolean startShake) {
        isStartShake = startShake;
        notifyDataSetChanged();
    }

    public MeetingPrepareAdapter(Context context, List<PersonalContactEntity> personalContactEntities) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        mPersonalContactEntities = personalContactEntities;
        // One animation is loaded once and started on every shaking header.
        anim = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
    }

    @Override
    public int getCount() {
        return mPersonalContactEntities.size() + 2;
    }

    /**
     * Valid only for positions below the member count, because the two trailing tiles have no
     * entity behind them.
     */
    @Override
    public PersonalContactEntity getItem(int position) {
        return mPersonalContactEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new view is inflated on every call and the recycled one is ignored, so no state from
        // another position can carry into this tile.
        View contentView = layoutInflater.inflate(R.layout.item_meeting_member, null);
        CircleImageView img_header = (CircleImageView) contentView.findViewById(R.id.img_header);
        final ImageView img_delete = (ImageView) contentView.findViewById(R.id.img_delete);
        img_delete.setTag(position);
        contentView.setTag(position);

        TextView tv_keyboard = (TextView) contentView.findViewById(R.id.tv_keyboard);

        if (position < mPersonalContactEntities.size()) {
            String last = RalviTia.getLastTwoLetter(mPersonalContactEntities.get(position).getName());
            String username = mPersonalContactEntities.get(position).getName();
            // The header image address is kept in preferences under the member's number followed
            // by "yzx_userheader"; the letter avatar is passed in as the fallback.
            String header = SharePrefUtil.getString(mPersonalContactEntities.get(position).getNumber() + "yzx_userheader", "");
            ImageLoadeUtils.loadRoundImage(header, img_header, ImageLoadeUtils.getHeaderByLetter(last));
            // Names longer than eight characters are cut to seven plus "...", so "Christopher" (11
            // characters) shows as "Christo...".
            if (username.length() > 8) {
                tv_keyboard.setText(username.substring(0, 7) + "...");
            } else {
                tv_keyboard.setText(username);
            }
            if (isStartShake) {
                img_header.startAnimation(anim);
                // In edit mode the first member never gets a delete badge, so it cannot be removed
                // from here.
                if (position == 0) {
                    img_delete.setVisibility(View.GONE);
                } else {
                    img_delete.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 最后两项为添加和删除按钮
            if (position == getCount() - 2) {
                img_delete.setVisibility(View.GONE);
                ImageLoadeUtils.loadRoundImage("", img_header, R.drawable.selector_member_add);
                tv_keyboard.setText("添加成员");
            } else if (position == getCount() - 1) {
                img_delete.setVisibility(View.GONE);
                ImageLoadeUtils.loadRoundImage("", img_header, R.drawable.selector_member_del);
                tv_keyboard.setText("删除成员");
            }
        }
        // Tapping the badge removes the member by the phone number at the tagged position.
        img_delete.setTag(position);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int careTagPosi = (int) v.getTag();
                ((MeetingPrepareActivityV2) mContext).delMember(mPersonalContactEntities.get(careTagPosi).getNumber());
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int allTagPosi = (int) v.getTag();
                // Opening the picker first leaves edit mode, and the picker is refused once the
                // member count equals MEETING_MAX_MEMBERS.
                if (allTagPosi == getCount() - 2) {
                    if (isStartShake) {
                        isStartShake = false;
                        notifyDataSetChanged();
                    }
                    if (mPersonalContactEntities.size() == Constants.MEETING_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, "当前会议室人数已满");
                    } else {
                        ((MeetingPrepareActivityV2) mContext).addMembers();
                    }
                } else if (allTagPosi == getCount() - 1) {
                    if (!isStartShake) {
                        isStartShake = true;
                        notifyDataSetChanged();
                    } else {
                        isStartShake = false;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return contentView;
    }

}
