/*
 * Shows category names with a bundled image in each row. The image comes from typeImgLs at the
 * same index as the name. The name array from the constructor sets the row count. typeImgLs has
 * eight entries, so the array must hold at most eight names.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.chezhijie.R;

public class HTypeAdapter extends BaseAdapter {
    private String[] typeNameLs = new String[]{};

    /**
     * Row position indexes this array directly: row 0 gets img_h01 and row 7 gets img_h08.
     */
    int[] typeImgLs = new int[]{R.mipmap.img_h01, R.mipmap.img_h02, R.mipmap.img_h03, R.mipmap.img_h04, R.mipmap.img_h05,
            R.mipmap.img_h06, R.mipmap.img_h07, R.mipmap.img_h08

    };
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;

    public HTypeAdapter(Context context, String[] typeNameLs) {
        this.context = context;
        this.typeNameLs = typeNameLs;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The row count follows the name array, not the image array.
        return typeNameLs.length;
    }

    @Override
    public Object getItem(int position) {
        return typeNameLs[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are only meaningful while the array stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dropped for the tag's Holder when the view is reused.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_type, null);

            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);

            holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        holder.nameTV.setText(typeNameLs[position]);

        // Setting the background on every bind keeps a recycled row from showing an earlier row's
        // image.
        holder.imgView.setBackgroundResource(typeImgLs[position]);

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
