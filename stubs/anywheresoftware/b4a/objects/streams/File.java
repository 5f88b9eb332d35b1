// Stand-in for the B4A runtime's File (stubs/): static file operations on java.io.File (UTF-8 text), the
// external storage root, an assets marker for LoadBitmap, and the stream wrappers.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class File {
    private static final String ASSETS = "AssetsDir";

    /**
     * File.DirAssets gets no special case here: a real folder named AssetsDir is used, unlike B4A,
     * which reads the packaged assets.
     */
    private static java.io.File file(String dir, String name) {
        return new java.io.File(dir, name);
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean Exists(String dir, String name) {
        return file(dir, name).exists();
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        Files.write(file(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String ReadString(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(file(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(file(dir, name), append));
        return w;
    }

    /**
     * The input stream stays open here, unlike B4A's Copy2, which closes it at the end.
     */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            if (getObject() != null) {
                getObject().close();
            }
        }
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public int BytesAvailable() throws IOException {
            return getObject().available();
        }

        /** Reads until len bytes or the end of the stream; returns the count read, -1 at the end. */
        public int ReadBytes(byte[] buffer, int start, int len) throws IOException {
            int total = 0;
            while (total < len) {
                int n = getObject().read(buffer, start + total, len - total);
                if (n < 0) {
                    break;
                }
                total += n;
            }
            return total == 0 && len > 0 ? -1 : total;
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) {
            setObject(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        }

        public void Write(String text) throws IOException {
            getObject().write(text);
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
