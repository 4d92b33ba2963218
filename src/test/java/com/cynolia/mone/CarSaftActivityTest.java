package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.cynolia.chezhijie.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CarSaftActivityTest extends ServiceTest {

    @Test
    public void anInsurerIsBookedWithCarKindsContactAndTime() throws Exception {
        final CarSaftActivity insurers = launch(CarSaftActivity.class);
        final GridView grid = insurers.findViewById(R.id.typeList);
        final ViewPager banner = insurers.findViewById(R.id.viewpager);
        waitFor(() -> grid.getAdapter() != null && banner.getAdapter() != null);
        assertEquals(Arrays.asList("平安车险", "人保车险", "太平洋车险"), texts(grid, R.id.nameTV));
        tapRow(grid, 1);
        Intent next = nextStarted(CarSaftYYActivity.class);
        assertEquals("32", next.getStringExtra("shopId"));

        CarSaftYYActivity a = launch(CarSaftYYActivity.class, next);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(a, R.id.sureBtn);
        toast("请选择车辆");
        click(a, R.id.choCarTV);
        pickCar(a, CarSaftYYActivity.CAR);
        assertEquals("京A12345", text(a, R.id.carNumTV));
        click(a, R.id.sureBtn);
        toast("请选择保险种类");
        click(a, R.id.bxTypeTV);
        Dialog kinds = dialog();
        ListView list = kinds.findViewById(R.id.safeList);
        tapRow(list, 0);
        tapRow(list, 4);
        kinds.findViewById(R.id.ensureTV).performClick();
        assertEquals("交强险,第三者责任险", text(a, R.id.bxTypeTV));
        click(a, R.id.sureBtn);
        toast("请输入联系人");
        type(a, R.id.cPeoET, "李四");
        click(a, R.id.sureBtn);
        toast("请输入联系电话");
        type(a, R.id.cPhoneET, "13800000000");
        click(a, R.id.sureBtn);
        toast("请选择预约时间");
        click(a, R.id.yyTimeTV);
        confirm();
        click(a, R.id.sureBtn);

        Intent done = nextStarted(YySuccActivity.class);
        assertEquals("4", done.getStringExtra("whoId"));
        assertTrue(a.isFinishing());
        YySuccActivity s = launch(YySuccActivity.class, done);
        assertEquals("车险", text(s, R.id.titleTV));
        assertEquals("预约成功", text(s, R.id.statusTV));
        click(s, R.id.sureBtn);
        assertTrue(s.isFinishing());
        JsonObject message = call("messagelist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("车险预约成功", message.get("title").getAsString());
        assertTrue(message.get("content").getAsString().contains("人保车险"));
    }
}
