/*
 * Checks that NetAddress turns answers of the wrong shape into an empty article list and an error
 * backcall that carries the JSONException.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lorvaria.daydaychess.util.NetAddress;
import cn.lorvaria.daydaychess.webinterface.GetDataBackcall;

@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {

	@Test
	public void answersThatCannotBeReadGiveNoArticlesAndTheErrorBackcall() throws Exception {
		// data is an object where a list is expected, yet the result is an empty list and not a
		// thrown exception.
		assertTrue(NetAddress.getTujianData(new JSONObject("{\"next\":false,\"data\":{}}")).isEmpty());
		final List<Object> errors = new ArrayList<Object>();
		NetAddress.getCardGiftListData(new GetDataBackcall() {
			@Override
			public void backcall(Object object) {
			}

			@Override
			public void errorBackcall(Object object) {
				errors.add(object);
			}
		}, new JSONObject("{\"data\":[{\"title\":\"礼包\"}]}"));
		assertTrue(errors.get(0) instanceof JSONException);
	}
}
