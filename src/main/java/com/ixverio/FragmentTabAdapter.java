/*
 * Switches between a fixed list of fragments inside one container and keeps a RadioGroup's five
 * buttons in step with the selection. The first changeTab call adds every fragment to the
 * container once. Each call then shows the chosen fragment, hides the rest and records its index,
 * which getCurrentTab and getCurrentFragment return. changeTab also checks the matching button and
 * sets which buttons carry a drawable on their right edge.
 */
package com.ixverio;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * FragmentTab的适配器 Tab选项卡的改变不在onCheckedChanged中改变
 */
public class FragmentTabAdapter {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	private RadioButton tab0;
	private RadioButton tab1;
	private RadioButton tab2;
	private RadioButton tab3;
	private RadioButton tab4;
	/**
	 * Stays false until the first changeTab adds all fragments; later calls skip the add, so no
	 * fragment is added twice.
	 */
	private boolean flag = false;

	/**
	 * @param fragmentActivity
	 *            Fragment所属的Activity
	 * @param fragments
	 *            需要切换的Fragment
	 * @param fragmentContentId
	 *            Fragment容器的id
	 * @param rgs
	 *            RadioGroup控件
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

	}

	/**
	 * 切换tab
	 * 
	 * @param idx
	 */
	public void changeTab(int idx) {
		if (!flag) {
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			for (Fragment fragment : fragments) {
				ft.add(fragmentContentId, fragment);
			}
			// commitAllowingStateLoss lets the commit go through even after the activity's state
			// has been saved, at the cost of that change not being restored.
			ft.commitAllowingStateLoss();
			flag = true;
		}

		showTab(idx);

		// Only indexes 0 to 4 style the buttons; any other index still shows or hides the
		// fragments but leaves the buttons as they were.
		switch (idx) {
		case 0:
			// Case 0 is the only branch that looks up all five buttons. Cases 1 to 4 reuse tab0 to
			// tab4 from earlier lookups, so changeTab(0) must run before any other index.
			tab0 = (RadioButton) rgs.findViewById(R.id.tab_rb_a);
			tab0.setChecked(true);
			tab1 = (RadioButton) rgs.findViewById(R.id.tab_rb_b);
			tab2 = (RadioButton) rgs.findViewById(R.id.tab_rb_c);
			tab3 = (RadioButton) rgs.findViewById(R.id.tab_rb_d);
			tab4 = (RadioButton) rgs.findViewById(R.id.tab_rb_e);

			Drawable img0 = tab0.getResources().getDrawable(
					R.drawable.tab_common_zhudaohang);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set to its minimum size first.
			img0.setBounds(0, 0, img0.getMinimumWidth(),
					img0.getMinimumHeight());

			// The drawable goes on the right of every button except the last one, the selected one
			// and the one just before it. For example, with tab 2 selected only tabs 0 and 3 get
			// it.
			tab0.setCompoundDrawables(null, null, null, null);
			tab1.setCompoundDrawables(null, null, img0, null);
			tab2.setCompoundDrawables(null, null, img0, null);
			tab3.setCompoundDrawables(null, null, img0, null);
			tab4.setCompoundDrawables(null, null, null, null);
			break;
		case 1:
			tab1 = (RadioButton) rgs.findViewById(R.id.tab_rb_b);
			tab1.setChecked(true);
			Drawable img1 = tab1.getResources().getDrawable(
					R.drawable.tab_common_zhudaohang);
			img1.setBounds(0, 0, img1.getMinimumWidth(),
					img1.getMinimumHeight());

			tab0.setCompoundDrawables(null, null, null, null);
			tab1.setCompoundDrawables(null, null, null, null);
			tab2.setCompoundDrawables(null, null, img1, null);
			tab3.setCompoundDrawables(null, null, img1, null);
			tab4.setCompoundDrawables(null, null, null, null);
			break;
		case 2:
			tab2 = (RadioButton) rgs.findViewById(R.id.tab_rb_c);
			tab2.setChecked(true);
			Drawable img2 = tab0.getResources().getDrawable(
					R.drawable.tab_common_zhudaohang);
			img2.setBounds(0, 0, img2.getMinimumWidth(),
					img2.getMinimumHeight());

			tab0.setCompoundDrawables(null, null, img2, null);
			tab1.setCompoundDrawables(null, null, null, null);
			tab2.setCompoundDrawables(null, null, null, null);
			tab3.setCompoundDrawables(null, null, img2, null);
			tab4.setCompoundDrawables(null, null, null, null);
			break;
		case 3:
			tab3 = (RadioButton) rgs.findViewById(R.id.tab_rb_d);
			tab3.setChecked(true);
			Drawable img3 = tab0.getResources().getDrawable(
					R.drawable.tab_common_zhudaohang);
			img3.setBounds(0, 0, img3.getMinimumWidth(),
					img3.getMinimumHeight());

			tab0.setCompoundDrawables(null, null, img3, null);
			tab1.setCompoundDrawables(null, null, img3, null);
			tab2.setCompoundDrawables(null, null, null, null);
			tab3.setCompoundDrawables(null, null, null, null);
			tab4.setCompoundDrawables(null, null, null, null);
			break;
		case 4:
			tab4 = (RadioButton) rgs.findViewById(R.id.tab_rb_e);
			tab4.setChecked(true);
			Drawable img4 = tab0.getResources().getDrawable(
					R.drawable.tab_common_zhudaohang);
			img4.setBounds(0, 0, img4.getMinimumWidth(),
					img4.getMinimumHeight());

			tab0.setCompoundDrawables(null, null, img4, null);
			tab1.setCompoundDrawables(null, null, img4, null);
			tab2.setCompoundDrawables(null, null, img4, null);
			tab3.setCompoundDrawables(null, null, null, null);
			tab4.setCompoundDrawables(null, null, null, null);
			break;
		}
	}

	/**
	 * 显示tab
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		// Each fragment gets its own transaction that is committed at once, so with five fragments
		// one call commits five transactions.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取一个FragmentTransaction
	 * 
	 * @param index
	 * @return
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		return ft;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		// currentTab starts at 0, so before any changeTab call this returns the first fragment.
		return fragments.get(currentTab);
	}

	public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
		return onRgsExtraCheckedChangedListener;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	static class OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
				int checkedId, int index) {

		}
	}
}
