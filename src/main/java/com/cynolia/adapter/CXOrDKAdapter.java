/*
 * Shows a list of ShopL entries as rows with a name and an image that Glide loads from each
 * entry's image URL. Rows are recycled through a tag-stored Holder. The first getView for a view
 * inflates list_item_type_bx and caches its TextView and ImageView; later calls reuse them and
 * only refill the contents.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class CXOrDKAdapter extends BaseAdapter {
    private List<ShopBean.ShopL> actLists = new ArrayList<>();
    /**
     * Reassigned on each getView call, so it refers only to the row bound last.
     */
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public CXOrDKAdapter(Context context, List<ShopBean.ShopL> actLists) {
        this.context = context;
        // The caller's list is held directly, and its size sets the row count.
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
        // Ids equal positions and are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tag's Holder when the view is recycled.
        holder = new Holder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_type_bx, null);

            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);

            holder.imgView = (ImageView)convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        holder.nameTV.setText(actLists.get(position).getName());

        // Glide ties each request to its ImageView, so a new load into a recycled row supersedes
        // the earlier one. The row does not go on showing the previous entry's image.
        Glide.with(context).load( actLists.get(position).getImgurl()).into(holder.imgView);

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
        TextView nameTV;
        ImageView imgView;
    }
}
