package com.ixverio.util.web;

import android.content.Context;

import com.ixverio.util.exception.ParseException;
import com.ixverio.util.parse.Ihandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * "dev" mode: the url is the name of a JSON file in assets, parsed as if the server had sent it.
 */
public class DevelopModeUtil {

	public static Object getAndParse(Context context, String url, Map<String, String> data,
			Ihandler ihandler) throws IOException, ParseException {
		InputStream ins = context.getAssets().open(url);
		try {
			return ihandler.parseResponse(ins);
		} finally {
			ins.close();
		}
	}
}
