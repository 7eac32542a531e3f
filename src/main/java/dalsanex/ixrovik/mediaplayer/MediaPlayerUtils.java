/*
 * Binds to MediaPlayerService and keeps the PlayerController it hands out, either from the binder
 * on connection or pushed in through setPlayerController. The shared connection serves callers
 * that bind with it directly. bindService gives each callback its own connection and stores it in
 * a map, so that unbindService can find and release it. Both paths go through onConnected, so the
 * latest binder that is a PlayerController becomes the controller for every caller.
 */
package dalsanex.ixrovik.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds callers to MediaPlayerService and holds the controller that the service hands out, both
 * through setPlayerController (from the service) and as the binder it returns.
 */
public class MediaPlayerUtils {

    public interface MediaPlayerServiceCallback {
        void onServiceConnected(PlayerController controller);

        void onServiceDisconnected();
    }

    private static volatile MediaPlayerUtils instance;

    private PlayerController playerController;
    /**
     * Set on connection; cleared on disconnect or when the shared connection is unbound, while
     * per-callback unbinds leave it as it is.
     */
    private boolean serviceBound;
    private final Map<MediaPlayerServiceCallback, ServiceConnection> callbackConnections = new HashMap<>();

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag drops; the old controller stays, so isServiceBound turns false while
            // getPlayerController may still return it.
            serviceBound = false;
        }
    };

    private MediaPlayerUtils() {
    }

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    private void onConnected(IBinder service) {
        // A binder that is not a PlayerController keeps the previous controller but still marks
        // the service bound.
        if (service instanceof PlayerController) {
            playerController = (PlayerController) service;
        }
        serviceBound = true;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public void setPlayerController(PlayerController controller) {
        this.playerController = controller;
    }

    public boolean isServiceBound() {
        // Needs both a live connection and a controller, so a bind whose binder was no
        // PlayerController counts as unbound until setPlayerController runs.
        return serviceBound && playerController != null;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public boolean bindPlayerService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service if it is not running; the result is false when the
        // system could not bind.
        return context.bindService(new Intent(context, MediaPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindPlayerService(Context context, ServiceConnection connection) {
        // unbindService throws IllegalArgumentException for a connection that is not bound;
        // catching it lets this be called twice.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBound) {
            // The connection was never bound or is already unbound.
        }
        if (connection == serviceConnection) {
            serviceBound = false;
        }
    }

    /**
     * Binds for one caller; the callback hears the controller once the service is connected.
     */
    public void bindService(Context context, final MediaPlayerServiceCallback callback) {
        // A null callback, or one already bound, returns without binding, so each callback holds
        // at most one connection.
        if (callback == null || callbackConnections.containsKey(callback)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                onConnected(service);
                callback.onServiceConnected(playerController);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceDisconnected();
            }
        };
        callbackConnections.put(callback, connection);
        bindPlayerService(context, connection);
    }

    public void unbindService(Context context, MediaPlayerServiceCallback callback) {
        // Removing the entry first means an unknown or already released callback does nothing.
        ServiceConnection connection = callbackConnections.remove(callback);
        if (connection != null) {
            unbindPlayerService(context, connection);
        }
    }
}
