/*
 * Runs a sign-in screen made of three parts: a banner carousel loaded from the server, a grid of
 * fifteen tiles whose last tile stands for a prize, and a form for claiming that prize.
 * onCreateView builds the view once, then starts two requests: one for the banner images and one
 * for the sign record. Every network callback only stores its parsed result in a field and posts a
 * code to the handler, which dismisses the progress dialog and updates the views on the main
 * thread. Tapping the first unsigned tile posts a sign request. A successful sign or prize order
 * fetches the record again, so the grid is redrawn from the server's reply. All requests share the
 * progressDialog, userMsg and parsed-response fields, so whichever reply is handled next dismisses
 * the dialog that was opened most recently.
 */
package com.cynolia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.AdvImgB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SignBean;
import com.cynolia.entity.SignRecB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mtwo.GiftRecordActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentTwo extends Fragment implements View.OnClickListener {
    private View mView;
    Intent intent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and both requests are sent only on the first call. Later calls
        // return the cached mView with whatever state it already shows and send no new requests.
        if (mView == null) {
            // 加载主布局
            initView(inflater, container);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // init runs before the two requests are sent, so the views and lists that their replies
        // fill are already bound when any reply is handled.
        mView = inflater.inflate(R.layout.fragment_two, container, false);
        init();
        gainImgList();
        signRecordList();
    }

    private TextView recordTV,prizeName,pNameTV,submitTV;
    /**
     * Binds the layout's views and registers this fragment as the click listener for recordTV,
     * submitTV and all fifteen tiles, so every tap goes through the one onClick switch.
     */
    public void init(){
        recordTV=(TextView)mView.findViewById(R.id.recordTV);
        recordTV.setOnClickListener(this);
        mCustomSpace = (LinearLayout) mView.findViewById(R.id.custom_space);
        viewpager=(ViewPager)mView.findViewById(R.id.viewpager);
        // The pager is set to the width that ControlScale.getWidth returns and to half of that
        // height; for example, a width of 1080 px gives a height of 540 px.
        android.view.ViewGroup.LayoutParams mParams = viewpager.getLayoutParams();
        mParams.width = ControlScale.getWidth(getActivity());
        mParams.height =(int)( ControlScale.getWidth(getActivity())*0.5);
        viewpager.setLayoutParams(mParams);

        oneLin=(LinearLayout)mView.findViewById(R.id.oneLin);
        twoLin=(LinearLayout)mView.findViewById(R.id.twoLin);
        prizeImg=(ImageView)mView.findViewById(R.id.prizeImg);
        prizeName=(TextView)mView.findViewById(R.id.prizeName);
        pNameTV=(TextView)mView.findViewById(R.id.pNameTV);
        submitTV=(TextView)mView.findViewById(R.id.submitTV);
        submitTV.setOnClickListener(this);

        lin0=(LinearLayout)mView.findViewById(R.id.lin0);
        lin1=(LinearLayout)mView.findViewById(R.id.lin1);
        lin2=(LinearLayout)mView.findViewById(R.id.lin2);
        lin3=(LinearLayout)mView.findViewById(R.id.lin3);
        lin4=(LinearLayout)mView.findViewById(R.id.lin4);
        lin5=(LinearLayout)mView.findViewById(R.id.lin5);
        lin6=(LinearLayout)mView.findViewById(R.id.lin6);
        lin7=(LinearLayout)mView.findViewById(R.id.lin7);
        lin8=(LinearLayout)mView.findViewById(R.id.lin8);
        lin9=(LinearLayout)mView.findViewById(R.id.lin9);
        lin10=(LinearLayout)mView.findViewById(R.id.lin10);
        lin11=(LinearLayout)mView.findViewById(R.id.lin11);
        lin12=(LinearLayout)mView.findViewById(R.id.lin12);
        lin13=(LinearLayout)mView.findViewById(R.id.lin13);
        lin14=(LinearLayout)mView.findViewById(R.id.lin14);
        lin0.setOnClickListener(this);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);
        lin5.setOnClickListener(this);
        lin6.setOnClickListener(this);
        lin7.setOnClickListener(this);
        lin8.setOnClickListener(this);
        lin9.setOnClickListener(this);
        lin10.setOnClickListener(this);
        lin11.setOnClickListener(this);
        lin12.setOnClickListener(this);
        lin13.setOnClickListener(this);
        lin14.setOnClickListener(this);

        img0=(ImageView)mView.findViewById(R.id.img0);
        img1=(ImageView)mView.findViewById(R.id.img1);
        img2=(ImageView)mView.findViewById(R.id.img2);
        img3=(ImageView)mView.findViewById(R.id.img3);
        img4=(ImageView)mView.findViewById(R.id.img4);
        img5=(ImageView)mView.findViewById(R.id.img5);
        img6=(ImageView)mView.findViewById(R.id.img6);
        img7=(ImageView)mView.findViewById(R.id.img7);
        img8=(ImageView)mView.findViewById(R.id.img8);
        img9=(ImageView)mView.findViewById(R.id.img9);
        img10=(ImageView)mView.findViewById(R.id.img10);
        img11=(ImageView)mView.findViewById(R.id.img11);
        img12=(ImageView)mView.findViewById(R.id.img12);
        img13=(ImageView)mView.findViewById(R.id.img13);

        // linOnC and imgB are filled in index order, so list index i matches element i of the sign
        // record. linOnC has 15 entries and imgB has 14, because there is no img14 for the last
        // tile.
        linOnC.add(lin0);
        linOnC.add(lin1);
        linOnC.add(lin2);
        linOnC.add(lin3);
        linOnC.add(lin4);
        linOnC.add(lin5);
        linOnC.add(lin6);
        linOnC.add(lin7);
        linOnC.add(lin8);
        linOnC.add(lin9);
        linOnC.add(lin10);
        linOnC.add(lin11);
        linOnC.add(lin12);
        linOnC.add(lin13);
        linOnC.add(lin14);

        imgB.add(img0);
        imgB.add(img1);
        imgB.add(img2);
        imgB.add(img3);
        imgB.add(img4);
        imgB.add(img5);
        imgB.add(img6);
        imgB.add(img7);
        imgB.add(img8);
        imgB.add(img9);
        imgB.add(img10);
        imgB.add(img11);
        imgB.add(img12);
        imgB.add(img13);
    }
    /**
     * Redraws the grid from signRecB and then picks the single tile that may be tapped. The record
     * must hold exactly 15 elements: get(14) needs at least 15, and the first loop reads imgB up
     * to index size-2, which only exists up to 13.
     */
    public void assignAll(){
        // Covers every element except the last, which is drawn separately below. With 15 elements
        // that is indexes 0 to 13, and each gets a signed or unsigned background on both its tile
        // and its image.
        for(int i=0;i<signRecB.getElements().size()-1;i++){
            if("true".equals(signRecB.getElements().get(i).getIssign())){
                linOnC.get(i).setBackgroundResource(R.mipmap.img_qd01);
                imgB.get(i).setBackgroundResource(R.mipmap.img_qd02);
            }else{
                linOnC.get(i).setBackgroundResource(R.mipmap.img_qd01_w);
                imgB.get(i).setBackgroundResource(R.mipmap.img_qd02_w);
            }
        }

        // Element 14 is the prize tile. Once it is signed, twoLin replaces oneLin and pNameTV
        // shows the prize name after a congratulation. Otherwise, oneLin previews the prize image
        // and name.
        if("true".equals(signRecB.getElements().get(14).getIssign())){
            linOnC.get(14).setBackgroundResource(R.mipmap.img_qd04);
            oneLin.setVisibility(View.GONE);
            twoLin.setVisibility(View.VISIBLE);
            pNameTV.setText("恭喜您获得"+signRecB.getPrizename());
        }else{
            linOnC.get(14).setBackgroundResource(R.mipmap.img_qd04_w);
            oneLin.setVisibility(View.VISIBLE);
            twoLin.setVisibility(View.GONE);
            Glide.with(getActivity()).load(signRecB.getPrizeimgurl()).into(prizeImg);
            prizeName.setText(signRecB.getPrizename());
        }
        // onClickId becomes the index of the first element whose issign is "false". For example,
        // if elements 0 to 2 are "true" and 3 is "false", onClickId is 3, so only a tap on lin3
        // sends a sign request.
        for(int i=0;i<signRecB.getElements().size();i++){
            if("false".equals(signRecB.getElements().get(i).getIssign())){
                onClickId=i;
                break;
            }
        }
    }

    /**
     * Stays -1 until a record has been applied, so taps on tiles do nothing before the first
     * sign-record reply arrives.
     */
    int onClickId=-1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sureBtn:
                // contentSub must succeed first because it fills name, phone and addr, which
                // submitPOrder sends. The dialog closes as soon as the request starts, and the
                // outcome is reported later through code 1005 or 1002.
                if(contentSub()) {
                    submitPOrder();
                    dialog.dismiss();
                }
                break;
            case R.id.recordTV:
                intent=new Intent(getActivity(),GiftRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.submitTV:
                prizeDialog();
                break;
            // Each tile case sends a sign request only when the tapped tile is the one at
            // onClickId, the first unsigned element; taps on any other tile are ignored.
            case R.id.lin0:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin0) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin1:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin1) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin2:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin2) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin3:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin3) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin4:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin4) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin5:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin5) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin6:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin6) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin7:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin7) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin8:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin8) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin9:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin9) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin10:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin10) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin11:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin11) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin12:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin12) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin13:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin13) {
                        submitSign();
                    }
                }
                break;
            case R.id.lin14:
                if(onClickId>-1) {
                    if (linOnC.get(onClickId).getId() == R.id.lin14) {
                        submitSign();
                    }
                }
                break;
        }
    }
    private LinearLayout oneLin,twoLin;
    private ImageView prizeImg;
    private LinearLayout lin0,lin1,lin2,lin3,lin4,lin5,lin6,lin7,lin8,lin9,lin10,lin11,lin12,lin13,lin14;
    private ImageView img0,img1,img2,img3,img4,img5,img6,img7,img8,img9,img10,img11,img12,img13;
    private ArrayList<View> linOnC = new ArrayList<View>();
    private ArrayList<View> imgB = new ArrayList<View>();
    String name,phone,addr;
    private EditText nameET,phoneET,addrET;
    private Button sureBtn;
    /**
     * Reads and trims the dialog's three fields into name, phone and addr, then checks them in
     * that order and shows a toast for only the first empty one. A field holding only spaces
     * counts as empty.
     */
    public boolean contentSub(){
        name=nameET.getText().toString().trim();
        phone=phoneET.getText().toString().trim();
        addr=addrET.getText().toString().trim();
        if("".equals(name)){
            ToastUtil.toast(getActivity(),"请输入姓名");
            return false;
        }
        if("".equals(phone)){
            ToastUtil.toast(getActivity(),"请输入手机号");
            return false;
        }
        if("".equals(addr)){
            ToastUtil.toast(getActivity(),"请输入收货地址");
            return false;
        }
        return true;
    }
    private Dialog dialog;
    /**
     * Builds a new dialog on every call and rebinds nameET, phoneET, addrET and sureBtn to it, so
     * contentSub reads the form that was opened most recently. The window is stretched to the
     * display width and anchored to the bottom, and sureBtn is routed back to this fragment's
     * onClick.
     */
    public void prizeDialog(){
        dialog=new Dialog(getActivity(),R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_prize_o);
        dialog.setCanceledOnTouchOutside(true);
        Window window=dialog.getWindow();
        window.getAttributes().width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        nameET=(EditText)dialog.findViewById(R.id.nameET);
        phoneET=(EditText)dialog.findViewById(R.id.phoneET);
        addrET=(EditText)dialog.findViewById(R.id.addrET);
        sureBtn=(Button)dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        dialog.show();
    }

    ProgressDialog progressDialog;
    /**
     * Holds the latest parsed sign record, which assignAll reads. A reply whose res is not 1 still
     * replaces it, while a reply that fails to parse leaves the previous record in place.
     */
    SignRecB signRecB=new SignRecB();
    /**
     * Fetches the sign record using the stored token. Unlike the other requests, it opens no
     * progress dialog, yet its reply still dismisses whichever dialog progressDialog currently
     * refers to.
     */
    public void signRecordList(){
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SharePreferenceUtil.getFromSP(getActivity(),"token"));
        // A failed request shows its message through code 1002 and leaves the grid as it was.
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.SignRecord, maps,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            signRecB = Constants.gson.fromJson(result, SignRecB.class);
                            if (signRecB.getRes() == 1) {
                                handler.sendEmptyMessage(1001);
                            } else {
                                // A reply whose res is not 1 sends code 100, which only dismisses
                                // the dialog: no toast is shown and assignAll is not run.
                                handler.sendEmptyMessage(100);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        userMsg=err;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * Fetches the banner images with type "6". initView starts this request together with
     * signRecordList, and because progressDialog is shared, the first of the two replies to arrive
     * closes this dialog.
     */
    public void gainImgList(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("type", "6");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.AdvImgList, maps,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // advImgB is replaced before res is checked, so initViewPageImg, which
                            // runs on code 1003, reads this reply's elements.
                            advImgB = Constants.gson.fromJson(result, AdvImgB.class);
                            if (advImgB.getRes() == 1) {
                                handler.sendEmptyMessage(1003);
                            } else {
                                userMsg=advImgB.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        userMsg=err;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }
    SignBean signBean=new SignBean();
    /**
     * Sends only the token and no tile index. On success, code 1004 fetches the record again
     * instead of updating the grid locally.
     */
    public void submitSign(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.Sign, maps,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            signBean = Constants.gson.fromJson(result, SignBean.class);
                            if (signBean.getRes() == 1) {
                                handler.sendEmptyMessage(1004);
                            } else {
                                userMsg=signBean.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        userMsg=err;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }
    ResultInfo resultInfo=new ResultInfo();
    /**
     * Posts the prize order with the token plus the name, phone and addr values that contentSub
     * filled, under the keys name, mobile and address.
     */
    public void submitPOrder(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        maps.put("name", name);
        maps.put("mobile", phone);
        maps.put("address", addr);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubmitPrizeOrder, maps,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                handler.sendEmptyMessage(1005);
                            } else {
                                userMsg=resultInfo.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        userMsg=err;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }
    /**
     * Text shown for code 1002; it holds whatever the most recent failing callback wrote before
     * the handler ran.
     */
    String userMsg;
    /**
     * Message codes: 1001 applies the sign record, 1002 shows userMsg, 1003 builds the banner,
     * 1004 refreshes after signing, and 1005 confirms a prize order. The progress dialog is
     * dismissed for every message, including unmatched codes such as 100. A reply that lands after
     * the fragment left its activity is dropped: the dialog went with the activity's windows.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
               case 1001:
                   assignAll();
                   break;
                case 1002:
                    ToastUtil.toast(getActivity(), userMsg);
                    break;
                case 1003:
                    initViewPageImg();
                    break;
                case 1004:
                    // Fetching the record again makes assignAll redraw every tile and move
                    // onClickId to the next unsigned element.
                    signRecordList();
                    break;
                case 1005:
                    ToastUtil.toast(getActivity(),"领取成功");
                    // The record is read again after an order, so assignAll redraws the grid and
                    // the prize panels from the new reply.
                    signRecordList();
                    break;
            }
        }
    };
    AdvImgB advImgB = new AdvImgB();
    private ViewPager viewpager;
    private Handler imgHandler = null;
    private int currentItem;
    private LinearLayout mCustomSpace;
    private ArrayList<View> views,roundview;

    /**
     * Set once the carousel timer starts, so at most one loopPlay chain is ever started, even if
     * initViewPageImg runs again.
     */
    private boolean loopPlayState = false;

    /**
     * Builds one full-size, center-cropped image page and one indicator dot for each URL in
     * advImgB, in order, then hands the pages and URLs to MyViewPager. With no elements, no page,
     * dot or timer is created.
     */
    private void initViewPageImg() {
        imgHandler = new Handler();
        views = new ArrayList<View>();
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> dataList = new ArrayList<String>();
        // The null check is part of the loop condition, so a missing element list gives an empty
        // dataList instead of an exception.
        for (int i = 0; advImgB.getElements() != null && i < advImgB.getElements().size(); i++) {
            dataList.add(advImgB.getElements().get(i).getImageurl());
        }
        for (int i = 0; i < dataList.size(); i++) {
            ImageView mShowImg = new ImageView(getActivity());
            mShowImg.setLayoutParams(mParams);
            mShowImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mShowImg.setOnClickListener(new ClickListener(i));
            Glide.with(this)
                    .load(dataList.get(i))
                    .into(mShowImg);

            views.add(mShowImg);

            // 轮播圆点
            View roundView = new View(getActivity());
            // Dots are 10 by 10 pixels with 5 pixels of margin on each side. Only the first starts
            // focused, which matches the pager starting at item 0.
            LinearLayout.LayoutParams roundParams = new LinearLayout.LayoutParams(10, 10);
            roundParams.setMargins(5, 0, 5, 0);
            roundView.setLayoutParams(roundParams);
            if (i == 0) {
                roundView.setBackgroundResource(R.drawable.dot_focused);
            } else {
                roundView.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(roundView);
            roundview.add(roundView);
            // 循环一次即可
            if (advImgB.getElements() != null && advImgB.getElements().size() > 0 && loopPlayState == false) {
                viewpager.setCurrentItem(0);
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        MyViewPager mAdapter = new MyViewPager(views, getActivity(), dataList);
        viewpager.setAdapter(mAdapter);
        // MyPageChangeListener keeps the dots in step with the current page, whether a swipe or
        // loopPlay changed it.
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    /**
     * 循环播放
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            // The pager advances one page every 3000 ms and wraps from the last image back to 0.
            // It reposts itself until the fragment is destroyed.
            int position = viewpager.getCurrentItem();
            // The element count of advImgB equals the page count, because initViewPageImg turned
            // each element into exactly one page.
            if (position == (advImgB.getElements().size() - 1)) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(position + 1);
            }
            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (imgHandler != null) {
            // Passing null removes every pending callback on imgHandler, so the waiting loopPlay
            // never runs and the chain stops. Messages that network replies posted to handler are
            // a separate queue and are not cleared here.
            imgHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 条目监听
     */
    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * 页卡切换监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Marks the selected page's dot as focused and every other dot as normal; for example,
            // selecting page 2 of 4 focuses dot 2 and resets dots 0, 1 and 3.
            currentItem = position;
            for (int i = 0; i < roundview.size(); i++) {
                if (currentItem == i) {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }
    }

    public void ifPrize(){
    }
}
