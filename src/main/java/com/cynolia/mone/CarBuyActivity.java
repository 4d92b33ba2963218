/*
 * Shows a paged list of cars for sale, filtered by a two-level category picker and an optional
 * keyword, with pull-to-refresh and pull-up load-more. At start, assignView fetches the top-level
 * categories. Message 1003 selects the first one, puts its name in the title and fetches its
 * subcategories with oneNum set to 1, so the following 1004 opens the picker popup. Choosing a
 * subcategory sets cateId and reloads page 1 of the car list. Each network callback stores its
 * parsed data in a shared field and posts a code to the handler, which dismisses the progress
 * dialog and updates the views.
 */
package com.cynolia.mone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.CarBuyAdapter;
import com.cynolia.adapter.TypeAdapter;
import com.cynolia.adapter.TypeOneAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.BrandBean;
import com.cynolia.entity.BuyCarB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购车页面
 */
public class CarBuyActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    private ImageView deleteImg;
    private EditText contentET;
    private ListView listview, typeOneList, typeTwoList;
    CarBuyAdapter carBuyAdapter;
    TypeAdapter typeAdapter;
    TypeOneAdapter typeOneAdapter;

    private LinearLayout typeLin;
    private TextView searchTV;
    private PtrClassicFrameLayout ptrframeL;
    /**
     * Current page of the car list, 10 rows per request; every new query (refresh, search, clear,
     * category change) resets it to 1 first.
     */
    private int page = 1, pageSize = 10;
    /**
     * bCarLs backs carBuyAdapter and accumulates every loaded page, while bCarLsOne holds only the
     * latest response page until message 1001 appends it.
     */
    private List<BuyCarB.BCarL> bCarLs = new ArrayList<>(), bCarLsOne = new ArrayList<>();
    Intent intent = null;
    /**
     * Last parsed car-list response; its total page count decides whether load-more sends another
     * request.
     */
    BuyCarB buyCarB = new BuyCarB();
    /**
     * Category requests in this class always ask for page 1 with up to 1000 entries, so one call
     * returns the whole level.
     */
    private int pageT = 1, pageSizeT = 1000;
    BrandBean brandBeanO = new BrandBean(), brandBeanT = new BrandBean();

    private List<BrandBean.BrandL> brandLsO = new ArrayList<>();
    private List<BrandBean.BrandL> brandLsT = new ArrayList<>();
    private RelativeLayout returnRel;
    private TextView titleTV;
    /**
     * Empty until a subcategory is picked, then sent as the cateid filter on every car-list
     * request.
     */
    String cateId = "";
    /**
     * Search keyword, included in car-list requests only when non-empty.
     */
    String whoId, shopId = "", keyCon = "";
    /**
     * Set to 1 by message 1003 so the next 1004 opens the popup, then reset to -1 so later 1004
     * messages only rebind the second list.
     */
    int oneNum = -1;
    private PopupWindow windowType;

    /**
     * A new dialog is created per car or subcategory request, and the handler dismisses whichever
     * was created last.
     */
    ProgressDialog progressDialog;
    /**
     * Written by the callbacks just before posting 1002, which shows it as a toast.
     */
    String userMsg;
    /**
     * Codes: 1001 means a car page arrived, 1002 shows userMsg, 1003 means top-level categories
     * arrived, and 1004 means subcategories arrived.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    bCarLs.addAll(bCarLsOne);
                    carBuyAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(CarBuyActivity.this, userMsg);
                    break;
                case 1003:
                    try {
                        // An empty top-level list leaves the title unchanged and fetches no
                        // subcategories.
                        if (brandLsO.size() > 0) {
                            titleTV.setText(brandLsO.get(0).getName());
                            oneNum = 1;
                            gainTypeList(brandLsO.get(0).getId());
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1004:
                    if (oneNum == 1) {
                        yhTypeDialog();
                        oneNum = -1;
                    } else {
                        // gainTypeList's callback reassigns brandLsT to the response's list, so a
                        // new adapter is built over the current field value.
                        typeOneAdapter = new TypeOneAdapter(CarBuyActivity.this, brandLsT);
                        typeTwoList.setAdapter(typeOneAdapter);
                    }
                    break;
            }

        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.gouche;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_car_buy;
    }

    @Override
    protected void initView() {
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);

        typeLin = (LinearLayout) findViewById(R.id.typeLin);
        typeLin.setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        contentET.addTextChangedListener(new EditChangedListener());
        deleteImg = (ImageView) findViewById(R.id.deleteImg);
        deleteImg.setOnClickListener(this);

        searchTV = (TextView) findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);


        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        carBuyAdapter = new CarBuyAdapter(this, bCarLs);
        listview.setAdapter(carBuyAdapter);

        // Stops the pull gesture from starting while the user swipes sideways.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1000 ms delay the first page is requested; refreshComplete runs right
                // after the request is sent, not when the reply arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainShopList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with totalpage 3 and page 3, no request is made and the footer
                        // just closes.
                        if (buyCarB != null && page < buyCarB.getTotalpage()) {
                            page++;
                            gainShopList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view, not the frame's content view, is checked, so load-more starts
                // only when the list is scrolled to its end.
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
        // Parent id "0" requests the top level of the category tree.
        gainBrandList("0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.typeLin:
                // The filter bar toggles the popup, and each opening builds a fresh one.
                if (windowType != null && windowType.isShowing()) {
                    windowType.dismiss();
                } else {
                    yhTypeDialog();
                }

                break;
            case R.id.deleteImg:
                // Clearing the keyword reloads the first page with only the current cateId filter.
                deleteImg.setVisibility(View.GONE);
                contentET.setText("");
                keyCon = "";
                page = 1;
                gainShopList();
                break;
            case R.id.searchTV:

                // keyCon is overwritten even when blank, but a blank keyword only shows a toast
                // and sends no request.
                keyCon = contentET.getText().toString().trim();
                if (keyCon == null || "".equals(keyCon)) {
                    ToastUtil.toast(CarBuyActivity.this, "请输入关键字");
                } else {
                    page = 1;
                    gainShopList();
                }
                break;
        }
    }

    /**
     * 响应listView 的item点击事件.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                intent = new Intent(this, CarBuyInfoActivity.class);
                // position indexes bCarLs, the list the adapter draws, and the row's id goes to
                // the detail screen as "carId".
                intent.putExtra("carId", bCarLs.get(position).getId());
                startActivity(intent);
                break;
            case R.id.typeOneList:
                // The tapped row is stored in TypeAdapter's static mPosition before the redraw.
                TypeAdapter.mPosition = position;
                typeAdapter.notifyDataSetChanged();

                titleTV.setText(brandLsO.get(position).getName());
                // oneNum is back at -1 after the first load, so this reply takes the rebind branch
                // of message 1004.
                gainTypeList(brandLsO.get(position).getId());
                break;
            case R.id.typeTwoList:
                // Picking a subcategory applies it as the filter, restarts at page 1 and closes
                // the picker.
                cateId = brandLsT.get(position).getId();
                page = 1;
                gainShopList();
                windowType.dismiss();
                break;
        }
    }

    /**
     * Inflates the picker layout and binds the first-level list to brandLsO and the second to
     * brandLsT, with this activity handling both lists' taps.
     */
    public void yhTypeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_yh_type, null);

        typeOneList = (ListView) view.findViewById(R.id.typeOneList);
        typeOneList.setOnItemClickListener(this);

        typeTwoList = (ListView) view.findViewById(R.id.typeTwoList);
        typeTwoList.setOnItemClickListener(this);

        typeAdapter = new TypeAdapter(this, brandLsO);
        typeOneList.setAdapter(typeAdapter);

        typeOneAdapter = new TypeOneAdapter(this, brandLsT);
        typeTwoList.setAdapter(typeOneAdapter);

        // 屏幕的宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Full screen width, and height matching the parent.
        windowType = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置动画效果
        windowType.setAnimationStyle(R.style.pop_window_anim);
        //点击其他地方消失
        windowType.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // dismiss it.
        windowType.setFocusable(true);
        windowType.setOutsideTouchable(true);
        windowType.update();
        // Anchored directly under the filter bar with no offset.
        windowType.showAsDropDown(typeLin, 0, 0);

    }

    /**
     * Loads one level of categories under parentId into brandLsO and reports through message 1003,
     * or 1002 on error.
     */
    public void gainBrandList(String parentId) {
        if (page == 1) {
            brandLsO.clear();
        }

        Map<String, String> map = new HashMap<>();
        map.put("parentid", parentId);
        map.put("pn", pageT + "");
        map.put("ps", pageSizeT + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BuyTypeList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    brandBeanO = Constants.gson.fromJson(result, BrandBean.class);
                    int res = brandBeanO.getRes();
                    if (res == 1) {
                        // The field is replaced by the response's list, not filled in place.
                        brandLsO = brandBeanO.getElements();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = brandBeanO.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // A parse failure posts 100, which matches no case, so the handler only
                    // dismisses the progress dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Loads the subcategories of parentId into brandLsT behind a progress dialog, and posts 1004
     * on success.
     */
    public void gainTypeList(String parentId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CarBuyActivity.this, "");
        if (page == 1) {
            brandLsT.clear();
            // The popup's second list may still be showing brandLsT.
            if (typeOneAdapter != null) {
                typeOneAdapter.notifyDataSetChanged();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("parentid", parentId);
        map.put("pn", pageT + "");
        map.put("ps", pageSizeT + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BuyTypeList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    brandBeanT = Constants.gson.fromJson(result, BrandBean.class);
                    int res = brandBeanT.getRes();
                    if (res == 1) {
                        // Reassigned here, which is why message 1004 builds a new adapter.
                        brandLsT = brandBeanT.getElements();
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = brandBeanT.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }

            }

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Requests one page of cars with the saved token, type "2", the cateid filter and the page
     * number, and posts 1001 to append the results.
     */
    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CarBuyActivity.this, "");

        // A new query empties both lists and redraws at once, so old rows are gone before the new
        // page arrives.
        if (page == 1) {
            bCarLsOne.clear();
            bCarLs.clear();
            carBuyAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", "2");
        map.put("cateid", cateId);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        if (keyCon != null && !"".equals(keyCon)) {
            map.put("keyword", keyCon);
        }

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BuyCarList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    buyCarB = Constants.gson.fromJson(result, BuyCarB.class);
                    int res = buyCarB.getRes();
                    if (res == 1) {
                        // Only the latest page is held here, and message 1001 appends it to
                        // bCarLs.
                        bCarLsOne = buyCarB.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = buyCarB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // 加载更多失败时退回原页,下次重新加载这一页
                if (page > 1) {
                    page--;
                }
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Shows the clear icon as soon as the field holds non-blank text; only a tap on the icon hides
     * it again.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself and ignores the Editable argument, trimming so that spaces
            // alone keep the icon hidden.
            String etContent = contentET.getText().toString().trim();
            if (etContent != null && !"".equals(etContent)) {
                deleteImg.setVisibility(View.VISIBLE);
            }
        }
    }
}
