/*
 * Shows a department directory as a multi-level list of organizations and their staff, loaded from
 * the org web service one level at a time. The user either picks staff, when isMutil is "1", or
 * chooses a number to call or message. Typing a search hands off to SearchUserActivity. Picked
 * users are kept in selUsers and mirrored into the hosting UsersMainActivity. confirmSelect then
 * posts them on EventBus as one of two event types, chosen by the ShowChattingMsgAfterSelect flag.
 * Each staff row offers buttons to chat, dial or text; those actions build Intents for other
 * screens or system apps.
 */
package com.dalvonix.emapp.users;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.dalvonix.emapp.message.groupcall.GroupCallActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.net.SmsService;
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

public class DeptUsersFragment extends BaseFragment {

	/**
	 * Set to the hosting activity in onCreateView. It stays null until then, and toasts and chat
	 * intents depend on it.
	 */
	Context context;
	/**
	 * Kept from onCreateView so ListAdapter can inflate row layouts later.
	 */
	LayoutInflater inflater;
	@Bind(R.id.listView)
	MultiLevelListView listView;
	@Bind(R.id.edtSearch)
	EditText edtSearch;
	@Bind(R.id.btnSearch)
	Button btnSearch;
	/**
	 * "1" selects multi-select mode, and any other value means contact mode. It must be non-null
	 * before rows render or items are clicked, because both paths call equalsIgnoreCase on it.
	 */
	public String isMutil;
	/**
	 * Passed to SearchUserActivity and copied onto IMSelectRecvUsers. IMResendSelectUser does not
	 * carry it.
	 */
	public String eventtype;
	ListAdapter listAdapter;
	/**
	 * Fetched when the fragment is constructed. openGroupCall uses it to create a talk group.
	 */
	SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

