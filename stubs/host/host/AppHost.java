// Host stand-in for Android: runs the program under Robolectric as Android starts it (mvn -Pstart test).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.module.account.ui.activity.AccountLoginActivity;
import com.evronia.yayagushi.utils.AccountHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land") // a landscape tablet, as the app's horizontal pages expect
public class AppHost {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        // The stand-in API server, made the JVM's HTTP proxy: the hosts the code names reach it.
        System.out.println("stand-in API server on 127.0.0.1:" + ApiServer.startAsProxy().port());
        // Robolectric has already created the manifest's Application.
        Application app = RuntimeEnvironment.getApplication();
        serveBoundServices(app);
        playMedia();
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("activity reached: " + name + " (registered; its class is not in the build yet)");
                return;
            }
            if (current != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = Robolectric.buildActivity(type, intent).setup();
            runInItsProcess(current.get());
            System.out.println("activity reached: " + name);
            intent = run(current.get());
        }
    }

    /** Does what Android does on bindService: each service of the manifest is created and its binder handed to the binding code. */
    public static void serveBoundServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    /** As Android runs an activity in the process that its manifest names: a process of its own runs, in the foreground. */
    public static void runInItsProcess(Activity activity) throws Exception {
        String name = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).processName;
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(manager.getRunningAppProcesses());
        if (running.stream().noneMatch(process -> process.processName.equals(name))) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, Process.myPid() + 1, null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            running.add(process);
            shadowOf(manager).setProcesses(running);
        }
    }

    /** The device's audio output: a source plays as long as its WAV header says; one it can't read fails to prepare. */
    public static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                String uri = (String) field.get(source);
                try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri)) {
                    ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                    return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 100);
                }
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** Signs in as the stand-in catalogue's user, through the app's sign-in screen. */
    public static void signIn() throws InterruptedException {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("Secret1");
        login.findViewById(R.id.login_bt).performClick();
        runUntil(AccountHelper::isLoggedIn);
    }

    /** The device is on a connected Wi-Fi network. */
    public static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Answers the safe lock's sum by tapping the digits of the product, as a parent does. */
    public static void unlock(DialogFragment lock) {
        View v = lock.getDialog().findViewById(android.R.id.content);
        int product = Integer.parseInt(((TextView) v.findViewById(R.id.num_one_tv)).getText().toString())
                * Integer.parseInt(((TextView) v.findViewById(R.id.num_two_tv)).getText().toString());
        RecyclerView digits = v.findViewById(R.id.recyclerView);
        digits.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        digits.layout(0, 0, 2000, 1000);
        for (char c : String.valueOf(product).toCharArray()) {
            for (int i = 0; i < digits.getChildCount(); i++) {
                if (Integer.valueOf(c - '0').equals(digits.getChildAt(i).getTag())) {
                    digits.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Closes the app's database and forgets it, as the end of a process does, so the next test opens it afresh. */
    public static void closeDatabase() throws Exception {
        Field field = BaseAppData.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        BaseAppData db = (BaseAppData) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
    }

    /** Lets the main looper run as time passes (at the pace of the app's own threads) until done, 20 s at most. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run as time passes and acts as a first-run user; returns the next activity started. */
    private Intent run(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Dialog answered = null;
        ShadowActivity.PermissionsRequest granted = null;
        boolean guideTapped = false;
        save(activity, null);
        for (int ms = 0; ms < 15_000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100); // the clock keeps the pace of the app's own threads (network)
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                save(activity, dialog);
                TextView agree = dialog.findViewById(R.id.confirm_tv);
                if (agree != null && agree.getText().toString().equals(activity.getString(R.string.guide_state_terms_agree))) {
                    System.out.println("terms dialog: pressing \"" + agree.getText() + "\"");
                    agree.performClick();
                }
            }
            View guide = findText(activity.getWindow().getDecorView(), activity.getString(R.string.home_guide_tip));
            if (guide != null && !guideTapped) { // the first-run guide asks for a tap anywhere
                guideTapped = true;
                save(activity, null);
                while (!guide.isClickable() && guide.getParent() instanceof View) guide = (View) guide.getParent();
                System.out.println("guide: tapping it");
                guide.performClick();
            }
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != granted) {
                granted = asked;
                System.out.println("permissions granted: " + Arrays.toString(asked.requestedPermissions));
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { // not the system's permission prompt
                save(activity, null);
                return next;
            }
        }
        save(activity, null);
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the activity's window, and a dialog's window over it, into target/screens/NN-Activity.png. */
    private void save(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(screens, String.format("%02d-%s%s.png", ++shots,
                activity.getClass().getSimpleName(), dialog != null ? "-dialog" : ""));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
