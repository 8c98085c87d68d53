/*
 * Screen for renaming a chat group and showing its members. onCreate reads sessionid, groupname
 * and users from the intent, fills the name field, attaches the grid adapter and then requests the
 * member list. The async callback fills lstGroupUsers, which the adapter reads. It uses the server
 * list when that has entries; when the list is empty or the call fails, it uses the users extra
 * instead. The save menu item sends the edited name, and on result code "0" it posts an
 * IMUpdateGroupName event and closes.
 */
package com.dalvonix.emapp.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMUpdateGroupName;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.model.GroupUsers;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.SmsService;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatGroupSettingActivity extends BaseActivity {
	@Bind(R.id.tvTitle)
	TextView tvTitle;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.etGroupName)
	EditText etGroupName;
	@Bind(R.id.groupMembers)
	GridView groupMembers;
	
	GridViewAdapter adapter;
	
	String sessionid = "";
	String groupname = "";
	String[] users;
	
	

	 /**
	  * Looked up by the name "SmsService" and cast when the activity object is created, before
	  * onCreate runs.
	  */
	 SmsService smsService
			= (SmsService) NetUtils.getNetService("SmsService");
	
	/**
	 * Shared by the callbacks and the adapter; each change is followed by notifyDataSetChanged so
	 * the grid redraws.
	 */
	List<GroupUsers> lstGroupUsers = new ArrayList<GroupUsers>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group_setting);
		ButterKnife.bind(this);
		
		initToolbar(toolbar, tvTitle, "设置群名");
		
		Intent intent = this.getIntent();
		sessionid = intent.getStringExtra("sessionid");
		groupname = intent.getStringExtra("groupname");
		users = intent.getStringArrayExtra("users");
		
		etGroupName.setText(groupname);
		
		adapter = new GridViewAdapter(this);
		
		groupMembers.setAdapter(adapter);
		
		// Runs after the adapter is set because the callback calls adapter.notifyDataSetChanged.
		getGroupMembers();
	}
	
	public void getGroupMembers(){
		Call<List<GroupUsers>> call
				= smsService.getGroupMembers(sessionid);
		
		call.enqueue(new Callback<List<GroupUsers>>() {
			@Override
			public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
				List<GroupUsers> lst = response.body();
				if (lst != null && lst.size() > 0){
					// A non-empty server list replaces whatever the list held before.
					lstGroupUsers.clear();
					lstGroupUsers.addAll(lst);
					adapter.notifyDataSetChanged();
				} else {
					// 接口无数据时，使用传入的 "id:用户名" 列表
					if (users != null && users.length > 0){
						for(String s : users){
							// Only the part after the first colon is kept, e.g. "7:alice" gives
							// username "alice"; the id part is dropped and these entries are added
							// without clearing the list.
							String item = s.split(":")[1];
							
							GroupUsers u = new GroupUsers();
							u.setUsername(item);
							lstGroupUsers.add(u);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}


			// On failure the grid falls back to the users extra, as for an empty server list.
			@Override
			public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
				onResponse(call, Response.<List<GroupUsers>>success(null));
			}
		});
	}
	
	public void saveGroupName(){
		closeInputMethod();
		
		// Stored in the field before the request so that the success callback posts the submitted
		// name.
		groupname = etGroupName.getText().toString();
		// An empty name is rejected locally and no request is sent.
		if (TextUtils.isEmpty(groupname)){
			showToast("群组名称不能为空");
		} else {
			Call<ComResult> call
					= smsService.saveGroupName(sessionid, groupname
			);
			
			call.enqueue(new Callback<ComResult>() {
				@Override
				public void onResponse(Call<ComResult> call, Response<ComResult> response) {
					ComResult rst = response.body();
					if (rst != null){
						// Code "0", compared ignoring case, means success; any other code shows
						// the server's message.
						if (rst.getCode().equalsIgnoreCase("0")){
							showToast("更新群组成功");
							IMUpdateGroupName event = new IMUpdateGroupName();
							event.setGroupname(groupname);
							
							// Posted before finish so that listeners receive the new name as the
							// screen closes.
							EventBus.getDefault().post(event);
							
							finish();
						} else {
							showToast(rst.getMessage());
						}
					} else {
						// A null body, which Retrofit also gives for non-2xx responses, is treated
						// as a failure.
						showToast("更新群组失败");
					}
				}
				
				@Override
				public void onFailure(Call<ComResult> call, Throwable t) {
					showToast("更新群组失败");
				}
			});
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The save item is consumed here; other items, such as toolbar navigation, go to the base
		// class.
		if (item.getItemId() == R.id.menu_save) {
			saveGroupName();
			
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	class GridViewAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		
		public GridViewAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return lstGroupUsers != null ? lstGroupUsers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null while the list is empty, otherwise the entry at position.
			return lstGroupUsers == null 
					|| lstGroupUsers.size() <= 0 ? null : lstGroupUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so every position reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupUsers user = lstGroupUsers.get(position);
			
			// A new row is inflated only when there is none to recycle; its holder is kept in the
			// tag and reused on later calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_groupuser,
						null);
				
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// Only the username is set here; imgUser is bound but not filled in this method.
			holder.tvUsername.setText(user.getUsername());
			
			return convertView;
		}

		class ViewHolder {
			@Bind(R.id.imgUser)
			ImageView imgUser;
			@Bind(R.id.tvUsername)
			TextView tvUsername;
			
			/**
			 * Binds imgUser and tvUsername from the row view passed in.
			 */
			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}
	
}
