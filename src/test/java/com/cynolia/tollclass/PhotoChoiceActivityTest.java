/*
 * Tests the photo chooser and the photo preview screens under Robolectric. Media answers the
 * chooser's media-store query with the paths in IMAGES, which folder fills by copying images from
 * the test server into temporary directories. The chooser test registers this class on EventBus,
 * so onChosen keeps the paths the chooser posts when done is tapped. The preview test builds its
 * own photo list and needs neither the provider nor the bus.
 */
package com.cynolia.tollclass;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.PubPicBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoChoiceActivityTest extends ScreenTest {
    /**
     * These are the paths Media reports, in the order folder added them.
     */
    private static final List<String> IMAGES = new ArrayList<>();
    /**
     * Stays null until onChosen receives an "imgLists" event.
     */
    private List<String> chosen;

    /** The phone's media store: the images written by the test, oldest first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the single DATA column and one row per path. Projection, selection,
            // arguments and sort order are all ignored.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : IMAGES) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Subscribe
    public void onChosen(HandleEvent event) {
        if ("imgLists".equals(event.getMsg())) {
            // Copying the list means later changes to the event's list cannot alter what the test
            // asserts.
            chosen = new ArrayList<>(event.getListImgWholePaths());
        }
    }

    private static File folder(String name, String... images) throws Exception {
        // The directory name is the given name plus a random suffix, so each folder's name is
        // unique, and the test reads it back with getName.
        File dir = Files.createTempDirectory(name).toFile();
        for (String image : images) {
            // Every file gets the bytes of img/<name>.png whatever its own name or extension, so
            // "many" holds one PNG saved as 1.jpg, 2.jpeg and 3.png.
            try (InputStream png = new URL(server.baseUrl() + "img/" + name + ".png").openStream()) {
                Files.write(new File(dir, image).toPath(), png.readAllBytes());
            }
            IMAGES.add(dir + "/" + image);
        }
        return dir;
    }

    /** Taps a thumbnail once it has loaded. */
    private static void pick(GridView grid, int position) throws Exception {
        // Waits until the cell exists and its thumbnail has decoded to a BitmapDrawable, so the
        // tap lands on a loaded cell.
        waitFor(() -> grid.getChildCount() > position && ((ImageView) grid.getChildAt(position)
                .findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        grid.getChildAt(position).findViewById(R.id.img).performClick();
    }

    @Test
    public void theFullestFolderIsShownUpToTheMaximumIsChosenAndDonePostsThePaths() throws Exception {
        // Mounted storage and a provider registered under MediaStore.AUTHORITY must both be in
        // place before launch, so that the chooser's query reaches Media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        File few = folder("few", "a.png");
        File many = folder("many", "1.jpg", "2.jpeg", "3.png");
        EventBus.getDefault().register(this);

        // maxCount is passed as the string "2", and the selectable count then reads 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoChoiceActivity.class).putExtra("maxCount", "2");
        PhotoChoiceActivity choice = launch(PhotoChoiceActivity.class, intent);
        // The chooser opens on the folder with the most images: "many" with 3 rather than "few"
        // with 1.
        waitFor(() -> text(choice, R.id.textview_img_count).equals("共3张"));
        assertEquals(many.getName(), text(choice, R.id.textview_folder_name));
        assertEquals("2", text(choice, R.id.textview_selectable_img_count));
        GridView grid = choice.findViewById(R.id.gridview_img_list);
        pick(grid, 0);
        pick(grid, 1);
        assertEquals("2", text(choice, R.id.textview_img_selected_count));
        // A third pick is over the limit of 2, so it gives the toast and the selected count stays
        // 2.
        pick(grid, 2);
        toast("你最多选择2张照片");
        assertEquals("2", text(choice, R.id.textview_img_selected_count));

        click(choice, R.id.relativelayout_bottom);
        // The folder list is a PopupWindow, so it is taken from the application shadow rather than
        // the activity's views.
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = folders.getContentView().findViewById(R.id.folderList);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 turns out to be "few", the folder whose image was added first.
        list.performItemClick(null, 0, 0);
        waitFor(() -> text(choice, R.id.textview_img_count).equals("共1张"));
        assertEquals(few.getName(), text(choice, R.id.textview_folder_name));
        // The grid is looked up again after the folder switch before picking from it.
        GridView fewGrid = choice.findViewById(R.id.gridview_img_list);
        pick(fewGrid, 0);
        // Done posts only the pick made in the current folder, [few/a.png], not the two made
        // earlier in "many", and then finishes the chooser.
        click(choice, R.id.linearlayout_select_img);
        assertEquals(Arrays.asList(few + "/a.png"), chosen);
        assertTrue(choice.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void thePreviewSwipesBetweenThePhotosAndATapClosesIt() throws Exception {
        ArrayList<PubPicBean> photos = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            PubPicBean photo = new PubPicBean();
            photo.setPath("file:///sdcard/" + name + ".jpg");
            photos.add(photo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("pathArr", photos).putExtra("pos", 1);
        PhotoPreviewActivity preview = launch(PhotoPreviewActivity.class, intent);
        ViewPager pager = preview.findViewById(R.id.vp_photos);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getWidth() > 0);
        int start = pager.getScrollX();
        pager.beginFakeDrag();
        // Dragging left by 60% of the width goes past halfway, so the pager settles on the next
        // page, item 2.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Pages are offset from the first one shown; computeScroll plays the frames of the settle.
        waitFor(() -> {
            pager.computeScroll();
            return pager.getCurrentItem() == 2 && pager.getScrollX() == start + pager.getWidth();
        });
        // The page whose left edge equals the current scroll is the one in view. Tapping it must
        // close the preview.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        assertTrue(preview.isFinishing());
    }
}