	private static final int MAX_LEVELS = 6;
	private static final int ITEMS_PER_LEVEL = 4;
	private static final int BASE_ORG_ID = 1;
	/**
	 * The current selection. selectItem toggles it, and confirmSelect hands this same list object
	 * to the posted event.
	 */
	public List<OrgManager> selUsers = new ArrayList<OrgManager>();
	//选择确认后发送IMSelectRecvUsers事件，否则发送IMResendSelectUser事件
	boolean ShowChattingMsgAfterSelect = true;
	/**
	 * Refills the existing list instead of swapping the reference, so anything already holding
	 * selUsers sees the new contents. Passing null makes addAll throw NullPointerException.
	 */
	public void setSelUsers(List<OrgManager> lst) {
		if (this.selUsers != null) {
			this.selUsers.clear();
			this.selUsers.addAll(lst);
		}
	}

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_dept_users, container,
				false);
		// Fills listView, edtSearch and btnSearch through the generated ViewBinder. onViewCreated
		// relies on these fields being set.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The adapter must exist before getInitialItems, because its network callbacks write into
		// listAdapter.
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		getInitialItems();

		// Text that is blank after trimming shows a toast instead of searching. Other text is
		// passed on untrimmed.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!edtSearch.getText().toString().trim().equalsIgnoreCase(""))
				{
					searchUser(edtSearch.getText().toString());
				}
				else
				{
					Toast.makeText(context, "请录入查询条件", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Reacts to the IME send action or a hardware Enter key. Enter delivers both a down and an
		// up event; only the down event, or a null event from the IME, starts a search. Both
		// events are reported as handled.
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						searchUser(edtSearch.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
	}
	
/**
 * Opens SearchUserActivity with the text, the selection mode and the event type. Searching and any
 * picking from the results take place in that activity.
 */
public void searchUser(String searchTxt)
{
		Intent intent=new Intent(getActivity(),SearchUserActivity.class);
		intent.putExtra("searchtext", searchTxt);
		intent.putExtra("isMutil", isMutil);
		intent.putExtra("eventtype", eventtype);
		startActivity(intent);
		
}

/**
 * Posts the whole selUsers list. IMSelectRecvUsers also carries eventtype; IMResendSelectUser
 * carries only the users.
 */
public void confirmSelect()
{
	if (isShowChattingMsgAfterSelect()) {
		IMSelectRecvUsers evn = new IMSelectRecvUsers();
		evn.setLstSelUsers(selUsers);
		evn.setEventtype(eventtype);
		EventBus.getDefault().post(evn);
	} else {
		IMResendSelectUser evn = new IMResendSelectUser();
		evn.setLstSelUsers(selUsers);
		EventBus.getDefault().post(evn);

	}
	
}	


	/**
	 * Builds a root Organization with id 1 at level 1. The first request therefore asks for the
	 * level-2 children of org 1.
	 */
	public void getInitialItems() {
		Organization org = new Organization();
		org.setLevel(BASE_ORG_ID);
		org.setId(BASE_ORG_ID);
		getSubItems(org);
	}

	/**
	 * The argument must be an Organization, or the cast below throws. It runs two chained calls:
	 * sub-organizations at parent level + 1, then the managers of the same parent id. It then
	 * replaces the adapter's data with the combined list.
	 */
	public void getSubItems(BaseOrg baseItem) {
		final OrgService orgService = (OrgService) NetUtils
				.getNetService("OrgService");
		final List<BaseOrg> result = new ArrayList<BaseOrg>();
		final BaseOrg tmpItem = baseItem;
		final Organization groupItem = (Organization) tmpItem;
		final int nextLevel = groupItem.getLevel() + 1;
		// Every exit path calls hideWait: an empty org list, either onFailure, or an exception
		// thrown while enqueuing.
		showWait();
		Call<List<Organization>> call = orgService.getOrgs(
				String.valueOf(groupItem.getId()), String.valueOf(nextLevel),
				ConfigUtils.getLoginname(getActivity()), ConfigUtils.getUserId(getActivity()));
		// The catch only sees exceptions thrown synchronously by enqueue. Network errors arrive
		// through onFailure instead.
		try {
			call.enqueue(new Callback<List<Organization>>() {

				@Override
				public void onResponse(Call<List<Organization>> call,
						Response<List<Organization>> response) {
					List<Organization> lstOrgs = response.body();
					// When the org list is null or empty, the manager request is skipped and the
					// adapter keeps its previous data.
					if (lstOrgs != null && lstOrgs.size() > 0) {
						result.addAll(lstOrgs);
						// The managers are looked up by the parent id, not by the next level.
						Call<List<OrgManager>> callManager = orgService
								.getOrgManagers(
										String.valueOf(groupItem.getId()), ConfigUtils.getUserId(getActivity()));
						callManager.enqueue(new Callback<List<OrgManager>>() {

							@Override
							public void onResponse(
									Call<List<OrgManager>> call,
									Response<List<OrgManager>> response) {
								List<OrgManager> lstManagers = response.body();
								if (lstManagers != null
										&& lstManagers.size() > 0) {
									result.addAll(lstManagers);
									// Sub-organizations come first, then managers. For example, 3
									// departments and 2 managers give 5 items with the departments
									// on top.
									listAdapter.setDataItems(result);
									hideWait();
								} else {
									listAdapter.setDataItems(result);
									hideWait();
								}
							}

							@Override
							public void onFailure(Call<List<OrgManager>> call,
									Throwable t) {
								hideWait();
								CrashReport.postCatchedException(t);
							}
						});
					} else {
						hideWait();
					}

				}

				@Override
				public void onFailure(Call<List<Organization>> call,
						Throwable t) {
					hideWait();
					CrashReport.postCatchedException(t);
				}
			});
		} catch (Exception ex) {
			CrashReport.postCatchedException(ex);
			hideWait();
		}
	}

	/**
	 * Returns true exactly for Organization instances. Any other BaseOrg, such as an OrgManager,
	 * is treated as a leaf.
	 */
	public boolean isExpandable(BaseOrg baseItem) {
		boolean result = false;
		if (baseItem instanceof Organization) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * A leaf click is cast to OrgManager. In multi-select mode it toggles the selection; otherwise
	 * it opens the phone chooser.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClicked(MultiLevelListView parent, View view,
				Object item, ItemInfo itemInfo) {
			if (isMutil.equalsIgnoreCase("1")) {
				 selectItem((OrgManager) item);
			}
			else
			{
				showSelectPhone((OrgManager) item);
			}

		}

		@Override
		public void onGroupItemClicked(MultiLevelListView parent, View view,
				Object item, ItemInfo itemInfo) {
			showItemDescription(item, itemInfo);
		}

		private void showItemDescription(Object object, ItemInfo itemInfo) {
		}
	};
	
	/**
	 * Membership is decided by List.contains, and so by OrgManager.equals. The selFlag set here,
	 * "1" or "0", picks the row's icon in getViewForObject. The host activity must be a
	 * UsersMainActivity. notifyDataSetChanged then redraws the icons.
	 */
	private void selectItem(OrgManager user )
	{
		UsersMainActivity main=(UsersMainActivity) getActivity();
		 if (selUsers.contains(user)) {
			 user.setSelFlag("0");
			 selUsers.remove(user);
			 main.removeSelUser(user);
		 }
		 else {
			 user.setSelFlag("1");
			 selUsers.add(user);	
			 main.addSelUser(user);
		 }
		 listAdapter.notifyDataSetChanged();
		 
	}

	/**
	 * Opens the chat screen for a single recipient. Every string ends in ";", and the users entry
	 * has the form uuid:name; so uuid 42 with name A gives "42:A;". The mobile entry uses the
	 * contract phone.
	 */
	private void sendMsg(OrgManager user) {
		// 发送消息
		String tmpuuid = ConfigUtils.getUUID(context);
		String tmpusername = ConfigUtils.getUsername(context);
		String tmpmobile = ConfigUtils.getMobile(context);
		StringBuilder sb = new StringBuilder();
		StringBuilder sbUsers = new StringBuilder();
		StringBuilder sbUuid = new StringBuilder();
		StringBuilder sbMobile = new StringBuilder();

		sb.append(user.getName()).append(";");
		sbUsers.append(user.getUuid()).append(":").append(user.getName())
				.append(";");
		sbUuid.append(user.getUuid()).append(";");
		sbMobile.append(user.getContractPhone()).append(";");

		Intent intent = new Intent(context, ChatingMessageActivity.class);
		intent.putExtra("sessionid", -1);
		intent.putExtra("transType", 0);
		intent.putExtra("title", sb.toString());
		intent.putExtra("users", sbUsers.toString());
		intent.putExtra("uuids", sbUuid.toString());
		intent.putExtra("mobiles", sbMobile.toString());

		getActivity().startActivity(intent);

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Nothing
	 * happens when the contract phone is the empty string.
	 */
	private void makeCall(OrgManager user) {
		String mobile = user.getContractPhone();
		if (!"".equals(mobile)) {
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mobile));// 跳转到拨号界面，同时传递电话号码

			startActivity(dialIntent);
		}
	}

	


	/**
	 * Same as makeCall, but for the second contract phone.
	 */
	private void makeCall2(OrgManager user) {
		String mobile = user.getContractPhone2();
		if (!"".equals(mobile)) {
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mobile));// 跳转到拨号界面，同时传递电话号码

			startActivity(dialIntent);
		}
	}

	/**
	 * Asks the SMS service to create a talk group whose member string is uuid:dataOrder; for this
	 * user. On success it opens GroupCallActivity in single-talk mode.
	 */
	private void openGroupCall(OrgManager user) {
		String tmpGroupName = "临时呼叫群";
		String createid = ConfigUtils.getUUID(getActivity());
		StringBuilder sbUuid = new StringBuilder();
		sbUuid.append(user.getUuid()).append(":").append(user.getDataOrder().toString())
				.append(";");
		Call<ComResult> call = smsService.createTalkGroup(createid,
				sbUuid.toString(), tmpGroupName);
		call.enqueue(new Callback<ComResult>() {

			@Override
			public void onResponse(Call<ComResult> call,
					Response<ComResult> response) {
				ComResult result = response.body();
				// A code of "0" means success, and the message field then holds the new group id.
				// Any other code shows a failure toast.
				if (result.getCode().equalsIgnoreCase("0")) {
					String groupid = result.getMessage();
					Intent intent = new Intent(getActivity(),
							GroupCallActivity.class);
					intent.putExtra("groupid", groupid);
					intent.putExtra("createrid", getCurrUserId());
					intent.putExtra("singletalk", true);
					startActivity(intent);
				} else {
					showToast("创建对讲呼叫失败");
				}

			}

			@Override
			public void onFailure(Call<ComResult> call, Throwable t) {
				CrashReport.postCatchedException(t);
				showToast("创建对讲呼叫异常");
			}
		});
	}

	/**
	 * Builds the labelled numbers for the chooser dialog, skipping empty ones. The mobile is
	 * dropped when it equals the emergency number, and phone800 is dropped when it equals either
	 * of them, ignoring case. Example: emergency 139, mobile 139, phone1 empty, phone2 021,
	 * phone800 139 gives two entries, the emergency number and 021. Every getter must return
	 * non-null.
	 */
	public void showSelectPhone(final OrgManager item) {
		final OrgManager tmpItem=item;
		List<String> lstPhones = new ArrayList<String>();
		if(!item.getEmergency_mobile().equalsIgnoreCase(""))
		{
			lstPhones.add("应急:" + item.getEmergency_mobile());
		}
		
		if (!item.getMobile().equalsIgnoreCase("")&&!item.getMobile().equalsIgnoreCase(item.getEmergency_mobile())) {
			lstPhones.add("手机:" + item.getMobile());
		}
		if (!item.getPhone1().equalsIgnoreCase("")) {
			lstPhones.add("电话:" + item.getPhone1());
		}
		if (!item.getPhone2().equalsIgnoreCase("")) {
			lstPhones.add("办公:" + item.getPhone2());
		}
		if (!item.getPhone800().equalsIgnoreCase("")&& !item.getPhone800().equalsIgnoreCase(item.getMobile()) 
				&&!item.getPhone800().equalsIgnoreCase(item.getEmergency_mobile())) {
			lstPhones.add("办公:" + item.getPhone800());
		}

		// With no number left, a toast is shown instead of the dialog.
		if (lstPhones.size() > 0) {
			CallPhoneSelectDialog dialog = new CallPhoneSelectDialog(
					getActivity(), false, item.getName(), item.getUuid()
							.toString(), item.getName(), "", lstPhones, true);
			// Besides the label list, the dialog receives the whole user record.
			dialog.setUser(tmpItem);
			dialog.show();
		} else {
			Toast.makeText(getActivity(), "没有联系电话", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same as sendMsg, except the mobile entry uses getMobile instead of the contract phone, and
	 * the activity is started from context.
	 */
	private void sendAppMsg(OrgManager user) {
		// 发送消息
		String tmpuuid = ConfigUtils.getUUID(context);
		String tmpusername = ConfigUtils.getUsername(context);
		String tmpmobile = ConfigUtils.getMobile(context);
		StringBuilder sb = new StringBuilder();
		StringBuilder sbUsers = new StringBuilder();
		StringBuilder sbUuid = new StringBuilder();
		StringBuilder sbMobile = new StringBuilder();

		sb.append(user.getName()).append(";");
		sbUsers.append(user.getUuid()).append(":").append(user.getName())
				.append(";");
		sbUuid.append(user.getUuid()).append(";");
		sbMobile.append(user.getMobile()).append(";");

		Intent intent = new Intent(context, ChatingMessageActivity.class);
		intent.putExtra("sessionid", -1);
		intent.putExtra("transType", 0);
		intent.putExtra("title", sb.toString());
		intent.putExtra("users", sbUsers.toString());
		intent.putExtra("uuids", sbUuid.toString());
		intent.putExtra("mobiles", sbMobile.toString());

		context.startActivity(intent);

	}


	/**
	 * An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the contract phone, with
	 * an empty body.
	 */
	private void sendSMS(OrgManager user) {
		
		Uri smsToUri = Uri
		.parse("smsto:" + user.getContractPhone());
		Intent messageIntent = new Intent(
				android.content.Intent.ACTION_SENDTO, smsToUri);
		messageIntent.putExtra("sms_body", "");
		// 发送消息
		getActivity().startActivity(messageIntent);
	}
	
	/**
	 * Same as sendSMS, but for the second contract phone.
	 */
	private void sendSMS2(OrgManager user) {
		
		Uri smsToUri = Uri
		.parse("smsto:" + user.getContractPhone2());
		Intent messageIntent = new Intent(
				android.content.Intent.ACTION_SENDTO, smsToUri);
		messageIntent.putExtra("sms_body", "");
		// 发送消息
		getActivity().startActivity(messageIntent);
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	/**
	 * Top-level rows come from setDataItems in getSubItems. Children and expandability are taken
	 * from OrgDataProvider for each BaseOrg.
	 */
	private class ListAdapter extends MultiLevelListAdapter {
		@Override
		public List<?> getSubObjects(Object object) {
			return OrgDataProvider.getSubItems((BaseOrg) object,
					getActivity());
		}

		@Override
		public boolean isExpandable(Object object) {
			return OrgDataProvider.isExpandable((BaseOrg) object);
		}

		@Override
		public View getViewForObject(Object object, View convertView,
				ItemInfo itemInfo) {
			// Rows are recycled, with the holder kept in the view's tag. Each branch below must
			// therefore reset every visibility, colour and image it touches, or a previous row's
			// state would show through.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.data_item, null);
				viewHolder.selImage = (ImageView) convertView
						.findViewById(R.id.selFlag);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.dataItemName);
				viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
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
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Organization rows hide the phone panel. In multi-select mode the selection icon is
			// INVISIBLE, so it keeps its space as it does on staff rows; otherwise it is GONE.
			if (object instanceof Organization) {
				final Organization org = (Organization) object;
				if (isMutil.equalsIgnoreCase("1")) {
					viewHolder.selImage.setVisibility(View.INVISIBLE);
				}
				else
				{
					viewHolder.selImage.setVisibility(View.GONE);
				}
				
				viewHolder.nameView.setText(((Organization) object).getName());
				viewHolder.tvMore.setVisibility(View.GONE);
				viewHolder.infoView.setVisibility(View.GONE);
				if (itemInfo.isExpandable()) {
					viewHolder.arrowView.setVisibility(View.VISIBLE);
					// Level 2, the first level getInitialItems loads, uses light arrows on the
					// coloured background. Deeper levels use the black arrows.
					if (org.getLevel() == 2)
						viewHolder.arrowView
								.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arrow
										: R.mipmap.icon_item_list_down_arrow);
					else
						viewHolder.arrowView
								.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arraw_black
										: R.mipmap.icon_item_list_down_arraw_black);
				} else {
					viewHolder.arrowView.setVisibility(View.GONE);
				}
				viewHolder.pnlPhones.setVisibility(View.GONE);
				// Level 2 gets white text on a padua background, level 3 gets its own icon on
				// white, and any other level falls to the third style.
				if (org.getLevel() == 2) {
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.White));
					
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org));
					convertView.setBackgroundColor(getResources().getColor(R.color.padua));
				}
				else if (org.getLevel() == 3) {
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_org3));
					convertView.setBackgroundColor(getResources().getColor(R.color.White));
				}
				else {
					viewHolder.nameView.setTextColor(getResources().getColor(R.color.padua));
					viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_item_list_org2));
					convertView.setBackgroundColor(getResources().getColor(R.color.White));
				}
			} else {
				// Each staff row re-tags its buttons with the current user. The listeners read the
				// user back from the tag, so a recycled row acts on the user it now shows.
				viewHolder.tvMore.setVisibility(View.VISIBLE);
				viewHolder.arrowView.setVisibility(View.GONE);
				viewHolder.pnlPhones.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.White));
				final OrgManager user = (OrgManager) object;
				
				viewHolder.btnSend.setTag(user);
				viewHolder.btnCall1.setTag(user);
				viewHolder.btnCall2.setTag(user);
				viewHolder.btnMsg1.setTag(user);
				viewHolder.btnMsg2.setTag(user);
				viewHolder.tvMore.setTag(user);
				

				
				// selFlag "1", set in selectItem, shows the selected icon. Any other value shows
				// the unselected one.
				if (isMutil.equalsIgnoreCase("1")) {
					viewHolder.selImage.setVisibility(View.VISIBLE);
					if (user.getSelFlag().equalsIgnoreCase("1"))
					{
						
						viewHolder.selImage
						.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_select));
					}
					else
					{
						viewHolder.selImage
						.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_unselect));
					}
				}
				else
				{
					viewHolder.selImage.setVisibility(View.GONE);
				}
					
				
				// The headship line is shown only when it is non-null; otherwise it is cleared and
				// hidden.
				String header = user.getHeadship();
				if (header != null) {
					viewHolder.infoView.setText(header.toString());
					viewHolder.infoView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.infoView.setText("");
					viewHolder.infoView.setVisibility(View.GONE);
				}
				
			
				// The tvMore link does the same thing as clicking the row in the list.
				viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (isMutil.equalsIgnoreCase("1")) {
							selectItem(tmpUser);
						}
						else
						{
							showSelectPhone(tmpUser);
						}
					}
				});

				
				viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (tmpUser != null) {
							sendMsg(tmpUser);
						}
					}
				});

				viewHolder.btnCall1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (tmpUser != null) {
							makeCall(tmpUser);
						}
					}
				});
				
				viewHolder.btnMsg1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (tmpUser != null) {
							sendSMS(tmpUser);
						}
					}
				});
				
				viewHolder.btnCall2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (tmpUser != null) {
							makeCall2(tmpUser);
						}
					}
				});
				
				viewHolder.btnMsg2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrgManager tmpUser = (OrgManager) v.getTag();
						if (tmpUser != null) {
							sendSMS2(tmpUser);
						}
					}
				});
				
				viewHolder.nameView.setText(user.getName());
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_france) );
				// The first number is always shown. The second panel is hidden when
				// getContractPhone2 returns "", so that value must not be null.
				viewHolder.phone1.setText("电话:" + user.getContractPhone());
				String phone2=user.getContractPhone2();
				if (phone2.equalsIgnoreCase("")) {
					viewHolder.pnlPhone2.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.pnlPhone2.setVisibility(View.VISIBLE);
					viewHolder.phone2.setText("电话:" + phone2);
				}
				
				viewHolder.levelBeamView.setImageDrawable(getResources().getDrawable(R.drawable.icon_item_list_people));
			}

			return convertView;
		}

		/**
		 * Caches the view lookups of one row so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			ImageView selImage;
			TextView nameView;
			TextView tvMore;
			TextView phone1;
			TextView phone2;
			TextView infoView;
			Button btnSend;
			LinearLayout pnlPhones;
			LinearLayout pnlPhone1;
			LinearLayout pnlPhone2;
			ImageView btnCall1;
			ImageView btnMsg1;
			ImageView btnCall2;
			ImageView btnMsg2;
			ImageView arrowView;
			ImageView levelBeamView;
		}
	}

}
