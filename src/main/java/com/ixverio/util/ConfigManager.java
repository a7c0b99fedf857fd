/*
 * Static helpers that store, read and delete single values in one private SharedPreferences file
 * named by Constants.PREF_NAME. Each call looks the file up again, so the class keeps no state
 * between calls. Writes and removals commit synchronously and return whether the commit succeeded.
 * Reads return the stored value, or the caller's default when the key is absent.
 */
package com.ixverio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ConfigManager {
	
		/**
		 * 保存少量配置数据
		 */
	 public final static boolean put(Context context,String key,Object value){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sp.edit();
		 // The setter is picked by the runtime type of value; a Double, for example, falls to the
		 // final branch.
		 if(value instanceof Boolean){
		     editor.putBoolean(key, (Boolean) value);
		 }else if(value instanceof Float){
		     editor.putFloat(key, (Float) value);
		 }else if(value instanceof Integer){
		     editor.putInt(key, (Integer) value);
		 }else if(value instanceof Long){
		     editor.putLong(key, (Long) value);
		 }else if(value instanceof String){
		     editor.putString(key, (String) value);
		 }else{
		     // A null value also reaches this branch, where getClass throws NullPointerException
		     // before the message is built.
		     throw new RuntimeException("unSupported type:"+value.getClass().getName());
		 }
		 // Returns true only when the change was written to storage.
		 return editor.commit();
	 }
	 
	 
		/**
		 * 删除一个配置
		 */
	 public final static boolean remove(Context context,String key){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 // Removing a key that is absent still commits and reports the commit result.
		 return sp.edit().remove(key).commit();
	 }
	 
		/**
		 * 读取一个字符串配置参数
		 */
	 public final static String getString(Context context,String key,String defaltValue){
		 String string = null;
		 // Any exception, such as a ClassCastException when the key holds a non-String value, is
		 // printed and null is returned instead of the default.
		 try {
			 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
			 string = sp.getString(key, defaltValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		 return string;
	 }
	 
		/**
		 * 读取一个int配置参数
		 */
	 public final static int getInt(Context context,String key,int defaltValue){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 // Unlike getString, a type mismatch here is not caught and propagates to the caller.
		 return  sp.getInt(key, defaltValue);
	 }
	 
		/**
		 * 读取一个float配置参数
		 */
	 public final static Float getFloat(Context context,String key,Float defaltValue){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 // The Float default is unboxed for the call, so a null default throws
		 // NullPointerException.
		 return  sp.getFloat(key, defaltValue);
	 }
	 
		/**
		 * 读取一个long配置参数
		 */
	 public final static Long getLong(Context context,String key,Long defaltValue){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 return  sp.getLong(key, defaltValue);
	 }
	 
		/**
		 * 读取一个boolean配置参数
		 */
	 public final static Boolean getBoolean(Context context,String key,Boolean defaltValue){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 // The Boolean default is unboxed too, so null fails the same way.
		 return  sp.getBoolean(key, defaltValue);
	 }
	 
		/**
		 * 读取所有配置参数
		 */
	 public final static Map<String, ?> getAll(Context context){
		 SharedPreferences sp = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		 // Returns every key and value in the file, with mixed value types.
		 return sp.getAll();
	 }
}
