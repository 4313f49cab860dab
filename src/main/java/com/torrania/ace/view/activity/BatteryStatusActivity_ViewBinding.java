/*
 * ButterKnife binding for BatteryStatusActivity. The constructor finds the two bound views by id
 * in the source view, which is the window's decor view by default, and assigns them to the
 * activity's fields. unbind clears both fields and may run only once.
 */
package com.torrania.ace.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrania.ace.R;
import com.torrania.ace.view.widget.BatteryView;

public class BatteryStatusActivity_ViewBinding implements Unbinder {

    private BatteryStatusActivity target;

    public BatteryStatusActivity_ViewBinding(BatteryStatusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BatteryStatusActivity_ViewBinding(BatteryStatusActivity target, View source) {
        this.target = target;

        // Throws if either view is missing or is of a different type.
        target.batteryTextView = Utils.findRequiredViewAsType(source, R.id.battery_status_obtaining, "field 'batteryTextView'", TextView.class);
        target.batteryView = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryView'", BatteryView.class);
    }

    @Override
    public void unbind() {
        BatteryStatusActivity target = this.target;
        if (target == null) {
            // A second unbind is rejected, because target was already set to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.batteryTextView = null;
        target.batteryView = null;
    }
}
