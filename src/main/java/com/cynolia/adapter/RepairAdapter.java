/*
 * Lists repair shops with a round image, name, address and discount text, plus a button that
 * reports the row's position to a listener set through setOnAddClickListener. Glide reloads the
 * image on each bind, and the button's listener is replaced each time.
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
import com.cynolia.entity.ShopBean;
import com.cynolia.roundedpic.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class RepairAdapter extends BaseAdapter {

	private List<ShopBean.ShopL> actLists = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
	/**
	 * Keeps the caller's list, so positions reported by the callback index that same list.
	 */
	public RepairAdapter(Context context, List<ShopBean.ShopL> actLists2) {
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
	 * Lookups run only when a row is inflated; the image, texts and button listener are rebound
	 * every time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_repair, null);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.addrTV = (TextView) convertView.findViewById(R.id.addrTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            holder.imgView = (CircularImage) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
       Glide.with(context).load(actLists.get(position).getImgurl()).into(holder.imgView);
       holder.titleTV.setText(actLists.get(position).getName());
       holder.addrTV.setText(actLists.get(position).getAddress());
       // The discount value is set directly as text, so getDiscount must return a String or
       // CharSequence here, not an int resource id.
       holder.priceTV.setText(actLists.get(position).getDiscount());
       // The second argument is the row position; the listener stores it as typeId and reports it
       // on click.
       holder.statusTV.setOnClickListener(new OnClick(holder,position));
       return convertView;
	}

/**
 * typeId is the row position, not a kind of action.
 */
class OnClick implements View.OnClickListener{

        private Holder holderC;
        private int typeId;

        public OnClick(Holder viewHolder, int type) {
        this.holderC = viewHolder;
        this.typeId = type;
    }

    @Override
    public void onClick(View v) {
        // Throws NullPointerException if no listener has been set with setOnAddClickListener.
        onYuYueClick.onItemClick(typeId);
    }
}
    /**
     * Caches the four text views and the round image of one shop row.
     */
    public class Holder{
	TextView titleTV,addrTV,statusTV,priceTV;
    CircularImage imgView;
}
    OnYuYueClick onYuYueClick;
    public interface OnYuYueClick {
        public void onItemClick(int i);
    }
    public void setOnAddClickListener(OnYuYueClick onAddClickListener) {
        this.onYuYueClick = onAddClickListener;
    }
}
