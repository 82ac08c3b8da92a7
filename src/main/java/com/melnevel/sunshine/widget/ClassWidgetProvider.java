/*
 * Keeps a home-screen widget showing the weekday and the current class period, read from a cached
 * course-table JSON. Each update rebuilds the full RemoteViews through fillWeekdayViews,
 * fillCourseViews, parseCourseTable, fillCourseNumber and fillCourseInfo. fillWeekdayViews sets
 * dayIndex, which the later steps use to pick a column of the static courseTable and sectionMarks.
 * Refreshes come from onUpdate and from ACTION_REFRESH broadcasts. Those broadcasts are sent every
 * 30 minutes by a background thread and on every minute tick by a receiver registered in the
 * application context. onDisabled unregisters that receiver.
 */
package com.melnevel.sunshine.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.melnevel.sunshine.R;
import com.melnevel.sunshine.tools.activity.ToolsCourseActivity;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.DateUtils;
import com.melnevel.sunshine.utils.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表桌面小部件
 */
public class ClassWidgetProvider extends AppWidgetProvider
{
	// Static like the refresh thread and the minute receiver that use it: each broadcast reaches a
	// new provider instance, and these are shared by all of them.
	private static Context context;
	private static boolean refreshing=true;  //桌面小部件刷新线程的控制变量
	private static Context tickContext;  //注册了分钟变化监听器的ApplicationContext，未注册时为null

	/**
	 * Indexed [time slot][day][field]. parseCourseTable writes only slots 0-4 and fields 0-4.
	 * fillCourseInfo reads fields 0, 2 and 3.
	 */
	private static String[][][] courseTable=
			new String[12][7][5]; //三维数组中存储课程信息，[课程名，持续周数，任课老师，上课地点]

	/**
	 * Per instance. Because each broadcast gets a new provider, this is 0 (Monday) unless
	 * fillWeekdayViews matched a weekday in the same call.
	 */
	private int dayIndex = 0;  //0代表星期一，6代表星期日


	/**
	 * fillCourseNumber reads three entries per day at dayIndex*3, +1 and +2, so Sunday (6) reaches
	 * entry 20. A JSON key outside 0-20 throws inside parseCourseTable, and the exception is
	 * caught there.
	 */
	private static int[] sectionMarks=new int[21];  //存储对应节次标志(长或短)

	//桌面小部件点击我的界面响应事件intent
	private final static String ACTION_USER="com.melnevel.sunshine.appwidgetprovider.USER_ACTION";
	//桌面小部件刷新响应事件intent
	private final static String ACTION_REFRESH="com.melnevel.sunshine.appwidgetprovider.REFRESH";


