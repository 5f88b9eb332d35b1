// Stand-in for the app's web site (stubs/): serves one folder of sample data over FTP (Apache FtpServer) and HTTP (JDK HttpServer) on 127.0.0.1.
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Collections;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

/**
 * The site main talks to: FTP host www.mapsite.example lists
 * "mapsite.example//mapsite//&lt;location&gt;//..." from the user's home, which is {@code root};
 * HTTP host mapsite.example (or www.mapsite.example) serves "/mapsite/&lt;location&gt;/..." from
 * {@code root/mapsite.example}. Both names reach 127.0.0.1 through a hosts line.
 */
public class SiteServer {
    /** The FTP user and password exactly as main sets them in Activity_Create. */
    public static final String FTP_USER = "<FTP_USER>";
    public static final String FTP_PASSWORD = "<FTP_PASSWORD>";
    /** The HTTP host's folder under the served root. */
    public static final String HTTP_HOST_FOLDER = "mapsite.example";

    private SiteServer() {
    }

    /** Starts FTP on 127.0.0.1:21 and HTTP on 127.0.0.1:80 with main's user and password. */
    public static SiteServer start(File root) throws IOException, FtpException {
        return start(root, FTP_USER, FTP_PASSWORD, 21, 80);
    }

    public static SiteServer start(File root, String user, String password, int ftpPort, int httpPort)
            throws IOException, FtpException {
        File home = root.getAbsoluteFile();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(ftpPort);
        serverFactory.addListener("default", listenerFactory.createListener());
        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager users = userManagerFactory.createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getPath());
        account.setAuthorities(Collections.singletonList(new ConcurrentLoginPermission(0, 0)));
        users.save(account);
        serverFactory.setUserManager(users);
        FtpServer ftp = serverFactory.createServer();
        ftp.start();

        File webRoot = new File(home, HTTP_HOST_FOLDER);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (IOException e) {
            ftp.stop();
            throw e;
        }
        http.createContext("/", exchange -> serve(webRoot, exchange));
        http.start();
        return new SiteServer();
    }

    /** GET or HEAD of one file; repeated slashes count as one; 404 for anything else. */
    private static void serve(File webRoot, HttpExchange exchange) throws IOException {
        try {
            File file = webRoot;
            boolean valid = true;
            for (String part : exchange.getRequestURI().getPath().split("/")) {
                if (part.equals("..")) {
                    valid = false;
                } else if (!part.isEmpty() && !part.equals(".")) {
                    file = new File(file, part);
                }
            }
            String method = exchange.getRequestMethod();
            if (!valid || !file.isFile() || !(method.equals("GET") || method.equals("HEAD"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null && file.getName().toLowerCase().endsWith(".mp3")) {
                type = "audio/mpeg";
            }
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }
}
