/*
 * Lets the user pick one member of a discussion group and returns that member's number and name as
 * the activity result. beforeInitView takes the ConversationInfo passed in the intent, loads its
 * discussion from IMManager and builds sourceDateList through initdata, which also creates the
 * adapter. initView attaches the adapter to the list view and sets the tap handler, and
 * afterInitView hands the adapter the built list. A tap returns the entry at the tapped position
 * with RESULT_OK and closes the screen. Members come from the discussion's comma-separated member
 * string, and the logged-in user's own number is left out.
 */
package com.lanlevio.ujia.main.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.adapter.ATGroupMembersAdapter;
import com.lanlevio.ujia.main.entity.GroupMembersEntity;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionInfo;

import java.util.ArrayList;
import java.util.List;

public class ATGroupMemberActivity extends BaseActivity {

    private IMManager imManager;
    private ConversationInfo conversationinfo;
    private ListView memberList;
    /**
     * Member rows in the order built by initdata; the tap handler reads this list by the tapped
     * position.
     */
    private List<GroupMembersEntity> sourceDateList;
    private ATGroupMembersAdapter adapter;
    private int discussionNums;

    private DiscussionInfo discussioninfo;
    private String discussionid;
    private TextView tv_done;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_del_group_member);
    }

    @Override
    public void beforeInitView() {
        sourceDateList = new ArrayList<GroupMembersEntity>();

        imManager = IMManager.getInstance(this);
        // The "conversationinfo" extra is required; without it the next line throws
        // NullPointerException on getTargetId().
        conversationinfo = (ConversationInfo) getIntent().getSerializableExtra("conversationinfo");
        discussioninfo = imManager.getDiscussionInfo(conversationinfo.getTargetId());
        discussionid = conversationinfo.getTargetId();
        // initdata creates the adapter, so it must run before initView attaches it to the list.
        initdata();
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle( this, "选择好友" );

        memberList = (ListView) findViewById(R.id.list_member);
        memberList.setAdapter(adapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes sourceDateList directly, so the adapter is given this same list
                // in afterInitView.
                intent.putExtra( "yzx_extra_at_userid", sourceDateList.get( position ).getUserNumber() );
                intent.putExtra( "yzx_extra_at_username", sourceDateList.get( position ).getUsername() );
                setResult( RESULT_OK, intent );
                finish();
            }
        });
    }

    @Override
    public void afterInitView() {
        adapter.updateListView( sourceDateList );
    }

    @Override
    public void onViewClick(View v) {

    }

    private void initdata() {
       adapter = new ATGroupMembersAdapter(this);
        // An unknown discussion leaves sourceDateList empty, so the list shows no rows.
        if (discussioninfo != null) {

            discussionNums = discussioninfo.getMemberCount();
            // For example "1001,1002,1003" gives three numbers; with a stored login id of "1002",
            // rows are made for 1001 and 1003.
            String[] userNumber = discussioninfo.getDiscussionMembers().split(",");
            int length = userNumber.length;
            String myPhone = SharePrefUtil.getString("yzx_login_userid","");
            for (int i = 0; i < length; i++) {
                String name = UplusTools.getNameByNumber(userNumber[i]);
                String firstLetter = StringUtils.getSortLetters(name);
                if (!userNumber[i].equals(myPhone)){
                    Boolean isName = false;
                    if (!TextUtils.isEmpty(name)) {
                        GroupMembersEntity memberEntity = new GroupMembersEntity();
                        memberEntity.setChecked(false);
                        memberEntity.setUserNumber(userNumber[i]);
                        memberEntity.setUsername(name);
                        memberEntity.setFirstLetter(firstLetter);
                        // The avatar is read from preferences under the number followed by
                        // "yzx_userheader", defaulting to an empty string.
                        memberEntity.setUserHeader(SharePrefUtil.getString(userNumber[i]+"yzx_userheader","" ));
                        sourceDateList.add(memberEntity);
                        isName = true ;
                    }
                    // Members without a local name are still added, named by the title of their
                    // personal conversation if there is one.
                    if (!isName) {
                        // The personal conversation list is fetched again for each member who has
                        // no local name.
                        List<ConversationInfo> personList = imManager.getConversationList(CategoryId.PERSONAL);
                        String number = userNumber[i];
                        if (personList != null && personList.size() > 0) {
                            for (ConversationInfo info : personList) {
                                // The first conversation whose target id matches supplies the
                                // name; if none matches, the entry keeps the name from
                                // getNameByNumber, even if that is empty.
                                if (info.getTargetId().equals(userNumber[i])) {
                                    name = info.getConversationTitle();
                                    firstLetter = StringUtils.getSortLetters(name);
                                    break;
                                }
                            }
                        }
                        GroupMembersEntity memberEntity = new GroupMembersEntity();
                        memberEntity.setChecked(false);
                        memberEntity.setUserNumber(userNumber[i]);
                        memberEntity.setUsername(name);
                        memberEntity.setFirstLetter(firstLetter);
                        memberEntity.setUserHeader(SharePrefUtil.getString(userNumber[i]+"yzx_userheader","" ));
                        sourceDateList.add(memberEntity);
                    }
                }
            }
        }
    }

}
