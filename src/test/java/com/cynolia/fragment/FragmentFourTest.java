/*
 * Exercises the profile tab: the member info, the service-line dialog, the about page, the
 * settings link and the avatar change. An avatar change answers each system screen the app starts
 * for a result, in order: permission prompt, camera or album, then crop. It then compares the
 * address Glide was asked to load with the server's face field and downloads that address to find
 * the cropped bytes.
 */
package com.cynolia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.ContentWebActivity;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.mfour.SetUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentFourTest extends ScreenTest {

    /**
     * Opens tab four and returns once the service-line text is visible, which shows the profile
     * has been laid out.
     */
    private static MainActivity profile() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn4);
        waitFor(() -> main.findViewById(R.id.kfphoneTV) != null
                && main.findViewById(R.id.kfphoneTV).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The address Glide was last asked to show in the avatar. */
    private static Object avatar(Activity main) throws Exception {
        // Works only once Glide has set the view's tag; the model is read by reflection through
        // field.
        return field(main.findViewById(R.id.headImg).getTag(), "model");
    }

    /** Answers the system's permission screen for the permission the profile asked for. */
    private static void answerPermission(MainActivity main, String permission, boolean grant) {
        // The runtime permission request shows up as an activity started for result, which is how
        // it is found here.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{permission}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Answering with the names and results extras is how the permission callback receives this
        // single grant or denial.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    /** Plays the system screen the app started for a result: writes its output file, answers OK. */
    private static Intent answer(MainActivity main, String action, byte[] output, Intent data) throws Exception {
        // Calls must follow the order in which the app starts its screens, since each call takes
        // the next pending one.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        // The camera and crop screens get a file address in EXTRA_OUTPUT and the app reads the
        // image from it; the album pick passes null and answers through data instead.
        if (output != null) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(out.getPath()).toPath(), output);
        }
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        return asked;
    }

    /**
     * Needs a shown profile; picked is null for the camera, which then gets photo bytes as output,
     * or holds the album pick with the chosen file as data.
     */
    private static void changeAvatar(MainActivity main, int button, String permission, String action,
                                     Intent picked, String token, String content) throws Exception {
        Object before = avatar(main);
        click(main, R.id.headImg);
        dialogWith(button).findViewById(button).performClick();
        answerPermission(main, permission, true);
        answer(main, action, picked == null ? "photo".getBytes() : null, picked);
        byte[] cropped = content.getBytes(StandardCharsets.UTF_8);
        // The crop answer writes content into the crop output file, so those bytes are what must
        // end up on the server.
        answer(main, "com.android.camera.action.CROP", cropped, null);
        // Waiting for the avatar address to change lets the upload finish before the server is
        // queried.
        waitFor(() -> !before.equals(avatar(main)));
        String face = call("getmemberinfo", "token", token).get("face").getAsString();
        assertEquals(face, avatar(main));
        // Downloading the face address proves the server stored the cropped bytes rather than the
        // original photo.
        try (InputStream in = new URL(face).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    @Test
    public void profileShowsPhoneServiceLineAboutUsAndSettings() throws Exception {
        String token = logIn();
        MainActivity main = profile();
        String mobile = call("getmemberinfo", "token", token).get("mobile").getAsString();
        assertEquals("手机号码：" + mobile, text(main, R.id.phoneTV));
        assertEquals("400-600-8800", text(main, R.id.kfphoneTV));
        assertEquals(server.baseUrl() + "img/face.png", avatar(main));

        click(main, R.id.threeRel);
        Dialog call = dialogWith(R.id.whopTV);
        assertEquals("客服电话", text(call, R.id.whopTV));
        assertEquals("400-600-8800", text(call, R.id.phoneTV));
        call.findViewById(R.id.sureTV).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-600-8800", dial.getDataString());

        click(main, R.id.fourRel);
        Intent about = nextStarted(ContentWebActivity.class);
        ContentWebActivity page = launch(ContentWebActivity.class, about);
        assertEquals("关于我们", text(page, R.id.titleTV));
        assertEquals(server.baseUrl() + "api/public/about?id=1", shadowOf((android.webkit.WebView) page.findViewById(R.id.conWeb)).getLastLoadedUrl());

        click(main, R.id.setupLin);
        nextStarted(SetUpActivity.class);
    }

    @Test
    public void aDeniedPermissionShowsItsToastThenTheCameraPhotoIsCroppedAndUploaded() throws Exception {
        String token = logIn();
        MainActivity main = profile();
        click(main, R.id.headImg);
        dialogWith(R.id.takepicBtn).findViewById(R.id.takepicBtn).performClick();
        // Cleared here so the toast check below can only match the denial's toast.
        ShadowToast.reset();
        answerPermission(main, android.Manifest.permission.CAMERA, false);
        toast("请到应用管理中打开权限再运行!");
        // A denied camera permission must stop the flow before the camera is opened.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        changeAvatar(main, R.id.takepicBtn, android.Manifest.permission.CAMERA, MediaStore.ACTION_IMAGE_CAPTURE,
                null, token, "camera-avatar");
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), "album photo".getBytes());
        // The camera upload's address is kept to check that the album upload replaces it.
        String first = call("getmemberinfo", "token", token).get("face").getAsString();
        changeAvatar(main, R.id.albumphoBtn, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Intent.ACTION_PICK,
                new Intent().setData(Uri.fromFile(photo)), token, "album-avatar");
        assertNotEquals(first, call("getmemberinfo", "token", token).get("face").getAsString());
    }

    @Test
    public void failedProfileAndAvatarUploadAreTold() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        // Waiting for the home list lets its requests finish before offline, so the failures below
        // belong to the profile.
        waitFor(() -> ((ListView) main.findViewById(R.id.newsList)).getAdapter() != null);
        offline();
        click(main, R.id.btn4);
        failureShown();
        click(main, R.id.headImg);
        dialogWith(R.id.takepicBtn).findViewById(R.id.takepicBtn).performClick();
        answerPermission(main, android.Manifest.permission.CAMERA, true);
        // With the network off the camera and crop still run locally; only the upload afterwards
        // fails and must be told.
        answer(main, MediaStore.ACTION_IMAGE_CAPTURE, "photo".getBytes(), null);
        answer(main, "com.android.camera.action.CROP", "avatar".getBytes(), null);
        failureShown();
    }
}
