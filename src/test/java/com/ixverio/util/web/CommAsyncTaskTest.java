/*
 * Tests of how CommAsyncTask reports failures. run executes one task with a main-looper Handler
 * that records each message's "requestMessage" string, and an onPostExecute that stores the result
 * in result[0]. The first test points the task at a port with no listener and the second uses a
 * handler that throws. Each test expects exactly one message, netError or parseError, and a null
 * result.
 */
package com.ixverio.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixverio.ShopTestBase;
import com.ixverio.util.Constants;
import com.ixverio.util.parse.AbsHandler;
import com.ixverio.util.parse.LoginHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommAsyncTaskTest extends ShopTestBase {
	private final List<String> messages = new ArrayList<String>();
	/**
	 * result[0] starts as "unset", so assertNull shows that onPostExecute ran and was given null.
	 */
	private final Object[] result = { "unset" };

	private void run(String url, AbsHandler handler) throws Exception {
		Handler ui = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.getData().getString("requestMessage"));
			}
		};
		new CommAsyncTask(Constants.getRequestMode(), RuntimeEnvironment.getApplication(), ui) {
			@Override
			protected void onPostExecute(Object r) {
				result[0] = r;
			}
		}.execute(new ParamMap(url, new HashMap<String, String>(), handler));
		// waitForTasks lets both the task and the posted messages finish before the asserts.
		waitForTasks();
	}

	@Test
	public void unreachableServerIsANetError() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves that port with no listener, so
		// the connection is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		run("http://127.0.0.1:" + port + "/interface/user/login", new LoginHandler());
		assertEquals("[netError]", messages.toString());
		assertNull(result[0]);
	}

	@Test
	public void handlerThatThrowsIsAParseError() throws Exception {
		// The real login address answers normally, so the only failure left is the parser
		// throwing.
		run(Constants.LOGIN, new AbsHandler() {
			@Override
			public Object parseResponse(String responseStr) throws Exception {
				throw new IllegalStateException("bad reply");
			}
		});
		assertEquals("[parseError]", messages.toString());
		assertNull(result[0]);
	}
}
