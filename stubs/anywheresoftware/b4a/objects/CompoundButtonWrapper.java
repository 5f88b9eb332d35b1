// Stand-in for the B4A runtime's CompoundButtonWrapper (stubs/): Android CheckBox and RadioButton raising
// <name>_checkedchange(checked), written from this project's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper<T extends CompoundButton> extends ViewWrapper.TextViewWrapper<T> {
    @Override
    protected void innerInitialize(BA ba, String eventName, T view) {
        super.innerInitialize(ba, eventName, view);
        view.setOnCheckedChangeListener((b, checked) -> {
            checkedChanged(checked);
            ba.raiseEvent(this, this.eventName + "_checkedchange", checked);
        });
    }

    protected void checkedChanged(boolean checked) {
    }

    public boolean getChecked() {
        return getObject().isChecked();
    }

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
        @Override
        protected CheckBox createView(Context context) {
            return new CheckBox(context);
        }
    }

    /** Radio buttons in the same parent exclude each other: checking one unchecks the others. */
    public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
        @Override
        protected RadioButton createView(Context context) {
            return new RadioButton(context);
        }

        @Override
        protected void checkedChanged(boolean checked) {
            if (checked && getObject().getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getObject().getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof RadioButton && parent.getChildAt(i) != getObject()) {
                        ((RadioButton) parent.getChildAt(i)).setChecked(false);
                    }
                }
            }
        }
    }
}
