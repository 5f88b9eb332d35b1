// Stand-in for the B4A Net library's FTP client (stubs/): over Apache Commons Net, one connection opened by the first task and kept until Close, tasks run in order, each listing ending with one <name>_listcompleted on the main thread.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPWrapper {
    private String eventName, host, user, password;
    private int port;
    private boolean passive;
    private FTPClient client;
    private ExecutorService tasks;

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        tasks = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ftp " + this.eventName);
            t.setDaemon(true);
            return t;
        });
    }

    public void setPassiveMode(boolean passive) {
        this.passive = passive;
    }

    /** Lists serverPath on the connection, opening it first if needed; '.' and '..' are kept when the server lists them. */
    public void List(final BA ba, final String serverPath) {
        tasks.execute(() -> {
            ArrayList<FTPFileWrapper> folders = new ArrayList<>(), files = new ArrayList<>();
            boolean success = false;
            try {
                if (client == null) {
                    client = new FTPClient();
                    client.setConnectTimeout(30000);
                    client.connect(host, port);
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) throw new Exception("FTP connect: " + client.getReplyString());
                    if (!client.login(user, password)) throw new Exception("FTP login: " + client.getReplyString());
                    if (passive) client.enterLocalPassiveMode();
                }
                FTPFile[] entries = client.listFiles(serverPath);
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) throw new Exception("FTP list: " + client.getReplyString());
                for (FTPFile f : entries) {
                    if (f == null) continue;
                    FTPFileWrapper w = new FTPFileWrapper();
                    w.setObject(f);
                    (f.isDirectory() ? folders : files).add(w);
                }
                success = true;
            } catch (Exception e) {
                BA.LogInfo("ftp " + serverPath + ": " + e);
                folders.clear();
                files.clear();
                disconnect(); // the next task opens a new connection
            }
            ba.raiseEventFromDifferentThread(FTPWrapper.this, null, 0, eventName + "_listcompleted", false,
                    new Object[] {serverPath, success, folders.toArray(new FTPFileWrapper[0]),
                            files.toArray(new FTPFileWrapper[0])});
        });
    }

    /** Ends the connection once the tasks sent before are done. */
    public void Close() {
        if (tasks == null) return;
        tasks.execute(this::disconnect);
        tasks.shutdown();
    }

    private void disconnect() {
        if (client == null) return;
        try {
            if (client.isConnected()) client.logout();
        } catch (Exception ignored) {
        }
        try {
            client.disconnect();
        } catch (Exception ignored) {
        }
        client = null;
    }

    public static class FTPFileWrapper extends AbsObjectWrapper<FTPFile> {
        public String getName() {
            return getObject().getName();
        }
    }
}
