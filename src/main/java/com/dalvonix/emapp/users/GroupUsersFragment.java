/*
 * Shows the current user's groups as an expandable list, with the members of each group beneath
 * it. The user can pick members, dial or text them, or open a chat with one of them. onViewCreated
 * sets up the adapter and loads the top tier through an asynchronous getGroups call. Expanding a
 * group makes the adapter call getSubMembers, which fetches that group's members synchronously.
 * When isMutil is "1", taps toggle members in selUsers and in the hosting UsersMainActivity, and
 * confirmSelect posts the selection on EventBus; otherwise taps open a phone chooser. Search text
 * is handed to SearchUserActivity along with isMutil and eventtype.
 */
package com.dalvonix.emapp.users;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseFragment;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.operdocument.CallPhoneSelectDialog;
import com.dalvonix.emapp.ui.components.multilevellistview.ItemInfo;
import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListAdapter;
import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListView;
import com.dalvonix.emapp.ui.components.multilevellistview.OnItemClickListener;
import com.dalvonix.emapp.users.model.BaseOrg;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.users.model.Organization;
import com.dalvonix.emapp.users.provider.OrgDataProvider;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * isMutil must be set before any row is drawn or clicked, because the click listener, the row
 * builder and the tvMore handler all call equalsIgnoreCase on it.
 */
public class  GroupUsersFragment extends BaseFragment {
    @Bind(R.id.listView)
    MultiLevelListView listView;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    Context context;
    /**
     * Id of the synthetic level-1 root that getInitialItems builds; the groups request itself
     * sends only the user id.
     */
    private static final int BASE_ORG_ID = 0;
    private static final int ITEMS_PER_LEVEL = 4;
    private static final int MAX_LEVELS = 6;
    /**
     * Created in onViewCreated and used by the click paths; getSubItems fills it once groups
     * arrive.
     */
    ListAdapter listAdapter;
    /**
     * Kept from onCreateView so the adapter can inflate rows later.
     */
    LayoutInflater inflater;
    /**
     * Members chosen in multi-select mode; selectItem adds and removes entries, and confirmSelect
     * places this list in the event it posts.
     */
    public List<OrgManager> selUsers = new ArrayList<>();
    /**
     * Chooses which event confirmSelect posts: true sends IMSelectRecvUsers carrying eventtype,
     * false sends IMResendSelectUser without it.
     */
    boolean ShowChattingMsgAfterSelect = true;
    /**
     * "1", in any case, turns on multi-select: taps toggle selection and member rows show a
     * selection mark. Any other value opens the phone chooser on tap.
     */
    public String isMutil;
    public String eventtype;

    public boolean isShowChattingMsgAfterSelect() {
        return ShowChattingMsgAfterSelect;
    }

    public void setShowChattingMsgAfterSelect(boolean showChattingMsgAfterSelect) {
        ShowChattingMsgAfterSelect = showChattingMsgAfterSelect;
    }

    public String getIsMutil() {
        return isMutil;
    }

