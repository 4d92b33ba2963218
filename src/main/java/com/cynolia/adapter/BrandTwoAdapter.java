/*
 * Shows the name of each BrandL entry in a single-text row and reuses recycled row views. The
 * first time a view is made, getView inflates it and caches its TextView in a Holder stored as the
 * view's tag. Later calls read that Holder back from the tag, so each row looks up its view only
 * once.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.BrandBean;

import java.util.ArrayList;
import java.util.List;

public class BrandTwoAdapter extends BaseAdapter {
    private List<BrandBean.BrandL> actLists = new ArrayList<>();
    /**
     * getView reassigns this field on every call, so it holds only the holder of the row bound
     * most recently.
     */
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public BrandTwoAdapter(Context context, List<BrandBean.BrandL> actLists) {
        this.context = context;
        // Holds the caller's list itself, so getCount follows that list's current size.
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
        // The position serves as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is reused, this fresh Holder is dropped in favour of the one stored in
        // the tag.
        holder = new Holder();

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_pubtv, null);

            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        // Set on every bind, so a recycled row always shows its current entry's name.
        holder.nameTV.setText(actLists.get(position).getName());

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
    }
}
