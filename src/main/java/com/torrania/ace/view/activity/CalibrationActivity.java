package com.torrania.ace.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torrania.ace.R;
import com.torrania.ace.domain.service.emitter.Emitter;
import com.torrania.ace.domain.service.emitter.EmitterBluetooth;
import com.torrania.ace.infrastructure.listener.BluetoothDeviceStatusListener;
import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;
import com.torrania.ace.infrastructure.service.BluetoothDeviceFinderService;
import com.torrania.ace.infrastructure.service.PreferenceService;

/**
 * Activity para permitir realizar la calibración.
 * Se comunica por Bluetooth y obtiene los valores que el emisor transmita
 *
 */
public class CalibrationActivity extends BaseActivity
        implements BluetoothDeviceStatusListener, EmitterConnectionResultListener
{
    /**
     * Null until a device is found. It is replaced on every new discovery.
     */
    protected Emitter emitter = null;

    /** Valor usado como punto cero cuando el usuario presiona el botón de ajuste */
    protected long offset = 0;

    /** Valor obtenido con el último mensaje recibido por bluetooth */
    protected long value = 0;

    protected BluetoothDeviceFinderService finderService = null;

    /**
     * Instancia a la vista con el valor de la calibración obtenido por bluetooth
     */
    protected TextView valueTextView;

    /**
     * Turns each emitter message into the displayed value. With offset 0, arg1 1200 shows
     * "300.0ml". Returning true marks the message as handled.
     */
    protected final Handler.Callback callback = new Handler.Callback() {
        /**
         * Calcular el nuevo valor de la calibración
         * @param message Mensaje recibido del emisor
         */
        @Override
        public boolean handleMessage(Message message) {
            value = message.arg1 - offset;
            valueTextView.setText(value/ 4.0f + "ml");
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calibrate);
        // The screen stays on while readings are shown.
        keepScreenOn();

        valueTextView = findViewById(R.id.lblValor);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Calibración"); // TODO: Traducir
        }

        // Starts searching for the device name stored in preferences. The result arrives in
        // onDeviceFound or onDeviceNotFound.
        finderService = new BluetoothDeviceFinderService(this, this, new PreferenceService().getBluetoothName());
    }

    @Override
    protected void onDestroy() {
        if (emitter != null)
            emitter.end();
        super.onDestroy();
    }

    public void emitterInit(BluetoothDevice device) {
        // The previous emitter is ended first, so only one emitter feeds callback.
        if (emitter != null) {
            emitter.end();
            emitter = null;
        }

        emitter = new EmitterBluetooth(device);
        // Readings reach the handler through callback. Connection results come through this
        // listener.
        emitter.init(this, callback, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (finderService != null) {
            finderService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Al presionar el boton, guardar el valor represetado como el cero.
     * En el caso contrario, si se presiona volver, regresar
     * @param view Boton presionado
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.save_as_zero_but:
                // The raw reading now shown joins the offset that later messages subtract.
                offset += this.value;
                break;
            case R.id.back_but:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDeviceFound(BluetoothAdapter adapter, BluetoothDevice device) {
        emitterInit(device);
    }

    @Override
    public void onDeviceNotFound() {
        // Any exception from building or showing the dialog is swallowed. The activity then stays
        // open without the message.
        try {
            errorMessage(getString(R.string.bt_connection_error), (dialog, which) -> {
                finish();
            });
        } catch (Exception ex) {
            // Se ignora la excepción
        }
    }

    /**
     * Nothing happens on success, because readings arrive through callback.
     */
    @Override
    public void onEmitterConnectionSuccess() {

    }

    @Override
    public void onEmitterConnectionFail(String message) {
        onDeviceNotFound();
    }
}
