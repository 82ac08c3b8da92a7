/*
 * Keeps one static stack of the app's activities so any code can find them, print them, finish one
 * or all of them, or end the process. BaseActivity pushes each activity in onCreate and removes it
 * in onDestroy. The finish methods here only ask activities to finish and leave removal to that
 * later call. Instances come from a lazily built singleton, while the stack and the find and print
 * helpers are static.
 */
package com.melnevel.sunshine;

import android.app.Activity;
import android.content.Context;

import com.melnevel.sunshine.utils.Logger;

import java.util.Stack;

/**
 * === 应用程序Activity的管理类===
 * 1、创建一个static的activity栈
 * 2、将activity压入或者弹出栈
 * 3、结束栈内的单个activity，或者整个的activity
 */
public class AppManager {
	private static final String TAG = "AppManager";
	
	private static class InstanceHolder {
		private static AppManager INSTANCE = new AppManager();
	}
	
	private AppManager(){}
	
	public static AppManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Null until the first pushActivity, so methods that read it without a check need at least one
	 * push first; getCurrentActivity also throws on an empty stack.
	 */
	private static Stack<Activity> activityStack;
	
	/**
	 * 查找任意一个出现指定类的Activity
	 * @param activityClass 指定类
	 * @return 找到的实例，未找到返回null
	 */
	public static Activity findActivity(Class<?> activityClass) {
		// Walks from the oldest entry up and matches the exact class only, so an instance of a
		// subclass is not returned.
		if(null != activityStack)
			for(Activity activity : activityStack)
		        if(activity.getClass().equals(activityClass))
		        	return activity;
		return null;
	}
	
	/**
	 * 打印出当前栈中的所有Activity
	 */
	public static void printActivityStack() {
		if(activityStack == null || activityStack.size() == 0)
			Logger.log(TAG, "null");
		else {
			StringBuilder sb = new StringBuilder();
			for(Activity activity : activityStack) {
				sb.append(activity.getClass().getSimpleName())
				.append(" , ");
			}
			Logger.log(TAG, sb.toString());
		}
	}
	
	/**
     * 将当前Activity加入栈
     */
	public void pushActivity(Activity activity) {
	    if(activityStack == null)
	        activityStack = new Stack<>();
	    activityStack.add(activity);
	}
	
	public void removeActivity(Activity activity) {
		if(activityStack != null) {
			activityStack.remove(activity);
			System.gc();
		}
	}
	
	/**
	 * 获取当前Activity
	 */
	public Activity getCurrentActivity() {
	    return activityStack.lastElement();
	}
	
	/**
     * 结束当前Activity
     */
	public void finishCurrentActivity() {
	    finishActivity(activityStack.lastElement());
	}
	
	/**
     * 结束指定Activity
     */
	public void finishActivity(Activity activity) {
	    if(activity!=null && !activity.isFinishing())
	        activity.finish();
	}
	
	/**
     * 结束指定类名的Activity
     */
	public void finishActivityOfClass(Class<?> activityClass) {
	    for(Activity activity : activityStack)
	        if(activity.getClass().equals(activityClass)) {
	            finishActivity(activity);
	            // Stops at the first, oldest match, so with two instances of the class only the
	            // older one is finished.
	            break;
	        }
	}
	
	/**
     * 结束所有的Activities
     */
	public void finishAllActivities() {
	    // finishActivity does not touch the stack, so the size read once here stays valid for
	    // every index in the loop.
	    int size = activityStack.size();
	    for(int i=0;i<size;i++)
	        if(activityStack.get(i) != null)
	            finishActivity(activityStack.get(i));
	}

	/**
     * 退出整个应用程序
     */
	public void exitApp(Context context) {
	    try {
	        finishAllActivities();
	        android.os.Process.killProcess(android.os.Process.myPid());
	        System.exit(0);
		}catch (Exception e) {
	        e.printStackTrace();
		}
	}
}
