/*
 * Template for nomogram screens. onCreate inflates the nomogram layout and reads an optional
 * Flowmetry from the launching intent. It then asks the subclass for a LiverpoolNomogramService
 * and adds that service's average and maximum-volume graphs to two layout containers. flowmetry is
 * assigned before createService runs, so the subclass can use it when building the service.
 */
package com.torrania.ace.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.infrastructure.service.LiverpoolNomogramService;
import com.jjoe64.graphview.GraphView;

public abstract class BaseLiverpoolNomogramActivity extends BaseActivity {

    LiverpoolNomogramService liverpoolNomogramService;
    protected Flowmetry flowmetry;
    protected final String EXTRA_FLOWMETRY_DATA = "flowmetryData";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomogram);

        Intent intent = getIntent();
        // Without the extra, flowmetry stays null.
        if (intent.getParcelableExtra(EXTRA_FLOWMETRY_DATA) != null) {
            flowmetry = intent.getParcelableExtra(EXTRA_FLOWMETRY_DATA);
        }

        liverpoolNomogramService = createService();

        GraphView volAveGraphView = liverpoolNomogramService.getAverageGraph();
        GraphView volMaxGraphView = liverpoolNomogramService.getVolMaxGraph();

        // Caps only the average graph's y axis at 40; the max-volume graph keeps its own viewport.
        volAveGraphView.getViewport().setMaxY(40);

        LinearLayout paramsLayoutMaxVol = findViewById(R.id.layoutMaxVol);
        paramsLayoutMaxVol.addView(volMaxGraphView);
        
        LinearLayout paramsLayoutAve = findViewById(R.id.layoutAve);
        paramsLayoutAve.addView(volAveGraphView);

    }

    /**
     * Called once from onCreate, after flowmetry is read and before the graphs are requested.
     */
    protected abstract LiverpoolNomogramService createService();
}
