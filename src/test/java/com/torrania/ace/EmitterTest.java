package com.torrania.ace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.service.emitter.EmitterBluetooth;
import com.torrania.ace.domain.service.emitter.EmitterSimulator;
import com.torrania.ace.domain.service.flowmetry.FlowmetryAnalysis;
import com.torrania.ace.domain.service.graphview.DateXAsSecsLabelFormatter;
import com.torrania.ace.infrastructure.service.PreferenceService;
import com.torrania.ace.view.activity.BatteryStatusActivity;
import com.torrania.ace.view.activity.CalibrationActivity;
import com.torrania.ace.view.activity.FlowmetryCaptureActivity;
import com.torrania.ace.view.activity.FlowmetryResultActivity;
import com.torrania.ace.view.activity.MainActivity;
import com.torrania.ace.view.widget.BatteryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;

/**
 * The emitter's jobs (live capture, battery, calibration, simulator) through the app's screens,
 * and their rules. A paired Robolectric device is the emitter; a test thread answers the app on
 * its socket.
 */
@RunWith(RobolectricTestRunner.class)
public class EmitterTest {

    private static final int LATENCY = 10;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final AtomicInteger readingsAsked = new AtomicInteger();
    private volatile boolean emitterOff;
    private Thread fakeEmitter;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("bluetooth_name", "ACE").putString("latency", "" + LATENCY).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        // A stopped fake breaks the link, so no ended screen's emitter waits for a reply.
        emitterOff = true;
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        if (fakeEmitter != null) fakeEmitter.join(1000);
    }

    @Test(timeout = 40_000)
    public void captureOfARisingThenStillVolumeOpensTheStudy() throws Exception {
        new PreferenceService().setShowBattery(false);
        // 16 zeros (10 waited out, 6 filling the averages), 12 rises of 40, 20 of 16, then still;
        // from reading 80 the emitter stops answering.
        pairEmitter(i -> i >= 80 ? -1 : i < 28 ? 40 * Math.max(0, i - 15) : 480 + 16 * Math.min(i - 27, 20));
        FlowmetryCaptureActivity capture = launch(FlowmetryCaptureActivity.class, null);
        TextView end = capture.findViewById(R.id.end_but);
        Viewport viewport = ((GraphView) ((ViewGroup) capture.findViewById(R.id.graph1)).getChildAt(0)).getViewport();

        capture.findViewById(R.id.start_but).performClick();
        // Once reading n is asked for, reading n - 1 has been posted.
        waitUntil(() -> readingsAsked.get() > 80);
        // the later 40 ml/s leaves the ceiling over the 100 ml/s peak
        assertEquals(105, viewport.getMaxY(false), 0);
        long ending = System.nanoTime();
        end.performClick();
        assertTrue("end waits for no reply", System.nanoTime() - ending < 10_000_000_000L);
        assertEquals(context.getString(R.string.accept), end.getText().toString());
        assertEquals(105, viewport.getMaxY(false), 0);
        end.performClick();

        Flowmetry flowmetry = started(capture, FlowmetryResultActivity.class).getParcelableExtra("flowmetryData");
        // Volume: raw / 4 = 800 / 4. Flow: 2.5 times the 6-reading average's rise over 5 readings,
        // 2.5 * 200 = 500 raw once the rises of 40 fill the averages, / 5 = 100 ml/s.
        assertEquals(200f, flowmetry.getTotalVol(), 0f);
        assertEquals(100f, flowmetry.getQMax(), 0f);
    }

    @Test
    public void captureWithoutThePairedEmitterShowsAConnectionError() {
        pair(null, "OTHER"); // a paired device whose name is not known
        FlowmetryCaptureActivity capture = launch(FlowmetryCaptureActivity.class, null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.bt_connection_error), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void batteryScreenFromTheMainMenuShowsTheLevel() throws Exception {
        pairEmitter(i -> 0, 3200);
        BatteryStatusActivity battery = openFromMainMenu(BatteryStatusActivity.class,
                main -> main.findViewById(R.id.battery_state_but).performClick());
        BatteryView view = battery.findViewById(R.id.battery_status);

        waitUntil(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(80, view.getBatteryLevel());
    }

    @Test
    public void batteryScreenWithoutAReplyStopsShowingTheBattery() throws Exception {
        pairEmitter(i -> 0); // no battery reply: Integer.MIN_VALUE after 4 s
        BatteryStatusActivity battery = launch(BatteryStatusActivity.class, null);
        TextView text = battery.findViewById(R.id.battery_status_obtaining);

        String error = context.getString(R.string.battery_error);
        waitUntil(() -> error.equals(text.getText().toString()));
        assertFalse(new PreferenceService().getShowBattery());
        assertEquals(View.GONE, battery.findViewById(R.id.battery_status).getVisibility());
    }

    @Test
    public void calibrationShowsMlFromTheSavedZero() throws Exception {
        AtomicInteger raw = new AtomicInteger(1200);
        pairEmitter(i -> raw.get());
        CalibrationActivity calibration = openFromMainMenu(CalibrationActivity.class,
                main -> shadowOf(main).clickMenuItem(R.id.action_calibrate));
        TextView value = calibration.findViewById(R.id.lblValor);

        waitUntil(() -> "300.0ml".equals(value.getText().toString()));
        calibration.findViewById(R.id.save_as_zero_but).performClick();
        waitUntil(() -> "0.0ml".equals(value.getText().toString()));
        // a second zero takes the raw reading now shown, not what is left after the first
        raw.set(1300);
        waitUntil(() -> "25.0ml".equals(value.getText().toString()));
        calibration.findViewById(R.id.save_as_zero_but).performClick();
        waitUntil(() -> "0.0ml".equals(value.getText().toString()));

        emitterOff = true; // the link drops
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.bt_connection_error), dialog.getContentView().getText().toString());
    }

    @Test
    public void simulatorHandsRisingValuesAtTheLatencyPaceUntilEnded() throws Exception {
        List<Integer> values = new ArrayList<>();
        EmitterSimulator simulator = new EmitterSimulator();
        long start = System.nanoTime();
        assertTrue(simulator.init(launch(MainActivity.class, null), msg -> values.add(msg.arg1), null));
        waitUntil(() -> values.size() >= 20);
        long elapsedMs = (System.nanoTime() - start) / 1_000_000;
        simulator.end();

        for (int i = 0; i < 20; i++) assertEquals(651 + i, (int) values.get(i));
        // Each poll lasts the latency, less up to 1 ms of clock rounding.
        assertTrue(elapsedMs + " ms", elapsedMs >= 19 * (LATENCY - 1));
        // The poll under way at end() may still hand one value; then none come.
        int count = valuesLater(values);
        assertEquals(count, valuesLater(values));
    }

    @Test
    public void analysisRefusesWaitedPausedAndJumpingReadings() {
        FlowmetryAnalysis analysis = new FlowmetryAnalysis(FlowmetryAnalysis.Mode.Manual, 100, null);
        assertFalse("not started", analysis.push(0));
        analysis.start();
        // Were these ten taken, 1000 would be the volume's zero and the volumes below 0.
        assertEquals(0, pushAll(analysis, 1000, 10));
        assertEquals(0, pushAll(analysis, 0, 6)); // fill the averages; point 0 gets volume 0
        assertTrue(analysis.push(4));
        analysis.pause();
        assertFalse(analysis.push(60));
        analysis.start();
        assertTrue(analysis.push(8));
        assertArrayEquals(new int[]{0, 4, 8, 0}, Arrays.copyOf(analysis.getFlowmetryData().getVolumHist(), 4));

        assertFalse("jump of 292", analysis.push(300));
        assertTrue("second jump in a row", analysis.push(300));
        assertEquals(75f, analysis.currentVol, 0f);
        assertFalse("a new jump", analysis.push(600));
    }

    @Test
    public void automaticAnalysisEndsAfterTenStillSecondsOnceFlowStarted() {
        AtomicInteger ends = new AtomicInteger();
        FlowmetryAnalysis analysis = new FlowmetryAnalysis(FlowmetryAnalysis.Mode.Automatic, 100,
                new FlowmetryAnalysis.Event() {
                    @Override public void onFlowmetryStart() { }
                    @Override public void onFlowmetryEnd() { ends.incrementAndGet(); }
                });
        analysis.start();
        // Period 100 ms: ten seconds are 100 samples. Still readings before any flow do not end it.
        pushAll(analysis, 0, 16 + 150);
        assertFalse(analysis.ended());
        for (int k = 1; k <= 30; k++) assertTrue(analysis.push(4 * k));
        int still = 0;
        for (int i = 0; i < 500 && !analysis.ended(); i++) {
            assertTrue(analysis.push(120));
            still = analysis.currentFlow < 1 ? still + 1 : 0; // raw flow below 5
        }
        assertEquals(100, still);
        assertEquals(1, ends.get());
        assertFalse(analysis.push(120));

        // Flow from the first stored sample, for a second: the start is index 0, and stillness ends it.
        FlowmetryAnalysis early = new FlowmetryAnalysis(FlowmetryAnalysis.Mode.Automatic, 100, null);
        early.start();
        for (int i = 0; i < 10 + 6 + 10; i++) early.push(4 * i);
        pushAll(early, 100, 120);
        assertTrue(early.ended());
    }

    @Test
    public void batteryRepliesMapToSteps() throws Exception {
        int[][] steps = {{3331, 100}, {3330, 80}, {3180, 80}, {3179, 60}, {3080, 60},
                {3079, 40}, {3030, 40}, {3029, 20}, {2890, 20}, {2889, 10}};
        EmitterBluetooth emitter = new EmitterBluetooth(
                pairEmitter(i -> 0, Arrays.stream(steps).map(s -> s[0]).toArray(Integer[]::new)));
        emitter.createBTSockets(false);
        for (int[] step : steps) assertEquals("reply " + step[0], step[1], emitter.getCurrentBattery());
        emitter.end();
    }

    @Test
    public void graphLabelsShowSecondsOnXAndPlainValuesOnY() {
        DateXAsSecsLabelFormatter formatter = new DateXAsSecsLabelFormatter(
                NumberFormat.getInstance(Locale.US), NumberFormat.getIntegerInstance(Locale.US));
        // Latency 10 ms: 100 samples a second.
        assertEquals("15.5s", formatter.formatLabel(1550, true));
        assertEquals("42", formatter.formatLabel(42.4, false));
    }

    private static int pushAll(FlowmetryAnalysis analysis, int value, int count) {
        int stored = 0;
        for (int i = 0; i < count; i++) if (analysis.push(value)) stored++;
        return stored;
    }

    private static int valuesLater(List<Integer> values) throws InterruptedException {
        Thread.sleep(30 * LATENCY);
        shadowOf(Looper.getMainLooper()).idle();
        return values.size();
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Does action on the main menu and launches the screen it started. */
    private <T extends Activity> T openFromMainMenu(Class<T> type, Consumer<MainActivity> action) {
        MainActivity main = launch(MainActivity.class, null);
        action.accept(main);
        return launch(type, started(main, type));
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pairs a device for each name, in order; returns the last. */
    private static BluetoothDevice pair(String... names) {
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        BluetoothDevice device = null;
        for (int i = 0; i < names.length; i++) {
            device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
        return device;
    }

    /**
     * Pairs the emitter named in the settings and plays it on its socket: command 0 gets reading n
     * (from 0; a negative one, no reply), 2 the next battery value (none left: no reply), 3 no
     * reply. A reply is a 12-bit v as v >> 4, then (v & 0xF) << 4. The emitter stops, and its
     * link with it, once the app closes the socket or the test sets emitterOff.
     */
    private BluetoothDevice pairEmitter(IntUnaryOperator readings, Integer... batteryValues) throws IOException {
        BluetoothDevice device = pair("ACE");
        // Robolectric gives every device one socket: the one the app will open.
        BluetoothSocket appSocket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket socket = shadowOf(appSocket);
        Queue<Integer> batteries = new ConcurrentLinkedQueue<>(Arrays.asList(batteryValues));
        fakeEmitter = new Thread(() -> {
            try {
                boolean opened = false;
                while (!emitterOff && !(opened && !appSocket.isConnected())) {
                    opened |= appSocket.isConnected();
                    // Polls: a blocking read fails once the app's writing thread has ended.
                    if (socket.getOutputStreamSink().available() == 0) {
                        Thread.sleep(1);
                        continue;
                    }
                    int command = socket.getOutputStreamSink().read();
                    Integer value = command == 2 ? batteries.poll()
                            : command == 0 ? (Integer) readings.applyAsInt(readingsAsked.getAndIncrement()) : null;
                    if (value != null && value >= 0) {
                        socket.getInputStreamFeeder().write(new byte[]{(byte) (value >> 4), (byte) (value << 4)});
                        socket.getInputStreamFeeder().flush();
                    }
                }
            } catch (IOException | InterruptedException e) {
                // The app closed the socket.
            }
        });
        fakeEmitter.setDaemon(true);
        fakeEmitter.start();
        return device;
    }

    /** Runs the main looper until condition holds, for 20 s at most. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            boolean met = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle(); // runs what was posted before met
            if (met) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }
}
