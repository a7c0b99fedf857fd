/*
 * Downloads one URL with a plain GET into path/fileName and returns 1 when the whole body has been
 * written, or 0 for a bad URL, a non-200 status or an I/O error.
 */
package com.ixverio.util.web;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownload {

	/**
	 * The directory is made with mkdir, so only one missing level is created. The output file is
	 * opened before connecting, so it exists even when the method returns 0.
	 */
	public static int downLoadFile(String httpUrl, String fileName ,String path){		
		URL url=null;
		HttpURLConnection conn=null;
		FileOutputStream fos=null;
		InputStream is=null;
		File tmpFile=new File(path);
		Log.d("C5","Http -- 24");
		if(!tmpFile.exists())
		{
			tmpFile.mkdir();
			Log.d("C5","Http -- 27");
		}
		File file=new File(path+"/"+fileName);
		
		try {
			url=new URL(httpUrl);
			Log.d("C5","Http -- 33");
			try {
				Log.d("C5","Http -- 35");
				conn=(HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				// Connect and read each give up after 30 seconds, and the IOException that follows
				// returns 0.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("GET");
				fos=new FileOutputStream(file);
				conn.connect();
				Log.d("C5",conn.getResponseCode()+"");
				Log.d("C5","Http -- 48");
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
				{
					Log.d("C5","Http -- 53");
					is=conn.getInputStream();
					if(is!=null)
					{
						Log.d("C5","Http -- 56");
						byte[] buffer=new byte[1024];
						int length=0;
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while((length=is.read(buffer))!=-1)
						{
							fos.write(buffer,0,length);
						}
						fos.flush();
						conn.disconnect();
				        fos.close();
				        is.close();
						Log.d("C5","Http -- 74");
						return 1;
					}
					else
					{
						Log.d("C5","Http -- 66");
						return 0;
					}
				}
				else
				{
					Log.d("C5","Http -- 50");
					return 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("C5","Http -- 70");
				return 0;
			}
			finally
			{
				// Runs after every return above, so the connection and both streams are released
				// on every path; closing streams that the success path already closed has no
				// further effect.
				if(conn!=null)
				{
			        conn.disconnect();
				}
				if(fos!=null)
				{
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is!=null)
				{
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {			
			// A URL that cannot be parsed returns 0 before any connection is opened.
			Log.d("C5","Http -- 94");
			e.printStackTrace();
			return 0;
		}	
	}
	
	
}
