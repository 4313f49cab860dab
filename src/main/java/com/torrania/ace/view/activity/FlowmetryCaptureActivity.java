package com.torrania.ace.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.service.emitter.EmitterBluetooth;
import com.torrania.ace.domain.service.flowmetry.FlowmetryAnalysis;
import com.torrania.ace.domain.service.graphview.DateXAsSecsLabelFormatter;
import com.torrania.ace.infrastructure.listener.BluetoothDeviceStatusListener;
import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;
import com.torrania.ace.infrastructure.service.BluetoothDeviceFinderService;
import com.torrania.ace.infrastructure.service.PreferenceService;
import com.torrania.ace.view.widget.BatteryView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.NumberFormat;

/**
 * Shows flowmetry either live from a Bluetooth emitter or, when the intent carries "flowHist" and
 * "volumHist", as a finished curve with no device search.
 */
public class FlowmetryCaptureActivity extends BaseActivity implements
    BluetoothDeviceStatusListener,
    EmitterConnectionResultListener,
    FlowmetryAnalysis.Event
{

  // <editor-fold desc="View Members">
  @BindView( R.id.start_but )
  protected         Button       startButton;
  @BindView( R.id.end_but )
  protected         Button       endButton;
  @BindView( R.id.battery_status_container )
  protected         View         batteryStatusCont;
  @BindView( R.id.battery_status_obtaining )
  protected         TextView     batteryTextView;
  @BindView( R.id.battery_status )
  protected         BatteryView  batteryView;
  // </editor-fold>

  // <editor-fold desc="Members">
  protected EmitterBluetooth emitter   = null;
  protected FlowmetryAnalysis flowmetry = null;
  protected GraphView graphView         = null;
  protected LineGraphSeries< DataPoint > graphVolume  = null;
  protected LineGraphSeries< DataPoint > graphFlow    = null;
  protected boolean    loadedData                     = false;
  /**
   * X position of the last plotted point. It is shared by loadData and the live callback, and
   * reset to 0 by each.
   */
  protected int        dataPos                        = 0;
  protected        BluetoothDeviceFinderService finderService = null;
  protected        BluetoothDevice              bluetoothDevice = null;
  // Indicaes si en la anterior pantalla ya se mostro tal informacion.
  protected        boolean                      batteryStatusShown = true;
  // </editor-fold>

  // <editor-fold desc="Initializers">

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_flowmetry );
    ButterKnife.bind( this );

    keepScreenOn();


    // Obtenemos los datos enviados por el intent.
    Intent intent = getIntent();

    // Cargamos el gráfico.
    boolean scrollView = intent.getBooleanExtra( "scrollView", true );
    initGraph( scrollView );

    // Se obtienen los datos transferidos.
    int[] flowHist  = intent.getIntArrayExtra( "flowHist" );
    int[] volumHist = intent.getIntArrayExtra( "volumHist" );
    // Si los datos son cargados tomo solo los datos especificados.
    if( flowHist != null  && flowHist.length > 0 &&
        volumHist != null && volumHist.length > 0 )
    {
      int timeInit = intent.getIntExtra( "timeInit", 0 );
      int timeEnd  = intent.getIntExtra( "timeEnd", flowHist.length - 1 );

      // A value of -1 in either extra closes the screen without drawing anything.
      if( -1 == timeEnd || -1 == timeInit ) {
        finish();
        return;
      }

      loadData( timeInit, timeEnd-timeInit, flowHist, volumHist );
      startButton.setVisibility(View.INVISIBLE);
      endButton.setText(R.string.quit);

    } else {
      // Live mode. The device search reports back through onDeviceFound or onDeviceNotFound.
      finderService = new BluetoothDeviceFinderService(this, this, new PreferenceService().getBluetoothName());

      // Si el usuario desea que vea el nivel de bateria continua ejecución normal.
      // de lo contrario se omite el display de tal, principalmente para acelerar el proceso.
      if( new PreferenceService().getShowBattery() )
      {
        // The battery panel only appears on first creation. After recreation it stays hidden.
        if( savedInstanceState == null ) {
          batteryStatusCont.setVisibility( View.VISIBLE );
          batteryStatusShown = false;
        } else {
          batteryStatusCont.setVisibility( View.GONE );
          batteryStatusShown = true;
        }
      }
    }
  }

  /**
   * Builds count + 2 points. There is a zero start point, then samples timeInit+1 ..
   * timeInit+count, then a closing point with flow 0 that repeats the last volume. Example:
   * timeInit 10, count 3 plots x=1..5 from indices 11..13. timeInit + count must be a valid index
   * in both arrays.
   */
  protected void loadData(
      int timeInit,
      int count,
      int[] flowHist,
      int[] volumHist
  )
  {

    int i, j, l;
    float f;
    loadedData = true;
    j = dataPos = 0;

    DataPoint[] dataFlow = new DataPoint[ count + 2 ];
    DataPoint[] dataVolm = new DataPoint[ count + 2 ];
    float maxVal = 30;

    j = dataPos += 1;
    dataFlow[ 0 ] = new DataPoint( j, 0 );
    dataVolm[ 0 ] = new DataPoint( j, 0 );
    for( i = 1, l = timeInit; i <= count; i+=1 )
    {
      l = timeInit + i;
      j = dataPos += 1;
      dataFlow[ i ] = new DataPoint( j, flowHist[ l ] / 5f );
      dataVolm[ i ] = new DataPoint( j, volumHist[ l ] / 4f );
      f = flowHist[ l ] / 5f;
      // The Y ceiling starts at 30. It rises to 50 for a sample between 30 and 50, and to sample
      // + 5 above 50; a later, smaller sample never lowers it.
      if( f > 30 && f < 50 ) maxVal = Math.max( maxVal, 50 );
      else if( f > 50 ) maxVal = Math.max( maxVal, f + 5 );
    }
    j = dataPos += 1;
    dataFlow[ i ] = new DataPoint( j, 0 );
    // After the loop, l is the last index read. With a count of 0 it is timeInit.
    dataVolm[ i ] = new DataPoint( j, volumHist[ l ] / 4f );

    graphVolume.resetData( dataVolm );
    graphFlow.resetData( dataFlow );


    // Integer arithmetic. Latency 100 gives 10 * 60 = 600 samples per minute, and latency 300
    // gives 3 * 60 = 180.
    int samplesPerMinute = 1000 / new PreferenceService().getLatency() * 60; // Samples en 60 segundos.
    // Rounds up to the next whole minute of samples. Example: 700 samples at 600 per minute shows
    // 1200, and exactly 600 also shows 1200.
    int samplesToShow = ( ( int )Math.floor( count / samplesPerMinute ) + 1 ) * samplesPerMinute;

    graphView.getViewport().setXAxisBoundsManual( true );
    graphView.getViewport().setMinX( 0 );
    graphView.getViewport().setMaxX( samplesToShow );

    graphView.getViewport().setMaxY( maxVal );
  }

  /**
   * Flow goes on the main axis, 0..30 at first. Volume goes on the second scale, 0..1000. Must run
   * after setContentView, because it adds the graph to R.id.graph1.
   */
  protected void initGraph( boolean scrollable )
  {
    graphVolume = new LineGraphSeries<>();
    graphVolume.setTitle( "Volumen ( ml )" );
    graphVolume.setColor( Color.BLUE );

    graphFlow = new LineGraphSeries<>();
    graphFlow.setTitle( "Flujo ( ml/s)" );
    graphFlow.setColor( Color.RED );

    // Seteamos las opciones de la grafica.
    graphView = new GraphView( this );
    graphView.getViewport().setScrollable( true );

    if( scrollable ) {
      graphView.getViewport().setXAxisBoundsManual( true );
      graphView.getViewport().setMinX( 0 );
      graphView.getViewport().setMaxX( 100 );
    }

    graphView.setBackgroundColor( Color.TRANSPARENT );
    LegendRenderer legendRenderer = graphView.getLegendRenderer();
    legendRenderer.setVisible( true );
    legendRenderer.setAlign( LegendRenderer.LegendAlign.TOP );
    legendRenderer.setBackgroundColor( Color.argb( 100, 100, 100, 100 ) );

    graphView.addSeries( graphFlow );
    graphView.getViewport().setYAxisBoundsManual( true );
    graphView.getViewport().setMinY( 0 );
    graphView.getViewport().setMaxY( 30 );

    // Eje Principal mostrara el eje para el flujo.
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits( 0 );
    numberFormat.setMinimumFractionDigits( 0 );
    graphView.getGridLabelRenderer().setLabelFormatter( new DateXAsSecsLabelFormatter(
        numberFormat,
        numberFormat
    ) );
    graphView.getGridLabelRenderer().setNumVerticalLabels( 6 );
    graphView.getGridLabelRenderer().setNumHorizontalLabels( 6 );

    // Se muestra el eje para el volumen.
    graphView.getSecondScale().addSeries( graphVolume );
    graphView.getSecondScale().setMinY( 0 );
    graphView.getSecondScale().setMaxY( 1000 );

    LinearLayout layout = findViewById( R.id.graph1 );
    layout.addView( graphView );
  }

  // </editor-fold>

  // <editor-fold desc="Methods">

  protected void lockOrientation() {
    // Holds the current orientation family, so a rotation does not recreate the activity
    // mid-capture.
    if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
    {
      setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
    }
    else
    {
      setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
    }
  }

  /**
   * Clears the graph and starts a new analysis. An emitter opened earlier for the battery check is
   * reused and given the data callback. Otherwise a new connection is made to the found device.
   */
  protected void startClick()
  {
    lockOrientation();

    dataPos = 0;
    graphVolume.resetData( new DataPoint[]{} );
    graphFlow.resetData( new DataPoint[]{} );
    flowmetry = new FlowmetryAnalysis(
        FlowmetryAnalysis.Mode.Automatic,
        new PreferenceService().getLatency(),
        this
    );
    flowmetry.start();
    if( emitter == null ) {
      emitterInit( bluetoothDevice );
    }
    else {
      emitter.setHandlerCallback( callback );
      emitter.startWorkerThread();
    }
    startButton.setText( R.string.pause );
  }

  /**
   * Toggles pause and resume. It does nothing before the analysis has started.
   */
  protected void pauseClick()
  {
    if( flowmetry == null || !flowmetry.started())
      return;

    if( flowmetry.paused() ) {
      flowmetry.start();
      startButton.setText( R.string.pause );

    } else {
      startButton.setText( R.string.reinit );
      flowmetry.pause();
    }
  }


  // Metodo que realiza la accion final tras terminar el estudio.
  protected void showFinalResult()
  {
    // Si hay un estudio generado se muestra el resultado al usuario.
    if( flowmetry != null ) {
      // Replaces the live curve with the whole recorded study. The new labels drive onClick from
      // then on.
      Flowmetry fMetry = flowmetry.getFlowmetryData();

      loadData(
          fMetry.getTimeInit(),
          fMetry.getTimeEnd()-fMetry.getTimeInit(),
          fMetry.getFlowHist(),
          fMetry.getVolumHist()
      );
      startButton.setText( R.string.cancel );
      endButton.setText( R.string.accept );

    } else {
      finish();
    }

  }

  protected void acceptClick() {

    // Resultado.
    if( flowmetry != null ) {
      Intent intent = new Intent(FlowmetryCaptureActivity.this, FlowmetryResultActivity.class);
      intent.putExtra("flowmetryData", flowmetry.getFlowmetryData());
      startActivity(intent);
    }
    finish();
  }


  /**
   * In live mode this stops the analysis and the emitter, then shows the result. With loaded
   * history it only closes.
   */
  protected void endClick()
  {
    if( !loadedData ) {
      if( flowmetry != null ) flowmetry.end();
      if( emitter   != null ) emitter.end();
      showFinalResult();
    }
    else {
      finish();
    }
  }


  /**
   * Dispatches on the button text, so the cancel and accept strings also act as state.
   */
  public void onClick( View view )
  {
    switch( view.getId() )
    {
      case R.id.start_but:
        if( getString( R.string.cancel ).equals( startButton.getText() )) finish();
        else {
          if( flowmetry != null && flowmetry.started() ) pauseClick();
          else startClick();
        }
        break;
      case R.id.end_but:
        if( getString( R.string.accept ).equals( endButton.getText() ) ) acceptClick();
        else                                                             endClick();
        break;
    }
  }

  /**
   * Ends any previous emitter first, so only one connection is held.
   */
  public void emitterInit( BluetoothDevice device )
  {
    if( emitter != null )  {
      emitter.end();
      emitter = null;
    }

    emitter = new EmitterBluetooth( device );
    emitter.init( this, callback,this );
  }

  // </editor-fold>

  // <editor-fold desc="Overridden Methods">

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
    if( finderService != null ) finderService.onActivityResult( requestCode, resultCode, data );
  }

  @Override
  protected void onDestroy()
  {
    if( emitter != null ) emitter.end();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu( Menu menu )
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate( R.menu.main, menu );
    return true;
  }

  protected void startConfig() {
    startActivity( new Intent( getBaseContext(), PreferencesActivity.class ));
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item )
  {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();

    // noinspection SimplifiableIfStatement
    if( id == R.id.action_settings ){
      startConfig();
      return true;
    }

    return super.onOptionsItemSelected( item );
  }

  @Override
  public void onBackPressed()
  {
    // Si no se ha iniciado el estudio puedo cerrar al presionar BACK
    if( flowmetry == null || !flowmetry.running() ) {
      // Back is ignored while an analysis is running.
      super.onBackPressed();
    }
  }

  // <editor-fold desc="BluetoothDeviceStatusListener Implements">

  @Override
  public void onDeviceFound( BluetoothAdapter bluetoothAdapter, BluetoothDevice device )
  {
    // The device is kept for startClick. With the battery preference on, it connects right away,
    // without the data callback, only to read the battery.
    bluetoothDevice = device;
    // Si el usuario desea que vea el nivel de bateria continua ejecución normal.
    // de lo contrario se omite el display de tal, principalmente para acelerar el proceso.
    if( new PreferenceService().getShowBattery() ) {
      // After a recreation the panel stays hidden, as onCreate left it.
      if( !batteryStatusShown ) batteryStatusCont.setVisibility(View.VISIBLE);
      emitter = new EmitterBluetooth(device);
      emitter.init(this, this);
    }
  }

  @Override
  public void onDeviceNotFound()
  {
    errorMessage(
        getString( R.string.bt_connection_error ),
        ( materialDialog, dialogAction ) -> FlowmetryCaptureActivity.this.finish()
    );
  }

  // </editor-fold>

  // <editor-fold desc="EmitterConnectionResultListener Implements">

  @Override
  public void onEmitterConnectionSuccess()
  {
    if( batteryStatusShown ) return;

    // Runs on the UI thread because it touches views. Integer.MIN_VALUE means the level could not
    // be read, and battery display is then turned off for later sessions. The panel hides after 2
    // s.
    runOnUiThread( () -> {
      int batt = emitter.getCurrentBattery();
      if( batt != Integer.MIN_VALUE ) {
        batteryTextView.setText(R.string.battery_status);
        batteryView.setVisibility(View.VISIBLE);
        batteryView.setBatteryLevel(batt);

      } else {
        batteryTextView.setText(R.string.battery_error_2);
        new PreferenceService().setShowBattery(false);
      }

      new Handler( Looper.getMainLooper() ).postDelayed( () -> {
        FlowmetryCaptureActivity.this.batteryStatusCont
            .setVisibility( View.GONE );
      }, 2000L );
    });
  }

  @Override
  public void onEmitterConnectionFail( String message )
  {
    // A failed connection is handled like a missing device: an error dialog, then close.
    onDeviceNotFound();
  }

  // </editor-fold>

  // <editor-fold desc="FlowmetryAnalysis.Event Implements">

  @Override
  public void onFlowmetryStart()
  {
    // TODO: Implementar un evento cuando se inicialice el estudio de flujometria
  }

  @Override
  public void onFlowmetryEnd()
  {
    startButton.setVisibility( View.INVISIBLE );
  }

  // </editor-fold>

  // </editor-fold>

  // <editor-fold desc="Handler Calback">
  protected final Handler.Callback callback = handleMsg -> {
    // Each message's arg1 is one raw sample, used only while the analysis runs. dataPos advances
    // even for rejected samples, so gaps keep their time. Only the last 1000 points are kept. The
    // Y ceiling rises to 50 from 30 upward and to flow + 5 from 50 upward, and never falls.
    if( flowmetry != null && flowmetry.running() ) {
      dataPos += 1;
      if( flowmetry.push( handleMsg.arg1 ) )
      {
        graphVolume.appendData( new DataPoint( dataPos, flowmetry.currentVol ), true, 1000 );
        graphFlow.appendData( new DataPoint( dataPos, flowmetry.currentFlow ), true, 1000 );
        graphView.getViewport().scrollToEnd();

        double maxY = graphView.getViewport().getMaxY( false );
        if( flowmetry.currentFlow >= 50 )
          graphView.getViewport().setMaxY( Math.max( maxY, flowmetry.currentFlow + 5 ) );

        else if( flowmetry.currentFlow >= 30 )
          graphView.getViewport().setMaxY( Math.max( maxY, 50 ) );

        Log.d( "Sampleo","Se inserta flujo: "+flowmetry.currentFlow+" y volumen: "+flowmetry.currentVol );
      } else {
        Log.d("Sampleo", "Se ignora: " + handleMsg.arg1);
      }
    }
    return true;
  };
  // </editor-fold>

}
