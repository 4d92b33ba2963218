/*
 * Shows PrizeL entries as rows with prize name, order date, status text and a round image loaded
 * by Glide. Taps on the status text go to an OnSHClick listener. Each bind refills all four views
 * and attaches a fresh OnClick holding the row's position, which onClick passes to the listener
 * set via setOnAddClickListener. That listener has to be set before any status text is tapped,
 * since onClick calls it without a check.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.GiftRecB;
import com.cynolia.roundedpic.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class GiftRecAdapter extends BaseAdapter {
    private List<GiftRecB.PrizeL> actLists = new ArrayList<>();
    /**
     * Reassigned on each getView call, so it points at the last row bound.
     */
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public GiftRecAdapter(Context context, List<GiftRecB.PrizeL> actLists) {
        this.context = context;
        this.actLists = actLists;
        // The inflater is created once here and reused for every new row.
        this.layoutInflater = LayoutInflater.from(context);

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tag's Holder when convertView is recycled.
        holder = new Holder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_gift, null);

            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);

            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);

            holder.imgView = (CircularImage) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.titleTV.setText(actLists.get(position).getPrizename());
        holder.timeTV.setText(actLists.get(position).getOrderdate());

        Glide.with(context).load(actLists.get(position).getPrizeimgurl()).into(holder.imgView);
        // The status text is refilled on each bind, so recycled rows show their current entry's
        // status.
        holder.statusTV.setText(actLists.get(position).getStatus());

        // Attached after the texts on each bind, so a recycled view reports its current row and
        // not an earlier one. Tapping row 0's status calls onItemClick(0).
        holder.statusTV.setOnClickListener(new OnClick(holder, position));
        return convertView;
    }

    class OnClick implements View.OnClickListener {
        private Holder holderC;
        private int typeId;

        public OnClick(Holder holderC, int typeId) {
            this.holderC = holderC;
            this.typeId = typeId;
        }

        @Override
        public void onClick(View v) {
            onSHClick.onItemClick(typeId);
        }
    }

    /**
     * Receives the adapter position of the row whose status text was tapped.
     */
    public interface OnSHClick {
        public void onItemClick(int position);
    }

    /**
     * Stored by setOnAddClickListener and read from each OnClick when its view is tapped.
     */
    OnSHClick onSHClick;

    public void setOnAddClickListener(OnSHClick onSHClick) {
        this.onSHClick = onSHClick;
    }


    public class Holder {

        TextView titleTV;
        TextView statusTV;
        TextView timeTV;
        CircularImage imgView;
    }
}
