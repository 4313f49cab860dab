/*
 * Shows the summary values of one flowmetry study passed in through the launching intent. The
 * study's results are computed first, then each label is filled with one value and its unit.
 */
package com.torrania.ace.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.Flowmetry;

public class FlowmetryReportActivity extends BaseActivity {

  private Flowmetry flowmetry;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_study_results);
    assignData();
  }

  private void assignData()
  {
    Intent intent = getIntent();
    // The study arrives as a parcelable under the key flowmetryData. Without it the method returns
    // and the labels keep their layout text.
    flowmetry = intent.getParcelableExtra( "flowmetryData" );
    if( flowmetry == null ) return;

    // Runs before any getter below is read, so every label shows values from this one computation.
    flowmetry.findResults();

    TextView lbl = findViewById(R.id.lblQMaximoVal);
    lbl.setText( flowmetry.getQMax() + " ml/seg");

    lbl = findViewById( R.id.lblQPromedioVal );
    // The average is the only value shown with two decimals. For example, 12.345 becomes "12.35",
    // with the separator taken from the default locale.
    lbl.setText( String.format( "%.2f", flowmetry.getQAverage()) + " ml/seg" );

    lbl = findViewById( R.id.lblQADosSegVal );
    lbl.setText( flowmetry.getQAt2Seconds() + " ml/seg");

    lbl = findViewById( R.id.lblTAQMaxVal );
    lbl.setText( flowmetry.getQMaxTime() + " seg" );

    lbl = findViewById( R.id.lblVolTotalVal );
    lbl.setText( flowmetry.getTotalVol() + " ml" );

    lbl = findViewById( R.id.lblVolHastaQMaxVal );
    lbl.setText( flowmetry.getVolAtQMaxTime() + " ml" );

    lbl = findViewById( R.id.lblTiempoTotalVal );
    lbl.setText( flowmetry.getTotalTime() + " seg" );

    lbl = findViewById( R.id.lblTiempoNetoVal );
    lbl.setText( flowmetry.getNetTime() + " seg" );

    lbl = findViewById( R.id.lblTiempoDescVal );
    lbl.setText( flowmetry.getTotalDescTime() + " seg" );

    lbl = findViewById( R.id.lblTiempoPausasVal );
    lbl.setText( flowmetry.getTimePaused() + " seg" );
  }

}
