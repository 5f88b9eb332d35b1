// Stand-in for B4A's HttpUtils2 HttpJob (stubs/): GET on a worker thread (HttpURLConnection), body in a temp file, jobdone(job) on the target module's process BA.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpjob {
    public boolean _success;
    private BA ba;
    private Object target;
    private java.io.File body;

    /** target is the module class (or an instance of it) whose static processBA receives jobdone. */
    public String _initialize(BA ba, String name, Object target) {
        // The name is ignored here, unlike HttpJob, which keeps it as JobName.
        this.ba = ba;
        this.target = target;
        return "";
    }

    public void _download(final String url) {
        _success = false;
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                int code = c.getResponseCode();
                if (code >= 200 && code < 300) {
                    java.io.File f = java.io.File.createTempFile("httpjob", ".tmp", BA.applicationContext.getCacheDir());
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(f)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    body = f;
                    ok = true;
                } else {
                    BA.LogInfo("http " + url + ": " + code);
                }
                c.disconnect();
            } catch (Exception e) {
                BA.LogInfo("http " + url + ": " + e);
            }
            _success = ok;
            targetBA().raiseEventFromDifferentThread(this, null, 0, "jobdone", false, new Object[] {this});
        }).start();
    }

    private BA targetBA() {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            BA t = (BA) c.getField("processBA").get(null);
            if (t != null) return t;
        } catch (Exception e) {
            BA.LogInfo("httpjob target: " + e);
        }
        return ba;
    }

    /** A new stream over the whole body on every call. */
    public File.InputStreamWrapper _getinputstream() throws IOException {
        File.InputStreamWrapper w = new File.InputStreamWrapper();
        w.setObject(new FileInputStream(body));
        return w;
    }

    public void _release() {
        if (body != null) body.delete();
        body = null;
    }
}
