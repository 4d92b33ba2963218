/*
 * Configures a pull-to-refresh layout in one static call. It adds a StoreHouse text-animation
 * header drawn in the app's blue and sets a transparent background.
 */
package com.cynolia.tollclass;

import android.content.Context;

import com.cynolia.chezhijie.R;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class UltraCustomerHeader {

    public static void setUltraCustomerHeader(final PtrClassicFrameLayout ultraPfl, Context context){
        ultraPfl.setLastUpdateTimeRelateObject(context);
        // The header moves about 1/1.7 of the finger's drag, and the pull must reach 1.2 times the
        // header height before a refresh triggers.
        ultraPfl.setResistanceHeader(1.7f);
        ultraPfl.setRatioOfHeaderHeightToRefresh(1.2f);
        ultraPfl.setDurationToClose(1000);
        // false starts the refresh on release rather than as soon as the threshold is passed.
        ultraPfl.setPullToRefresh(false);
        ultraPfl.setKeepHeaderWhenRefresh(true);
        // using StoreHouse in ultra-pull-to-refresh
        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));

        header.setTextColor(context.getResources().getColor(R.color.cBlue));
        //存储头初始化字符串
        header.initWithString("DJJT");
        ultraPfl.setDurationToCloseHeader(1500);
        ultraPfl.setHeaderView(header);
        // The header is both the shown view and a UI handler, so it receives pull progress to
        // animate its text.
        ultraPfl.addPtrUIHandler(header);
        ultraPfl.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }
}
