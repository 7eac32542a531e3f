/*
 * Drives the whole-resource payment dialog in a Robolectric FragmentActivity against ApiServer.
 * Each test signs in, fetches the price of resource 102, opens the dialog with that price and
 * clicks its pay button. The web path is checked by the WebViewActivity intent it starts and by a
 * fresh price fetch that still shows chapter 2 unbought. The coin path goes through the pay-type
 * chooser and the SafeLockActivity result before the server's refusal shows as a toast.
 */
package com.evronia.yayagushi.module.payment;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;

import java.util.concurrent.atomic.AtomicReference;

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

/** Buying a whole resource from the payment dialog, against the stand-in server, which never takes the money. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWholeDialogTest {

    /**
     * Runs once for the whole class before any test; the price fetches, the order and the coin
     * refusal below all go to this server.
     */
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
     * Blocks until the price arrives: getPriceInfo's observable may answer on another thread, so
     * the AtomicReference carries the value to runUntil, which keeps polling until it is non-null.
     */
    private static PriceInfo priceOf(long id) throws InterruptedException {
        AtomicReference<PriceInfo> price = new AtomicReference<>();
        ServerFactory.getResourceServer().getPriceInfo(id, 100).subscribe(price::set);
        runUntil(() -> price.get() != null);
        return price.get();
    }

    /**
     * Opens the dialog for resource 102 under the tag "dlg_payment". Idling the main looper
     * commits the show transaction, so findFragmentByTag can find it and its view exists; without
     * the idle, the lookup could come back empty and getView would fail in the tests.
     */
    private static PaymentWholeDialogFragment open(FragmentActivity host) throws InterruptedException {
        PaymentDialogFactory.createWholeDialog(102, "Why the Sky is Blue", priceOf(102), 0).show(host.getSupportFragmentManager(), "dlg_payment");
        shadowOf(Looper.getMainLooper()).idle();
        return (PaymentWholeDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dlg_payment");
    }

    @Test
    public void theWebPaymentPlacesAnOrderAndOpensItsPageAndTheResourceStaysUnbought() throws Exception {
        AppHost.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentWholeDialogFragment dialog = open(host);
        TextView pay = dialog.getView().findViewById(R.id.tv_pay);
        // With no pay type chosen yet, the button carries the web-payment label, so the click
        // below takes the web path.
        assertEquals(host.getString(R.string.payment_dlg_wap_bt), pay.getText().toString());

        pay.performClick();
        // The order is placed over the network, so the page starts later; peek leaves the intent
        // queued for getNextStartedActivity to take.
        runUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page must be an order page with a numeric id, for example .../files/wappay-17.html;
        // a name without digits fails the \d+.
        assertTrue(page.getStringExtra("url").matches("http://api\\.pay-service\\.example/files/wappay-\\d+\\.html"));
        // nothing was paid: the server still sells chapter 2, and the dialog waits for the page's result
        assertFalse(new PriceInfoHelper(priceOf(102)).isBought(2));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void aCoinPaymentTheServerRefusesForItsBalanceLeavesTheCoinsAndTheDialog() throws Exception {
        AppHost.signIn();
        AccountHelper.saveCoin(1000); // the balance the app last saw; the server's account holds none
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentWholeDialogFragment dialog = open(host);
        // The switch opens the type chooser as its own DialogFragment tagged "pay_switch"; the
        // idle commits it so the lookup below finds it.
        dialog.getView().findViewById(R.id.tv_pay_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment types = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("pay_switch");
        RecyclerView list = types.getDialog().findViewById(R.id.recyclerView);
        // Measuring and laying out the list creates its row views; without this, getChildAt(1)
        // would have no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1000);
        list.getChildAt(1).performClick(); // coins, after the web payment
        shadowOf(Looper.getMainLooper()).idle();

        // With coins chosen, the pay click first asks for the parents' lock with
        // startActivityForResult, so nothing is paid until that result comes back.
        dialog.getView().findViewById(R.id.tv_pay).performClick();
        Intent lock = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SafeLockActivity.class.getName(), lock.getComponent().getClassName());
        // The current toast is kept so runUntil waits for a new one rather than accepting one left
        // from earlier.
        Toast before = ShadowToast.getLatestToast();
        shadowOf(host).receiveResult(lock, Activity.RESULT_OK, null); // the parent answered the lock
        runUntil(() -> ShadowToast.getLatestToast() != before);
        assertEquals("coin balance too low", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString());
        // The local coin count stays at the saved 1000 after the refusal, and the dialog stays
        // open for another try.
        assertEquals(1000, AccountHelper.getCoin());
        assertTrue(dialog.isAdded());
    }
}
