/*
 * Base for the app's activities: it applies the saved colour theme, keeps each activity on
 * AppManager's stack from onCreate to onDestroy and reports resume and pause to the Umeng
 * analytics agent. That push and removal pair keeps the stack walked by AppManager's finish
 * methods in step with live activities.
 */
package com.melnevel.sunshine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.melnevel.sunshine.utils.MaterialColor;

/**
 * === Activity 基类 ===
 * 1、管理所有的Activity。在每个Activity的create中加入静态栈中；destroy中删除。
 */
public class BaseActivity extends AppCompatActivity {

	// 根据配置选择主题样式
	protected  void applyTheme() {
		MaterialColor appTheme = AppPreferences.getAppTheme(this);
		switch (appTheme) {
		case Blue:
			setTheme(R.style.BlueTheme);
			break;
		case Green:
			setTheme(R.style.GreenTheme);
			break;
		case Red:
			setTheme(R.style.RedTheme);
			break;
		case Indigo:
			setTheme(R.style.IndigoTheme);
			break;
		case BlueGrey:
			setTheme(R.style.BlueGreyTheme);
			break;
		case Black:
			setTheme(R.style.BlackTheme);
			break;
		case Orange:
			setTheme(R.style.OrangeTheme);
			break;
			case Purple:
				setTheme(R.style.PurpleTheme);
				break;
			case Pink:
				setTheme(R.style.PinkTheme);
				break;
			// Any other MaterialColor constant falls back to BlueTheme.
			default:
				setTheme(R.style.BlueTheme);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must stay before super.onCreate, since a theme set after the window is created is not
		// applied; getAppTheme throws if the stored name is unknown.
		applyTheme();
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getInstance().pushActivity(this);
		AppManager.printActivityStack();
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time each screen session.
		MobclickAgent.onResume(this);
		AppManager.printActivityStack();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppManager.printActivityStack();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppManager.printActivityStack();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
		AppManager.printActivityStack();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
