/*
 * Shows image files from one folder as a grid of thumbnails and lets the user toggle each
 * thumbnail's selection, up to a limit read from a caller-supplied text view. Selected full paths
 * build up in listImgWholePaths, which every row's click listener shares. getView rebuilds each
 * cell from that list, so a recycled cell shows the right checked state. Clicking the caller's
 * select button posts the collected paths on the default EventBus under the key "imgLists" and
 * then calls PhotoChoiceActivity.finishActivity.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.chezhijie.R;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.PhotoChoiceActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class ImgListGridViewAdapter extends BaseAdapter {

    private Context context;

    private List<String> listImgNames;

    private LayoutInflater layoutInflater;

    /**
     * 图片文件夹路径
     */
    private String imgParentPath;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 已选择的图片个数
     */
    private TextView textview_img_selected_count;

    /**
     * Its text must parse as an integer, because it is the upper bound on how many paths may be
     * selected.
     */
    private TextView textview_selectable_img_count;

    private LinearLayout linearlayout_select_img;

    /**
     * Holds full paths ("parent/name") of selected images in click order, and is the only
     * selection state; a path can appear at most once because a click removes it when present.
     */
    private List<String> listImgWholePaths = new ArrayList<>();

    /**
     * The caller owns the three views passed in; this adapter only writes the selected count and
     * attaches the select-button listener.
     */
    public ImgListGridViewAdapter(Context context, String imgParentPath, List<String> listImgNames,
                                  TextView textview_img_selected_count, TextView textview_selectable_img_count,
                                  LinearLayout linearlayout_select_img) {
        this.context = context;
        this.imgParentPath = imgParentPath;
        this.listImgNames = listImgNames;
        this.textview_img_selected_count = textview_img_selected_count;
        this.textview_selectable_img_count = textview_selectable_img_count;
        this.linearlayout_select_img = linearlayout_select_img;
        layoutInflater = LayoutInflater.from(context);
        // Full display width in pixels, read once here; getView caps each thumbnail at a third of
        // it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return listImgNames.size();
    }

    @Override
    public Object getItem(int i) {
        return listImgNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds one cell: reset to defaults, load the image, attach a toggle listener for this path,
     * then reapply the checked look if the path is already selected.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh inflation creates a ViewHolder; recycled cells reuse the one stored in
        // their tag.
        if (view == null){
            view = layoutInflater.inflate(R.layout.item_gridview_img_list, viewGroup, false);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.img_is_selected = (ImageView) view.findViewById(R.id.img_is_selected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 显示赋默认图，防止图片错位
        holder.img.setImageResource(R.drawable.pictures_no);
        holder.img_is_selected.setImageResource(R.drawable.picture_unchecked);

        // 清空颜色滤镜
        holder.img.setColorFilter(null);

        // 设置ImageView的最大宽度为屏幕的1/3
        holder.img.setMaxWidth(screenWidth / 3);

        // 使用Xutils读取图片
        x.image().bind(holder.img, imgParentPath + "/" + listImgNames.get(i));

        // 图片完整路径
        final String imgWholePath = imgParentPath + "/" + listImgNames.get(i);
        // The anonymous listener needs a final reference to the holder whose views it repaints.
        final ViewHolder finalHolder = holder;
        // Toggles this path: a selected path is removed and its overlay cleared; otherwise it is
        // added only while the list is below the limit.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果list包含点击的图片，就移除
                if (listImgWholePaths.contains(imgWholePath)) {
                    // Deselecting is never blocked by the limit, so the count can always go down.
                    listImgWholePaths.remove(imgWholePath);
                    finalHolder.img.setColorFilter(null);
                    finalHolder.img_is_selected.setImageResource(R.drawable.picture_unchecked);
                } else {
                    // 限制选择的图片数量，上限取自可选数量文本
                    if (listImgWholePaths.size() >= Integer.parseInt(textview_selectable_img_count.getText().toString())) {
                        // With limit 3 and three paths already selected, a fourth click lands here
                        // and leaves the list unchanged; a non-numeric limit text makes
                        // Integer.parseInt throw before this point.
                        Toast.makeText(context, "你最多选择" + textview_selectable_img_count.getText().toString() + "张照片", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The translucent dark filter and checked icon mark the cell as selected.
                    listImgWholePaths.add(imgWholePath);
                    finalHolder.img.setColorFilter(Color.parseColor("#77000000"));
                    finalHolder.img_is_selected.setImageResource(R.drawable.picture_checked);
                }
                // 显示选中了多少张图片
                textview_img_selected_count.setText("" + listImgWholePaths.size());
            }
        });

        // Needed because the reset above cleared the overlay; without it a scrolled-back selected
        // cell would look unselected.
        if (listImgWholePaths.contains(imgWholePath)) {
            holder.img.setColorFilter(Color.parseColor("#77000000"));
            holder.img_is_selected.setImageResource(R.drawable.picture_checked);
        }

        // 点击选择图片按钮
        linearlayout_select_img.setOnClickListener(new View.OnClickListener() {
            // Reassigned on every getView call, so the last bound cell's listener is the one kept;
            // each posts the same shared list.
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new HandleEvent("imgLists", listImgWholePaths));
                PhotoChoiceActivity.finishActivity();
            }
        });

        return view;
    }

    /**
     * Caches the thumbnail and its check-mark icon so a recycled cell skips findViewById.
     */
    private class ViewHolder {
        ImageView img;
        ImageView img_is_selected;
    }
}
