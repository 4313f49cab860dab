/*
 * Looks up the activity's five view fields by id under a source view and stores them on the
 * activity, then clears them on unbind. The binding keeps the target only until unbind, so the
 * instance is single-use. Both constructors store the target, and the one-argument form searches
 * the whole window.
 */
package com.torrania.ace.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrania.ace.R;
import com.torrania.ace.view.widget.BatteryView;

public class FlowmetryCaptureActivity_ViewBinding implements Unbinder
{

  private FlowmetryCaptureActivity target;

  public FlowmetryCaptureActivity_ViewBinding( FlowmetryCaptureActivity target ) {
    // The window's decor view is the root here, so any view in the activity's content can be found
    // by id.
    this( target, target.getWindow().getDecorView() );
  }

  public FlowmetryCaptureActivity_ViewBinding( FlowmetryCaptureActivity target, View source )
  {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails here rather than leaving
    // a null field.
    target.startButton         = Utils.findRequiredViewAsType( source, R.id.start_but, "field 'startButton'", Button.class );
    target.endButton           = Utils.findRequiredViewAsType( source, R.id.end_but, "field 'endButton'", Button.class );
    target.batteryStatusCont   = Utils.findRequiredView( source, R.id.battery_status_container, "field 'batteryStatusCont'" );
    target.batteryTextView     = Utils.findRequiredViewAsType( source, R.id.battery_status_obtaining, "field 'batteryTextView'", TextView.class );
    target.batteryView         = Utils.findRequiredViewAsType( source, R.id.battery_status, "field 'batteryView'", BatteryView.class );
  }

  @Override
  public void unbind()
  {
    FlowmetryCaptureActivity target = this.target;
    // Nulling the target before clearing the fields means a second unbind sees null and throws
    // instead of running twice.
    if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
    this.target = null;

    target.startButton       = null;
    target.endButton         = null;
    target.batteryStatusCont = null;
    target.batteryTextView   = null;
    target.batteryView       = null;
  }
}
