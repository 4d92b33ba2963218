/*
 * Shows the home screen: an image banner that advances by itself with dot indicators, a grid of
 * service entries that open activities or a rescue-number dialog, and a news list that opens each
 * article in WebNewsActivity. Building the view inflates the layout once, wires the controls in
 * init, then requests the home data. The network callback parses the reply into homeBean and posts
 * a message code to handler. Code 1001 fills the banner and the news list from that bean.
 * homeBean, userMsg and the banner lists are shared by the callback, the handler, the click
 * listeners and the banner timer.
 */
package com.cynolia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.HTypeAdapter;
import com.cynolia.adapter.NewsAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.WebNewsActivity;
import com.cynolia.control.MyGridView;
import com.cynolia.control.MyListView;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.HomeBean;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mone.CarBuyActivity;
import com.cynolia.mone.CarSaftActivity;
import com.cynolia.mone.CuringActivity;
import com.cynolia.mone.InspectActivity;
import com.cynolia.mone.LoanActivity;
import com.cynolia.mone.MyMessActivity;
import com.cynolia.mone.NewsActivity;
import com.cynolia.mone.RepairActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentOne  extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mView;  //根view
    private TextView countTV;
    private MyGridView typeList;
    private MyListView newsList;
    Intent intent = null;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    /**
     * Created only when the banner is built, so it stays null until a reply with code 1001
     * arrives; onDestroy checks for that.
     */
    private Handler mHandler = null;
    /**
     * Set when the banner timer is first posted, so the timer starts at most once per fragment
     * instance.
     */
    private boolean loopPlayState = false;  //循环图开闭
    private LinearLayout messLin;
    /**
     * views and roundview are filled in the same loop, so index i of each refers to the same
     * banner page; onPageSelected relies on that.
     */
    private ArrayList<View> views;   // 图片组
    private ArrayList<View> roundview;  //圆点点
    /**
     * The grid adapter shows these labels, and the grid's click handler picks an action by
     * matching them as strings, so the strings in that handler must match these entries exactly.
     */
    String [] typeNameLs = {"年检","养护","维修","车险","购车","贷款","紧急救援","新闻资讯"};
    HTypeAdapter hTypeAdapter;
    NewsAdapter newsAdapter;
    private int currentItem;
    ProgressDialog progressDialog ;
    /**
     * Starts as a freshly built bean and is replaced by every parsed reply, including replies
     * whose res is not 1.
     */
    HomeBean homeBean = new HomeBean();
    /**
     * Written by the network callback just before it sends code 1002, and read by the handler to
     * show the toast.
     */
    String userMsg;
    /**
     * All network results reach the UI through this handler. Every message first dismisses the
     * progress dialog, including code 100 from a parse failure, which then falls to default and
     * does nothing more. A reply that lands after the fragment left its activity is dropped: the
     * dialog went with the activity's windows.
     */
    Handler handler = new Handler(){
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
                    assignAll();
                    break;

                case 1002:
                    ToastUtil.toast(getActivity(),userMsg);
                break;

                default:
                    break;

            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance; if the fragment's view is requested again,
        // the same view is returned, so init and the home request are not repeated.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }

    private void initView (LayoutInflater inflater, ViewGroup container) {

        mView = inflater.inflate(R.layout.fragment_one, container, false);

        // init must run before the request, because the 1001 path in handler uses the views looked
        // up here.
        init();   //控件初始化

        gainHomeInfo();  //请求网络数据

    }

    public void init(){

        mCustomSpace = (LinearLayout)mView.findViewById(R.id.custom_space);
        viewpager =  (ViewPager)mView.findViewById(R.id.viewpager);
        ViewGroup.LayoutParams params_viewpager = viewpager.getLayoutParams();
        params_viewpager.width = ControlScale.getWidth(getActivity());
        // The banner height is half the screen width, a 2:1 shape; for a width of 1080 px the
        // height is 540 px.
        params_viewpager.height = (int) (ControlScale.getWidth(getActivity()) * 0.5);
        viewpager.setLayoutParams(params_viewpager);

        messLin = (LinearLayout)mView.findViewById(R.id.messLin);
        messLin.setOnClickListener(this);

        countTV = (TextView)mView.findViewById(R.id.countTV);

        typeList = (MyGridView) mView.findViewById(R.id.typeList);
        typeList.setFocusable(false);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes typeNameLs, which is also the array given to hTypeAdapter, so
                // the tapped cell and the label checked here are the same entry.
                if("年检".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), InspectActivity.class);
                    startActivity(intent);
                }else if("养护".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), CuringActivity.class);
                    startActivity(intent);
                }else if("维修".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), RepairActivity.class);
                    startActivity(intent);
                }else if("车险".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), CarSaftActivity.class);
                    startActivity(intent);
                }else if("购车".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), CarBuyActivity.class);
                    startActivity(intent);
                }else if("贷款".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), LoanActivity.class);
                    startActivity(intent);
                }else if("紧急救援".equals(typeNameLs[position])){
                    // The rescue number comes from the latest parsed reply; without a non-empty
                    // number a toast is shown instead of the dialog.
                    if (homeBean.getJymobile() != null
                            && !"".equals(homeBean.getJymobile())){
                        phoneDialog(homeBean.getJymobile());
                    }else {
                        ToastUtil.toast(getActivity(),"暂无救援电话");
                    }
                }else if("新闻资讯".equals(typeNameLs[position])){
                    intent = new Intent(getActivity(), NewsActivity.class);
                    startActivity(intent);
                }
            }
        });
        hTypeAdapter = new HTypeAdapter(getActivity(),typeNameLs);
        typeList.setAdapter(hTypeAdapter);

        newsList = (MyListView) mView.findViewById(R.id.newsList);
        newsList.setFocusable(false);
        newsList.setOnItemClickListener(this);

    }

    public void assignAll(){
        initViewPageImg();
        // A new adapter is set for each successful reply, reading the same list that onItemClick
        // indexes.
        newsAdapter = new NewsAdapter(getActivity(),homeBean.getNewslist());
        newsList.setAdapter(newsAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(getActivity(),WebNewsActivity.class);
        // The position indexes homeBean.getNewslist(), the same list handed to newsAdapter in
        // assignAll, so the adapter and this lookup must keep using one list.
        intent.putExtra("url",homeBean.getNewslist().get(position).getUrl());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.messLin){
            intent = new Intent(getActivity(),MyMessActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the number with cancel and confirm buttons; the dialog also closes on a touch outside
     * it.
     */
    public void phoneDialog(final String phone) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(true);

        TextView phoneTV = (TextView) dialog.findViewById(R.id.phoneTV);
        phoneTV.setText(phone);
        TextView whopTV = (TextView) dialog.findViewById(R.id.whopTV);
        whopTV.setText("救援电话");
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTV = (TextView) dialog.findViewById(R.id.sureTV);
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));//直接进入拨号界面
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /******************************** 网  络*********************************/
    public void gainHomeInfo() {  // 首页信息
        progressDialog = new ProgressDialog();
        // The dialog shown here is dismissed by handler when any result message arrives.
        progressDialog.ShowDialog(getActivity(),"");
        // The home request sends no parameters.
        Map<String,String> map = new HashMap<>();
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.HomeData, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // homeBean is replaced before res is checked, so a reply with res other than 1
                    // still overwrites the earlier data.
                    homeBean = Constants.gson.fromJson(result, HomeBean.class);
                    if (homeBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = homeBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or checking res ends here; code 100 only closes
                    // the progress dialog.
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
        // A new Handler is made each time the banner is built, and onDestroy clears only the
        // latest one.
        mHandler = new Handler();
        views = new ArrayList<>();
        roundview = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> imgUrls = new ArrayList<>();

        // A reply without adlist builds no pages, as an empty one does.
        for (int i = 0; homeBean.getAdlist() != null && i < homeBean.getAdlist().size(); i++) {
            imgUrls.add(homeBean.getAdlist().get(i).getImageurl());
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);    //轮播图片
            // CENTER_CROP fills the 2:1 page and crops whatever part of the image does not fit.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new ClickListener(i));   //点击 事件

            Glide.with(getActivity()).load(imgUrls.get(i)).into(iv);
            views.add(iv);                     //装入view集合

            View round = new View(getActivity());
            // Each dot is 10 by 10 px with 5 px on each side, so n dots take 20·n px in width; for
            // 4 ads that is 80 px.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10);
            linearParams.setMargins(5, 0, 5, 0);
            round.setLayoutParams(linearParams);

            // Only the first dot starts focused, matching the page that setCurrentItem(0) shows.
            if (i == 0) {
                round.setBackgroundResource(R.drawable.dot_focused);
            } else {
                round.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(round);
            roundview.add(round);

            // Runs on the first pass only, since loopPlayState turns true there; with no ads the
            // loop body never runs and no timer starts.
            if (homeBean.getAdlist() != null && homeBean.getAdlist().size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                mHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        MyViewPager adapter = new MyViewPager(views, getActivity(),imgUrls);    //确定循环图的adapter
        viewpager.setAdapter(adapter);
        // Keeps the dots in step with every page change, including the ones loopPlay makes.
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
         * Focuses the dot at the selected index and resets the others; with 3 dots and page 2
         * selected, dots 0 and 1 go normal and dot 2 is focused.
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
     * Moves one page forward and wraps from the last ad back to the first; with 3 ads the pages go
     * 0, 1, 2, 0. The runnable reposts itself, so it repeats until its callbacks are removed.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int currentPosition = viewpager.getCurrentItem();
            if (currentPosition == homeBean.getAdlist().size() - 1) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(currentPosition + 1);
            }
            // The delay matches the first post in initViewPageImg, so each page shows for 3
            // seconds.
            mHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (mHandler != null) {
            // Passing null removes every pending runnable and message on mHandler, which stops the
            // loopPlay chain.
            mHandler.removeCallbacksAndMessages(null);
        }
    }



}
