/*
 * Checks that PreferenceProvider round-trips a UserBean and the login flag. Fields saved with
 * setUserInfo and setStatus read back through the getters. A later save with an empty head photo
 * keeps the stored one, and clearUserInfo ends the login and empties the uid and head icon.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melladex.dianjinshou.bean.UserBean;
import com.melladex.dianjinshou.provider.PreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The stored login state and user that every login-gated job reads. */
@RunWith(AppTestRunner.class)
public class PreferenceProviderTest {

	@Test
	public void userInfoIsKeptUntilLogout() {
		PreferenceProvider prefs = AppApplication.preferenceProvider;
		// Starts with nobody logged in.
		assertFalse(prefs.checkUserStatus());
		UserBean user = new UserBean();
		user.setId("7");
		user.setNickname("小王");
		user.setTelphone("13800000007");
		user.setZhye("12.50");
		user.setHeadphoto("upload/7.png");
		prefs.setUserInfo(user);
		prefs.setStatus(true);
		assertTrue(prefs.checkUserStatus());
		assertEquals("7", prefs.getUid());
		assertEquals("小王", prefs.getName());
		assertEquals("13800000007", prefs.getMobile());
		assertEquals("12.50", prefs.getMyMoney());

		// An empty headphoto must not overwrite the stored one.
		user.setHeadphoto("");
		prefs.setUserInfo(user);
		assertEquals("upload/7.png", prefs.getHeadIcon());

		prefs.clearUserInfo();
		assertFalse(prefs.checkUserStatus());
		assertEquals("", prefs.getUid());
		assertEquals("", prefs.getHeadIcon());
	}
}
