// Stand-in for the B4A runtime's SQL library (stubs/): only CursorWrapper, over android.database.Cursor,
// as main's _dumpcursor calls it.
package anywheresoftware.b4a.sql;

import android.database.Cursor;

import anywheresoftware.b4a.AbsObjectWrapper;

public class SQL {
    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public int getColumnCount() {
            return getObject().getColumnCount();
        }

        public String GetColumnName(int index) {
            return getObject().getColumnName(index);
        }

        public String GetString2(int index) {
            return getObject().getString(index);
        }

        public void Close() {
            if (getObject() != null) {
                getObject().close();
            }
        }
    }
}
