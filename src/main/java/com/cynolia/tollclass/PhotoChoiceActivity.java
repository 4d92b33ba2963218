/*
 * Lets the user pick photos from the device gallery. initView wires the views and registers with
 * EventBus, and assignView shows the selectable limit and starts assAll. assAll queries MediaStore
 * for JPEG and PNG images on a background thread, groups them by parent folder and remembers the
 * folder holding the most images. When the scan ends, the handler dismisses the progress dialog,
 * fills the grid with that folder's images and builds the folder popup. A HandleEvent with message
 * "imgfolder" then arrives on the main thread, and handlerPop switches the grid to that folder.
 * The static main field lets other code close the screen through finishActivity.
 */
package com.cynolia.tollclass;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.adapter.ImgListGridViewAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.ImgFolder;
import com.cynolia.http.ProgressDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Album
 */
public class PhotoChoiceActivity extends BaseActivity {
    private Intent intent;
    /**
     * 底部加载按钮 打开pop
     */
    private RelativeLayout relativelayout_bottom;
    /**
     * 确认
     */
    private LinearLayout linearlayout_select_img;
    /**
     * 文件夹名称
     */
    private TextView textview_folder_name;
    /**
     * 共几张
     */
    private TextView textview_img_count;
    /**
     * 已选数量
     */
    private TextView textview_img_selected_count;
    /**
     * 可选数量
     */
    private TextView textview_selectable_img_count;
    /**
     * 图片显示
     */
    private GridView gridview_img_list;
    /**
     * 数据
     */
    private List<ImgFolder> listImgFolders = new ArrayList<ImgFolder>();
    /**
     * 单文件夹下所有符合要求的图片文件集合
     */
    private List<String> listImgNames;
    /**
     * 弹窗
     */
    private FolderListPopupWindow folderListPopupWindow;

