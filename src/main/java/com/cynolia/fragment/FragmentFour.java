/*
 * Shows the user's profile page. It loads user info from the server with the stored token, fills
 * in the avatar, phone number and customer service number, and sends row taps to settings, orders,
 * cars, a web page or a dial dialog. Tapping the avatar opens a bottom sheet to take or pick a
 * photo; after a permission check where needed, the photo is cropped into imgUrl and uploaded.
 * Network callbacks only set fields and post codes to the Handler, which then updates the views.
 */
package com.cynolia.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.ContentWebActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.UserInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mfour.MyCarActivity;
import com.cynolia.mfour.MyOrderActivity;
import com.cynolia.mfour.SetUpActivity;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.ControlScale;
import com.cynolia.tollclass.SDPath;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment is the click listener for the profile rows and also for the buttons of each photo
 * sheet it builds.
 */
public class FragmentFour extends Fragment implements View.OnClickListener {
    private View mView;
    Intent intent = null;
    private LinearLayout topLin;
    private LinearLayout setupLin;
    private CircularImageOther headImg;
    private RelativeLayout oneRel, twoRel, threeRel, fourRel, fiveRel;
    private TextView phoneTV, kfphoneTV;

    /**
     * Starts as an empty object so that assignAll and the customer-service tap have something to
     * read before the first reply. Each parsed reply replaces it.
     */
    UserInfo userInfo = new UserInfo();
    /**
     * The text shown by handler case 1002. It is set by a server message or a request error just
     * before that code is posted.
     */
    String userMsg;
    private Dialog dialog;
    private Button takepicBtn, albumphoBtn, cancelBtn;
    /**
     * A single request code for both the camera and the storage permission. btnType tells the
     * shared grant callback which action to run.
     */
    private static final int CAMERAORSDCARD = 0;
    /**
     * Target file for the camera shot and the crop output. doTakePhoto or the album branch of
     * onActivityResult sets it before a crop, and reviseUserInfo uploads it.
     */
    File imgUrl;
    /**
     * 1 is camera and 2 is album. It stays 0 until one of them is tapped, and then the grant
     * callback does nothing.
     */
    int btnType = 0;
    ResultInfo resultInfo = new ResultInfo();

