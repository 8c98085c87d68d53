/*
 * Renders each EmpDocument in the base adapter's listData as a list row showing date, title and an
 * optional category label. A new row is inflated only when no recycled view is offered, and its
 * ViewHolder rides along as the view's tag. The label text and the title color are chosen from
 * substrings of the title, then from level1.
 */
package com.dalvonix.emapp.plaevent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.adapter.EmpBaseAdapter;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.empapp.R;

import java.util.List;

public class PlaDocumentAdapter extends EmpBaseAdapter
{

	public PlaDocumentAdapter( List<EmpDocument> plist, Context ctx )
	{
		super(plist, ctx);
	}

	static class ViewHolder
	{
		@Bind(R.id.imageLevel)
		ImageView imageLevel;
		@Bind(R.id.pnlLabel)
		RelativeLayout pnlLabel;
		@Bind(R.id.tvLabel)
		TextView tvLabel;
		@Bind(R.id.tvDate)
		TextView tvDate;
		@Bind(R.id.tvName)
		TextView tvName;
		@Bind(R.id.imageView2)
		ImageView imageView2;

		ViewHolder( View view )
		{
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public View getView( final int position,View convertView,ViewGroup parent )
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_list_pla_document, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// The holder is read from the tag for both fresh and recycled rows, so a row inflated
		// elsewhere without a tag would fail here.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		EmpDocument item = (EmpDocument) listData.get(position);
		holder.tvDate.setText(item.getMakedate());
		// This reset to visible matters because a recycled row may have been hidden by the
		// empty-level branch below.
		holder.pnlLabel.setVisibility(View.VISIBLE);
		holder.tvName.setText(item.getTitle());
		// The checks run in order, so a title holding both phrases takes this first branch and
		// gets the blue color.
		if (item.getTitle().contains("总体应急预案"))
		{
			holder.tvLabel.setText("总体预案");
			holder.tvName.setTextColor(convertView.getResources().getColor(R.color.blue_france));
		}
		else if (item.getTitle().contains("分级标准"))
		{
			holder.tvLabel.setText("总体预案");
			holder.tvName.setTextColor(convertView.getResources().getColor(R.color.colorOrange));
		}
		else
		{
			// Only when neither title phrase matches does level1 decide: an empty level1 hides the
			// label panel, and any other value shows the third label text.
			if (item.getLevel1().equalsIgnoreCase(""))
			{
				holder.pnlLabel.setVisibility(View.GONE);
				holder.tvName.setTextColor(convertView.getResources().getColor(android.R.color.black));
			}
			else
			{
				holder.tvLabel.setText("专项预案");
				holder.tvName.setTextColor(convertView.getResources().getColor(android.R.color.black));
			}
		}

		return convertView;
	}

}
