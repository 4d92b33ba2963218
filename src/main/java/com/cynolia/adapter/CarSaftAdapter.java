/*
 * Shows category names, each paired with a bundled image picked by position from one of two fixed
 * image arrays. whoId chooses the array. The string "1" selects the nine-image typeImgLs set; any
 * other value, null included, selects the seven-image typeImgLsOne set. The name array sets the
 * row count, so it must be no longer than the chosen image array.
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

public class CarSaftAdapter extends BaseAdapter {
    private String[] typeNameLs = new String[]{};

    /**
     * Indexed by row position when whoId is "1", so rows 0 through 8 map to img_cx01 through
     * img_cx09.
     */
    int[] typeImgLs = new int[]{R.mipmap.img_cx01, R.mipmap.img_cx02, R.mipmap.img_cx03, R.mipmap.img_cx04, R.mipmap.img_cx05,
            R.mipmap.img_cx06, R.mipmap.img_cx07, R.mipmap.img_cx08, R.mipmap.img_cx09

    };

    /**
     * Used for every whoId other than "1". Its seven entries cover rows 0 through 6.
     */
    int[] typeImgLsOne = new int[]{R.mipmap.img_dk01, R.mipmap.img_dk02, R.mipmap.img_dk03, R.mipmap.img_dk04, R.mipmap.img_dk05,
            R.mipmap.img_dk06, R.mipmap.img_dk07
    };

    private Holder holder;
    private Context context;
    private String whoId;
    private LayoutInflater layoutInflater;

    /**
     * whoId is fixed for the life of the adapter, so one instance never mixes the two image sets.
     */
    public CarSaftAdapter(Context context, String[] typeNameLs,String whoId) {
        this.context = context;
        this.typeNameLs = typeNameLs;
        this.whoId = whoId;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return typeNameLs.length;
    }

    @Override
    public Object getItem(int position) {
        return typeNameLs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Replaced by the tag's Holder when convertView is recycled.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_type_bx, null);

            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);

            holder.imgView = (ImageView)convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }

        // Calling equals on the literal lets a null whoId fall to the else branch. With whoId "1",
        // row 2 gets img_cx03; with "2", row 2 gets img_dk03.
        if ("1".equals(whoId)){
            holder.nameTV.setText(typeNameLs[position]);

            // The background is set on every bind, so a recycled row never keeps an earlier row's
            // picture.
            holder.imgView.setBackgroundResource(typeImgLs[position]);
        }else {
            holder.nameTV.setText(typeNameLs[position]);

            holder.imgView.setBackgroundResource(typeImgLsOne[position]);
        }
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
