package com.ixverio.util.parse;

import com.ixverio.util.MyUtil;

import java.util.List;

/**搜索联想词
 * {"status":0,"key_list":[{"keyWord","count"}]}
 */
public class KeyWordHandler extends AbsHandler {

	@Override
	public KeyWord parseResponse(String responseStr) throws Exception {
		return MyUtil.gson().fromJson(responseStr, KeyWord.class);
	}

	public static class KeyWord {
		private int status;
		private List<KeyWordInfo> key_list;

		public int getStatus() {
			return status;
		}
		public List<KeyWordInfo> getKey_list() {
			return key_list;
		}
	}

	/**
	 * count is text: it is shown with TextView.setText.
	 */
	public static class KeyWordInfo {
		private String keyWord;
		private String count;

		public String getKeyWord() {
			return keyWord;
		}
		public String getCount() {
			return count;
		}
	}
}
