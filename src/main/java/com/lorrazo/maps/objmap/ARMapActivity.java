/*
 * Shows a full-screen camera preview with a text line and a PoiView of nearby points laid over it.
 * The location comes from intent extras, the point list from the app's city info under
 * NEAR_POI_LIST, and the orientation array is shared with the PoiView. onResume registers an
 * orientation sensor listener and starts a thread running PeriodicLocateRunnable. onPause
 * unregisters the listener, and both onPause and onStop remove pending refreshTask posts from the
 * ARHandler.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.MapResources;
import com.lorrazo.maps.ar.CameraPreviewCallback;
import com.lorrazo.maps.ar.PoiData;
import com.lorrazo.maps.ar.PoiView;

import java.util.List;

public class ARMapActivity extends Activity {
    FrameLayout container;
    PoiView poiView;
    /**
     * Passed by reference to each PoiView, so writes to its elements show up in the view without
     * rebuilding it.
     */
    float[] orientation = new float[3];
    double currentX;
    double currentY;
    String currentAddress;

    List<PoiData> poiList;
    private SensorManager sensorManager;
    /**
     * True only between a fully successful registration in onResume and the unregister in onPause.
     */
    private Boolean registered = false;
    private final SensorListener sensorListener = new OrientationListener(this);
    Handler handler;
    private TextView infoView;

    private Thread refreshThread;


    public ARMapActivity() {
        currentAddress = null;
        handler = new ARHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature below must come before setContentView, which Android enforces by
        // throwing otherwise.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(MapResources.LayoutIds.arMap);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String address = extras.getString("curLocAddr");
            // The coordinates are read only when a non-empty address is present. Otherwise
            // currentAddress stays null and showPoiView does nothing.
            if ((address != null) && (address.length() > 0)) {
                currentAddress = address;
                currentX = DataUtils.toDouble(extras.get("curLocX"));
                currentY = DataUtils.toDouble(extras.get("curLocY"));
            }
        }
        container = (FrameLayout) findViewById(MapResources.ViewIds.arContainer);

        // The camera surface is added first, so the info text and any later PoiView are drawn on
        // top of it in the FrameLayout.
        SurfaceView cameraview = new SurfaceView(this);
        SurfaceHolder holder = cameraview.getHolder();
        holder.addCallback(new CameraPreviewCallback());
        // Push-buffer surfaces are what older Android versions need for a camera preview.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        container.addView(cameraview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        infoView = new TextView(this);
        container.addView(infoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            List<Sensor> mags = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            // Each sensor type only gates the registration; both cases register the same listener
            // for SENSOR_ORIENTATION. A failed registration shows a toast and returns, which
            // leaves registered false and starts no refresh thread.
            if (mags.size() > 0) {
                if (!sensorManager.registerListener(sensorListener,
                        SensorManager.SENSOR_ORIENTATION,
                        SensorManager.SENSOR_DELAY_GAME)) {
                    Toast.makeText(this, "MAGNETIC_FIELD Reg Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            List<Sensor> accs = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (accs.size() > 0) {
                if (!sensorManager.registerListener(sensorListener,
                        SensorManager.SENSOR_ORIENTATION,
                        SensorManager.SENSOR_DELAY_GAME)) {
                    Toast.makeText(this, "ACCELEROMETER Reg Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            registered = true;
        }

        //定时刷新视角
        refreshThread = new Thread(refreshTask);
        refreshThread.start();
    }

    // Rebuilds the POI view, with the current location as the first entry of the list
    static void showPoiView(ARMapActivity activity) {
        // Nothing happens without a current address. When NEAR_POI_LIST is present its list
        // becomes poiList; otherwise a list from an earlier call is reused. Either way entry 0 is
        // overwritten with the current location, so a list of 5 keeps 5 entries.
        if (activity.currentAddress != null && activity.currentAddress.length() > 0) {
            if (UserApp.getApp().getRawCityInfo("NEAR_POI_LIST") != null) {
                activity.poiList = (List) UserApp.getApp().getRawCityInfo("NEAR_POI_LIST");
                PoiData current = new PoiData(activity.currentX, activity.currentY, activity.currentAddress);
                if (activity.poiList.size() > 0) {
                    activity.poiList.set(0, current);
                }
            }
            if (activity.poiList != null && activity.poiList.size() > 0) {
                PoiData current = new PoiData(activity.currentX, activity.currentY, activity.currentAddress);
                activity.poiList.set(0, current);
                // The old PoiView is removed before the new one is added, so the container never
                // holds two.
                if (activity.poiView != null) {
                    activity.container.removeView(activity.poiView);
                }
                activity.poiView = new PoiView(activity, activity.poiList, activity.orientation);
                activity.container.addView(activity.poiView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private Runnable refreshTask = new PeriodicLocateRunnable(this);

    /**
     * Only removes posts of refreshTask queued on handler.
     */
    private void stopRefresh() {
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null && registered) {
            // onResume registers the sensor listener again
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
        stopRefresh();
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopRefresh();
        super.onStop();
    }


}
