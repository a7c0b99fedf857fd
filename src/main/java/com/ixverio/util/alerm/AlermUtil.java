/*
 * Schedules or cancels a one-shot alarm that starts SetNotificaServicePlus at a given wall-clock
 * time, passing the code, reminder text and time as extras for it to turn into a notification.
 */
package com.ixverio.util.alerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 闹钟提醒的工具类
 */
public class AlermUtil {
	Context context;
	public AlermUtil(Context context) {
		super();
		this.context = context;
	}

	/** 
     * 设置或取消提醒
     *
     * @param time 提醒时间(毫秒)
     * @param isOn true 设置提醒, false 取消提醒
     * @param code 请求码, 需唯一, 否则会覆盖
     * @param remindText 提醒内容
     */  
    public void setReminder(long time, boolean isOn, int code,  
            String remindText) {  
        IntentFilter filter = new IntentFilter(); 
        filter.addAction("recive_notice");
        Intent i = new Intent(context, SetNotificaServicePlus.class);  

        Bundle targetData = new Bundle();  
        targetData.putInt("id", code);  
        // Concatenation turns a null remindText into the text "null" instead of storing null.
        targetData.putString("remindText", remindText + "");  
        targetData.putLong("time", time);  
        i.putExtras(targetData);  

        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        // Cancel matches on the same service target and request code and ignores extras, so it
        // only needs the code used when setting.
        PendingIntent operation = PendingIntent.getService(context, code,  
                i, PendingIntent.FLAG_UPDATE_CURRENT);  
        if (isOn) {  
            // RTC takes epoch milliseconds and does not wake a sleeping device.
            mAlarmManager.set(AlarmManager.RTC, time, operation);  
        } else {  
            mAlarmManager.cancel(operation);  

        }  
    }  
}