    /**
     * 文件夹数组中图片数量最多的文件夹路径
     */
    private File currentImgParentFile;
    /**
     * 文件夹数组中图片数量最多的文件夹路径,图片数量
     */
    private int imgMaxCount;
    private ImgListGridViewAdapter imgListGridViewAdapter;
    /**
     * Kept as the raw extra string and only displayed; it is null when the caller passed no
     * "maxCount" extra.
     */
    private String maxCount;
    /**
     * Set to the latest instance in initView and not cleared in onDestroy, so finishActivity acts
     * on whichever instance ran initView last.
     */
    public static PhotoChoiceActivity main;
    private ProgressDialog progressDialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_photo_choice;
    }

    @Override
    protected void initView() {
        main=this;
        // Paired with unregister in onDestroy, so onUserEvent receives events only while this
        // activity is alive.
        EventBus.getDefault().register(this);
        maxCount = getIntent().getStringExtra("maxCount");
        relativelayout_bottom = (RelativeLayout) findViewById(R.id.relativelayout_bottom);
        linearlayout_select_img = (LinearLayout) findViewById(R.id.linearlayout_select_img);
        linearlayout_select_img.setOnClickListener(this);
        textview_folder_name = (TextView) findViewById(R.id.textview_folder_name);
        textview_img_count = (TextView) findViewById(R.id.textview_img_count);
        textview_img_selected_count = (TextView) findViewById(R.id.textview_img_selected_count);
        textview_selectable_img_count = (TextView) findViewById(R.id.textview_selectable_img_count);
        gridview_img_list = (GridView) findViewById(R.id.gridview_img_list);
        relativelayout_bottom.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        textview_selectable_img_count.setText(maxCount);
        // assAll reads relativelayout_bottom and other views, so initView must have run before
        // this.
        assAll();
    }

    @Override
    protected int getActivityTitle() {
        return R.string.photo_ch;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_bottom://图库
                // 扫描未完成或未扫描到图片时弹窗尚未创建
                if (folderListPopupWindow == null) {
                    break;
                }
                folderListPopupWindow.setAnimationStyle(R.style.popupwindow_anim);
                folderListPopupWindow.showAsDropDown(relativelayout_bottom, 0, 0);
                // 设置popwindow出现时的窗口透明度
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs 200 ms after the popup shows and dims the whole window to 30%
                        // opacity; the dismiss listener from initPopupWindow sets alpha back to 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.3f;
                        getWindow().setAttributes(lp);
                    }
                }, 200);
                break;
            case R.id.linearlayout_select_img://完成

                // Only finishes; nothing here reads the selected images.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * handleevent事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // Other messages are ignored; because the subscription is MAIN, handlerPop runs on the UI
        // thread, where it may change views.
        if ("imgfolder".equals(event.getMsg())) {
            handlerPop(event.getImgFolder());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 扫描手机相册
     */
    public void assAll() {
        // Drawable alpha runs from 0 to 255, so 150 leaves the bottom bar background about 59%
        // opaque.
        relativelayout_bottom.getBackground().setAlpha(150);
        // 1、判断sd卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "当前存储卡不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed in the handler when the scan thread posts its message.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // 扫描图片是很耗时的操作，需要放到子线程中去
        new Thread() {
            public void run() {
                super.run();
                // 1、获取手机中所有图片的URI地址
                Uri imgListUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // 2、从媒体视图中获取到指定URI地址的图片、图片的类型、更新时间
                Cursor cursor = getContentResolver().query(imgListUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                // Holds folder paths already seen, so each parent folder yields one ImgFolder
                // however many of its images the cursor returns. Because the query sorts by
                // DATE_MODIFIED ascending, the image recorded as the folder's first image is its
                // oldest by that column.
                Set<String> imgFolderSet = new HashSet<String>();
                // 3、遍历整个图片cursor
                while (cursor.moveToNext()) {
                    // 3.1 获取图片的绝对路径
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // 3.2、根据图片绝对路径获取图片的父文件夹，并判断该父文件夹是否已经在set集合中，如果没有，则将该父文件夹封装成ImgFolder类型
                    File imgFileItem = new File(imgPath);
                    // A path with no parent component, such as a bare file name, is skipped.
                    File imgfileParent = imgFileItem.getParentFile();
                    if (null == imgfileParent) {
                        continue;
                    }
                    String imgFolderSetItemPath = imgfileParent.getAbsolutePath();
                    if (imgFolderSet.contains(imgFolderSetItemPath)) {//集合已经包含的下次继续
                        continue;
                    }
                    // 记录当前文件夹路径
                    imgFolderSet.add(imgFolderSetItemPath);
                    // 3.3、封装ImgFolder
                    ImgFolder imgFolderBeanItem = new ImgFolder();
                    imgFolderBeanItem.setImgFolderPath(imgFolderSetItemPath);
                    imgFolderBeanItem.setFirstImgWholePath(imgPath);
                    // list() returns null when the folder cannot be read. Such a folder is
                    // skipped, but its path is already in the set, so later images from it are
                    // skipped too.
                    if (null == imgfileParent.list()) {
                        continue;
                    }
                    // 3.4、统计当前文件夹下的图片数量
                    int imgNamesSize = imgfileParent.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // The suffix match is case-sensitive, so IMG_1.JPG is not counted even
                            // though MediaStore reported it as image/jpeg.
                            if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                                return true;
                            }
                            return false;
                        }
                    }).length;
                    // 3.5、设置当前路径下图片的数量
                    imgFolderBeanItem.setImgCount(imgNamesSize);
                    // 3.6、将封装好的ImgFolder添加进listImgFolders集合中
                    listImgFolders.add(imgFolderBeanItem);
                    // 3.7、判断当前图片的文件夹是否是图片最多的文件夹，如果是更新保存
                    if (imgNamesSize > imgMaxCount) {
                        // Strict greater-than keeps the first folder found when counts tie.
                        // Because imgMaxCount starts at 0, a folder with zero matching files never
                        // becomes current.
                        imgMaxCount = imgNamesSize;
                        currentImgParentFile = imgfileParent;
                    }
                }
                // 4、关闭cursor
                cursor.close();
                // 5、扫描完成，handler表示扫描完成
                handler.sendEmptyMessage(0x0110);
            }
        }.start();
    }

    /**
     * Created on the main thread with that thread's looper, so handleMessage runs there and may
     * update views that the scan thread must not touch.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismisses on any message, before the what check.
            if (null != progressDialog) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 0x0110://相册图片加载完毕
                    // 1、给界面上相应控件赋值
                    if (null == currentImgParentFile) {
                        Toast.makeText(PhotoChoiceActivity.this, "未扫描到任何图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 将文件夹的子文件添加到集合中
                    listImgNames = Arrays.asList(currentImgParentFile.list());
                    List<String> list = new ArrayList<String>();
                    // 1.1筛选当前文件夹中的图片
                    for (int i = 0; i < listImgNames.size(); i++) {
                        // Uses the same three suffixes as the scan filter, so list.size() normally
                        // equals imgMaxCount.
                        if (listImgNames.get(i).endsWith(".png") || listImgNames.get(i).endsWith(".jpg") || listImgNames.get(i).endsWith(".jpeg")) {
                            list.add(listImgNames.get(i));
                        }
                    }
                    // The adapter gets the folder's absolute path, bare file names without that
                    // path, and the selected-count, selectable-count and confirm views.
                    imgListGridViewAdapter = new ImgListGridViewAdapter(PhotoChoiceActivity.this, currentImgParentFile.getAbsolutePath(), list, textview_img_selected_count,
                            textview_selectable_img_count, linearlayout_select_img);
                    gridview_img_list.setAdapter(imgListGridViewAdapter);
                    textview_folder_name.setText(currentImgParentFile.getName());
                    // Shows "共N张", meaning N pictures in total; twelve images give 共12张.
                    textview_img_count.setText("共" + list.size() + "张");
                    // 2、初始化popwindow的listview
                    initPopupWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化popwindow
     */
    protected void initPopupWindow() {
        // Receives the list the scan thread filled; that thread finished adding before it sent the
        // message that led here.
        folderListPopupWindow = new FolderListPopupWindow(this, listImgFolders);
        folderListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置popwindow消失时的窗口透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * pop点击item之后的处理
     *
     * @param folder
     */
    public void handlerPop(ImgFolder folder) {
        // Replaces the scan's largest folder, so currentImgParentFile now names the chosen folder.
        currentImgParentFile = new File(folder.getImgFolderPath());
        // Here list() applies the suffix filter itself, while the scan-complete path filters a
        // copy; both yield names without the folder path.
        listImgNames = Arrays.asList(currentImgParentFile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                    return true;
                }
                return false;
            }
        }));
        imgListGridViewAdapter = new ImgListGridViewAdapter(PhotoChoiceActivity.this, currentImgParentFile.getAbsolutePath(), listImgNames, textview_img_selected_count, textview_selectable_img_count,
                linearlayout_select_img);
        gridview_img_list.setAdapter(imgListGridViewAdapter);
        textview_img_count.setText("共" + listImgNames.size() + "张");
        // Uses the ImgFolder's own name, whereas the scan path shows File.getName().
        textview_folder_name.setText(folder.getImgFolderName());
        // Dismissing fires the listener set in initPopupWindow, which restores full window
        // opacity.
        folderListPopupWindow.dismiss();
    }

    public static void finishActivity() {
        // Requires that some instance has run initView, since main is set only there.
        main.finish();
    }

}
