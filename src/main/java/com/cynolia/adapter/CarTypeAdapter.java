/*
 * Lists fixed strings as rows with a title and a round check mark. The row whose position equals
 * the static mPosition shows the checked image and every other row the unchecked one. mPosition is
 * static, so all CarTypeAdapter instances share one selection, apart from CarAreaAdapter's own
 * mPosition.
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

public class CarTypeAdapter extends BaseAdapter {
    private String[] carTypeList = new String[]{};
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts at -1, which no row position equals, so no row is checked until a caller sets an
     * index.
     */
    public static int mPosition = -1;

    public CarTypeAdapter(Context context, String[] carTypeList) {
        this.context = context;
        this.carTypeList = carTypeList;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The row count comes from the array passed to the constructor.
        return carTypeList.length;
    }

    @Override
    public Object getItem(int position) {
        return carTypeList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dropped for the tag's Holder whenever a view is reused.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_cartype, null);

            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);

            holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }

        holder.titleTV.setText(carTypeList[position]);

        // With mPosition 1, row 1 gets img_check_yuan_y and rows 0 and 2 get img_check_yuan.
        // Setting both cases keeps recycled rows from carrying a stale check mark.
        if (mPosition == position) {
            holder.imgView.setBackgroundResource(R.mipmap.img_check_yuan_y);
        } else {
            holder.imgView.setBackgroundResource(R.mipmap.img_check_yuan);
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
        TextView titleTV;
        ImageView imgView;
    }
}
