/*
 * Loads one car record by the id passed in the launching intent, fills an edit form with it, and
 * posts the edited fields back to the server. The brand and model come back from BrandActivity,
 * the first registration date comes from a TimeSelector, and the plate prefix comes from a bottom
 * dialog list. All three pickers write into shared fields (brandId, typeId, carAreaId) that were
 * first seeded from the loaded record. Every network callback parses JSON and sends a code to the
 * one handler. The handler dismisses the progress dialog and then either fills the form, shows a
 * toast, or posts a "refreshCar" event and closes the screen.
 */
package com.cynolia.mfour;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.adapter.CarAreaAdapter;
import com.cynolia.chezhijie.BrandActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.CarInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;
import org.greenrobot.eventbus.EventBus;

public class EditCarActivity extends BaseActivity{
    /**
     * Request code passed to startActivityForResult for BrandActivity and matched again in
     * onActivityResult.
     */
    private static final int CARTYPE=0;
    private Button sureBtn;
    private TextView carTypeTV,carTimeTV,carAreaTV,carNumET,cPeoET,cPhoneET,carFourET;
    //车品牌型号 车首次上牌日期 车牌区域 车牌号 联系人 联系电话 车架号后四位
    String carType,carTime,carArea,carNum,cPeo,cPhone,carFour;
    ProgressDialog progressDialog;
    String userMsg;
    ResultInfo resultInfo=new ResultInfo();
    CarInfoB carInfoB=new CarInfoB();

    Intent intent=null;
    /**
     * Plate prefixes shown in the area dialog, indexed by list row: tapping row 0 selects "京" and
     * row 3 selects "渝".
     */
    String[] carAddrs={"京", "沪","津", "渝", "冀", "晋", "蒙", "辽", "吉", "黑", "苏", "浙",
            "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "川", "贵", "云", "藏",
            "陕", "甘", "青", "宁", "新"};
    /**
     * Holds the prefix tapped in the dialog or loaded from the record; it reaches carAreaTV only
     * when the dialog's confirm button is pressed, so tapping a row and then cancelling leaves the
     * field unchanged.
     */
    String carAreaId="";
    String carId,brandId,typeId,typeName;
    CarAreaAdapter carAreaAdapter;
    private Dialog dialog; //放置listView的对话框

    private TimeSelector timeSelector;// 时间选择框



    @Override
    protected int getActivityTitle() {
        return R.string.editcar;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_edit_car;
    }

