/*
 * Lists orders with the shop image, serial number, shop name, start date, a price line and a
 * status button. The price line depends on the static MyOrderActivity.btnType: a discount for tab
 * 3, otherwise a yen amount, each followed by the order status. Orders whose status is "已完成" show
 * a grey completed button. Any other status shows a blue contact button whose click reports the
 * row position to the listener set through setOnAddClickListener.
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
import com.cynolia.entity.OrderBean;
import com.cynolia.mfour.MyOrderActivity;
import com.cynolia.roundedpic.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<OrderBean.OrderL> actLists = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
	/**
	 * Keeps the caller's list; the click handler reads the status from it at click time.
	 */
	public OrderAdapter(Context context, List<OrderBean.OrderL> actLists2) {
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
	 * Every bind resets the status button's text, colour and background, so a recycled row never
	 * keeps another order's styling.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_order, null);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            holder.numTV = (TextView) convertView.findViewById(R.id.numTV);
            holder.imgView = (CircularImage) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A fresh listener per bind ties the button to this row's position.
		holder.statusTV.setOnClickListener(new OrderAdapter.OnClick(holder,0,position));
        Glide.with(context).load(actLists.get(position).getImageurl()).into(holder.imgView);
        holder.numTV.setText(actLists.get(position).getSerialnumber());
        holder.titleTV.setText(actLists.get(position).getShopname());
        holder.timeTV.setText(actLists.get(position).getStartdate());
        // For discount "8" and status "待服务" this gives "8折   待服务"; in other tabs an orderprice of
        // "120" gives "¥120   待服务".
        if (MyOrderActivity.btnType==3){
            holder.priceTV.setText(actLists.get(position).getDiscount()+"折"+"   "+actLists.get(position).getStatus());
        }else{
            holder.priceTV.setText("¥"+actLists.get(position).getOrderprice()+"   "+actLists.get(position).getStatus());
        }
        // The literal is compared to the status on the left, so a null status falls into the
        // contact-button branch.
        if ("已完成".equals(actLists.get(position).getStatus())){
            holder.statusTV.setText("已完成");
            holder.statusTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            holder.statusTV.setBackgroundResource(R.drawable.grayback_y);
        }else {
            holder.statusTV.setText("联系商家");
            holder.statusTV.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusTV.setBackgroundResource(R.drawable.bluebtn_y);

        }

        return convertView;
	}

/**
 * Type code 0 is stored but never checked; only the position decides which order is read.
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
        // Completed orders do nothing on click; every other status needs the callback registered
        // first.
        if (!"已完成".equals(actLists.get(mPos).getStatus())){
           onShangJiaClick.onItemClick(mPos);
        }
    }
}
    /**
     * Caches the five text views and the round image of one order row.
     */
    public class Holder{
	TextView titleTV,timeTV,statusTV,priceTV,numTV;
    CircularImage imgView;

}
    OnShangJiaClick onShangJiaClick;
    public interface OnShangJiaClick {
        public void onItemClick(int i);
    }
    public void setOnAddClickListener(OnShangJiaClick onAddClickListener) {
        this.onShangJiaClick = onAddClickListener;
    }
}
