/*
 * Covers the member's car list and its add and edit forms. Each test starts from a newly logged-in
 * member whose cars come from addcarinfo or the screens. myCars opens the list with a whereId, and
 * pickModel runs BrandActivity and feeds its result back to a form. carlist and carinfodetail read
 * back what each screen sent, while offline and pointAtServer switch failures on and off.
 */
package com.cynolia.mfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.chezhijie.BrandActivity;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.CarBean;
import com.cynolia.entity.SortModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCarActivityTest extends MemberTest {

    /**
     * The whereId extra sets the list's mode: 1 is what the profile sends, and 2 makes a row click
     * return the car as the result.
     */
    private static MyCarActivity myCars(String whereId) {
        return launch(MyCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCarActivity.class)
                .putExtra("whereId", whereId));
    }

    private static EditCarActivity editCar(String id) throws Exception {
        EditCarActivity edit = launch(EditCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditCarActivity.class).putExtra("carId", id));
        // Waits until the plate field is filled or any toast appears, so it also returns when the
        // car fails to load or is refused.
        waitFor(() -> ((TextView) edit.findViewById(R.id.carNumET)).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return edit;
    }

    /** Opens BrandActivity from the form, picks the brand's model at the index and hands the result back. */
    private static void pickModel(Activity form, String brand, int model) throws Exception {
        click(form, R.id.carTypeTV);
        // The form asks for a model with a start for result, so the pending intent is taken from
        // its shadow and run by hand.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BrandActivity.class.getName(), pick.intent.getComponent().getClassName());
        BrandActivity brands = launch(BrandActivity.class, pick.intent);
        ListView brandList = brands.findViewById(R.id.brandList);
        waitFor(() -> brandList.getAdapter() != null && brandList.getCount() > 0);
        // Scans for the brand by name; the brand must be in the list, as the scan has no bound.
        int row = 0;
        while (!brand.equals(((SortModel) brandList.getItemAtPosition(row)).getName())) {
            row++;
        }
        brandList.performItemClick(null, row, row);
        // The models come in a dialog, so the latest dialog is polled until it holds brandTList.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.brandTList) != null);
        ListView models = ShadowDialog.getLatestDialog().findViewById(R.id.brandTList);
        models.performItemClick(null, model, model);
        // Picking a model closes BrandActivity, and its result intent is handed to the form as an
        // OK result to mimic the return.
        assertTrue(brands.isFinishing());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
    }

    private String onlyCarId() throws Exception {
        return call("carlist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject().get("id").getAsString();
    }

    private JsonObject detail(String id) throws Exception {
        return call("carinfodetail", "token", token, "id", id);
    }

    @Test
    public void profileTabOpensTheCarsWhichPageUpAndRefreshDown() throws Exception {
        // Twelve cars with plates 京A10011 to 京A10022 make one full page of ten plus two more.
        for (int i = 1; i <= 12; i++) {
            addCar("京A100" + (10 + i));
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn4);
        waitFor(() -> main.findViewById(R.id.twoRel) != null);
        click(main, R.id.twoRel);
        Intent intent = nextStarted(MyCarActivity.class);
        assertEquals("1", intent.getStringExtra("whereId"));
        MyCarActivity cars = launch(MyCarActivity.class, intent);
        ListView list = cars.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        // The newest car comes first, so row 0 holds the last one added.
        assertEquals("京A10022", text(list, 0, R.id.carNumTV));
        assertEquals("奥迪", text(list, 0, R.id.carTypeTV));
        // Pulling up loads the next page; it runs through failsOnceThen and must still reach
        // twelve, with the oldest car, 京A10011, last at index 11.
        failsOnceThen(() -> pull(cars.findViewById(R.id.ptrframeL), list, false));
        waitFor(() -> list.getCount() == 12);
        assertEquals("京A10011", ((CarBean.CarL) list.getItemAtPosition(11)).getCarnumber());
        addCar("京B20000");
        // Pulling down reloads the first page, so the count drops back to ten with the newly added
        // car on top.
        pull(cars.findViewById(R.id.ptrframeL), list, true);
        waitFor(() -> list.getCount() == 10 && "京B20000".equals(text(list, 0, R.id.carNumTV)));
    }

    @Test
    public void deleteRemovesTheCarFromServerAndList() throws Exception {
        addCar("京A00001");
        addCar("京A00002");
        MyCarActivity cars = myCars("1");
        ListView list = cars.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2);
        offline();
        // Row 0 is the newest car, 京A00002; a failed delete must leave both rows.
        list.getChildAt(0).findViewById(R.id.deleteLin).performClick();
        failureShown();
        assertEquals(2, list.getCount());
        pointAtServer();
        list.getChildAt(0).findViewById(R.id.deleteLin).performClick();
        waitFor(() -> list.getCount() == 1);
        // The count can change before the row is redrawn, so the plate is polled on its own.
        waitFor(() -> "京A00001".equals(text(list, 0, R.id.carNumTV)));
        JsonObject left = call("carlist", "token", token);
        assertEquals(1, left.getAsJsonArray("elements").size());
        assertEquals("京A00001", left.getAsJsonArray("elements").get(0).getAsJsonObject().get("carnumber").getAsString());
    }

    @Test
    public void addCarTakesBrandYearRegionAndFieldsWithAToastForEachGap() throws Exception {
        MyCarActivity cars = myCars("1");
        ListView list = cars.findViewById(R.id.listview);
        click(cars, R.id.addCarTV);
        AddCarActivity add = launch(AddCarActivity.class, nextStarted(AddCarActivity.class));
        // The form checks its fields in order: model, first plate date, plate number, contact,
        // contact phone and frame digits, toasting the first gap.
        click(add, R.id.sureBtn);
        toast("请选择品牌型号");

        pickModel(add, "奥迪", 1);
        assertEquals("奥迪A6L", text(add, R.id.carTypeTV));
        click(add, R.id.sureBtn);
        toast("请选择首次上牌时间");

        click(add, R.id.carTimeTV);
        confirm();
        // The add form's date picker keeps only the year, so confirming its default gives the
        // current year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year, text(add, R.id.carTimeTV));
        click(add, R.id.sureBtn);
        toast("请输入车牌号码");

        click(add, R.id.carAreaTV);
        Dialog regions = ShadowDialog.getLatestDialog();
        ListView regionList = regions.findViewById(R.id.carAreaList);
        // Position 19 of the region list is confirmed as 粤; a later pick at position 0 that is
        // cancelled leaves it in place.
        regionList.performItemClick(null, 19, 19);
        regions.findViewById(R.id.ensureTV).performClick();
        assertEquals("粤", text(add, R.id.carAreaTV));
        click(add, R.id.carAreaTV);
        Dialog unconfirmed = ShadowDialog.getLatestDialog();
        ((ListView) unconfirmed.findViewById(R.id.carAreaList)).performItemClick(null, 0, 0);
        unconfirmed.findViewById(R.id.cancelTV).performClick();
        assertEquals("粤", text(add, R.id.carAreaTV));
        // The plate shown is the region plus this number, 粤B12345 in the list below.
        type(add, R.id.carNumET, "B12345");
        click(add, R.id.sureBtn);
        toast("请输入联系人");
        type(add, R.id.cPeoET, "王五");
        click(add, R.id.sureBtn);
        toast("请输入联系号码");
        type(add, R.id.cPhoneET, "13812345678");
        click(add, R.id.sureBtn);
        toast("请输入车架后四位");
        type(add, R.id.carFourET, "9876");
        // The save runs through failsOnceThen, and the form must still close.
        failsOnceThen(() -> click(add, R.id.sureBtn));
        waitFor(add::isFinishing);

        waitFor(() -> list.getCount() == 1 && "粤B12345".equals(text(list, 0, R.id.carNumTV)));
        JsonObject car = call("carlist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("奥迪A6L", car.get("carmodel").getAsString());
        assertEquals("王五", car.get("contactname").getAsString());
        assertEquals("13812345678", car.get("contactmobile").getAsString());
        assertEquals("9876", car.get("framenumber").getAsString());
        // The year chosen on the form is stored as the car's cardate.
        assertEquals(year, detail(car.get("id").getAsString()).get("cardate").getAsString());
    }

    @Test
    public void editIsFilledFromTheServerAndTheSavedChangesShowInTheList() throws Exception {
        addCar("京A00001");
        MyCarActivity cars = myCars("1");
        ListView list = cars.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        list.getChildAt(0).findViewById(R.id.editLin).performClick();
        Intent intent = nextStarted(EditCarActivity.class);
        String id = intent.getStringExtra("carId");
        EditCarActivity edit = launch(EditCarActivity.class, intent);
        TextView number = edit.findViewById(R.id.carNumET);
        // The stored plate is split on loading: its first character goes to the region and the
        // rest to the number field.
        waitFor(() -> "A00001".equals(number.getText().toString()));
        assertEquals("京", text(edit, R.id.carAreaTV));
        assertEquals("奥迪A4L", text(edit, R.id.carTypeTV));
        assertEquals("2015", text(edit, R.id.carTimeTV));
        assertEquals("张三", text(edit, R.id.cPeoET));
        assertEquals("1234", text(edit, R.id.carFourET));

        click(edit, R.id.carTimeTV);
        confirm();
        Calendar now = Calendar.getInstance();
        // Unlike the add form, the edit form's picker gives a full date, formatted here as
        // year-month-day with zero padding.
        String today = String.format(Locale.CHINA, "%04d-%02d-%02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(today, text(edit, R.id.carTimeTV));
        // With region 京 kept, the saved plate becomes 京C77777.
        type(edit, R.id.carNumET, "C77777");
        type(edit, R.id.cPeoET, "李四");
        failsOnceThen(() -> click(edit, R.id.sureBtn));
        waitFor(edit::isFinishing);

        waitFor(() -> list.getCount() == 1 && "京C77777".equals(text(list, 0, R.id.carNumTV)));
        JsonObject car = detail(id);
        assertEquals(today, car.get("cardate").getAsString());
        assertEquals("李四", car.get("contactname").getAsString());
    }

    @Test
    public void aListOrCarThatFailsToLoadIsTold() throws Exception {
        addCar("京A00001");
        MyCarActivity cars = myCars("1");
        ListView list = cars.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        offline();
        // A failed refresh empties the list instead of keeping the old rows.
        pull(cars.findViewById(R.id.ptrframeL), list, true);
        failureShown();
        waitFor(() -> list.getCount() == 0 && list.getChildCount() == 0);
        EditCarActivity edit = editCar(onlyCarId());
        failureShown();
        // The type field stays empty when the car's details fail to load.
        assertEquals("", text(edit, R.id.carTypeTV));
    }

    @Test
    public void aRowPickedForABookingReturnsTheCar() throws Exception {
        addCar("京A00001");
        MyCarActivity cars = myCars("2");
        ListView list = cars.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        // In booking mode a row click closes the list with RESULT_OK and the whole car under
        // carLInfo.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(cars.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cars).getResultCode());
        CarBean.CarL car = (CarBean.CarL) shadowOf(cars).getResultIntent().getSerializableExtra("carLInfo");
        assertEquals(onlyCarId(), car.getId());
        assertEquals("京A00001", car.getCarnumber());
        assertEquals("奥迪A4L", car.getCarmodel());
        assertEquals("1234", car.getFramenumber());
        assertEquals("张三", car.getContactname());
    }

    @Test
    public void anotherMembersCarIsNotListedOpenedChangedOrDeleted() throws Exception {
        String owner = token;
        addCar("京A00001");
        String theirs = onlyCarId();
        // token is switched to a second member, so addCar, myCars and call below act as that
        // member.
        token = logIn();
        addCar("京B00002");
        ListView list = myCars("1").findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("京B00002", text(list, 0, R.id.carNumTV));
        editCar(theirs);
        toast("车辆不存在");
        // res 0 marks the edit and delete as refused; the owner's detail below shows the car
        // unchanged.
        assertEquals(0, call("editcarinfo", "token", token, "id", theirs, "carnumber", "京X99999").get("res").getAsInt());
        assertEquals(0, call("delcar", "token", token, "id", theirs).get("res").getAsInt());
        JsonObject car = call("carinfodetail", "token", owner, "id", theirs);
        assertEquals(1, car.get("res").getAsInt());
        assertEquals("京A00001", car.get("carnumber").getAsString());
    }

    @Test
    public void anEditKeepsBrandAndModelUnlessNewOnesArePicked() throws Exception {
        // Added without addCar so the car gets brand 2 and model 202 instead of the helper's fixed
        // 1 and 101.
        call("addcarinfo", "token", token, "brandid", "2", "modelid", "202", "cardate", "2018", "carnumber", "沪C30303",
                "contactname", "赵六", "contactmobile", "13700000000", "framenumber", "4321");
        String id = onlyCarId();
        EditCarActivity edit = editCar(id);
        assertEquals("宝马5系", text(edit, R.id.carTypeTV));
        // Saving untouched must keep the stored brand, model and date.
        click(edit, R.id.sureBtn);
        waitFor(edit::isFinishing);
        JsonObject car = detail(id);
        assertEquals("2", car.get("brandid").getAsString());
        assertEquals("202", car.get("modelid").getAsString());
        assertEquals("宝马5系", car.get("carmodel").getAsString());
        assertEquals("沪C30303", car.get("carnumber").getAsString());
        assertEquals("2018", car.get("cardate").getAsString());

        EditCarActivity again = editCar(id);
        // Picking model index 0 of another brand switches the stored ids to brand 3 and model 301.
        pickModel(again, "奔驰", 0);
        assertEquals("奔驰C级", text(again, R.id.carTypeTV));
        click(again, R.id.sureBtn);
        waitFor(again::isFinishing);
        car = detail(id);
        assertEquals("3", car.get("brandid").getAsString());
        assertEquals("301", car.get("modelid").getAsString());
        assertEquals("奔驰", car.get("carbrand").getAsString());
    }
}
