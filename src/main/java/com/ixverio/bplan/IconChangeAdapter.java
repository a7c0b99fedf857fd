/*
 * Builds a PlanTypeAdapter through its protected constructor, so one handler can tell icon-change
 * taps from plan-type taps by the message code.
 */
package com.ixverio.bplan;

import android.app.Activity;
import android.os.Handler;
import android.widget.GridView;

import com.ixverio.model.PlanTypeItem;

import java.util.ArrayList;

/**
 * 更换计划图标用的图标格子：同 PlanTypeAdapter，选中时发消息 1。
 */
public class IconChangeAdapter extends PlanTypeAdapter {

	public IconChangeAdapter(Activity ctx, ArrayList<PlanTypeItem> contentList,
			GridView gridView, Handler handler) {
		super(ctx, contentList, gridView, handler, 1);
	}
}