    public void setIsMutil(String isMutil) {
        this.isMutil = isMutil;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    /**
     * Copies lst into the existing list instead of keeping lst itself, so later toggles through
     * selectItem do not change the caller's list.
     */
    public void setSelUsers(List<OrgManager> lst) {
        if (selUsers != null) {
            selUsers.clear();
            selUsers.addAll(lst);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored for the toasts and the chat intent built later.
        context = getActivity();
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_dept_users, container, false);
        // Fills the three @Bind fields through the generated ViewBinder; onDestroyView undoes
        // this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the list adapter loads sub items with synchronous network calls on the UI thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // setThreadPolicy applies to the whole calling thread, not just to this fragment.
        StrictMode.setThreadPolicy(policy);

        // The adapter must exist before getInitialItems runs, because the response callback calls
        // listAdapter.setDataItems.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);

        getInitialItems();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed only for the emptiness test; searchUser receives the
                // untrimmed text.
                if (!edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    searchUser(edtSearch.getText().toString());
                } else {
                    Toast.makeText(context, "请录入查询条件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's send action or an Enter key-down; the key-up of the same
                // press returns false. Unlike the button, this path searches even when the text is
                // empty.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchUser(edtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The search runs in SearchUserActivity; the current isMutil and eventtype go along as extras.
     */
    public void searchUser(String strSearch) {
        Intent intentSearch = new Intent(getActivity(), SearchUserActivity.class);
        intentSearch.putExtra("searchtext", strSearch);
        intentSearch.putExtra("isMutil", isMutil);
        intentSearch.putExtra("eventtype", eventtype);
        startActivity(intentSearch);
    }


    /**
     * Posts on the default EventBus whatever selUsers holds at this moment.
     */
    public void confirmSelect() {
        if (isShowChattingMsgAfterSelect()) {
            IMSelectRecvUsers event = new IMSelectRecvUsers();
            event.setLstSelUsers(selUsers);
            event.setEventtype(eventtype);
            EventBus.getDefault().post(event);
        } else {
            IMResendSelectUser event = new IMResendSelectUser();
            event.setLstSelUsers(selUsers);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A level-1 root makes getSubItems label the fetched groups level 2, which getViewForObject
     * draws as white text on a padua background.
     */
    public void getInitialItems() {
        Organization item = new Organization();
        item.setLevel(1);
        item.setId(BASE_ORG_ID);
        getSubItems(item);
    }

    /**
     * Asynchronous. showWait runs before the request, and hideWait runs on every outcome,
     * including an empty or null body. The fetched groups become the adapter's data; baseItem
     * supplies only the level, so the request is the user's group list whichever item is passed.
     */
    public void getSubItems(BaseOrg baseItem) {
        OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
        // baseItem must be an Organization; any other BaseOrg type makes this cast throw before
        // any request is made.
        Organization org = (Organization) baseItem;
        final List<BaseOrg> result = new ArrayList<BaseOrg>();
        // For example, the level-1 root gives every returned group level 2.
        final int nextLevel = org.getLevel() + 1;
        showWait();
        Call<List<Organization>> call = orgService.getGroups(ConfigUtils.getUserId(getActivity()));

        try {
            // enqueue returns at once, and Retrofit delivers these callbacks on the Android main
            // thread, so the adapter can be updated inside them.
            call.enqueue(new Callback<List<Organization>>() {
                @Override
                public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {
                    List<Organization> lstOrgs = response.body();
                    if (lstOrgs != null) {
                        if (lstOrgs.size() > 0) {
                            int i;
                            for (i = 0; i < lstOrgs.size(); i++) {
                                lstOrgs.get(i).setLevel(nextLevel);
                            }
                            result.addAll(lstOrgs);
                            // Reached only when at least one group arrived; an empty or null body
                            // leaves the list unchanged.
                            listAdapter.setDataItems(result);
                            hideWait();
                        } else {
                            hideWait();
                        }
                    } else {
                        hideWait();
                    }
                }

                @Override
                public void onFailure(Call<List<Organization>> call, Throwable t) {
                    hideWait();
                    // The failure is reported to Bugly as a caught exception; the user sees no
                    // message.
                    CrashReport.postCatchedException(t);
                }
            });
        } catch (Exception ex) {
            // This catch sees only exceptions thrown while enqueuing; errors during the request
            // arrive in onFailure.
            CrashReport.postCatchedException(ex);
            hideWait();
        }
    }

    /**
     * Called by the adapter for a group's children. It sends the group id as a string together
     * with the user id and returns the members. The result is an empty list when the body is null
     * or empty, or when anything throws.
     */
    public List<BaseOrg> getSubMembers(BaseOrg baseItem) {
        OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
        Organization org = (Organization) baseItem;
        final List<BaseOrg> result = new ArrayList<BaseOrg>();

        try {
            Call<List<OrgManager>> callManager = orgService.getGroupMembers(String.valueOf(org.getId()), ConfigUtils.getUserId(getActivity()));
            // execute runs the request on the calling thread and returns only when a response or
            // an exception arrives.
            Response<List<OrgManager>> responseManager = callManager.execute();
            List<OrgManager> lstManagers = responseManager.body();

            if (lstManagers != null) {
                if (lstManagers.size() > 0) {
                    result.addAll(lstManagers);
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
            hideWait();
            // On failure the user gets a toast, and the caller still receives the empty result.
            Toast.makeText(context, "获取成员失败", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Returns true only for Organization instances; every other BaseOrg counts as a leaf.
     */
    public boolean isExpandable(BaseOrg baseItem) {
        if (baseItem instanceof Organization) {
            return true;
        } else {
            return false;
        }
    }

    private OnItemClickListener mOnItemClickListener =
            new OnItemClickListener() {
                @Override
                public void onItemClicked(MultiLevelListView parent, View view,
                                          Object item, ItemInfo itemInfo) {
                    // The cast assumes leaves are OrgManager objects, which getSubMembers supplies
                    // as the children of every expanded group.
                    if (isMutil.equalsIgnoreCase("1")) {
                        selectItem((OrgManager) item);
                    } else {
                        showSelectPhone((OrgManager) item);
                    }
                }

                @Override
                public void onGroupItemClicked(MultiLevelListView parent,
                                               View view, Object item, ItemInfo itemInfo) {
                    showItemDescription(item, itemInfo);
                }

                private void showItemDescription(Object item, ItemInfo itemInfo) {
                }
            };


    /**
     * Connects MultiLevelListView to this fragment. Children come from getSubMembers,
     * expandability from OrgDataProvider, and rows from getViewForObject, which styles groups by
     * level and gives members phone and action controls.
     */
    private class ListAdapter extends MultiLevelListAdapter {

        /**
         * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView nameView;
            TextView infoView;
            TextView phone1;
            TextView phone2;
            ImageView arrowView;
            ImageView levelBeamView;
            ImageView selImage;

            Button btnSend;

            TextView tvMore;
            LinearLayout pnlPhones;
            LinearLayout pnlPhone1;
            LinearLayout pnlPhone2;

            ImageView btnCall1;
            ImageView btnMsg1;
            ImageView btnCall2;
            ImageView btnMsg2;
        }

        @Override
        public List<?> getSubObjects(Object object) {
            return getSubMembers((BaseOrg) object);
        }

        @Override
        public boolean isExpandable(Object object) {
            try {
                // Any exception here is reported, and the item is treated as a leaf.
                return OrgDataProvider.isExpandable((BaseOrg) object);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
            return false;
        }

        /**
         * Groups and members share one layout, so each branch sets the visibility of every shared
         * view; a recycled row may have shown the other kind. Any exception is reported, and
         * convertView is returned in whatever state it reached.
         */
        @Override
        public View getViewForObject(Object object, View convertView,
                                     ItemInfo itemInfo) {

            try {
                ViewHolder viewHolder;

                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // Inflating with a null parent means the layout's own root layout params are
                    // not applied.
                    convertView = inflater.inflate(
                            R.layout.data_item, null);
                    viewHolder.selImage = (ImageView) convertView
                            .findViewById(R.id.selFlag);
                    viewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.dataItemName);
                    viewHolder.tvMore = (TextView) convertView
                            .findViewById(R.id.tvMore);
                    viewHolder.phone1 = (TextView) convertView
                            .findViewById(R.id.phone1);
                    viewHolder.phone2 = (TextView) convertView
                            .findViewById(R.id.phone2);
                    viewHolder.infoView = (TextView) convertView
                            .findViewById(R.id.dataItemInfo);
                    viewHolder.btnSend = (Button) convertView
                            .findViewById(R.id.btnSend);
                    viewHolder.pnlPhones = (LinearLayout) convertView
                            .findViewById(R.id.pnlPhones);

                    viewHolder.pnlPhone1 = (LinearLayout) convertView
                            .findViewById(R.id.pnlPhone1);
                    viewHolder.pnlPhone2 = (LinearLayout) convertView
                            .findViewById(R.id.pnlPhone2);
                    viewHolder.btnCall1 = (ImageView) convertView
                            .findViewById(R.id.btnCall1);
                    viewHolder.btnMsg1 = (ImageView) convertView
                            .findViewById(R.id.btnMsg1);
                    viewHolder.btnCall2 = (ImageView) convertView
                            .findViewById(R.id.btnCall2);
                    viewHolder.btnMsg2 = (ImageView) convertView
                            .findViewById(R.id.btnMsg2);

                    viewHolder.arrowView = (ImageView) convertView
                            .findViewById(R.id.dataItemArrow);
                    viewHolder.levelBeamView = (ImageView) convertView
                            .findViewById(R.id.dataItemLevelBeam);
                    convertView.setTag(viewHolder);
                } else {
                    // A recycled row already carries its holder from the branch above.
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                if (object instanceof Organization) {
                    Organization org = (Organization) object;
                    // INVISIBLE hides the mark but keeps its space in the row; GONE removes the
                    // space as well.
                    if (isMutil.equalsIgnoreCase("1")) {
                        viewHolder.selImage.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.selImage.setVisibility(View.GONE);
                    }

                    viewHolder.nameView.setText(((Organization) object)
                            .getName());

                    viewHolder.tvMore.setVisibility(View.GONE);
                    viewHolder.infoView.setVisibility(View.GONE);

                    if (itemInfo.isExpandable()) {
                        viewHolder.arrowView.setVisibility(View.VISIBLE);
                        // Level-2 groups get light arrows over the padua background set below; all
                        // other levels get black arrows on white.
                        if (org.getLevel() == 2) {
                            viewHolder.arrowView.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arrow
                                    : R.mipmap.icon_item_list_down_arrow);
                        } else {
                            viewHolder.arrowView.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arraw_black
                                    : R.mipmap.icon_item_list_down_arraw_black);
                        }
                    } else {
                        viewHolder.arrowView.setVisibility(View.GONE);
                    }

                    viewHolder.pnlPhones.setVisibility(View.GONE);
                    viewHolder.btnSend.setVisibility(View.GONE);
                    // Level 2 is the tier loaded by getSubItems. Level 3 and any other level use
                    // padua text on white, with different icons.
                    if (org.getLevel() == 2) {
                        viewHolder.nameView.setTextColor(getResources().getColor(
                                R.color.White));
                        viewHolder.levelBeamView.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_item_list_org));
                        convertView.setBackgroundColor(getResources().getColor(R.color.padua));
                    } else if (org.getLevel() == 3) {
                        viewHolder.nameView.setTextColor(getResources().getColor(
                                R.color.padua));
                        viewHolder.levelBeamView
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.icon_item_list_org3));
                        convertView.setBackgroundColor(getResources().getColor(R.color.White));
                    } else {
                        viewHolder.nameView.setTextColor(getResources().getColor(
                                R.color.padua));
                        viewHolder.levelBeamView
                                .setImageDrawable(getResources().getDrawable(
                                        R.mipmap.icon_item_list_org2));
                        convertView.setBackgroundColor(getResources().getColor(R.color.White));
                    }
                } else {
                    // Member row: the expand arrow is hidden, and the more link, phones and send
                    // button are shown.
                    viewHolder.tvMore.setVisibility(View.VISIBLE);
                    viewHolder.arrowView.setVisibility(View.GONE);
                    // 显示联系电话
                    viewHolder.pnlPhones.setVisibility(View.VISIBLE);
                    // 显示发送聊天信息按钮
                    viewHolder.btnSend.setVisibility(View.VISIBLE);

                    convertView.setBackgroundColor(getResources().getColor(R.color.White));

                    final OrgManager user = ((OrgManager) object);
                    // Each control stores the member in its tag, and each listener reads it back
                    // from v, so a recycled row acts on the member it currently shows.
                    viewHolder.btnSend.setTag(user);
                    viewHolder.btnCall1.setTag(user);
                    viewHolder.btnCall2.setTag(user);
                    viewHolder.btnMsg1.setTag(user);
                    viewHolder.btnMsg2.setTag(user);
                    viewHolder.tvMore.setTag(user);

                    if (isMutil.equalsIgnoreCase("1")) {
                        viewHolder.selImage.setVisibility(View.VISIBLE);
                        // The flag is "1" after selectItem adds the member and "0" after it
                        // removes it.
                        if (user.getSelFlag().equalsIgnoreCase("1")) {
                            viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_select));
                        } else {
                            viewHolder.selImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_unselect));
                        }
                    } else {
                        viewHolder.selImage.setVisibility(View.GONE);
                    }

                    String strHeader = user.getHeadship();

                    // A null headship hides the info line, but an empty string still shows an
                    // empty one.
                    if (strHeader != null) {
                        viewHolder.infoView.setText(strHeader.toString());
                        viewHolder.infoView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.infoView.setText("");
                        viewHolder.infoView.setVisibility(View.GONE);
                    }

                    // The listeners are replaced every time the row is bound, and each reads its
                    // member from the tag at click time.
                    viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (isMutil.equalsIgnoreCase("1")) {
                                selectItem(tmp);
                            } else {
                                showSelectPhone(tmp);
                            }
                        }
                    });

                    viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (tmp != null) {
                                sendMsg(tmp);
                            }
                        }
                    });

                    viewHolder.btnCall1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (tmp != null) {
                                makeCall(tmp);
                            }
                        }
                    });

                    viewHolder.btnMsg1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (tmp != null) {
                                sendSMS(tmp);
                            }
                        }
                    });

                    viewHolder.btnCall2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (tmp != null) {
                                makeCall2(tmp);
                            }
                        }
                    });

                    viewHolder.btnMsg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrgManager tmp = (OrgManager) v.getTag();
                            if (tmp != null) {
                                sendSMS2(tmp);
                            }
                        }
                    });

                    viewHolder.nameView.setText(user.getName());
                    viewHolder.nameView.setTextColor(getResources().getColor(
                            R.color.blue_france));

                    // The first number is always shown with its prefix, even when it is empty or
                    // null; the second panel hides when its number is null or empty.
                    viewHolder.phone1.setText("电话:" + user.getContractPhone());

                    String strPhone2 = user.getContractPhone2();
                    if (TextUtils.isEmpty(strPhone2)) {
                        viewHolder.pnlPhone2.setVisibility(View.GONE);
                    } else {
                        viewHolder.pnlPhone2.setVisibility(View.VISIBLE);
                        viewHolder.phone2.setText("电话:" + strPhone2);
                    }

                    viewHolder.levelBeamView.setImageDrawable(getResources()
                            .getDrawable(R.drawable.icon_item_list_people));
                }

            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }

            // Return the view
            return convertView;
        }

    }

    /**
     * Toggles the member using the list's contains and remove, so membership follows
     * OrgManager.equals. For example, a first tap sets the flag to "1" and adds the member here
     * and in the activity, and a second tap sets "0" and removes it from both.
     * notifyDataSetChanged then redraws the marks. The host activity must be UsersMainActivity, or
     * the cast throws.
     */
    private void selectItem(OrgManager org) {
        UsersMainActivity usersMgr = ((UsersMainActivity) (getActivity()));

        if (this.selUsers.contains(org)) {
            org.setSelFlag("0");
            this.selUsers.remove(org);
            usersMgr.removeSelUser(org);
        } else {
            org.setSelFlag("1");
            this.selUsers.add(org);
            usersMgr.addSelUser(org);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a new chat with sessionid -1 and this one member. Each extra is a ";"-terminated list;
     * for example, users becomes "uuid:name;" and mobiles becomes "number;".
     */
    private void sendMsg(OrgManager user) {
        ConfigUtils.getUUID(context);
        ConfigUtils.getUsername(context);
        ConfigUtils.getMobile(context);

        StringBuilder sbTitle = new StringBuilder();
        StringBuilder sbCreator = new StringBuilder();
        StringBuilder sbUuid = new StringBuilder();
        StringBuilder sbMobile = new StringBuilder();

        sbTitle.append(user.getName()).append(";");
        sbCreator.append(user.getUuid()).append(":").append(user.getName()).append(";");
        sbUuid.append(user.getUuid()).append(";");
        sbMobile.append(user.getContractPhone()).append(";");

        Intent intent = new Intent(context, ChatingMessageActivity.class);
        intent.putExtra("sessionid", -1);
        intent.putExtra("transType", 0);
        intent.putExtra("title", sbTitle.toString());
        intent.putExtra("users", sbCreator.toString());
        intent.putExtra("uuids", sbUuid.toString());
        intent.putExtra("mobiles", sbMobile.toString());
        getActivity().startActivity(intent);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. Only an empty string is skipped.
     */
    private void makeCall(OrgManager user) {
        String strPhone = user.getContractPhone();

        if (!"".equals(strPhone)) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + strPhone));
            startActivity(phoneIntent);
        }
    }

    /**
     * Works like makeCall, but with the second contact number.
     */
    private void makeCall2(OrgManager user) {
        String strPhone = user.getContractPhone2();

        if (!"".equals(strPhone)) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + strPhone));
            startActivity(phoneIntent);
        }
    }

    /**
     * Adds a labelled entry for each number that passes its check and passes the list to
     * CallPhoneSelectDialog. With no entries, a toast is shown instead. For example, a member with
     * only a mobile number gets a one-line dialog. Each check compares only against the empty
     * string, and the two office entries share a label.
     */
    public void showSelectPhone(OrgManager user) {
        List<String> lstPhones = new ArrayList<String>();

        if (!"".equals(user.getPhone1())) {
            lstPhones.add("应急:" + user.getEmergency_mobile());
        }

        if (!"".equals(user.getMobile())) {
            lstPhones.add("手机:" + user.getMobile());
        }

        if (!"".equals(user.getPhone2())) {
            lstPhones.add("办公:" + user.getPhone2());
        }

        if (!"".equals(user.getPhone800())) {
            lstPhones.add("办公:" + user.getPhone800());
        }

        if (lstPhones.size() > 0) {
            CallPhoneSelectDialog selDialog = new CallPhoneSelectDialog(
                    getActivity(),
                    false,
                    user.getName(),
                    user.getUuid().toString(),
                    user.getName(),
                    "",
                    lstPhones,
                    true);

            selDialog.setUser(user);
            selDialog.show();
        } else {
            Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the first contact
     * number, with the message body preset to empty.
     */
    private void sendSMS(OrgManager user) {
        Uri smsToUri = Uri.parse("smsto:" + user.getContractPhone());
        Intent smsIntent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        smsIntent.putExtra("sms_body", "");
        getActivity().startActivity(smsIntent);
    }

    /**
     * Same as sendSMS, but addressed to the second contact number.
     */
    private void sendSMS2(OrgManager user) {
        Uri smsToUri = Uri.parse("smsto:" + user.getContractPhone2());
        Intent smsIntent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        smsIntent.putExtra("sms_body", "");
        getActivity().startActivity(smsIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the ViewBinder's unbind, which leaves listView, edtSearch and btnSearch null until
        // the next onCreateView.
        ButterKnife.unbind(this);
    }
}
