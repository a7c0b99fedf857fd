/*
 * Runs one network request off the UI thread and reports the outcome to a Handler as a Message
 * whose Bundle holds a "requestMessage" string. doInBackground picks an HttpTools or
 * DevelopModeUtil call from the method type given to the constructor. It maps each exception class
 * to its own outcome string and returns the parsed result only on success. An optional progress
 * dialog, built by setDialogMessage before execute, is shown in onPreExecute and dismissed on
 * every outcome. getHintMessage supplies the dialog text from a content provider and falls back to
 * a random built-in hint.
 */
package com.ixverio.util.web;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixverio.util.exception.NetException;
import com.ixverio.util.exception.ParseException;
import com.ixverio.util.exception.ServerConnException;
import com.ixverio.util.parse.Ihandler;
import com.ixverio.view.ZProgressDialog;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

public class CommAsyncTask extends AsyncTask<ParamMap, Integer, Object> {
	/**
	 * Compared with equals against GET, POST, DEV and DEVPOST; any other value sends no request,
	 * yet still reports success and returns the bare Object that result starts as.
	 */
	private String methodType;
	private Handler handler;

	public static String GET = "get";
	public static String POST = "post";
	public static String DEV = "dev";
	public static String DEVPOST = "devpost";
	private Context context = null;
	/**
	 * Stays null unless setDialogMessage is called; every show and dismiss checks for null, so the
	 * task also runs with no dialog.
	 */
	private ZProgressDialog pd = null;
	private View refreshView = null;
	public CommAsyncTask(String methodType, Context context, Handler handler) {
		super();
		this.methodType = methodType;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(ParamMap... params) {

		Object o = null;
		Object result = new Object();
		// Only the first ParamMap is read, so each execute call carries exactly one request.
		Map<String, String> data = params[0].getData();
		String url = params[0].getUrl();
		Map<String, String> files = params[0].getFiles();
		Ihandler ihandler = params[0].getIhandler();

		// Checked first so that an offline device gets a NetworkNotAvailable message and no
		// request is attempted.
		if (HttpTools.isNetworkAvailable(context)) {
			try {
				if (methodType.equals(GET)) {
					result = HttpTools.getAndParse(context, url, data, ihandler);
				} else if (methodType.equals(POST)) {
					// A non-null files map switches to a multipart upload, and the data entries
					// travel as text parts beside the files.
					if (files != null) {
						result = HttpTools.postFilesAndParse(context, url, ihandler, data, files);
					} else {
						result = HttpTools.postAndParse(context, url, data, ihandler);
					}
				} else if (methodType.equals(DEV)) {
					result = DevelopModeUtil.getAndParse(context, url, data, ihandler);
				} else if (methodType.equals(DEVPOST)) {
					if (files != null) {
						result = HttpTools.postFilesAndParse(context, url, ihandler, data, files);
					} else {
						result = HttpTools.postAndParse(context, url, data, ihandler);
					}
				}
				data.get("callback");

			} catch (NetException e) {
				e.printStackTrace();
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("requestMessage", "netError");
				msg.setData(b);
				handler.sendMessage(msg);
				if (pd != null)
					pd.dismiss();
				Log.d("C2","com.ixverio.util.web.CommAsyncTask----114 return null");
				return o;
			} catch (ParseException e) {
				e.printStackTrace();
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("requestMessage", "parseError");
				// A parse failure is the only outcome that also passes the exception message,
				// under "msg".
				b.putString("msg", e.getMessage());
				msg.setData(b);
				handler.sendMessage(msg);
				if (pd != null)
					pd.dismiss();
				Log.d("C2","com.ixverio.util.web.CommAsyncTask----126 return null" + e);
				return o;
			} catch (ServerConnException e) {
				e.printStackTrace();
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("requestMessage", "serverError");
				msg.setData(b);
				handler.sendMessage(msg);
				if (pd != null)
					pd.dismiss();
				Log.d("C2","com.ixverio.util.web.CommAsyncTask----137 return null");
				return o;
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("requestMessage", "netError");
				msg.setData(b);
				handler.sendMessage(msg);
				if (pd != null)
					pd.dismiss();
				return o;
			}

			/* success! */
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("requestMessage", "success");
			msg.setData(b);
			handler.sendMessage(msg);
			if (pd != null)
				pd.dismiss();
			// The handler only learns the status string; the parsed object reaches the caller
			// through the task's result.
			o = result;
		} else {
			/* Network not available */
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("requestMessage", "NetworkNotAvailable");
			msg.setData(b);
			handler.sendMessage(msg);
			if (pd != null)
				pd.dismiss();
		}
		return o;
	}

	@Override
	protected void onPreExecute() {
		if (pd != null) {
			pd.show();
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (pd != null) {
			pd.cancel();
		}
		super.onPostExecute(result);
	}

	/**
	 * Call before execute, or onPreExecute has no dialog to show. The dialog is created only once,
	 * on the parent activity when the context is a nested activity, and the context must be an
	 * Activity because it is cast without a check. A null or empty msg keeps the built-in default
	 * title.
	 */
	public CommAsyncTask setDialogMessage(String msg) {
		if (pd == null) {
			if(((Activity)context).getParent()!=null){
				pd = ZProgressDialog.createProgressDialog(((Activity)context).getParent(), getHintMessage(context));
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
			}else{
			pd = ZProgressDialog.createProgressDialog(context, getHintMessage(context));
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			}

		}
		{
			if (msg == null || msg.length() == 0) {
				pd.setTitle("正在提交，请稍候...");
			} else {
				pd.setTitle(msg);
			}
		}
		return this;
	}
	
/* 会掉用户界面，让用户再次操作 */
	public void dialogDidmiss(){
		if(pd!=null && pd.isShowing())
		{
			pd.cancel();
		}
	}

	public CommAsyncTask setRefreshView(View view) {
		refreshView = view;
		return this;
	}

	public static final String[] HINT_DEFAULT = { "如果您在使用软件过程中遇到问题，请联系手机办公项目组  12345",
			"手机办公全新改版，欢迎提出意见", "一机在手，办公不愁" };

	/**
	 * Starts from a random built-in hint, then reads the provider's message column; with n rows it
	 * reads row r.nextInt(n), so 3 rows give a row from 0 to 2. A null cursor or zero rows keeps
	 * the built-in hint.
	 */
	public static String getHintMessage(Context context) {
		String hint = getHint();
		Uri uri = Uri.parse("content://com.ibm.moa.bmcc.portal/hint");
		Cursor c = context.getContentResolver().query(uri, new String[]{"message"}, null, null, null);

		if (c != null) {
			int max = c.getCount();
			if (max == 0) {
				c.close();
				return hint;
			}

			Random r = new Random();
			int pos = r.nextInt(max);
			if (c.moveToPosition(pos)) {
				hint = c.getString(0);
			}
			c.close();
		}

		return hint;
	}

	/**
	 * Uniform pick over HINT_DEFAULT: with its 3 entries, nextInt(3) yields index 0, 1 or 2.
	 */
	public static String getHint() {
		int len = HINT_DEFAULT.length;
		Random r = new Random();
		return HINT_DEFAULT[r.nextInt(len)];
	}
}
