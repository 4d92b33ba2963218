/*
 * Lists fixed strings in rows and colours their text by selection. The row at the static mPosition
 * gets the reviseDeep colour and every other row gets gray_one. mPosition is static, so all
 * CarAreaAdapter instances share one value. getView reads it on each bind, so a change shows only
 * in rows bound after it.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.chezhijie.R;

public class CarAreaAdapter extends BaseAdapter {
    private String[] carTypeList = new String[]{};
    private Holder holder;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no row, so nothing is highlighted until a caller stores an index.
     */
    public static int mPosition = -1;

    public CarAreaAdapter(Context context, String[] carTypeList) {
        this.context = context;
        this.carTypeList = carTypeList;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The array given to the constructor sets the row count.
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
        // When the view is recycled, this new Holder gives way to the one kept in the tag.
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_cararea, null);

            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }

        holder.nameTV.setText(carTypeList[position]);
        // Both branches set a colour because a recycled view would otherwise keep the highlight
        // from a row it showed earlier. With mPosition 2, row 2 gets reviseDeep and rows 0, 1 and
        // 3 get gray_one.
        if (mPosition == position) {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.gray_one));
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
    }
}
