/*
 * Robolectric tests of the my-cards screen and the card-binding screen against the test server.
 * myCards opens the list and waits for its load task. bind presses the bind button on that screen,
 * builds the binding screen from the Intent it starts, fills in the card number and code, and
 * presses bind. row reads one text view from a list row. Each test begins with newUser(), and
 * bindsACardOnceOnly expects the phone it returns to appear on the binding screen.
 */
package com.ixverio.emine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixverio.R;
import com.ixverio.ShopTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J47 my prepaid cards, J48 bind a prepaid card. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardsTest extends ShopTestBase {

	private static My_chuzhikaActivity myCards() throws Exception {
		My_chuzhikaActivity cards = Robolectric.buildActivity(My_chuzhikaActivity.class).setup().get();
		// The card list is filled by a task, so the test waits for it before anyone reads the
		// adapter.
		waitForTasks();
		return cards;
	}

	/** Opens the binding screen from my cards and binds the card with its code. */
	private static Chuzhika_band_Activity bind(My_chuzhikaActivity cards, String cardNo, String code) throws Exception {
		press(cards, "绑定储值卡");
		// getNextStartedActivity removes the Intent, so each bind call gets the start caused by
		// its own press.
		Intent next = shadowOf(cards).getNextStartedActivity();
		Chuzhika_band_Activity band = Robolectric.buildActivity(Chuzhika_band_Activity.class, next).setup().get();
		type(band, R.id.ask_kh, cardNo);
		type(band, R.id.ask_yzm, code);
		press(band, "绑定");
		return band;
	}

	private static String row(ListView list, int i, int id) {
		// The row view is built straight from the adapter, with no list layout, and the text view
		// with the given id is read from it.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachBoundCardWithItsBalance() throws Exception {
		newUser();
		My_chuzhikaActivity cards = myCards();
		// A user with no cards gets no adapter at all, and a non-empty info text is shown instead.
		assertNull(cards.my_chuzhika_list.getAdapter());
		assertTrue(((TextView) cards.findViewById(R.id.my_czk_info)).getText().length() > 0);

		assertTrue(bind(cards, "8860000000000000001", "201401").isFinishing());
		assertTrue(bind(cards, "8860000000000000002", "201402").isFinishing());
		// The screen is opened again so that the list reloads with both cards.
		cards = myCards();
		ListView list = cards.my_chuzhika_list;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("8860000000000000001", row(list, 0, R.id.ask_lbkh));
		// Rows follow the order the cards were bound in: the first card shows 500.0 and the second
		// shows 200.0.
		assertEquals("¥500.0元", row(list, 0, R.id.text_chuxu_money));
		assertEquals("¥200.0元", row(list, 1, R.id.text_chuxu_money));
	}

	@Test
	public void bindsACardOnceOnly() throws Exception {
		String phone = newUser();
		My_chuzhikaActivity cards = myCards();
		Chuzhika_band_Activity band = bind(cards, "8860000000000000003", "201403");
		assertEquals(phone, ((TextView) band.findViewById(R.id.text_phoneNum)).getText().toString());
		assertTrue(band.isFinishing());

		// Binding the same number and code a second time gives a toast and leaves the screen open.
		band = bind(cards, "8860000000000000003", "201403");
		assertEquals("该卡已被绑定", toast());
		assertFalse(band.isFinishing());
	}

	@Test
	public void checksTheFieldsThenTheCode() throws Exception {
		newUser();
		// The checks run in order: an empty card number is flagged on its field first, then an
		// empty code on its field, and only then does the server reject the wrong code 201499 with
		// a toast.
		Chuzhika_band_Activity band = bind(myCards(), "", "201404");
		assertEquals("请填写您要绑定的储值卡卡号", ((EditText) band.findViewById(R.id.ask_kh)).getError().toString());
		type(band, R.id.ask_kh, "8860000000000000004");
		type(band, R.id.ask_yzm, "");
		press(band, "绑定");
		assertEquals("请填写您购卡时获取的验证码", ((EditText) band.findViewById(R.id.ask_yzm)).getError().toString());
		type(band, R.id.ask_yzm, "201499");
		press(band, "绑定");
		assertEquals("卡号或验证码错误", toast());
		assertFalse(band.isFinishing());
	}
}
