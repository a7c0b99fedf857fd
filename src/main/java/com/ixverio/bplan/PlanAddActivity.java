/*
 * Form for creating a plan with a name and a category icon. Tapping the icon shows or hides a grid
 * of 20 categories, fed to PlanTypeAdapter along with the activity's handler. A choice arrives in
 * handleMessage as what 1231123; it fills the icon, the name text and index, then collapses the
 * grid. Commit checks that a name is present and an icon was chosen, passes a string map to
 * AddPlan.addToPlan, reports the result through handler messages 1 and 2, and finishes. The
 * DBManager connection opened in onCreate is released in onDestroy.
 */
package com.ixverio.bplan;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixverio.BaseActivity;
import com.ixverio.R;
import com.ixverio.model.PlanTypeItem;
import com.ixverio.util.DensityUtil;
import com.ixverio.util.sqlite.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlanAddActivity extends BaseActivity implements
        View.OnClickListener {// 计划添加

    ImageView ivImage;
    EditText etContent;
    ImageView ivCommit;
    ImageView ivCancel;
    GridView gvType;
    LinearLayout llTop;
    View ivReturn;
    private DBManager manager;
    /**
     * Chosen category index; 20 means nothing has been picked yet and blocks commit.
     */
    int index = 20;
    /**
     * Static, so it is shared by all instances and outlives this activity. Commit and cancel set
     * it to false, and nothing here sets it back to true.
     */
    public static boolean PlanAddActivityFlg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base class
        // initializes.
        setContentView(R.layout.plan_add);

        super.onCreate(savedInstanceState);
        // The connection stays open for the activity's lifetime and is released in onDestroy;
        // addPlan writes through it.
        manager = new DBManager(this); // 获取数据库管理者
        manager.getDataBaseConn();
        // Views must be found before initData runs, because initData hands gvType to the adapter.
        findViewAndAddAction();
        initData();

    }

    private void findViewAndAddAction() {
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivImage.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
        ivCommit = (ImageView) findViewById(R.id.iv_commit);
        ivCommit.setOnClickListener(this);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        gvType = (GridView) findViewById(R.id.gv_type);
        llTop = (LinearLayout) findViewById(R.id.ll_top);

        ivReturn = findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(this);
    }

    private void initData() {
        // Same fixed 20-entry list as in IconChange; its order decides which category each stored
        // imagId refers to.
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

        // The adapter receives mHandler, and grid choices come back as what 1231123.
        PlanTypeAdapter adapter = new PlanTypeAdapter(mActivity, contentList,
                gvType, mHandler);
        gvType.setAdapter(adapter);
    }

    /**
     * 计划添加
     */
    private void addPlan() {
        // The text is trimmed, so a name made only of spaces counts as empty.
        String content = etContent.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入计划名称",
                    Toast.LENGTH_SHORT).show();
        } else if (index == 20) {
            Toast.makeText(getApplicationContext(), "请选择计划图标",
                    Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> cv = new HashMap<String, String>();
            cv.put("name", content);
            // type is always 1 here, and urlimage and goodsId are empty strings, so the row has no
            // image URL or goods id.
            cv.put("type", "1");
            // index is stored as its decimal string; for example, 3 becomes "3".
            cv.put("imagId", new StringBuilder(String.valueOf(index)).toString());
            cv.put("urlimage", "");
            cv.put("goodsId","");
            // No sign argument is passed, so on success addToPlan also shows its jump-to-plan
            // dialog.
            if (AddPlan.addToPlan(cv, this, manager)) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(2);
            }
            // finish runs whether the insert succeeded or failed, and only the toast tells the two
            // apart. The validation branches above return without finishing, so the user can
            // correct the input.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                onBackPressed();
                finish();
                break;
            case R.id.iv_image:
                // Tapping the icon toggles the grid. Showing it sets all four llTop margins to
                // 10dp; hiding it sets 10/70/10/0 (left, top, right, bottom). The cast needs
                // llTop's layout params to be RelativeLayout params.
                if (gvType.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop
                            .getLayoutParams();
                    layoutParams.setMargins(DensityUtil.dip2px(this, 10),
                            DensityUtil.dip2px(this, 10),
                            DensityUtil.dip2px(this, 10),
                            DensityUtil.dip2px(this, 10));
                    llTop.setLayoutParams(layoutParams);
                    gvType.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop
                            .getLayoutParams();
                    layoutParams.setMargins(DensityUtil.dip2px(this, 10),
                            DensityUtil.dip2px(this, 70),
                            DensityUtil.dip2px(this, 10),
                            DensityUtil.dip2px(this, 0));
                    llTop.setLayoutParams(layoutParams);
                    gvType.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_commit:
                // The flag is cleared before addPlan runs, so it becomes false even when
                // validation fails and the form stays open.
                PlanAddActivityFlg = false;
                addPlan();
                Log.d("1", "2");
                break;
            case R.id.iv_cancel:
                // Cancel also clears the flag, while the return button leaves it unchanged.
                PlanAddActivityFlg = false;
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 1 and 2 are sent by addPlan after the insert attempt.
            case 1:
                Toast.makeText(mActivity, "添加计划成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(mActivity, "添加计划失败", Toast.LENGTH_SHORT).show();
                break;
            case 1231123:
                // A grid choice: the Bundle carries image (a drawable id), title and index.
                Bundle hand = msg.getData();
                int image = hand.getInt("image");
                String title = hand.getString("title");
                index = hand.getInt("index");
                ivImage.setImageResource(image);
                // The title fills the name field, so picking a category alone passes the
                // empty-name check. For example, choosing 水果 gives a plan named 水果 unless the user
                // edits it.
                etContent.setText(title);

                // Same margins as the hide branch in onClick; keep the two in step.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop
                        .getLayoutParams();
                layoutParams.setMargins(DensityUtil.dip2px(this, 10),
                        DensityUtil.dip2px(this, 70),
                        DensityUtil.dip2px(this, 10),
                        DensityUtil.dip2px(this, 0));
                llTop.setLayoutParams(layoutParams);
                gvType.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection opened in onCreate.
        manager.releaseConn();
    }

}
