// Stand-in for the B4A runtime's SocketWrapper (stubs/): ServerSocketWrapper's address getters over
// java.net.NetworkInterface ("127.0.0.1" when there is none).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class SocketWrapper {
    public static class ServerSocketWrapper {
        /** The project only reads the addresses, so nothing is bound. */
        public void Initialize(BA ba, int port, String eventName) {
        }

        private static String address(boolean wifiOnly) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!ni.isUp() || ni.isLoopback() || (wifiOnly && !ni.getName().startsWith("wlan"))) {
                        continue;
                    }
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                            return a.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                BA.LogInfo("GetMyIP: " + e);
            }
            return "127.0.0.1";
        }

        public String GetMyIP() {
            return address(false);
        }

        public String GetMyWifiIP() {
            return address(true);
        }

        public void Close() {
        }
    }
}
