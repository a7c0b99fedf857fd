/*
 * Receives the alarm intent built by AlermUtil, reads its id, text and time extras, and posts a
 * notification that opens MainTabActivity when tapped. The id is both the notification id and the
 * request code of the tap intent, so a later reminder with the same id replaces the earlier
 * notification instead of adding a second one.
 */
package com.ixverio.util.alerm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixverio.MainTabActivity;
import com.ixverio.R;

/**
 * 通知提醒服务
 */
public class SetNotificaServicePlus extends Service {
	Context context = this;
	@Override  
	public void onCreate() {  
		super.onCreate();  
	}  

	@Override  
	public void onStart(Intent intent, int startId) {  
		super.onStart(intent, startId);  
		// The platform can pass a null intent when it restarts the service, so nothing is posted
		// then.
		if (intent != null) {  
			// Missing extras fall back to id 0 and the current time.
			int id = intent.getIntExtra("id", 0);  
			String contentMsg = intent.getStringExtra("remindText");  
			long time = intent.getLongExtra("time", System.currentTimeMillis());  
			sendNotiMsg(id, contentMsg, time);  
		}  
	}  

	public void sendNotiMsg(int id , String contentMsg, long time) {  

		//声明一个命名成notification的Notification管理器  
		NotificationManager nm = (NotificationManager) this  
				.getSystemService(NOTIFICATION_SERVICE);  

		//设置提示信息  
		Notification notification = new Notification(R.drawable.ic_launcher,  
				"计划提醒", time);  

		//点击后自动清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  

		//声音、震动  
		notification.defaults |= Notification.DEFAULT_SOUND;  
		notification.defaults |= Notification.DEFAULT_VIBRATE;  

		//用来设置点击通知后，转到你想要点击后的activity  
		Intent intent = new Intent();  
		intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		//第二个参数为需要启动的Class类名  
		intent.setClass(context, MainTabActivity.class);  
		//用来控制Activity和其他的Activity((任务))之间的切换  
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		// Hands the reminder id to MainTabActivity under the key "statuses".
		intent.putExtra("statuses", id);  

		//请求码使用通知ID，已存在时更新其内容  
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,  
				intent, PendingIntent.FLAG_UPDATE_CURRENT);  

		//参数1：上下文对象  
		//参数2：显示内容的标题Title  
		//参数3：显示内容的信息  
		//参数4：PendingIntent对象  
		notification.setLatestEventInfo(context, "计划提醒",  
				contentMsg, pendingIntent);  
		nm.notify(id, notification);  
	}  

	@Override  
	public IBinder onBind(Intent intent) {  
		return null;  
	}  

	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {  
		// The base implementation calls onStart, which does the actual work.
		return super.onStartCommand(intent, flags, startId);  
	}  



}
