/*
 * Shows a list of image folders in a popup that fills the width and 70% of the screen height.
 * FolderAdapter reads the list passed to the constructor and shows each folder's first image, name
 * and count. A tap posts a HandleEvent tagged imgfolder with the chosen ImgFolder on the default
 * EventBus; the popup does not dismiss itself.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.ImgFolder;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import java.util.List;

/**
 * 相册文件夹列表弹窗，点一个文件夹就发出 "imgfolder" 事件
 */
public class FolderListPopupWindow extends PopupWindow {
    private Context context;
    private List<ImgFolder> listImgFolders;

    public FolderListPopupWindow(Context context, List<ImgFolder> listImgFolders) {
        super(context);
        this.context = context;
        this.listImgFolders = listImgFolders;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_folder_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度为屏幕的七成
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.7));
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, together with focusable and outside touchable, lets a
        // tap outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ListView folderList = (ListView) contentView.findViewById(R.id.folderList);
        folderList.setAdapter(new FolderAdapter());
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PhotoChoiceActivity收到后切换文件夹并关闭弹窗
                EventBus.getDefault().post(new HandleEvent("imgfolder", FolderListPopupWindow.this.listImgFolders.get(position)));
            }
        });
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listImgFolders.size();
        }

        @Override
        public Object getItem(int i) {
            return listImgFolders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are reused: a new row is inflated and its views cached in a ViewHolder tag only
            // when the list supplies none.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_folder_list, viewGroup, false);
                holder = new ViewHolder();
                holder.folderImg = (ImageView) view.findViewById(R.id.folderImg);
                holder.folderNameTV = (TextView) view.findViewById(R.id.folderNameTV);
                holder.folderCountTV = (TextView) view.findViewById(R.id.folderCountTV);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ImgFolder folder = listImgFolders.get(i);
            // xUtils loads the image asynchronously from the folder's first image path.
            x.image().bind(holder.folderImg, folder.getFirstImgWholePath());
            holder.folderNameTV.setText(folder.getImgFolderName());
            // Shows the count followed by 张, for example 12张.
            holder.folderCountTV.setText(folder.getImgCount() + "张");
            return view;
        }
    }

    private class ViewHolder {
        ImageView folderImg;
        TextView folderNameTV;
        TextView folderCountTV;
    }
}
