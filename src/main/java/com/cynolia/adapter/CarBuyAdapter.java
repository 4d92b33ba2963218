/*
 * Shows BCarL entries as rows with a name, a price and a round image that Glide fetches from the
 * entry's image URL. getView inflates list_item_carbuy only for new views and keeps their child
 * views in a Holder stored as the tag. It refills the text and image on every bind, including
 * binds of recycled views.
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
import com.cynolia.entity.BuyCarB;
import com.cynolia.roundedpic.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class CarBuyAdapter extends BaseAdapter{

    private List<BuyCarB.BCarL> actLists = new ArrayList<>();
    /**
     * Reassigned on each getView call; it holds only the most recently bound row's views.
     */
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public CarBuyAdapter(Context context,  List<BuyCarB.BCarL> actLists) {
        this.context = context;
        // The caller's list is held directly, so its current size is the row count.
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
        // The position is used as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Discarded in favour of the tag's Holder when convertView is recycled.
        holder = new Holder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_carbuy, null);

            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            // The layout's imgView is cast to CircularImage, so that view must have that type or
            // the cast fails.
            holder.imgView = (CircularImage) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }



        holder.titleTV.setText(actLists.get(position).getName());
        holder.priceTV.setText(actLists.get(position).getPrice());

        // Glide binds the request to the view, so loading into a recycled row replaces its
        // previous request and image.
        Glide.with(context).load(actLists.get(position).getImageurl()).into(holder.imgView);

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

        }
    }

    public class Holder {
        TextView priceTV;
        TextView titleTV;
        TextView statusTV;
        CircularImage imgView;
    }
}
