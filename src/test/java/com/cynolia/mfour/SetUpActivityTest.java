/*
 * Checks the settings screen's three actions on a logged-in account: clearing the cache, changing
 * the password and logging out. Each test logs in with logIn(), opens SetUpActivity and clicks one
 * row or button. It then checks both the screen's reaction (a toast, a started activity or a
 * finishing one) and the lasting effect: files gone, the stored token kept, or the new password
 * accepted by the login API.
 */
package com.cynolia.mfour;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.LoginActivity;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.RevisePassActivity;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.SDPath;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetUpActivityTest extends ScreenTest {

    @Test
    public void clearingTheCacheKeepsTheLogin() throws Exception {
        String token = logIn();
        SetUpActivity setUp = launch(SetUpActivity.class);
        // Three files are planted first: one in the app cache dir, a photo under SDPath's folder
        // and a Glide disk-cache journal.
        File cached = new File(setUp.getCacheDir(), "page.tmp");
        File photo = new File(SDPath.getSDPath(setUp), "chezhijie_old.jpg");
        File glideJournal = new File(setUp.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR + "/journal");
        glideJournal.getParentFile().mkdirs();
        Files.write(cached.toPath(), "x".getBytes());
        Files.write(photo.toPath(), "x".getBytes());
        Files.write(glideJournal.toPath(), "x".getBytes());
        // Glide's clearing thread waits while the test holds Glide's disk cache: its files are Glide's own.
        Object provider = field(field(Glide.get(setUp), "engine"), "diskCacheProvider");
        Method getDiskCache = provider.getClass().getMethod("getDiskCache");
        getDiskCache.setAccessible(true);
        // The journal check has to stay inside this lock; once the lock is released, Glide's clear
        // may remove the file.
        synchronized (getDiskCache.invoke(provider)) {
            click(setUp, R.id.clearRel);
            assertTrue(glideJournal.exists());
        }
        toast("已清除缓存");
        assertFalse(cached.exists());
        assertFalse(photo.exists());
        // The token is unchanged, so clearing the cache leaves the stored login in the shared
        // preferences.
        assertEquals(token, SharePreferenceUtil.getFromSP(setUp, "token"));
    }

    @Test
    public void changingThePasswordFromSettings() throws Exception {
        String token = logIn();
        String mobile = call("getmemberinfo", "token", token).get("mobile").getAsString();
        SetUpActivity setUp = launch(SetUpActivity.class);
        click(setUp, R.id.reviseRel);
        RevisePassActivity revise = launch(RevisePassActivity.class, nextStarted(RevisePassActivity.class));
        type(revise, R.id.oldPassET, "abc123");
        type(revise, R.id.newPassET, "new456");
        type(revise, R.id.surePassET, "new456");
        click(revise, R.id.sureBtn);
        toast("修改成功");
        assertTrue(revise.isFinishing());
        // The password change is proven against the login API rather than the screen, with res 1
        // as the accepted login.
        assertEquals(1, call("login", "loginname", mobile, "loginpwd", "new456").get("res").getAsInt());
    }

    @Test
    public void loggingOutOpensLoginAndClosesTheMainScreen() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        SetUpActivity setUp = launch(SetUpActivity.class);
        click(setUp, R.id.outLogBtn);
        Intent login = nextStarted(LoginActivity.class);
        assertTrue(setUp.isFinishing());
        // Logging out finishes the main screen as well as settings, and the login intent can still
        // be launched.
        assertTrue(main.isFinishing());
        launch(LoginActivity.class, login);
    }
}
