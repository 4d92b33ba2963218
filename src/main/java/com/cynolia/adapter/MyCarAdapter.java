/*
 * Lists the user's cars, showing number and brand on each row with an edit and a delete control.
 * Edit opens EditCarActivity with the car's id as the "carId" extra, while delete only reports the
 * row position to a listener set through setOnAddClickListener. Removing the row is left to that
 * listener, which can call removeData.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.CarBean;
import com.cynolia.mfour.EditCarActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCarAdapter extends BaseAdapter {

	private List<CarBean.CarL> actLists = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
    /**
     * Reused by every edit click for the Intent it builds.
     */
    Intent intent=null;
	/**
	 * Keeps the caller's list itself, so removeData changes that same list.
	 */
	public MyCarAdapter(Context context, List<CarBean.CarL> actLists2) {
		this.context = context;
		actLists = actLists2;
		layoutInflater = LayoutInflater.from(context);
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


	/**
	 * Removes the entry at the position and refreshes the list; a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public void removeData(int position){
		actLists.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Holder is made on every call, but for recycled rows it is replaced at once by the
		// one stored in the tag.
		holder = new Holder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_mycar, null);
            holder.carNumTV = (TextView) convertView.findViewById(R.id.carNumTV);
            holder.carTypeTV = (TextView) convertView.findViewById(R.id.carTypeTV);
            holder.editLin =(LinearLayout) convertView.findViewById(R.id.editLin);
            holder.deleteLin =(LinearLayout) convertView.findViewById(R.id.deleteLin);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

        // Listeners are rebuilt on each bind so they carry this row's current position rather than
        // one from a recycled row.
        holder.editLin.setOnClickListener(new MyCarAdapter.OnClick(holder,0,position));
        holder.deleteLin.setOnClickListener(new MyCarAdapter.OnClick(holder,1,position));
        holder.carNumTV.setText(actLists.get(position).getCarnumber());
        holder.carTypeTV.setText(actLists.get(position).getCarbrand());
        return convertView;
	}

/**
 * Code 0 means edit and 1 means delete; mPos indexes actLists when clicked, not when bound.
 */
class OnClick implements View.OnClickListener{

        private Holder holderC;
        private int typeId;
        private int mPos;
        public OnClick(Holder viewHolder, int type,int pos) {
        this.holderC = viewHolder;
        this.typeId = type;
        this.mPos=pos;
    }

    @Override
    public void onClick(View v) {
        if (typeId==0){
            intent=new Intent(context,EditCarActivity.class);
            intent.putExtra("carId",actLists.get(mPos).getId());
            context.startActivity(intent);
        }else if (typeId==1){
            // The delete callback must be registered before a delete click, since it is called
            // without a null check.
            onDeleteClick.onItemClick(mPos);
        }
    }
}
    public class Holder{
	TextView carNumTV,carTypeTV;
	LinearLayout editLin,deleteLin;
}
    OnDeleteClick onDeleteClick;
    public interface OnDeleteClick {
    	public void onItemClick(int i);
    }
    public void setOnAddClickListener(OnDeleteClick onAddClickListener) {
    	this.onDeleteClick = onAddClickListener;
    }
}
