/*
 * Checks the parent center's coin recharge page and its spending and recharge records for a
 * signed-in user against the orders the proxy server keeps. The recharge test follows the coin
 * button to the payment page, waits for the server's prices and checks the toast a failed payment
 * shows. The records test first sees the sign-in page, then creates two orders directly through
 * the pay server and opens the records, whose two pager tabs each list one kind. records() is the
 * shared step that brings a tab's list up, waits for it to fill and lays it out.
 */
package com.evronia.yayagushi.module.usercenter;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evronia.lib.pay.server.PayServer;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserConsumerTabActivity;
import com.evronia.yayagushi.view.RechargeItemView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixrovik.dalsanex.netwrapper.NetWrapper;

import host.AppHost;
import server.ApiServer;

/** The expense and recharge records of the signed-in user, as the stand-in server keeps its orders. */
@RunWith(RobolectricTestRunner.class)
public class UserConsumerTabActivityTest {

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
     * Switches the pager without animation, idles so the page's fragment is attached, then takes
     * the fragment at the same index in the fragment manager, which relies on fragments being
     * added in tab order.
     */
    private static RecyclerView records(UserConsumerTabActivity screen, int tab) throws InterruptedException {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // 800 wide exactly and at most 1000 tall, then laid out in that box, so the first row has
        // a view that getChildAt(0) can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1000);
        return list;
    }

    /**
     * Reads the text of the given id from the first laid-out row of the list.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void theRechargePageListsTheServersCoinPrices() throws Exception {
        // Signed in first, so the coin button opens the payment page rather than the sign-in page.
        AppHost.signIn();
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        parent.findViewById(R.id.view_coin_bg).performClick();
        Intent opened = shadowOf(parent).getNextStartedActivity();
        assertEquals(UserPaymentActivity.class.getName(), opened.getComponent().getClassName());
        UserPaymentActivity page = Robolectric.buildActivity(UserPaymentActivity.class, opened).setup().get();
        RechargeItemView amounts = page.findViewById(R.id.amount_list);
        // The amounts come from the server, so the view gains its two children only after the
        // reply.
        runUntil(() -> amounts.getChildCount() == 2);
        assertEquals(2, amounts.getChildCount());
        assertEquals("600", amounts.getTextValue(0));
        assertEquals("当前使用微信支付，切换", ((TextView) page.findViewById(R.id.tv_switch)).getText().toString());
        // the recharge button reaches the payment; this build carries no WeChat pay module, so it fails
        ViewGroup recharge = page.findViewById(R.id.layout_recharge);
        // The last child of the recharge layout is its label.
        assertEquals("充值", ((TextView) recharge.getChildAt(recharge.getChildCount() - 1)).getText().toString());
        recharge.performClick();
        // Waits for the toast the failed payment shows; its text is read from the text_tv of the
        // toast's custom view.
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.tips_failed_payment),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString());
    }

    @Test
    public void spendingAndRechargesAreListedApartWithTheirUnpaidState() throws Exception {
        // signed out, the records ask for sign-in first
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        // Signed out, the records button opens the sign-in page.
        parent.findViewById(R.id.view_consum_record_bg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
        AppHost.signIn();
        // a chapter bought (order type 1110) and six coins recharged (101), as the payment pages order them
        PayServer.createOrder(1110, 102, 1, 300, "", 1, 102).blockingFirst();
        PayServer.createOrder(101, 0, 6, 600, "", 0, 0).blockingFirst();

        // once signed in, the records asked for open
        runUntil(() -> shadowOf(parent).peekNextStartedActivity() != null);
        Intent opened = shadowOf(parent).getNextStartedActivity();
        assertEquals(UserConsumerTabActivity.class.getName(), opened.getComponent().getClassName());
        UserConsumerTabActivity screen = Robolectric.buildActivity(UserConsumerTabActivity.class, opened).setup().get();
        // Tab 0 lists the spending and tab 1 the recharges.
        RecyclerView spent = records(screen, 0);
        assertEquals(1, spent.getAdapter().getItemCount());
        assertEquals("-300", text(spent, R.id.tv_amount));
        // The chapter order was created but never paid, so its row shows the unpaid state.
        assertEquals("waiting for payment", text(spent, R.id.tv_status));

        RecyclerView recharged = records(screen, 1);
        assertEquals(1, recharged.getAdapter().getItemCount());
        assertEquals("+600", text(recharged, R.id.tv_amount));
    }
}
