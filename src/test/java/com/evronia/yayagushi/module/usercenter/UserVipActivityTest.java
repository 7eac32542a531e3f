/*
 * Signs in, opens the VIP page from the parent center, and checks the suits listed from the
 * server, the not-opened status, the online payment label and the monthly suit's notice. Paying
 * goes through the safe-lock dialog, which the test unlocks, and ends at a web page for the
 * payment URL while the account stays without VIP. Each server-backed step is awaited with
 * runUntil before its views are read.
 */
package com.evronia.yayagushi.module.usercenter;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserVipActivity;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.utils.AccountHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrovik.dalsanex.netwrapper.NetWrapper;

import host.AppHost;
import server.ApiServer;

/** The VIP page: the suits on sale from the stand-in server, and buying one, which is never paid. */
@RunWith(RobolectricTestRunner.class)
public class UserVipActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        // as the app does at its start, so the first requests go out with the device's token
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    /**
     * 2000 wide exactly and at most 1000 tall, then laid out in that box, so the suit rows have
     * views that getChildAt can return.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, 1000);
    }

    @Test
    public void theSuitsComeFromTheServerAndBuyingOneOpensAnUnpaidOrderPage() throws Exception {
        AppHost.signIn();
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        // The VIP status text on the parent center is the way into the VIP page.
        parent.findViewById(R.id.tv_vip_status).performClick();
        Intent opened = shadowOf(parent).getNextStartedActivity();
        assertEquals(UserVipActivity.class.getName(), opened.getComponent().getClassName());
        UserVipActivity page = Robolectric.buildActivity(UserVipActivity.class, opened).setup().get();
        RecyclerView suits = page.findViewById(R.id.vip_recyclerview);
        // The adapter may not be set yet, so its null check comes before its count.
        runUntil(() -> suits.getAdapter() != null && suits.getAdapter().getItemCount() > 0);
        assertEquals(3, suits.getAdapter().getItemCount());
        // a user who never had VIP is shown that it is not yet opened, not that it expired
        runUntil(() -> AccountHelper.loadMemberInfo().memberType != -1);
        // Runs the main-thread work that applies the loaded member info to the status text before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.account_vip_home_not_available),
                ((TextView) page.findViewById(R.id.vip_title_bar).findViewById(R.id.tv_vip_status)).getText().toString());
        layout(suits);
        // Read after the layout pass, once the suits are on screen.
        assertEquals(page.getString(R.string.payment_online_pay), ((TextView) page.findViewById(R.id.tv_payname)).getText().toString());

        // the monthly renewal shows its terms and price
        suits.getChildAt(0).performClick();
        assertEquals("Renews each month until cancelled", ((TextView) page.findViewById(R.id.tv_item_notice)).getText().toString());

        // Paying first shows the safe-lock dialog, found below by its class's canonical name as
        // tag, and the test unlocks it through AppHost.
        page.findViewById(R.id.btn_vip_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(SafeLockFragment.class.getCanonicalName());
        AppHost.unlock(lock);
        // The payment page opens only after the order reply, so the test waits for a started
        // activity.
        runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("/files/wappay-"));
        // The order page was only opened and never paid, so the member info still shows no VIP.
        assertFalse(AccountHelper.loadMemberInfo().isVip());
    }
}
