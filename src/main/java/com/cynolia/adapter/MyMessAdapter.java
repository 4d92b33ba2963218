/*
 * Lists message entries, filling each row's title, date and content from the matching item in the
 * caller's list. Rows are recycled through a Holder kept in the view tag.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.MessBean;

import java.util.ArrayList;
import java.util.List;

public class MyMessAdapter extends BaseAdapter {

	private List<MessBean.MessL> actLists = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
	/**
	 * Keeps the caller's list, so changes to it show after notifyDataSetChanged.
	 */
	public MyMessAdapter(Context context, List<MessBean.MessL> actLists2) {
		this.context = context;
		actLists = actLists2;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return actLists.size();
	}

	@Override
	public Object getItem(int position) {
		return actLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are looked up only when a row is inflated; recycled rows take theirs from the tag
	 * before the three texts are rewritten.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_mess, null);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

        holder.titleTV.setText(actLists.get(position).getTitle());
        holder.timeTV.setText(actLists.get(position).getDate());
        holder.contentTV.setText(actLists.get(position).getContent());
        return convertView;
	}

class OnClick implements View.OnClickListener{

        private Holder holderC;
        private int typeId;
        public OnClick(Holder viewHolder, int type) {
        this.holderC = viewHolder;
        this.typeId = type;
    }

    @Override
    public void onClick(View v) {

    }
}
    /**
     * Caches the three text views of one row.
     */
    public class Holder{
	TextView titleTV,timeTV,contentTV;
}
}
