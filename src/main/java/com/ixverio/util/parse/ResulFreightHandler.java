/*
 * Maps a freight reply into ParseFreight through the mapper from MyUtil.gson(), with no checks of
 * its own.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

// {"status":"0","msg":"success","jfreight":100,"zfreight":100}
public class ResulFreightHandler extends AbsHandler {

	@Override
	public ParseFreight parseResponse(String responseStr) throws Exception {
		ParseFreight result = MyUtil.gson().fromJson(responseStr, ParseFreight.class);
		return result;
	}
	
	public class ParseFreight{
		private int status;
		private String msg;
		/**
		 * Both freight values are ints; the sample sends 100 for each, and a key the reply does
		 * not send leaves 0.
		 */
		private int zfreight;
		private int jfreight;
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public int getZfreight() {
			return zfreight;
		}
		public void setZfreight(int zfreight) {
			this.zfreight = zfreight;
		}
		public int getJfreight() {
			return jfreight;
		}
		public void setJfreight(int jfreight) {
			this.jfreight = jfreight;
		}
	}

}
