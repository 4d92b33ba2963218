/*
 * Screen for adding a car. The user picks a brand and model in BrandActivity and a
 * first-registration date, chooses a plate area prefix from a bottom dialog, and types the plate
 * number, contact name, phone and the frame number's last four characters. The confirm button runs
 * contentSub to check that every field is non-empty, then AddCarInfo posts the values with the
 * stored token. The network callback stores the outcome and sends a code to handler, which closes
 * the progress dialog and then either posts a refreshCar event and finishes, or shows the error
 * text.
 */
package com.cynolia.mfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DateUtil;
import com.example.liangmutian.mypicker.YearPickerDialog;
import com.cynolia.adapter.CarAreaAdapter;
import com.cynolia.chezhijie.BrandActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;
import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: AddCarActivity
 * @Description: 添加车辆
 */
public class AddCarActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_add_car;
    }

    Intent intent = null;
    /**
     * Request code for BrandActivity; onActivityResult matches on it to read the chosen brand and
     * model.
     */
    private static final int CARTYPE = 0;

    @Override
    protected int getActivityTitle() {
        return R.string.addcar;
    }

    private TextView carTypeTV;
    private TextView carTimeTV;
    private TextView carAreaTV;
    private TextView carNumET;
    private TextView cPeoET;
    private TextView cPhoneET;
    private TextView carFourET;
    private TimeSelector timeSelector;
    private Button sureBtn;

    ResultInfo resultInfo = new ResultInfo();

    @Override
    protected void initView() {
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);
        carTimeTV = (TextView) findViewById(R.id.carTimeTV);
        carAreaTV = (TextView) findViewById(R.id.carAreaTV);
        carNumET = (TextView) findViewById(R.id.carNumET);
        cPeoET = (TextView) findViewById(R.id.cPeoET);
        cPhoneET = (TextView) findViewById(R.id.cPhoneET);
        carFourET = (TextView) findViewById(R.id.carFourET);

        // These three fields and the confirm button all go to this activity's onClick, which
        // switches on the view id.
        carTypeTV.setOnClickListener(this);
        carTimeTV.setOnClickListener(this);
        carAreaTV.setOnClickListener(this);

        sureBtn = (Button) findViewById(R.id.sureBtn);

        sureBtn.setOnClickListener(this);

        //初始化时间选择器
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                carTimeTV.setText(time);
            }
        }, "1990-01-01 00:00", "2100-12-31 00:00");

        timeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelector.setIsLoop(true);//循环滚动
    }

    /**
     * Plate prefixes in list order; a tapped row index in the area dialog maps straight into this
     * array.
     */
    String carAddrs[] = {"京", "沪", "津", "渝", "冀", "晋", "蒙", "辽", "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "粤", "桂", "琼", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新"};
    String carAreaId = "";

    @Override
    protected void assignView() {
        // The first prefix is preselected in both the field and carAreaId, so the area check in
        // contentSub passes even if the dialog is never opened.
        carAreaTV.setText(carAddrs[0]);
        carAreaId = carAddrs[0];
    }

    private Dialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carTypeTV://车辆品牌
                intent = new Intent(this, BrandActivity.class);
                startActivityForResult(intent, CARTYPE);
                break;
            case R.id.carTimeTV://首次上牌时间
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at zero, hence the +1, e.g. a MONTH of 2 becomes "3";
                // parts are joined with no zero padding.
                String dataStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                List<Integer> time = DateUtil.getDateForString(dataStr);
                showDateDialog(time);
                break;
            case R.id.carAreaTV:
                carAddrDialog();
                break;
            case R.id.sureBtn:
                // The request is sent only when every field passes contentSub.
                if (contentSub()) {
                    AddCarInfo();
                }
                break;
        }
    }


    /**
     * Opens a year picker preset from the year, month and day in time, each passed less one.
     * Picking a date writes date[0] into the date field; cancelling leaves the field unchanged.
     */
    private void showDateDialog(List<Integer> time) {
        YearPickerDialog.Builder builder = new YearPickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new YearPickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String[] date) {
                carTimeTV.setText(date[0]);
            }

            @Override
            public void onCancel() {
                //用户取消了选择
            }
        })
                .setSelectYear(time.get(0) - 1)
                .setSelectMonth(time.get(1) - 1)
                .setSelectDay(time.get(2) - 1);
        YearPickerDialog mydialog = builder.create();
        mydialog.show();
    }

    /**
     * Builds a new bottom dialog on each call, listing carAddrs. Tapping a row only records
     * carAreaId; the area field changes only when ensure is tapped. carAreaId keeps a tapped value
     * after cancel as well.
     */
    public void carAddrDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_caraddr);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Stretches the dialog to the full display width, and BOTTOM gravity keeps it at the lower
        // edge of the screen.
        window.getAttributes().width = getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.mystyle); //添加动画
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carAreaTV.setText(carAreaId);
                dialog.dismiss();
            }
        });

        ListView carAreaList = (ListView) dialog.findViewById(R.id.carAreaList);
        carAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                // The selected index goes into a static field on CarAreaAdapter, so it outlives
                // this dialog; notifyDataSetChanged makes the list redraw with it.
                CarAreaAdapter.mPosition = mPosition;
                carAreaAdapter.notifyDataSetChanged();
                carAreaId = carAddrs[mPosition];
            }
        });
        carAreaAdapter = new CarAreaAdapter(AddCarActivity.this, carAddrs);
        carAreaList.setAdapter(carAreaAdapter);

        dialog.show();
    }

    CarAreaAdapter carAreaAdapter;

    /**
     * Copies all seven fields into the member strings that AddCarInfo sends, trimming each. Checks
     * run top to bottom and stop at the first empty field with a toast naming it, so one press
     * shows at most one message.
     */
    public boolean contentSub() {

        carType = carTypeTV.getText().toString().trim();//品牌型号
        carTime = carTimeTV.getText().toString().trim();//首次上牌时间
        carArea = carAreaTV.getText().toString().trim();//车牌区域
        carNum = carNumET.getText().toString().trim();//车牌号码
        cPeo = cPeoET.getText().toString().trim();//联系人
        cPhone = cPhoneET.getText().toString().trim();//联系电话
        carFour = carFourET.getText().toString().trim();//车架号后4位

        if ("".equals(carType)) {
            ToastUtil.toast(this, "请选择品牌型号");
            return false;
        }
        if ("".equals(carTime)) {
            ToastUtil.toast(this, "请选择首次上牌时间");
            return false;
        }
        if ("".equals(carArea)) {
            ToastUtil.toast(this, "请选择车牌区域");
            return false;
        }
        if ("".equals(carNum)) {
            ToastUtil.toast(this, "请输入车牌号码");
            return false;
        }
        if ("".equals(cPeo)) {
            ToastUtil.toast(this, "请输入联系人");
            return false;
        }
        if ("".equals(cPhone)) {
            ToastUtil.toast(this, "请输入联系号码");
            return false;
        }
        if ("".equals(carFour)) {
            ToastUtil.toast(this, "请输入车架后四位");
            return false;
        }
        return true;
    }

    String brandId;
    String typeId;
    String typeName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled BrandActivity returns a non-OK code and leaves the ids and the field
        // unchanged. On RESULT_OK the returned intent must carry extras, since getExtras() is used
        // without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CARTYPE:
                    brandId = data.getExtras().getString("brandId");
                    typeId = data.getExtras().getString("typeId");
                    typeName = data.getExtras().getString("typeName");
                    // Only the model name is shown; the two ids are kept for the request, and
                    // contentSub checks this text, not the ids.
                    carTypeTV.setText(typeName);
                    break;
            }
        }
    }


    ProgressDialog progressDialog;

    String carType;
    String carTime;
    String carArea;
    String carNum;
    String cPeo;
    String cPhone;
    String carFour;

    /**
     * The plate number is the area prefix plus the typed number: "京" + "A12345" sends "京A12345".
     * The prefix is carArea, the confirmed label, not carAreaId, which a tap sets before ensure.
     */
    public void AddCarInfo() {
        // Each submit creates a new ProgressDialog, and the handler dismisses whichever one this
        // field holds at that moment.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<>();
        // The token comes from the companyInfo preferences file; if none is stored, an empty
        // string is still sent.
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));

        params.put("brandid", brandId);
        params.put("modelid", typeId);
        params.put("cardate", carTime);
        params.put("carnumber", carArea + carNum);
        params.put("contactname", cPeo);
        params.put("contactmobile", cPhone);
        params.put("framenumber", carFour);


        // The callbacks touch no views. They set userMsg or a result code and pass it to handler,
        // which does the UI work on its own thread.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AddCarInfo, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    //解析数据
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // A res of 1 means success; any other value is treated as failure and its msg
                    // text is shown to the user.
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Parse failures send code 100, which the handler uses only to close the
                    // progress dialog, with no message. An empty reply makes Gson return null, so
                    // getRes() throws and also ends up here.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                // Network errors reuse code 1002, so their text is shown the same way as a server
                // message.
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }


    /**
     * Set by the callback just before it sends 1002 and read by the handler, so the error text
     * reaches the toast through this field.
     */
    String userMsg;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code, including 100 and unknown ones, dismisses the progress dialog first.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001://添加成功，通知刷新车辆列表
                    // Posts the event so that subscribers showing the car list can reload it, then
                    // closes this screen.
                    EventBus.getDefault().post(new HandleEvent("refreshCar"));
                    finish();
                    break;
                case 1002://提示错误信息
                    ToastUtil.toast(AddCarActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };

}
