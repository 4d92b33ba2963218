/*
 * Shows the user's cars in pages of ten, with pull-down refresh reloading page 1 and pull-up
 * loading the next page while page is below the last response's total page count. A delete button
 * in each row goes through the adapter callback; tagPosition remembers the row so it can be
 * removed locally once the server confirms. When launched with whereId "2", tapping a row returns
 * that car as "carLInfo" and closes the screen. The activity registers with EventBus in initView
 * and unregisters in onDestroy, so "refreshCar" events reload the list. Network callbacks send
 * codes to one handler, which dismisses the progress dialog and appends rows, shows a toast, or
 * removes a row.
 */
package com.cynolia.mfour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.adapter.MyCarAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.CarBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCarActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PtrClassicFrameLayout ptrframeL;
    /**
     * page is 1-based and sent as "pn"; pageSize is sent as "ps".
     */
    private int page=1,pageSize=10;
    private ListView listview;
    /**
     * carLs is the list bound to the adapter; carLsOne holds only the latest page until the
     * handler appends it.
     */
    private List<CarBean.CarL> carLs=new ArrayList<>();
    private List<CarBean.CarL> carLsOne=new ArrayList<>();
    private TextView addCarTV;
    Intent intent=null;

    ProgressDialog progressDialog;
    CarBean carBean=new CarBean();
    MyCarAdapter myCarAdapter;
    ResultInfo resultInfo=new ResultInfo();
    String userMsg;
    String whereId;
    @Override
    protected int getActivityTitle() {
        return R.string.cen02;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_car;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        whereId=getIntent().getStringExtra("whereId");
        addCarTV=(TextView)findViewById(R.id.addCarTV);
        addCarTV.setOnClickListener(this);
        ptrframeL=(PtrClassicFrameLayout)findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        myCarAdapter=new MyCarAdapter(this,carLs);
        myCarAdapter.setOnAddClickListener(onDeleteClick);
        listview.setAdapter(myCarAdapter);
        ptrframeL.disableWhenHorizontalMove(true);
        // Both pull handlers wait one second and call refreshComplete right after starting the
        // request, so the indicator closes before the response arrives. For load more with
        // totalpage 3 and page 3, no request is made and only the indicator closes.
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(page < carBean.getTotalpage()){
                            page++;
                            gainCarList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        gainCarList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // listview is passed instead of content, so the pull checks use the list's own
                // scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        gainCarList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event){
        if("refreshCar".equals(event.getMsg())){
                page=1;
                gainCarList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addCarTV:
                intent=new Intent(this,AddCarActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Stays -1 until a delete is tapped; it is set before the request so the 1003 case knows which
     * row to drop.
     */
    int tagPosition=-1;
    MyCarAdapter.OnDeleteClick onDeleteClick=new MyCarAdapter.OnDeleteClick() {
        @Override
        public void onItemClick(int position) {
            tagPosition=position;
            deleteCar(carLs.get(position).getId());
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only when whereId is "2" does a tap return a car; otherwise row taps do nothing here.
        if("2".equals(whereId)){
            Intent intent=new Intent();
            intent.putExtra("carLInfo",carLs.get(position));
            MyCarActivity.this.setResult(RESULT_OK,intent);
            finish();
        }
    }

    /*获取车辆列表*/
    public void gainCarList(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        // The first page empties both lists and redraws before the request, so refresh briefly
        // shows an empty list instead of duplicated rows.
        if(page == 1) {
            carLsOne.clear();
            carLs.clear();
            myCarAdapter.notifyDataSetChanged();
        }
        Map<String,String> params=new HashMap<String,String>();
        params.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        params.put("pn",page+"");
        params.put("ps",pageSize+"");
        XutilsHttp.getInstance().get( Constants.SERVERURL+Constants.CarList, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    carBean=Constants.gson.fromJson(result,CarBean.class);
                    if(carBean.getRes() ==1){
                        // Assigned on the callback; the handler appends it to carLs.
                        carLsOne=carBean.getElements();
                        handler.sendEmptyMessage(1001);
                    }else{
                        userMsg=carBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    // Code 100 has no handler case, so a parse error only dismisses the progress
                    // dialog.
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String msg) {
                // 加载更多失败时退回原页,下次重新加载这一页
                if(page>1){
                    page--;
                }
                userMsg=msg;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void deleteCar(String carId){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> params=new HashMap<String,String>();
        params.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        params.put("id",carId);
        XutilsHttp.getInstance().get( Constants.SERVERURL+Constants.DeleteCar, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo=Constants.gson.fromJson(result,ResultInfo.class);
                    if(resultInfo.getRes() ==1){
                        // The server confirmed the delete, so the row is removed locally instead
                        // of reloading every page.
                        handler.sendEmptyMessage(1003);
                    }else{
                        userMsg=resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String msg) {
                userMsg=msg;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // Appends rather than replaces, so with pageSize 10, page 2's rows land at
                    // positions 10 to 19.
                    carLs.addAll(carLsOne);
                    myCarAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(MyCarActivity.this,userMsg);
                    break;
                case 1003:
                    // Removes the remembered row through the adapter without a new list request.
                    myCarAdapter.removeData(tagPosition);
                    break;
            }
        }
    };
}
