/*
 * Shows a request form with content, contact name and phone fields, above a banner of images that
 * advances by itself and has dot indicators. Building the view inflates the layout once, wires the
 * controls in init, then loads the banner images. Tapping submit checks the three fields and only
 * then posts them with the stored token. Both network callbacks report through message codes to
 * one handler, which updates the views on its own thread. The shared fields phone, content and
 * people carry the checked input from contentSub to submitNeed, so contentSub must run first.
 */
package com.cynolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.AdvImgB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mone.YySuccActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentThree extends Fragment implements View.OnClickListener {

    private View mView;  //根view
    private TextView submitTV;
    private EditText contentET;
    private EditText peopleET;
    private EditText phoneET;

    Intent intent = null;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    /**
     * Created only when the banner is built, so it stays null until a reply with code 1003
     * arrives; onDestroy checks for that.
     */
    private Handler imgHandler = null;
    /**
     * Set when the banner timer is first posted, so the timer starts at most once per fragment
     * instance.
     */
    private boolean loopPlayState = false;  //循环图开闭

    private ArrayList<View> views;   // 图片组
    /**
     * Filled in the same loop as views, so dot i belongs to page i.
     */
    private ArrayList<View> roundview;  //圆点点

    private int currentItem;
    ProgressDialog progressDialog ;
    AdvImgB advImgB = new AdvImgB();
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Written by a network callback just before code 1002 is sent, and read by the handler to show
     * the toast.
     */
    String userMsg;
    /**
     * Filled by contentSub with the trimmed input and read by submitNeed to build the request.
     */
    String phone,content,people;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its image request are created once per fragment instance, and later calls
        // return the same view.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }

    private void initView (LayoutInflater inflater, ViewGroup container) {

        mView = inflater.inflate(R.layout.fragment_three, container, false);

        init();   //控件初始化

        gainImgList();  //请求网络数据

    }

    public void init(){

        mCustomSpace = (LinearLayout)mView.findViewById(R.id.custom_space);
        viewpager =  (ViewPager)mView.findViewById(R.id.viewpager);
        ViewGroup.LayoutParams params_viewpager = viewpager.getLayoutParams();
        params_viewpager.width = ControlScale.getWidth(getActivity());
        // The banner height is half the screen width; for a width of 720 px the height is 360 px.
        params_viewpager.height = (int) (ControlScale.getWidth(getActivity()) * 0.5);
        viewpager.setLayoutParams(params_viewpager);

        submitTV = (TextView)mView.findViewById(R.id.submitTV);
        submitTV.setOnClickListener(this);

        contentET = (EditText) mView.findViewById(R.id.contentET);
        peopleET = (EditText) mView.findViewById(R.id.peopleET);
        phoneET = (EditText) mView.findViewById(R.id.phoneET);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.submitTV){
            if(contentSub()){
                submitNeed();
            }
        }
    }

    /**
     * Checks the fields in order (content, contact, phone) and stops at the first empty one with
     * its own toast. Input made only of spaces counts as empty because it is trimmed first.
     */
    public boolean contentSub(){
        phone = phoneET.getText().toString().trim();
        content = contentET.getText().toString().trim();
        people = peopleET.getText().toString().trim();
        if("".equals(content)){
            ToastUtil.toast(getActivity(),"请输入内容");
            return false;
        }
        if("".equals(people)){
            ToastUtil.toast(getActivity(),"请输入联系人");
            return false;
        }
        if("".equals(phone)){
            ToastUtil.toast(getActivity(),"请输入手机号");
            return false;
        }
        return true;
    }


    /**
     * Both requests report through this handler: 1001 for a successful submit, 1003 for loaded
     * images, 1002 for a server message or a failed request. Code 100 from a parse failure only
     * dismisses the dialog. A reply that lands after the fragment left its activity is dropped: the
     * dialog went with the activity's windows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            if(progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // The form is cleared only after a successful submit, so the input survives a
                    // failed one.
                    contentET.setText("");
                    peopleET.setText("");
                    phoneET.setText("");
                    intent = new Intent(getActivity(), YySuccActivity.class);
                    intent.putExtra("whoId","7");
                    startActivity(intent);
                break;

                case 1002:
                    ToastUtil.toast(getActivity(),userMsg);
                    break;

                case 1003:
                    initViewPageImg(); //图片 轮播图
                    break;

                default:
                    break;

            }
        }
    };



    /******************************** 网  络*********************************/
    public void submitNeed() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(),"");
        Map<String,String> map = new HashMap<>();
        // The token is read from shared preferences at submit time, so the current stored value is
        // used.
        map.put("token", SharePreferenceUtil.getFromSP(getActivity(),"token"));
        map.put("contactname", people);
        map.put("contactmobile", phone);
        map.put("description", content);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubNeed, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // resultInfo is replaced before res is checked; any exception here leads to
                    // code 100, which only closes the dialog.
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String err) {
                userMsg = err;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /******************************** 网  络*********************************/
    public void gainImgList() {
        // gainImgList and submitNeed each store their dialog in progressDialog, and the handler
        // dismisses whichever one that field holds.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(),"");
        Map<String,String> map = new HashMap<>();
        map.put("type", "5");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.AdvImgList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // advImgB is replaced before res is checked, so a reply with res other than 1
                    // still overwrites it.
                    advImgB = Constants.gson.fromJson(result, AdvImgB.class);
                    if (advImgB.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = advImgB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String err) {
                userMsg = err;
                handler.sendEmptyMessage(1002);
            }
        });
    }



    private void initViewPageImg () {
        // A new Handler is made on every build, and onDestroy clears only the latest one.
        imgHandler = new Handler();
        views = new ArrayList<>();
        roundview = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> imgUrls = new ArrayList<>();

        // A reply without elements builds no pages, as an empty one does.
        for (int i = 0; advImgB.getElements() != null && i < advImgB.getElements().size(); i++) {
            imgUrls.add(advImgB.getElements().get(i).getImageurl());
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);    //轮播图片
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new ClickListener(i));   //点击 事件

            // Passing the fragment ties each image load to this fragment's lifecycle in Glide.
            Glide.with(this).load(imgUrls.get(i)).into(iv);
            views.add(iv);                     //装入view集合

            View round = new View(getActivity());
            // Each dot is 10 by 10 px with 5 px margins on each side, so 3 dots take 60 px in
            // width.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10);
            linearParams.setMargins(5, 0, 5, 0);
            round.setLayoutParams(linearParams);

            if (i == 0) {
                round.setBackgroundResource(R.drawable.dot_focused);
            } else {
                round.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(round);
            roundview.add(round);

            // Runs on the first pass only, because loopPlayState turns true there; with no images
            // the loop body never runs and no timer starts.
            if (advImgB.getElements() != null && advImgB.getElements().size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        MyViewPager adapter = new MyViewPager(views, getActivity(),imgUrls);    //确定循环图的adapter
        viewpager.setAdapter(adapter);
        // The listener updates the dots for swipes and for the moves loopPlay makes.
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    /**
     * Each banner image gets one of these, built with that image's index.
     */
    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Focuses the dot whose index matches the new page and resets the others; with 4 dots and
         * page 1 selected, only dot 1 is focused.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            if (roundview.size() > 0) {
                for (int i = 0; i < roundview.size(); i++) {
                    if (currentItem == i) {
                        roundview.get(i).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }
        }
    }

    /**
     * Steps one page forward and wraps from the last image to the first; with 2 images the pages
     * go 0, 1, 0. It reposts itself every 3000 ms until its callbacks are removed.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int currentPosition = viewpager.getCurrentItem();
            if (currentPosition == advImgB.getElements().size() - 1) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(currentPosition + 1);
            }
            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (imgHandler != null) {
            // Passing null removes every pending callback on imgHandler, which ends the loopPlay
            // chain.
            imgHandler.removeCallbacksAndMessages(null);
        }
    }





}
