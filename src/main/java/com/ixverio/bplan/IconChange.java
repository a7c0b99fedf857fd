/*
 * Lets the user pick a new category icon for an existing plan. onCreate builds a fixed list of 20
 * icon/title pairs and gives it, with the activity's handler, to IconChangeAdapter for the grid.
 * When handleMessage gets what 1, it takes the index from the Bundle and opens a DBManager
 * connection. It then writes that index into imagId of the plan row whose id came in the launching
 * intent's item_id extra. A successful update shows a toast and closes the screen; a failed one
 * shows a toast and leaves the screen open.
 */
package com.ixverio.bplan;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.model.PlanTypeItem;
import com.ixverio.util.sqlite.DBManager;

import java.util.ArrayList;

public class IconChange extends BaseActivity {
    private GridView iconView = null;
    private ImageView mReturnView = null;
    Context context;
    /**
     * The default 20 is replaced by the Bundle's index before it is used; PlanAddActivity treats
     * 20 as no icon chosen.
     */
    private int index = 20;
    /**
     * Created for each update message, not in onCreate.
     */
    private DBManager manager;
    /**
     * Row key taken from the item_id intent extra at update time.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_change);
        iconView = (GridView) findViewById(R.id.gv_type);
        mReturnView = (ImageView) findViewById(R.id.iv_return);

        mReturnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then finishes the activity explicitly.
                onBackPressed();
                IconChange.this.finish();
            }
        });
        // Twenty entries, plan_type_1 to plan_type_20, in a fixed order. PlanAddActivity builds
        // the same list, and both screens store the adapter's index in plan.imagId. Keep the two
        // lists in the same order, or a stored imagId will mean a different icon on each screen.
        ArrayList<PlanTypeItem> contentList = new ArrayList<PlanTypeItem>();
        PlanTypeItem planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_1);
        planTypeItem.setTitle("米/面");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_2);
        planTypeItem.setTitle("水果");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_3);
        planTypeItem.setTitle("粮油");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_4);
        planTypeItem.setTitle("饮料");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_5);
        planTypeItem.setTitle("白酒");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_6);
        planTypeItem.setTitle("冲调饮料");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_7);
        planTypeItem.setTitle("厨房饮料");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_8);
        planTypeItem.setTitle("方便速食");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_9);
        planTypeItem.setTitle("红酒");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_10);
        planTypeItem.setTitle("生活用品");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_11);
        planTypeItem.setTitle("奶制品");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_12);
        planTypeItem.setTitle("洗浴用品");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_13);
        planTypeItem.setTitle("母婴用品");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_14);
        planTypeItem.setTitle("蔬菜");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_15);
        planTypeItem.setTitle("干果");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_16);
        planTypeItem.setTitle("巧克力/饼干");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_17);
        planTypeItem.setTitle("鸡蛋");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_18);
        planTypeItem.setTitle("生活用纸");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_19);
        planTypeItem.setTitle("女性用品");
        contentList.add(planTypeItem);
        planTypeItem = new PlanTypeItem();
        planTypeItem.setImage(R.drawable.plan_type_20);
        planTypeItem.setTitle("干货");
        contentList.add(planTypeItem);

        // mHandler is passed so the adapter can send the choice back; handleMessage reads it as
        // what 1 with an index.
        IconChangeAdapter adapter = new IconChangeAdapter(this, contentList, iconView, mHandler);
        iconView.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled; other codes are ignored.
        switch (msg.what) {
            case 1:
                Bundle hand = msg.getData();
                hand.getInt("image");
                hand.getString("title");
                // index is the only Bundle value written to the database.
                index = hand.getInt("index");

                ContentValues cv = new ContentValues();
                // imagId is put as an int here, while AddPlan stores it as a string of the same
                // digits.
                cv.put("imagId", index);
                manager = new DBManager(this);
                // A new connection is opened for each update message.
                manager.getDataBaseConn();
                id =getIntent().getStringExtra("item_id");
                // Matches the id column, with the item_id extra bound as the only argument; the
                // boolean result picks the toast.
                if (manager.update("plan", cv, "id=?",
                        new String[]{id})) {
                    Toast.makeText(getApplicationContext(), "更新成功",
                            Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the user can pick
                    // again.
                    this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), "更新失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }
}
