/*
 * Shows BrandBean.BrandL names in rows from list_item_pubtv. The row at the static index mPosition
 * gets titleColor text on white, and the rest get reviseMiddle text on appback. Its index is
 * separate from TypeAdapter's, so the two lists can highlight different rows; within this class
 * the value is shared by every instance.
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

public class TypeOneAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    private List<BrandBean.BrandL> actLists = new ArrayList<BrandBean.BrandL>();
    /**
     * Starts at -1, so no row is highlighted until a position is assigned; for example, setting 2
     * and refreshing marks the third row.
     */
    public static int mPosition = -1;

    public TypeOneAdapter(Context context, List<BrandBean.BrandL> actLists) {
        this.context = context;
        this.actLists = actLists;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return actLists.size();
    }

    @Override
    public Object getItem(int i) {
        return actLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The fresh Holder is kept only for a newly inflated row; a recycled row replaces it with
        // the one stored in its tag.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_pubtv, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.nameTV.setText(actLists.get(position).getName());

        // Both colors are reset in either branch so a recycled row drops any earlier highlight.
        if (mPosition == position) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.titleColor));
            holder.nameTV.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            holder.nameTV.setBackgroundColor(context.getResources().getColor(R.color.appback));
        }
        return convertView;
    }

    public class Holder {
        TextView nameTV;
    }

    class OnClick implements View.OnClickListener {
        private Holder holderC;
        private int typeId;

        public OnClick(Holder holderC, int typeId) {
            this.holderC = holderC;
            this.typeId = typeId;
        }

        @Override
        public void onClick(View view) {
        }
    }

}
