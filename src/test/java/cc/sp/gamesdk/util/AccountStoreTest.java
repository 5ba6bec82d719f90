/*
 * Exercises CommonUtil's saved-account store: accounts saved under different file names are listed
 * together, updated, deleted and looked up by name. The account saved last is the last login, and
 * deleting it makes the previous one the last effective account. saveAccount stores the type
 * normal, while saveQQLoginAccount stores qq_login.
 */
package cc.sp.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cc.sp.gamesdk.entity.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsUpdatesListsAndDeletesAccountsAcrossFiles() {
        CommonUtil.saveLoginAccount(context, "alice01", "secret1", "cslogin");
        CommonUtil.saveAccount(new Account("bob_002", "secret2"), "csregister");
        CommonUtil.saveLoginAccount(context, "carol3", "secret3", "csloginhistory");

        // carol3 was saved last and under a third file name, yet reads as the last login, and all
        // three accounts appear in one effective list.
        assertEquals("carol3", CommonUtil.getLastLoginAccount().getUserName());
        assertEquals("normal", CommonUtil.getLoginAccount("bob_002").getType());
        List<Account> effective = CommonUtil.getEffectiveAccount();
        assertEquals(3, effective.size());

        // The update names the file the account was saved under and changes the password that a
        // later lookup returns.
        CommonUtil.updateLoginAccount("alice01", "newpass1", "cslogin");
        assertEquals("newpass1", CommonUtil.getLoginAccount("alice01").getPassword());

        // Deletion returns the removed account with status 0. An unknown name returns null both
        // from deletion and from lookup.
        Account deleted = CommonUtil.deleteLoginAccount("carol3");
        assertEquals(0, deleted.getStatus());
        assertEquals(2, CommonUtil.getEffectiveAccount().size());
        assertEquals("bob_002", CommonUtil.getLastEffectiveAccount().getUserName());

        assertNull(CommonUtil.getLoginAccount("nobody"));
        assertNull(CommonUtil.deleteLoginAccount("nobody"));
    }

    @Test
    public void qqLoginKeepsItsType() {
        CommonUtil.saveQQLoginAccount(context, "qq_12345", "", "cslogin");
        assertEquals("qq_login", CommonUtil.getLastLoginAccount().getType());
    }
}
