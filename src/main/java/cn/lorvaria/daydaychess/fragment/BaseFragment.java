/*
 * Builds a fragment's view in one fixed order: onCreateView calls loadLayout, then intview, then
 * setView, then intListen, and returns what loadLayout gave, so each subclass only fills in these
 * four steps.
 */
package cn.lorvaria.daydaychess.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的共同基类，作框架用。固定逻辑控制的地点。子类只负责实现具体方法。
 */
public abstract class BaseFragment extends Fragment {

	public View v;

	/**
	 * Fragment创建 首先执行的方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.v = loadLayout();// 加载布局
		// The field v is already set at this point, so a subclass can look up its controls through
		// it.
		intview(); // 初始化布局内所涉及的View控件
		setView();// 设置数据适配等
		intListen(); // 设置监听器
		return v;
	}

	public abstract View loadLayout();// 加载布局

	/*
	 * 初始化布局,实现所有控件的引入
	 */
	public abstract void intview();

	/*
	 * 设置数据适配等
	 */
	public abstract void setView();

	/*
	 * 设置监听事件
	 */
	public abstract void intListen();
}
