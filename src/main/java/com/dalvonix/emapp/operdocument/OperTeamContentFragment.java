/*
 * Lists the teams of the document held statically by OperDocumentActivity, and dials a team's
 * mobile number when its row or call button is pressed. onCreateView inflates and binds the
 * layout. onViewCreated takes the team list and attaches the adapter, and onDestroyView unbinds
 * the views. The adapter has no list of its own and reads the fragment's lstTeam, so it must not
 * be asked for rows before onViewCreated has set that field.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.operdocument.model.Team;
import com.dalvonix.empapp.R;

import java.util.List;

public class OperTeamContentFragment extends Fragment {

    @Bind(R.id.lvView)
    ListView lvView;
    /**
     * Shared with the adapter; positions from the list view index straight into it.
     */
    List<Team> lstTeam;
    OperTeamContentAdapter adapter;

    public OperTeamContentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_oper_team_content, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The document's list is used as it is, without filtering, so every team appears in its
        // stored order.
        lstTeam = OperDocumentActivity.empOperDocument.getTeam();
        adapter = new OperTeamContentAdapter(getActivity());
        lvView.setAdapter(adapter);
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectPhone(position);
            }
        });
    }

    /**
     * Opens the dialer with the team's mobile number filled in, since ACTION_DIAL lets the user
     * confirm instead of placing the call. For example, a mobile of 12345 becomes the URI
     * tel:12345.
     */
    public void showSelectPhone(int position) {
          Team item = lstTeam.get(position);
          String phone = item.getMobile();

          Intent intent = new Intent(Intent.ACTION_DIAL,
            Uri.parse("tel:" + phone));
          getActivity().startActivity(intent);
        }

    class OperTeamContentAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public OperTeamContentAdapter(Context ctx) {
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return lstTeam.size();
        }

        @Override
        public Object getItem(int position) {
            return lstTeam.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The icon is the same for every row, so it is set once when the row is inflated and
            // kept when the view is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_team, null);
                OperTeamContentAdapter.ViewHolder holder = new OperTeamContentAdapter.ViewHolder(convertView);
                holder.imageView.setImageDrawable(convertView.getResources().getDrawable(R.mipmap.icon_item_team));
                convertView.setTag(holder);
            }
            OperTeamContentAdapter.ViewHolder holder = (OperTeamContentAdapter.ViewHolder) convertView.getTag();

            Team item = lstTeam.get(position);
            holder.tvTeamName.setText(item.getTeamname());
            holder.tvAddress.setText(item.getAddress());
            // Every text is rewritten on each call so that a recycled row shows only the current
            // team; the name line reads name(mobile), for example A(123).
            holder.tvPeopleCnt.setText("人数" + item.getPeoplecnt());
            holder.tvName.setText(item.getName() + "(" + item.getMobile() +")");
            holder.tvTeamType.setText(item.getTeamtype());
            // The listener is replaced each time because a recycled row may now stand for another
            // position.
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPhone(position);
                }
            });
            return convertView;
        }

        class ViewHolder {

            @Bind(R.id.imageView)
            ImageView imageView;
            @Bind(R.id.tvTeamName)
            TextView tvTeamName;
            @Bind(R.id.tvAddress)
            TextView tvAddress;
            @Bind(R.id.tvPeopleCnt)
            TextView tvPeopleCnt;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.tvTeamType)
            TextView tvTeamType;
            @Bind(R.id.btnCall)
            ImageButton btnCall;
            @Bind(R.id.pnlBtn)
            RelativeLayout pnlBtn;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears lvView after the view is destroyed so the fragment holds no stale list.
        ButterKnife.unbind(this);
    }
}
