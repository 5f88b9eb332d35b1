// Stand-in for the B4A runtime's StringUtils (stubs/): LoadCSV reads a UTF-8 file into a List of String[] rows.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.util.ArrayList;

public class StringUtils {
    public static List LoadCSV(String dir, String fileName, char separator) throws IOException {
        List rows = new List();
        rows.Initialize();
        for (String line : File.ReadString(dir, fileName).split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            ArrayList<String> fields = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        sb.append('"');
                        i++;
                    } else {
                        quoted = !quoted;
                    }
                } else if (c == separator && !quoted) {
                    fields.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }
            fields.add(sb.toString());
            rows.Add(fields.toArray(new String[0]));
        }
        return rows;
    }
}
