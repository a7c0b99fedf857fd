/*
 * Stores plans as rows in the plan table through DBManager. addToPlan builds one row from a string
 * map. It gives the row a fresh hyphen-free UUID and a reminder time of a Friday at 21:00 local
 * time. On success it shows a confirm dialog, and the button the user presses is recorded in the
 * shared static state, which getClickDialogState reads back. addToPlanFromUrl inserts ready-made
 * PlanItem values as they are.
 */
package com.ixverio.bplan;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.model.PlanItem;
import com.ixverio.util.sqlite.DBManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddPlan {

    /**
     * Last dialog choice: 0 until a button is pressed, 1 after cancel (qx), 2 after confirm (qr).
     * It is static and nothing here resets it, so it keeps the value from earlier dialogs.
     */
    static int state = 0;
    /**
     * Common interface for adding to plan
     *
     * @param plan    parameter
     * @param context Context of activity
     * @param manager database Manager
     */
    public static boolean addToPlan(Map<String, String> plan,
                                    final Context context, DBManager manager,
                                    boolean... sign) {
        boolean flag = false;
        Date planTime = getWeekDay();
        // Epoch milliseconds of midnight on this week's Friday.
        long remainTime = planTime.getTime();

        // The past check runs before the 21-hour offset is added. On a Friday, that midnight is
        // already past, so the reminder moves to the following Friday even before 21:00.
        if (remainTime < System.currentTimeMillis()) {
            // One week is 604,800,000 ms, which still fits in int arithmetic.
            remainTime += 1000 * 60 * 60 * 24 * 7;
        }

        // 21 hours is 75,600,000 ms. Example: on Wednesday at 15:00, this Friday 00:00 is still
        // ahead, so the result is Friday 21:00.
        long diff = 1000 * 60 * 60 * 21;
        remainTime += diff;


        String ID = UUID.randomUUID().toString();
        // Removing the hyphens leaves 32 hex characters.
        ID = ID.replaceAll("-", "").trim();
        ContentValues cv = new ContentValues();
        cv.put("ID", ID);
        cv.put("name", plan.get("name"));
        cv.put("type", plan.get("type"));
        // A missing imagId is stored as an empty string; other missing keys go in as null.
        cv.put("imagId", plan.get("imagId") == null ? "" : plan.get("imagId"));
        cv.put("urlimage", plan.get("urlimage"));
        // remindtime and comparetime both start as the same millisecond value, written as text.
        cv.put("remindtime", new StringBuilder(String.valueOf(remainTime)).toString());
        cv.put("comparetime", new StringBuilder(String.valueOf(remainTime)).toString());
        cv.put("goodsId", plan.get("goodsId"));

        if (manager.insert("plan", null, cv)) {
            flag = true;
            // Passing any extra argument in sign makes the insert silent: true is returned before
            // any dialog is built.
            if (sign.length > 0) {
                return flag;
            }
            // The dialog is built only after a successful insert; on failure the method returns
            // false and shows nothing.
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            View add = LayoutInflater.from(context).inflate(R.layout.common_dailog, null);
            dialog.setContentView(add);
            dialog.setCanceledOnTouchOutside(false);
            TextView result = (TextView) add.findViewById(R.id.result_url);
            result.setText("计划添加成功,是否跳转到计划？");
            // Cancel only closes the dialog and records state 1.
            dialog.findViewById(R.id.qx).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    dialog.dismiss();
                    state = 1;
                }
            });
            // Confirm closes the dialog, starts PlanActivity from the caller's context and records
            // state 2.
            dialog.findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, PlanActivity.class);
                    context.startActivity(intent);
                    state = 2;
                }
            });
            // show() does not wait for the user, so the method returns true at once and state
            // changes only when a button is pressed later.
            dialog.show();


        }
        return flag;
    }

    /**
     * Add to Plan interface only used by Url
     *
     * @param planItems list of items
     * @param manager   database Manager
     */
    @SuppressWarnings("unused")
    public static boolean addToPlanFromUrl(List<PlanItem> planItems,
                                           DBManager manager) {
        // Items are inserted in list order. flag keeps only the result of the last insert, and an
        // empty list returns false.
        boolean flag = false;
        for (int i = 0; i < planItems.size(); i++) {
            PlanItem item = planItems.get(i);
            ContentValues data = new ContentValues();
            data.put("ID", item.getID());
            data.put("goodsId", item.getGoodsId());
            data.put("imagId", item.getImagId());
            data.put("name", item.getName());
            data.put("remindtime", item.getRemindtime());
            data.put("comparetime", item.getComparetime());
            data.put("urlImage", item.getUrlimage());
            data.put("type", item.getType());
            flag = manager.insert("plan", null, data);

        }


        return flag;
    }

    /**
     * Returns Friday of the current Calendar week at 00:00:00. This set call leaves the
     * millisecond field at its current value, and which Friday is picked depends on the locale's
     * first day of the week.
     */
    private static Date getWeekDay() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        Date date = c.getTime();
        return date;
    }

    public static int getClickDialogState() {
        return state;
    }
}