	//监听分钟变化
	static BroadcastReceiver timeTickReceiver = new BroadcastReceiver(){
		@Override
		    public void onReceive(Context context, Intent intent){
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)){
				// Ticks arrive through the application context the receiver is registered in.
				context.sendBroadcast(new Intent(ACTION_REFRESH));
			}
		}
	};
	
	/**
	 * One per process, shared by all provider instances. Stops only when refreshing is false; an
	 * interrupt is printed and the broadcast is still sent.
	 */
	static Thread refreshThread=new Thread(){
		@Override
		public void run() {
			//30分钟刷新一次widget
			long refreshInterval = 1800000; 
			
			while(refreshing)
			{
				try {
					Thread.sleep(refreshInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Uses whichever context the most recent callback stored.
				context.sendBroadcast(new Intent(ACTION_REFRESH));	
			}
		}
	};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		for (int i=0; i<appWidgetIds.length; i++)
		{
			this.context=context;
			System.out.println("appWidgetIds -->" + appWidgetIds[i]);
			Intent intent=new Intent();
			intent.setClass(context, ToolsCourseActivity.class);
			// Request code 0 and flags 0 give the same PendingIntent for every widget id.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);//注册一个pendingIntent对象     

			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_provider_class);
			//为按钮注册一个点击事件, 为按钮绑定一个事件				
			remoteViews.setOnClickPendingIntent(R.id.btn_yes, pendingIntent);
			// An update replaces the whole widget, so it carries the texts as well as the click.
			fillWeekdayViews(context, remoteViews);
			
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
			
			//线程只能启动一次
			if (refreshThread.getState() == Thread.State.NEW)
				refreshThread.start();

			//在ApplicationContext中注册分钟变化广播监听器，只注册一次
			if (tickContext != context.getApplicationContext()) {
				tickContext = context.getApplicationContext();
				tickContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			}
		}
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored for the refresh thread, which sends its broadcasts through this context.
		this.context=context;
		if (ACTION_USER.equals(intent.getAction()))
		{	
			System.out.println("onReceive --> "+ACTION_USER);
			//step1.创建一个要被更新的widget（使用layout）的引用，即RemoteViews
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_provider_class);
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "变了");
			// step2.获得AppWidgetManager，Use the Context object passed to your onReceive() method to set Android's AppWidgetManager object
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName=new ComponentName(context, ClassWidgetProvider.class);		
			//step3.
			appWidgetManager.updateAppWidget(componentName, remoteViews);
		}
		else if(ACTION_REFRESH.equals(intent.getAction())){
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_provider_class);
			//填充TextView
			fillWeekdayViews(context, remoteViews);
			// A full update replaces the click handler too, so it is attached again here.
			remoteViews.setOnClickPendingIntent(R.id.btn_yes, PendingIntent.getActivity(context, 0, new Intent(context, ToolsCourseActivity.class), 0));
				
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Updating every id of this provider pushes the same views to every instance of this widget.
			ComponentName componentName=new ComponentName(context, ClassWidgetProvider.class);		
			appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
		}
		else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_provider_class);
			//填充TextView
			fillWeekdayViews(context, remoteViews);
				
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName=new ComponentName(context, ClassWidgetProvider.class);		
			appWidgetManager.updateAppWidget(componentName, remoteViews);
		}
		// The base class dispatches the standard widget actions to onUpdate, onDeleted, onEnabled
		// and onDisabled.
		super.onReceive(context, intent);
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		//每删除一个桌面插件，就会调用一次
		this.context=context;
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		//当某一个插件第一次添加到桌面上时
		this.context=context;
		super.onEnabled(context);
		
		//页面布局注入，使用RemoteViews
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_provider_class);
		//填充TextView
		fillWeekdayViews(context, remoteViews);
		//初始化AppWidgetManager
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
		//构造ComponentName
		ComponentName componentName = new ComponentName(this.context,ClassWidgetProvider.class);
		//更新视图
		appWidgetManager.updateAppWidget(componentName,remoteViews);
		
	}

	@Override
	public void onDisabled(Context context) {
		// 当删除插件时
		this.context=context;	
		super.onDisabled(context);
		//最后一个插件删除后注销分钟变化监听器，下次更新时重新注册
		if (tickContext != null) {
			tickContext.unregisterReceiver(timeTickReceiver);
			tickContext = null;
		}
	}
	
	/**
	 * 填充星期几的TextView
	 * @param context widget上下文
	 * @param remoteViews widget布局
	 * @return 无
	 */
	private void fillWeekdayViews(Context context, RemoteViews remoteViews)
	{
		//设置第一个textview的值
		String way = DateUtils.getCalendarField("way");
		
		// The values 1-7 start at Sunday, so Monday to Saturday map to dayIndex way-2 and Sunday
		// maps to 6. Example: "4" shows 星期三 with dayIndex 2. Any other value leaves both the text
		// and dayIndex unchanged.
		if("1".equals(way))  //星期天
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期天");
			this.dayIndex=6;
		}
		else if("2".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期一");
			this.dayIndex=0;
		}
		else if("3".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期二");
			this.dayIndex=1;
		}
		else if("4".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期三");
			this.dayIndex=2;
		}
		else if("5".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期四");
			this.dayIndex=3;
		}
		else if("6".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期五");
			this.dayIndex=4;
		}
		else if("7".equals(way))
		{
			remoteViews.setTextViewText(R.id.text_widget_dayofweek, "星期六");
			this.dayIndex=5;
		}
		
		//填充课程实现各种时间段课程以及周末课程显示
		fillCourseViews(context, remoteViews);
	}
	
	/**
	 * 填充课程的TextView
	 * @param context widget上下文
	 * @param remoteViews widget布局
	 * @return 无
	 */
	private void fillCourseViews(Context context, RemoteViews remoteViews)
	{
		//从缓存中获取工具箱课程表  缓存为JSONObject格式
		CacheManager cacheManager=CacheManager.get(context);
		if (cacheManager.getAsJSONObject("cache_tools_course") != null)
		{
			JSONArray courseData;
			try
			{
				// A missing or non-array "list" entry throws JSONException. That skips
				// fillCourseNumber, so the period and course texts are not set.
				courseData = cacheManager.getAsJSONObject("cache_tools_course").getJSONArray("list");
				
				//提取课程表信息
				parseCourseTable(courseData);
				
				//填充课程节数TextView
				fillCourseNumber(this.dayIndex, remoteViews);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			remoteViews.setTextViewText(R.id.text_widget_courseinfo, "暂无课程信息");
		}
		
		
	}

	//提取课程表信息，存到courseTable[][][]和sectionMarks[]
	public void parseCourseTable(JSONArray courseData)
	{

		// Catching every exception means a malformed entry stops the parse there, and the cells
		// filled before it stay set.
		try
		{
			//解析课程详细信息
			//静态数组初始化
			for(int i=0;i<12;i++)
				for(int j=0;j<7;j++)
					for(int m=0;m<5;m++)
						courseTable[i][j][m]="";
			
			// Entries 0-4 are the five time slots; entry 5 holds the section marks.
			for(int i=0; i<6; i++)
			{	
				//第6项为节次长短标志
				if (i==5)
				{
					//解析节次标志
					if (!courseData.isNull(i))
					{
						JSONArray weekArray=courseData.getJSONArray(i);
						if (!weekArray.isNull(0))
						{
							JSONObject sectionObject=weekArray.getJSONObject(0);
							Iterator<String> iter=sectionObject.keys();
							while(iter.hasNext())
							{
								String id = iter.next();
								int key = Integer.parseInt(id);
								// Example: {"3":"2"} sets sectionMarks[3] to 2, which marks
								// Thursday's third period as "3-4".
								sectionMarks[key] = Integer.parseInt(sectionObject.getString(id));
							}
						}
					}
				}
				else
				{
					//class[i]节次不为空时
					if (!courseData.isNull(i))
					{
						JSONArray classArray=courseData.getJSONArray(i);
						for (int j=0; j<7; j++)
						{
							//class[i][j]课程不为空时
							if(!classArray.isNull(j))
							{
								JSONArray courseArray=classArray.getJSONArray(j);
								for (int m=0; m<5; m++)
								{
									//class[i][j][m]不为空时
									if (!courseArray.isNull(m))
									{
										// An empty string is skipped, so that cell stays "".
										if(!courseArray.getString(m).isEmpty())
											courseTable[i][j][m]=courseArray.getString(m);
									}
								}
								Logger.log("桌面小部件", "星期"+(j+1)+",第"+(i+1)+"节次,课程名："+courseTable[i][j][0]
										+"，持续周数："+courseTable[i][j][1]+"，任课教师："+courseTable[i][j][2]
										+"，上课地点："+courseTable[i][j][3]);
							}

						}
					}	
				}
			}
		}	catch(Exception e){
			e.printStackTrace();	
			}

	}


	/**
	 * 根据星期几和现在的时间填充课程节数TextView
	 * @param way 星期几
	 * @param remoteViews widget布局
	 * @return 无
	 */
	private void fillCourseNumber(int way, RemoteViews remoteViews)
	{
		// The slot number doubles as the first index into courseTable. A value outside 0-5 sets
		// neither text.
		int index=DateUtils.getCurrentTimeSlot();   //index表示现在所处的时间段
		if(index==0)
		{
			remoteViews.setTextViewText(R.id.text_widget_coursenum, "1-2");
			//填充课程详细信息
			fillCourseInfo(index, remoteViews);
		}
		else if(index==1)
		{
			// Example: Wednesday, dayIndex 2, reads sectionMarks[6]. A value of 2 gives "3-4";
			// anything else, including the initial 0, gives "3-5".
			if (sectionMarks[way * 3]==2)  //判断第3节的课程是长节还是短节
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "3-4");
			else
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "3-5");
			//填充课程详细信息
			fillCourseInfo(index, remoteViews);
		}
		else if(index==2)
		{
			remoteViews.setTextViewText(R.id.text_widget_coursenum, "6-7");
			//填充课程详细信息
			fillCourseInfo(index, remoteViews);
		}
		else if(index==3)
		{
			// Unlike the other two checks, this one tests for 1. So an unset mark (0) gives "8-9".
			if (sectionMarks[way * 3 + 1]==1)  //判断第8节的课程是长节还是短节
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "6-8");
			else
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "8-9");
			//填充课程详细信息
			fillCourseInfo(index, remoteViews);
		}
		else if(index==4)
		{
			if (sectionMarks[way * 3 + 2]==2)  //判断第10节的课程是长节还是短节
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "10-11");
			else
				remoteViews.setTextViewText(R.id.text_widget_coursenum, "10-12");
			//填充课程详细信息
			fillCourseInfo(index, remoteViews);
		}
		else if(index==5)
		{
			// The rest slot never looks up courseTable.
			remoteViews.setTextViewText(R.id.text_widget_coursenum, "");
			remoteViews.setTextViewText(R.id.text_widget_courseinfo, "休息时间哦");
		}
	}

	/**
	 * 根据星期几和现在时间填充课程详细信息
	 * @param index 表示现在所处的时间段
	 * @param remoteViews widget布局
	 * @return 无
	 */
	private void fillCourseInfo(int index, RemoteViews remoteViews)
	{
		//拼接课程名、上课地点和任课教师
		String courseInfo=courseTable[index][dayIndex][0] + "\n" +
				courseTable[index][dayIndex][3] + "\n" +
				courseTable[index][dayIndex][2];
		
		// The test is on the course name alone. A slot with a name but no teacher or location
		// still shows the name with blank lines after it.
		if(courseTable[index][dayIndex][0].isEmpty()){
			remoteViews.setTextViewText(R.id.text_widget_courseinfo, "暂无课程");
		}else{
			remoteViews.setTextViewText(R.id.text_widget_courseinfo, courseInfo);			
		}
	}

}
