/*
 * Fetches people matching a search text from the org service, sorts them by the first pinyin
 * letter of their name, and shows them in a paged list with a side letter bar for jumping. The
 * host activity pushes its settings and the search text through the setters. Each setSearchTxt
 * starts a network call whose callback refills lstOrgManagers, the list the adapter also displays.
 * Tapping a row either toggles the person in selUsers and updates the host's menu title
 * (multi-select), or opens a dialog of the person's phone numbers. confirmSelect posts the
 * selection on the EventBus and closes the activity.
 */
package com.dalvonix.emapp.users;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.emapp.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.operdocument.CallPhoneSelectDialog;
import com.dalvonix.emapp.ui.components.PaginationListView;
import com.dalvonix.emapp.ui.components.sortlistview.CharacterParser;
import com.dalvonix.emapp.ui.components.sortlistview.ClearEditText;
import com.dalvonix.emapp.ui.components.sortlistview.PinyinComparator;
import com.dalvonix.emapp.ui.components.sortlistview.SideBar;
import com.dalvonix.emapp.ui.components.sortlistview.SortAdapter;
import com.dalvonix.emapp.ui.components.sortlistview.SortModel;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.paging.listview.PagingListView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersFragment extends Fragment implements PaginationListView.OnLoadListener {

    KProgressHUD progressHUD;
    /**
     * Set by SearchUserActivity before any search; getOrgManagersWhere uses it to read the user id
     * and to show its failure toast.
     */
    public Context searchCtx;
    /**
     * The adapter is given this same list instance in initViews, so the callbacks change it in
     * place and then notify the adapter instead of replacing it.
     */
    private List<OrgManager> lstOrgManagers;

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String eventtype;
    public boolean isShowChattingMsgAfterSelect() {
        return ShowChattingMsgAfterSelect;
    }

    public void setShowChattingMsgAfterSelect(boolean showChattingMsgAfterSelect) {
        ShowChattingMsgAfterSelect = showChattingMsgAfterSelect;
    }

    boolean ShowChattingMsgAfterSelect = true;

    @Bind(R.id.filter_edit)
    ClearEditText mClearEditText;
    @Bind(R.id.country_lvcountry)
    PagingListView sortListView;
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.sidrbar)
    SideBar sideBar;

    private SortAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    public String getIsMutil() {
        return isMutil;
    }

    public void setIsMutil(String isMutil) {
        this.isMutil = isMutil;
    }

    public String isMutil;
    /**
     * Selected people in multi-select mode; selectItem never adds a person twice, because it
     * removes one who is already contained instead of adding again.
     */
    public List<OrgManager> selUsers = new ArrayList<OrgManager>();

    View rootView;
    LayoutInflater inflater;

    /**
     * Each call stores the text and immediately starts a new fetch; both the filter box's keyboard
     * action and the activity's search end up here.
     */
    public void setSearchTxt(String txt) {
        searchTxt = txt;
        getOrgManagersWhere(searchTxt);

    }

    private String searchTxt;
    /**
     * Page index used by getOrgManagers, advanced only after a non-empty page arrives.
     */
    int currPage = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_users, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        lstOrgManagers = new ArrayList<OrgManager>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row starts with that letter, and the list
                // then keeps its position.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                OrgManager m = (OrgManager) adapter.getItem(position);
                // The mode string is compared with "1": a match toggles the row in the selection,
                // and any other value opens the phone dialog.
                if (isMutil.equalsIgnoreCase("1"))
                    selectItem(m);
                else
                    showSelectPhone(m);

            }
        });

        // Set to true before any data arrives; each search response sets it back to false.
        sortListView.setHasMoreItems(true);
        adapter = new SortAdapter(getActivity(), lstOrgManagers);
        sortListView.setAdapter(adapter);
        // The adapter receives the mode string the host set before this fragment's view was
        // created.
        adapter.setIsMutil(isMutil);

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Unlike the activity's search, this text is not trimmed or checked for
                    // emptiness before the fetch.
                    setSearchTxt(mClearEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

    }
    public void showSelectPhone(OrgManager item) {

        // Labelled numbers are added in a fixed order (emergency, mobile, phone1, phone2,
        // phone800), skipping empty ones, mobile when it equals emergency, and phone800 when it
        // equals mobile or emergency; for example, a mobile equal to the emergency number yields a
        // single entry.
        List<String> lstPhones = new ArrayList<String>();
        if (!item.getEmergency_mobile().equalsIgnoreCase(""))
            lstPhones.add("应急:" + item.getEmergency_mobile());

        if (!item.getMobile().equalsIgnoreCase("") && !item.getMobile().equalsIgnoreCase(item.getEmergency_mobile()))
            lstPhones.add("手机:" + item.getMobile());

        if (!item.getPhone1().equalsIgnoreCase(""))
            lstPhones.add("电话:" + item.getPhone1());

        if (!item.getPhone2().equalsIgnoreCase(""))
            lstPhones.add("办公:" + item.getPhone2());

        if (!item.getPhone800().equalsIgnoreCase("") && !item.getPhone800().equalsIgnoreCase(item.getMobile())&& !item.getPhone800().equalsIgnoreCase(item.getEmergency_mobile()))
            lstPhones.add("办公:" + item.getPhone800());

        // When no number is left, the user only gets a toast and no dialog opens.
        if (lstPhones.size() > 0) {
            CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(getActivity(), false, item.getName(), item.getUuid().toString(), item.getName(), "", lstPhones,true);
            dialog.setUser(item);
            dialog.show();
        } else
            Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onLoad() {

    }

    /**
     * The event is posted before the activity finishes, so subscribers receive the host's
     * eventtype together with the current selection.
     */
    public void confirmSelect() {
        IMSelectRecvUsersForFragment event = new IMSelectRecvUsersForFragment();
        event.setEventtype(eventtype);
        event.setLstSelUsers(selUsers);
        EventBus.getDefault().post(event);
        getActivity().finish();
    }

    public void getOrgManagersWhere(String where) {
        OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
        // Page 0 is always requested, so a search returns a single batch, and both branches of the
        // response clear the list's more-items flag.
        Call<List<OrgManager>> call = orgService.getOrgManagersWhere(0, where, ConfigUtils.getUserId(searchCtx));
        call.enqueue(new Callback<List<OrgManager>>() {
            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                List<OrgManager> lst = response.body();
                // Clearing before the check means an empty or null body leaves the list empty,
                // while a failed call leaves it untouched.
                lstOrgManagers.clear();
                if (lst != null && lst.size() > 0) {
                    lstOrgManagers.addAll(lst);
                    // filledData sets each person's sort letter and sorts lstOrgManagers in place,
                    // so the adapter shows the sorted order after the notify.
                    filledData(lstOrgManagers);
                    adapter.notifyDataSetChanged();
                    sortListView.setHasMoreItems(false);
                    sortListView.onFinishLoading(false, null);
                } else {
                    sortListView.setHasMoreItems(false);
                    sortListView.onFinishLoading(false, null);
                    Toast.makeText(getActivity(), "没有符合条件的数据!", Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                // The list keeps its old content.
                CrashReport.postCatchedException(t);
                sortListView.onFinishLoading(false, null);
                Toast.makeText(searchCtx, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectItem(OrgManager user) {
        // A second tap on the same person undoes the first: the flag goes back to "0" and the
        // person leaves selUsers.
        if (selUsers.contains(user)) {
            user.setSelFlag("0");
            selUsers.remove(user);
        } else {
            user.setSelFlag("1");
            selUsers.add(user);
        }
        adapter.notifyDataSetChanged();
        // This cast means the host must be SearchUserActivity; with three picks the title becomes
        // the counted form with 3, which setMenuItemText shows on red.
        SearchUserActivity main = (SearchUserActivity) getActivity();
        if (selUsers.size() > 0) {
            String title = "确认(" + String.valueOf(selUsers.size()) + ")";
            main.setMenuItemText(title);
        } else
            main.setMenuItemText("确认");
    }

    public void getOrgManagers() {
        OrgService orgService = (OrgService) NetUtils.getNetService("OrgService");
        // Unlike getOrgManagersWhere, results are appended to the list and currPage moves on, so
        // repeated calls load successive pages.
        Call<List<OrgManager>> call = orgService.getOrgManagersByPage(currPage);
        call.enqueue(new Callback<List<OrgManager>>() {
            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                List<OrgManager> lst = response.body();
                if (lst != null && lst.size() > 0) {
                    lstOrgManagers.addAll(lst);
                    filledData(lstOrgManagers);
                    adapter.notifyDataSetChanged();
                    sortListView.onFinishLoading(false, null);
                    currPage += 1;
                } else {
                    sortListView.onFinishLoading(false, null);
                }
                // A pending search text is moved into the filter box and then cleared, so this
                // happens only once.
                if (searchTxt!=null && !searchTxt.equalsIgnoreCase("")) {
                    mClearEditText.setText(searchTxt);
                    searchTxt="";
                }
            }

            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                CrashReport.postCatchedException(t);
                sortListView.onFinishLoading(false, null);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private List<OrgManager> filledData(List<OrgManager> lst) {
        for (OrgManager item : lst) {
            // Only the first letter of the name's pinyin is used: a name whose pinyin starts with
            // z gets "Z", and anything outside A to Z, such as a digit, gets "#".
            String sortString = characterParser.getSelling(item.getName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                item.setSortLetters("#");
            }

        }
        // 根据a-z进行排序
        Collections.sort(lst, pinyinComparator);
        return lst;

    }

    /**
     * Sorts SortModel items by their sort letters in plain string order, so "#" comes before "A".
     */
    public void sortDataList(List<SortModel> list) {
        // 根据a-z进行排序源数据
        Collections.sort(list, new Comparator<SortModel>() {
            public int compare(SortModel o1, SortModel o2) {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }

        });

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    public void filterData(String filterStr) {
        List<OrgManager> filterDateList = new ArrayList<OrgManager>();

        // With no filter the full list is used as it is, so the sort below reorders lstOrgManagers
        // itself; otherwise the matches are collected in a new list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = lstOrgManagers;
        } else {
            filterDateList.clear();
            for (OrgManager sortModel : lstOrgManagers) {
                String name = sortModel.getName();
                // A person matches if the name contains the filter or the name's spelling starts
                // with it, case-sensitively; for filter "zh", a name spelled "zhang" matches.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        sortListView.onFinishLoading(false, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four view fields bound in onCreateView, so the fragment no longer holds the
        // destroyed views.
        ButterKnife.unbind(this);
    }
}
