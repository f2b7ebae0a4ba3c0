package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the OpenVPN engine's service (a tunnel needs a device and a native binary that
 * can't be had here): its binder hands the service, e() gives the running tunnel's control, and
 * the control's c() stops the tunnel and reports it not connected.
 */
public class OpenVPNService extends Service {
    private static volatile Tunnel running;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** The running tunnel's control, or null when no tunnel runs. */
    public Tunnel e() {
        return running;
    }

    static void started(Tunnel tunnel) {
        running = tunnel;
    }

    /** The control of one running tunnel. */
    public static class Tunnel {
        private final String endpoint;

        Tunnel(String endpoint) {
            this.endpoint = endpoint;
        }

        /** Stops the tunnel. */
        public void c() {
            if (running == this) {
                running = null;
            }
            VpnStatus.a("NOPROCESS", "Tunnel to " + endpoint + " stopped", 0, w.LEVEL_NOTCONNECTED);
        }
    }
}
