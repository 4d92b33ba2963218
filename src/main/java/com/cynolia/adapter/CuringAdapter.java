/*
 * Shows ShopL entries as rows with name, address, price and a round image loaded by Glide, and
 * reports taps on a row's status view to a listener. On every bind, getView attaches a new OnClick
 * carrying the row's position to statusTV. That OnClick passes the position to the OnYuYueClick
 * set through setOnAddClickListener. The listener must be set before any status view is tapped,
 * because onClick calls it without a null check.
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
import com.cynolia.entity.ShopBean;
import com.cynolia.roundedpic.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class CuringAdapter extends BaseAdapter {
    private List<ShopBean.ShopL> actLists = new ArrayList<>();
    /**
     * Reassigned on each bind. Each OnClick keeps its own Holder reference instead of relying on
     * this field.
     */
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public CuringAdapter(Context context,  List<ShopBean.ShopL> actLists) {
        this.context = context;
        this.actLists = actLists;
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
        // Replaced by the tag's Holder when the view is recycled.
        holder = new Holder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_curing, null);

            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.addrTV = (TextView) convertView.findViewById(R.id.addrTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            holder.oldpriceTV = (TextView) convertView.findViewById(R.id.oldpriceTV);

            holder.imgView = (CircularImage) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The listener is re-attached on every bind because a recycled view's old listener would
        // still carry the position of the row it showed before.
        holder.statusTV.setOnClickListener(new OnClick(holder, position));
        holder.titleTV.setText(actLists.get(position).getName());
        holder.addrTV.setText(actLists.get(position).getAddress());
        holder.priceTV.setText(actLists.get(position).getPrice());

        // Glide ties the load to the view, so a recycled row's previous image request is
        // superseded.
        Glide.with(context).load(actLists.get(position).getImgurl()).into(holder.imgView);

        return convertView;
    }

    class OnClick implements View.OnClickListener {
        private Holder holderC;
        /**
         * The row position to report, despite the field's name.
         */
        private int typeId;

        public OnClick(Holder holderC, int typeId) {
            this.holderC = holderC;
            this.typeId = typeId;
        }

        @Override
        public void onClick(View v) {
            // Tapping the status view of the fourth row calls onItemClick(3).
            onYuYueClick.onItemClick(typeId);
        }
    }

    /**
     * Callback for status taps; it receives the adapter position of the tapped row.
     */
    public interface OnYuYueClick {
        public void onItemClick(int position);
    }

    /**
     * Package-private field, stored by setOnAddClickListener and read by each OnClick.
     */
    OnYuYueClick onYuYueClick;

    public void setOnAddClickListener(OnYuYueClick onYuYueClick) {
        this.onYuYueClick = onYuYueClick;
    }



    public class Holder {
        TextView addrTV;
        TextView statusTV;
        TextView priceTV;
        TextView oldpriceTV;
        TextView titleTV;
        CircularImage imgView;
    }
}
