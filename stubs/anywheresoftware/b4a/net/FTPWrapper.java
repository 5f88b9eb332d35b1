// Stand-in for the B4A Net library's FTP client (stubs/): listings over Apache Commons Net, each ending with one <name>_listcompleted on the main thread.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPWrapper {
    private String eventName, host, user, password;
    private int port;
    private boolean passive;

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public void setPassiveMode(boolean passive) {
        this.passive = passive;
    }

    /** Lists serverPath on a worker thread (its own connection); '.' and '..' are kept when the server lists them. */
    public void List(final BA ba, final String serverPath) {
        new Thread(() -> {
            ArrayList<FTPFileWrapper> folders = new ArrayList<>(), files = new ArrayList<>();
            boolean success = false;
            FTPClient client = new FTPClient();
            try {
                client.setConnectTimeout(30000);
                client.connect(host, port);
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) throw new Exception("FTP connect: " + client.getReplyString());
                if (!client.login(user, password)) throw new Exception("FTP login: " + client.getReplyString());
                if (passive) client.enterLocalPassiveMode();
                FTPFile[] entries = client.listFiles(serverPath);
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) throw new Exception("FTP list: " + client.getReplyString());
                for (FTPFile f : entries) {
                    if (f == null) continue;
                    FTPFileWrapper w = new FTPFileWrapper();
                    w.setObject(f);
                    (f.isDirectory() ? folders : files).add(w);
                }
                success = true;
                client.logout();
            } catch (Exception e) {
                BA.LogInfo("ftp " + serverPath + ": " + e);
                folders.clear();
                files.clear();
            } finally {
                try {
                    client.disconnect();
                } catch (Exception ignored) {
                }
            }
            ba.raiseEventFromDifferentThread(FTPWrapper.this, null, 0, eventName + "_listcompleted", false,
                    new Object[] {serverPath, success, folders.toArray(new FTPFileWrapper[0]),
                            files.toArray(new FTPFileWrapper[0])});
        }).start();
    }

    public static class FTPFileWrapper extends AbsObjectWrapper<FTPFile> {
        public String getName() {
            return getObject().getName();
        }
    }
}
