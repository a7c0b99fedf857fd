package com.ixverio.util.web;

import com.ixverio.util.parse.Ihandler;

import java.util.Map;

/**
 * One request for CommAsyncTask: the url, its form data and the handler that parses the reply.
 * files stays null: no caller uploads.
 */
public class ParamMap {
	private String url;
	private Map<String, String> data;
	private Map<String, String> files;
	private Ihandler ihandler;

	public ParamMap(String url, Map<String, String> data, Ihandler ihandler) {
		this.url = url;
		this.data = data;
		this.ihandler = ihandler;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Map<String, String> getFiles() {
		return files;
	}

	public Ihandler getIhandler() {
		return ihandler;
	}
}