    /**
     * Created only by reviseUserInfo, so it stays null until the first upload. The handler
     * dismisses it on every message.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so coming back to this fragment reuses it and does
        // not reload user info.
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_four, container, false);
        init();
        // Views are bound before the request, so the handler can fill them when the reply arrives.
        gainUserInfo();
    }

    public void init() {
        topLin = (LinearLayout) mView.findViewById(R.id.topLin);
        ViewGroup.LayoutParams layoutParams = topLin.getLayoutParams();
        // The header spans the screen width and is 0.73 of it tall. For example, 1080 pixels wide
        // gives 788 pixels high (788.4, cut down by the int cast).
        layoutParams.width = ControlScale.getWidth(getActivity());
        layoutParams.height = (int) (0.73 * ControlScale.getWidth(getActivity()));
        topLin.setLayoutParams(layoutParams);

        setupLin = (LinearLayout) mView.findViewById(R.id.setupLin);
        setupLin.setOnClickListener(this);
        headImg = (CircularImageOther) mView.findViewById(R.id.headImg);
        headImg.setOnClickListener(this);
        phoneTV = (TextView) mView.findViewById(R.id.phoneTV);
        kfphoneTV = (TextView) mView.findViewById(R.id.kfphoneTV);

        oneRel = (RelativeLayout) mView.findViewById(R.id.oneRel);
        twoRel = (RelativeLayout) mView.findViewById(R.id.twoRel);
        threeRel = (RelativeLayout) mView.findViewById(R.id.threeRel);
        fourRel = (RelativeLayout) mView.findViewById(R.id.fourRel);
        fiveRel = (RelativeLayout) mView.findViewById(R.id.fiveRel);
        oneRel.setOnClickListener(this);
        twoRel.setOnClickListener(this);
        threeRel.setOnClickListener(this);
        fourRel.setOnClickListener(this);
        fiveRel.setOnClickListener(this);
    }

    /**
     * Runs only from handler case 1001 after a successful user-info reply.
     */
    public void assignAll() {
        Glide.with(getActivity()).load(userInfo.getFace()).into(headImg);
        phoneTV.setText("手机号码：" + userInfo.getMobile());
        // "".equals(null) is false, so a null number falls through to the null check and the line
        // stays hidden. It is shown only for a non-empty number.
        if (!"".equals(userInfo.getKefu()) && userInfo.getKefu() != null) {
            kfphoneTV.setText(userInfo.getKefu());
            kfphoneTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setupLin:
                intent = new Intent(getActivity(), SetUpActivity.class);
                startActivity(intent);
                break;
            case R.id.headImg://点击头像
                PhotoDialog();
                break;
            case R.id.takepicBtn://调出相机
                // From Android 6.0 the camera needs a runtime grant. btnType is recorded first so
                // requestSdcardSuccess knows to take a photo once the grant comes back. Older
                // versions open the camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnType = 1;
                    MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.CAMERA);
                } else {
                    doTakePhoto();
                }
                // The sheet closes at once. The flow goes on through the permission result and
                // then the activity result.
                dialog.dismiss();
                break;
            case R.id.albumphoBtn://调出相册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnType = 2;
                    // The album path asks for storage permission and sets btnType 2 so the same
                    // grant callback picks the album.
                    MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    doChoosePhoto();
                }
                dialog.dismiss();
                break;
            case R.id.oneRel://我的订单
                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.twoRel:
                intent = new Intent(getActivity(), MyCarActivity.class);
                intent.putExtra("whereId", "1");
                startActivity(intent);
                break;
            case R.id.threeRel://客服电话
                // Passes the number from the last reply, which is null before any reply.
                phoneDialog(userInfo.getKefu());
                break;
            case R.id.fourRel:
                intent = new Intent(getActivity(), ContentWebActivity.class);
                intent.putExtra("whoId", "1");
                startActivity(intent);
                break;
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Opens the ShareSDK one-key share panel with a fixed title, text and comment, the given url
     * as the link, and the logo image on the server.
     */
    private void showShare(String url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("车之介");
        oks.setTitleUrl(""+url);
        oks.setText("车之介是一款汽车类APP");
        oks.setUrl(""+url);
        oks.setImageUrl(Constants.SERVERURL + "Upload/image/logo.png");

        oks.setComment("一款不错的APP哦");
        oks.setSite("车之介");
        oks.setSiteUrl(""+url);

        oks.show(getActivity());
    }

    /**
     * Asks for confirmation before dialing.
     */
    public void phoneDialog(final String phone) {
        final Dialog dialogOne = new Dialog(getActivity(), R.style.MyDialog);
        dialogOne.setContentView(R.layout.dialog_phone);
        dialogOne.setCanceledOnTouchOutside(true);
        TextView phoneTV = (TextView) dialogOne.findViewById(R.id.phoneTV);
        TextView whopTV = (TextView) dialogOne.findViewById(R.id.whopTV);
        TextView cancelTV = (TextView) dialogOne.findViewById(R.id.cancelTV);
        TextView sureTV = (TextView) dialogOne.findViewById(R.id.sureTV);
        phoneTV.setText(phone);
        whopTV.setText("客服电话");
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOne.dismiss();
            }
        });
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the phone app, so no call permission is
                // needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                dialogOne.dismiss();
            }
        });
        dialogOne.show();
    }

    /**
     * Builds a new sheet on each tap and stores it in dialog, which onClick dismisses when any of
     * the three buttons is tapped.
     */
    public void PhotoDialog() {
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_photo);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        lp.width = d.getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        takepicBtn = (Button) dialog.findViewById(R.id.takepicBtn);
        albumphoBtn = (Button) dialog.findViewById(R.id.albumphoBtn);
        cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);

        takepicBtn.setOnClickListener(this);
        albumphoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions calls the annotated grant or denied method through the FragmentFour
        // permission proxy class.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reached through the proxy for request code 0.
     */
    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        if (btnType == 1) {
            doTakePhoto();
        } else if (btnType == 2) {
            doChoosePhoto();
        }
    }

    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed() {

        Toast.makeText(getActivity(), "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();

    }

    /**
     * 获取用户信息
     */
    public void gainUserInfo() {
        Map<String, String> map = new HashMap<String, String>();

        // The token saved in shared preferences is the only parameter and identifies the user.
        map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        // The result is posted to the handler: 1001 success, 1002 server message or failed
        // request, 100 parse failure.
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.UserInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // res == 1 is success. Any other value carries a message for the toast. Any
                    // exception while parsing or reading posts 100, which only closes the dialog.
                    userInfo = Constants.gson.fromJson(result, UserInfo.class);
                    if (userInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);

                    } else {
                        userMsg = userInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }


            }

            @Override
            public void onFail(String err) {
                // A request error goes down the same toast path as a server message.
                userMsg = err;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 修改用户信息
     */
    public void reviseUserInfo() {
        // Shows a progress dialog for the upload; the handler closes it when any result code
        // arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> fileMap = new HashMap<String, File>();

        map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        // The file part is added only if imgUrl exists; otherwise only the token is sent.
        if (Constants.fileIsExists(imgUrl)) {
            fileMap.put("file", imgUrl);
        }
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.ReviseUserInfo, map, fileMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // 1003 makes the handler fetch user info again, so the new avatar comes
                        // from the server's copy.
                        handler.sendEmptyMessage(1003);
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

    /**
     * 处理接口返回结果的 Handler
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that lands after the fragment left its activity is dropped: the dialog went
            // with the activity's windows. Any other message closes the progress dialog, including
            // 100, which has no case of its own.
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

                    // The reload later posts 1001, which redraws the profile.
                    gainUserInfo();
                    break;
            }
        }
    };

    /**
     * 拍图片及截图获取文件后的操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop leaves the profile unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            // 点击相机做的操作
            if (requestCode == 11) {
                // The camera wrote to imgUrl, so the crop reads that file and overwrites it.
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }
            // 点击相册做的操作
            if (requestCode == 22) {
                // The album returns a content Uri. A new file from SDPath becomes the crop output,
                // and imgUrl now points at it for the upload.
                Uri originalUri = data.getData();
                try {
                    imgUrl = SDPath.gainImageUrl(getActivity());
                    startPhotoZoom(originalUri, Uri.fromFile(imgUrl));
                } catch (IOException e) {
                    // If no file can be made, the crop is skipped and nothing is uploaded.
                    e.printStackTrace();
                }
            }
            // 裁剪图片后的操作
            if (requestCode == 111) {
                // Result 111 means the cropped image is now in imgUrl.
                reviseUserInfo();
            }
        }

    }

    // 调出相机
    public void doTakePhoto() {
        // EXTRA_OUTPUT makes the camera save the full-size image to imgUrl instead of returning a
        // thumbnail. Result 11 brings control back to onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imgUrl = SDPath.gainImageUrl(getActivity());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrl));
            startActivityForResult(intent, 11);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // 调出相册
    public void doChoosePhoto() {
        // Result 22 returns the picked image's Uri in the data of the returned intent.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 22);
    }

    // 裁剪图片的方法
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        // The shared Constants.upfileFlag is set before every crop.
        Constants.upfileFlag = true;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false, the result goes only to outputUri and not back as a bitmap in
        // the intent. So the 500x500 square lands in the file that reviseUserInfo uploads.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // Result 111 sends control to onActivityResult, which starts the upload.
        startActivityForResult(intent, 111);
    }

}
