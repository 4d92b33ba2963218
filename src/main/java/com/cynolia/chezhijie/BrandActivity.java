/*
 * Lets the user pick a brand and then a model type, and hands both back to the caller as an
 * activity result. assignView requests the top level with parent id 0; the response fills brandLs,
 * and message 1001 builds the letter-sorted list. Tapping a brand requests its children, and
 * message 1003 shows them in a right-side dialog. Tapping one there returns brandId, typeId and
 * typeName with RESULT_OK and finishes. Network callbacks only store data and post messages, so
 * all view work happens in handleMessage.
 */
package com.cynolia.chezhijie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.adapter.BrandAdapter;
import com.cynolia.adapter.BrandTwoAdapter;
import com.cynolia.entity.BrandBean;
import com.cynolia.entity.SortModel;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.letterlist.CharacterParser;
import com.cynolia.letterlist.PinyinComparator;
import com.cynolia.letterlist.SideBar;
import com.cynolia.tollclass.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SideBar sideBar;
    private TextView dialogTV;
    private ListView brandList;
    BrandAdapter brandAdapter;

    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;

    /**
     * page stays 1 in this class, so each request clears its list first and asks for one page of
     * up to pageSize (1000) entries.
     */
    private int page = 1;
    private int pageSize = 1000;
    String userMsg;
    String typeId;
    String brandId;
    private List<BrandBean.BrandL> brandLs = new ArrayList<BrandBean.BrandL>();
    BrandBean brandBean = new BrandBean();
    private Dialog dialog;
    private ListView brandTList;
    BrandTwoAdapter brandTwoAdapter;
    private List<BrandBean.BrandL> brandLsTwo = new ArrayList<BrandBean.BrandL>();
    BrandBean brandBeanOne = new BrandBean();
    ProgressDialog progressDialog;
    /**
     * Every message first dismisses the progress dialog, so a failed parse (message 100, which
     * matches no case) still clears the spinner without showing anything.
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
                    assignAll();
                    break;
                case 1002:
                    com.cynolia.http.ToastUtil.toast(BrandActivity.this, userMsg);
                    break;
                case 1003:
                    brandDialog();
                    break;
            }
        }
    };


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_brand;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.brand;
    }

    @Override
    protected void initView() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(null);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no entry for that letter, or no list loaded yet, and the
                // list then stays where it is.
                int position = brandAdapter == null ? -1 : brandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    brandList.setSelection(position);
                }

            }
        });
        brandList = (ListView) findViewById(R.id.brandList);
        brandList.setOnItemClickListener(this);
    }

    public void assignAll() {
        // Rebuilds the sorted list from brandLs each time, so SourceDateList indexes line up with
        // the row positions that onItemClick receives.
        SourceDateList = filledData(brandLs);
        Collections.sort(SourceDateList, pinyinComparator);
        brandAdapter = new BrandAdapter(this, SourceDateList);
        brandList.setAdapter(brandAdapter);
    }

    @Override
    protected void assignView() {
        gainBrandList("0");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the chosen brand's id so the type dialog can return it together with the type the
        // user picks.
        brandId = SourceDateList.get(i).getId();
        gainBrandListTwo(SourceDateList.get(i).getId());
    }

    /**
     * Converts each brand to a SortModel with its id, its name and a section letter. The letter is
     * the first character of the spelling from characterParser, uppercased. For example, a
     * spelling starting with 'b' gives B, and one starting with a digit gives #.
     */
    private List<SortModel> filledData(List<BrandBean.BrandL> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setId(date.get(i).getId());
            sortModel.setName(date.get(i).getName());
            String pinyin = characterParser.getSpelling(date.get(i).getName());
            // Expects getSpelling to return at least one character; an empty result makes substring
            // throw StringIndexOutOfBoundsException.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // Two brand names get fixed letters, X and O, before the general rule, overriding
            // whatever their first spelled letter is.
            if ("鑫源".equals(date.get(i).getName())) {
                sortModel.setSortLetters("X");
            } else if ("讴歌".equals(date.get(i).getName())) {
                sortModel.setSortLetters("O");
            } else if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Creates a new dialog each time message 1003 arrives, sized to the full display width and
     * anchored to the right edge with the brandstyle animation; touches outside do not close it.
     */
    public void brandDialog() {
        dialog = new Dialog(BrandActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_brand_r);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getAttributes().width = getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.brandstyle);
        brandTList = (ListView) dialog.findViewById(R.id.brandTList);
        brandTList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from brandLsTwo, which the latest response replaced before this dialog was
                // built, so index i matches the tapped row.
                typeId = brandLsTwo.get(i).getId();
                Intent intent = new Intent();
                intent.putExtra("brandId", brandId);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", brandLsTwo.get(i).getName());
                // The result is set before finish so the caller receives the brand id, the type id
                // and the type name.
                BrandActivity.this.setResult(RESULT_OK, intent);
                BrandActivity.this.finish();
                dialog.dismiss();
            }
        });
        brandTwoAdapter = new BrandTwoAdapter(this, brandLsTwo);
        brandTList.setAdapter(brandTwoAdapter);
        dialog.show();
    }

    public void gainBrandList(String parentId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(BrandActivity.this, "");
        // Clears the old entries first; on success the field is replaced by the response's element
        // list, and on failure it stays empty.
        if (page == 1) {
            brandLs.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentid", parentId);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BrandOrType, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A response with res 1 stores its elements and posts 1001. Any other res
                    // posts 1002 with the server message, and a parse exception posts 100, which
                    // only dismisses the dialog.
                    brandBean = Constants.gson.fromJson(result, BrandBean.class);
                    if (brandBean.getRes() == 1) {
                        brandLs = brandBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = brandBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                // Network failures reuse message 1002, so the error text is shown as a toast in
                // the same way as a refusal from the server.
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Sends the same request as gainBrandList but keyed on the chosen brand, filling brandLsTwo
     * and posting 1003 to open the type dialog instead of rebuilding the brand list.
     */
    public void gainBrandListTwo(String parentId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(BrandActivity.this, "");
        if (page == 1) {
            brandLsTwo.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentid", parentId);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BrandOrType, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    brandBeanOne = Constants.gson.fromJson(result, BrandBean.class);
                    if (brandBeanOne.getRes() == 1) {
                        brandLsTwo = brandBeanOne.getElements();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = brandBeanOne.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