    @Override
    protected void initView() {
        // Sent as "id" by both gainCarInfo and submitCarInfo, so the same record is read and then
        // overwritten.
        carId=getIntent().getStringExtra("carId");
        carTypeTV=(TextView)findViewById(R.id.carTypeTV);
        carTimeTV=(TextView)findViewById(R.id.carTimeTV);
        carAreaTV=(TextView)findViewById(R.id.carAreaTV);
        carNumET=(TextView)findViewById(R.id.carNumET);
        cPeoET=(TextView)findViewById(R.id.cPeoET);
        cPhoneET=(TextView)findViewById(R.id.cPhoneET);
        carFourET=(TextView)findViewById(R.id.carFourET);
        carTypeTV.setOnClickListener(this);
        carTimeTV.setOnClickListener(this);
        carAreaTV.setOnClickListener(this);

        sureBtn=(Button)findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        // The selector writes its chosen value straight into carTimeTV, and contentSub later reads
        // it from there as the registration date; choices are bounded by the two date strings
        // given here.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                carTimeTV.setText(time);
            }
        }, "1990-01-01 00:00", "2100-12-31 00:00");
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.setIsLoop(true);
    }

    @Override
    protected void assignView() {
        // Fetches the stored record when the view is assigned, so the form starts out filled with
        // server values rather than empty.
        gainCarInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.carTypeTV:
                intent=new Intent(this,BrandActivity.class);
                startActivityForResult(intent,CARTYPE);
                break;
            case R.id.carTimeTV:
                timeSelector.show();
                break;
            case R.id.carAreaTV:
                carAddrDialog();
                break;
            case R.id.sureBtn:
                // contentSub must run first, because it copies the trimmed field texts into the
                // String fields that submitCarInfo sends.
                if(contentSub()){
                    submitCarInfo();
                }
                break;
        }
    }

    public  void carAddrDialog(){
        // A new dialog and adapter are built on every tap, but carAreaId is a field, so it keeps
        // the last picked prefix across openings.
        dialog=new Dialog(this,R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_caraddr);
        dialog.setCanceledOnTouchOutside(true);//设置点击对话框之外
        Window window = dialog.getWindow();//获取到对话框
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的布局
        lp.width = getWindowManager().getDefaultDisplay().getWidth(); //宽度为屏幕宽度
        window.setGravity(Gravity.BOTTOM);//设置对话框的位置是底部
        window.setWindowAnimations(R.style.mystyle);//设置moudle文件中的动画样式
        TextView cancelTV=(TextView)dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView ensureTV=(TextView)dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carAreaTV.setText(carAreaId);
                dialog.dismiss();
            }
        });

        ListView carAreaList=(ListView)dialog.findViewById(R.id.carAreaList);
        carAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int mPosition, long l) {
                // Stores the tapped row in the adapter and redraws the list so the adapter can
                // mark that row; the prefix is only remembered here, not shown.
                carAreaAdapter.mPosition=mPosition;
                carAreaAdapter.notifyDataSetChanged();
                carAreaId=carAddrs[mPosition];
            }
        });
        carAreaAdapter=new CarAreaAdapter(this,carAddrs);
        carAreaList.setAdapter(carAreaAdapter);
        dialog.show();
    }

    /**
     * Checks the fields in form order and stops at the first empty one with a single toast. For
     * example, if both the date and the phone are blank, only the date prompt appears. Trimming
     * makes whitespace-only input count as empty. Returns true only when all seven values are
     * non-empty.
     */
    public boolean contentSub(){
        carType=carTypeTV.getText().toString().trim();
        carTime=carTimeTV.getText().toString().trim();
        carArea=carAreaTV.getText().toString().trim();
        carNum=carNumET.getText().toString().trim();
        cPeo=cPeoET.getText().toString().trim();
        cPhone=cPhoneET.getText().toString().trim();
        carFour=carFourET.getText().toString().trim();

        if("".equals(carType)){
            ToastUtil.toast(this,"请选择品牌型号");
            return false;
        }
        else if("".equals(carTime)){
            ToastUtil.toast(this,"请选择首次上车牌时间");
            return false;
        }else if("".equals(carArea)){
            ToastUtil.toast(this,"请选择车牌区域");
            return false;
        }else if("".equals(carNum)){
            ToastUtil.toast(this,"请输入车牌号码");
            return false;
        }else if("".equals(cPeo)){
            ToastUtil.toast(this,"请输入联系人");
            return false;
        }else if("".equals(cPhone)){
            ToastUtil.toast(this,"请输入联系号码");
            return false;
        }else if("".equals(carFour)){
            ToastUtil.toast(this,"请输入车架后四位");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the brand request is used; cancelling BrandActivity keeps the
        // brandId and typeId loaded from the record. typeName is only displayed, while the two ids
        // are what submitCarInfo sends.
        if(resultCode==RESULT_OK){
            if(CARTYPE==requestCode){
                brandId=data.getExtras().getString("brandId");
                typeId=data.getExtras().getString("typeId");
                typeName=data.getExtras().getString("typeName");
                carTypeTV.setText(typeName);
            }
        }
    }

    /**
     * brandid and modelid come from the loaded record or the last BrandActivity result. carnumber
     * joins the confirmed prefix and number, for example "京" + "A12345" gives "京A12345".
     */
    public void submitCarInfo(){
        // Each request opens a new progress dialog, and the handler dismisses it whatever code
        // arrives.
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");

        Map<String,String> params=new HashMap<String,String>();
        params.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        params.put("id",carId);
        params.put("brandid",brandId);
        params.put("modelid",typeId);
        params.put("cardate",carTime);
        params.put("carnumber",carArea+carNum);
        params.put("contactname",cPeo);
        params.put("contactmobile",cPhone);
        params.put("framenumber",carFour);
        XutilsHttp.getInstance().post( Constants.SERVERURL+Constants.EditCar, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A parse exception sends code 100; the handler has no case for it, so it only
                    // dismisses the progress dialog.
                    resultInfo=Constants.gson.fromJson(result,ResultInfo.class);
                    if(resultInfo.getRes() ==1){
                        handler.sendEmptyMessage(1001);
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
                // Transport failures reuse code 1002, so the library's message is shown as a toast
                // just like a server-side error message.
                userMsg=msg;
                handler.sendEmptyMessage(1002);
            }
        });
    }


    /**
     * Fetches the record with the saved token and carId. On res 1, code 1003 makes the handler run
     * assignAll on the handler's thread; otherwise the server or failure message is shown as a
     * toast.
     */
    public void gainCarInfo(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> params=new HashMap<String,String>();
        params.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        params.put("id",carId);
        XutilsHttp.getInstance().get( Constants.SERVERURL+Constants.GCarInfo, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Replaces carInfoB here; assignAll reads it only after the 1003 message is
                    // handled.
                    carInfoB=Constants.gson.fromJson(result,CarInfoB.class);
                    if(carInfoB.getRes() ==1){
                        handler.sendEmptyMessage(1003);
                    }else{
                        userMsg=carInfoB.getMsg();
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

    public void assignAll(){
        // Splits the stored plate into a one-character prefix and the remainder, so "京A12345"
        // becomes "京" and "A12345". submitCarInfo joins them back together.
        String carAreaStr=carInfoB.getCarnumber().substring(0,1);
        String carNumStr=carInfoB.getCarnumber().substring(1);
        carAreaTV.setText(carAreaStr);
        // Seeding carAreaId means that opening the dialog and confirming without tapping a row
        // keeps the loaded prefix.
        carAreaId=carAreaStr;
        carTypeTV.setText(carInfoB.getCarmodel());
        // Loaded ids let a save without revisiting BrandActivity send the stored brand and model
        // unchanged.
        brandId=carInfoB.getBrandid();
        typeId=carInfoB.getModelid();
        carTimeTV.setText(carInfoB.getCardate());
        carNumET.setText(carNumStr);
        cPeoET.setText(carInfoB.getContactname());
        cPhoneET.setText(carInfoB.getContactmobile());
        carFourET.setText(carInfoB.getFramenumber());
    }

    /**
     * Created as a field initializer with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the activity. Network callbacks post codes here, and
     * userMsg is set before each 1002 is sent so the toast reads the right message.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // The event reaches MyCarActivity's subscriber, which reloads its list from
                    // page 1 before this screen closes.
                    EventBus.getDefault().post(new HandleEvent("refreshCar"));
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(EditCarActivity.this,userMsg);
                    break;
                case 1003:
                    assignAll();
                    break;
            }
        }
    };
}
