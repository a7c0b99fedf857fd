/*
 * Maps an order-tracking JSON reply into OrderTrackResult through one call to the mapper from
 * MyUtil.gson(). The zinfo array becomes a list of TrackItem, each with an execute value, its own
 * status, a millisecond timestamp and an orderId. Fields the sample does not send keep their Java
 * defaults after mapping.
 */
package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

/**
 * {"status":"0",
	"msg":"success",
	"zinfo":[{
		"execute":1,
		"status":0,
		"execreateDatecute":1408415325000,
		"orderId":"123"
	}]}
 *
 */
public class OrdersTrackHandler extends AbsHandler{

	@Override
	public OrderTrackResult parseResponse(String responseStr) throws Exception {
		
		OrderTrackResult result = MyUtil.gson().fromJson(responseStr, OrderTrackResult.class);
		
		return result;
	}
	
	public static class OrderTrackResult{
		
		/**
		 * status is an int, while the sample sends "0" in quotes, so the mapper has to read the
		 * quoted digit as a number.
		 */
		private int status;
		/**
		 * jinfo is not in the sample, so it stays null unless the reply sends it.
		 */
		private String jinfo;
		private String msg;
		private String J;
		private List<TrackItem> zinfo;
		private boolean Z;
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getJinfo() {
			return jinfo;
		}
		public void setJinfo(String jinfo) {
			this.jinfo = jinfo;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public String getJ() {
			return J;
		}
		public void setJ(String j) {
			J = j;
		}
		public boolean isZ() {
			return Z;
		}
		public void setZ(boolean z) {
			Z = z;
		}
		public List<TrackItem> getZinfo() {
			return zinfo;
		}
		public void setZinfo(List<TrackItem> zinfo) {
			this.zinfo = zinfo;
		}

		
	}

	public static class TrackItem{
		private int execute;
		/**
		 * This status belongs to each tracking entry and is separate from the top-level status.
		 */
		private int status;
		/**
		 * Holds epoch milliseconds, such as 1408415325000 in the sample; it is filled only from
		 * the reply key with exactly this spelling.
		 */
		private long execreateDatecute;
		private String orderId;
		public int getExecute() {
			return execute;
		}
		public void setExecute(int execute) {
			this.execute = execute;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public long getExecreateDatecute() {
			return execreateDatecute;
		}
		public void setExecreateDatecute(long execreateDatecute) {
			this.execreateDatecute = execreateDatecute;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		
	}
	
}
