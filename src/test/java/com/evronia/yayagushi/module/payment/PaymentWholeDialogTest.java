package com.evronia.yayagushi.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.module.account.ui.activity.AccountLoginActivity;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** Buying a whole resource from the payment dialog, against the stand-in server, which never takes the money. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWholeDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void signIn() throws InterruptedException {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("Secret1");
        login.findViewById(R.id.login_bt).performClick();
        runUntil(AccountHelper::isLoggedIn);
    }

    private static PriceInfo priceOf(long id) throws InterruptedException {
        AtomicReference<PriceInfo> price = new AtomicReference<>();
        ServerFactory.getResourceServer().getPriceInfo(id, 100).subscribe(price::set);
        runUntil(() -> price.get() != null);
        return price.get();
    }

    @Test
    public void theWebPaymentPlacesAnOrderAndOpensItsPageAndTheResourceStaysUnbought() throws Exception {
        signIn();
        PriceInfo price = priceOf(102);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentDialogFactory.createWholeDialog(102, "Why the Sky is Blue", price, 0).show(host.getSupportFragmentManager(), "dlg_payment");
        shadowOf(Looper.getMainLooper()).idle();
        PaymentWholeDialogFragment dialog = (PaymentWholeDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dlg_payment");
        TextView pay = dialog.getView().findViewById(R.id.tv_pay);
        assertEquals(host.getString(R.string.payment_dlg_wap_bt), pay.getText().toString());

        pay.performClick();
        runUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").matches("http://api\\.pay-service\\.example/files/wappay-\\d+\\.html"));
        // nothing was paid: the server still sells chapter 2, and the dialog waits for the page's result
        assertFalse(new PriceInfoHelper(priceOf(102)).isBought(2));
        assertTrue(dialog.isAdded());
    }
}
