/*
 * Supplies rows for a list of ShopBean.ShopL entries, one text view per row showing the entry's
 * name. The row whose index equals the static mPosition gets the reviseDeep color and all other
 * rows get gray_one. Callers set mPosition and then refresh the list to move the highlight.
 * Because the field is static, every StationAdapter instance reads the same value.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    private List<ShopBean.ShopL> shopLs = new ArrayList<ShopBean.ShopL>();
    /**
     * Starts at -1, which matches no row index, so nothing is highlighted until a caller assigns a
     * position.
     */
    public static int mPosition = -1;

    public StationAdapter(Context context, List<ShopBean.ShopL> shopLs) {
        this.context = context;
        this.shopLs = shopLs;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopLs.size();
    }

    @Override
    public Object getItem(int i) {
        return shopLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        // A recycled row already carries its Holder as a tag, so the lookup is skipped; a new row
        // is inflated and tagged once.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_station, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.nameTV.setText(shopLs.get(position).getName());

        // Both branches set a color because a recycled row keeps the color of the row it last
        // showed.
        if (mPosition == position) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.gray_one));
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
