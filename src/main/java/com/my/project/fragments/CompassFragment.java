/*
 * Points a compass image toward a fixed target bearing computed from the stored latitude and
 * longitude. On resume it registers the orientation sensor, or falls back to an accelerometer plus
 * magnetometer pair; if that pair is also unavailable, it swaps in `CompassErrorFragment`. Sensor
 * readings become a heading, the target bearing is subtracted, and `drawCompass` rotates the
 * image, showing a glowing version within 8 degrees. Tapping the centre image opens the style
 * picker, and the chosen style index is read from shared preferences on each resume. Listeners are
 * removed in `onPause`.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.my.project.R;
import com.my.project.activities.CompassesActivity;
import com.my.project.data.Storage;
import com.my.project.utils.PrayTime;
import com.my.tracker.MyTracker;

public class CompassFragment extends Fragment implements SensorEventListener {

    private static final String NAME = "compass_error";
    private static final String COMPASS = "compass";
    /**
     * The compass styles, in the order that the picker shows them and stores the choice.
     */
    public static final int[] COMPASSES = {R.drawable.quibla_icon, R.drawable.ic_compass_01, R.drawable.ic_compass_02, R.drawable.ic_compass_03, R.drawable.ic_compass_04,
            R.drawable.ic_compass_05, R.drawable.ic_compass_06, R.drawable.ic_compass_07, R.drawable.ic_compass_08, R.drawable.ic_compass_09,
            R.drawable.ic_compass_10, R.drawable.ic_compass_11};
    /**
     * Smoothing factor: each reading moves the stored value a quarter of the way. For example,
     * stored 0 and new 8 give 2.
     */
    static final float ALPHA = 0.25f;
    private ImageView mHeaderImage;
    private ImageView mKaabaImage;
    /**
     * End angle of the last animation, used as the start of the next so the image turns on from
     * where it stopped.
     */
    private float mRotateDegree = 0.0f;
    private SensorManager mSensorManager;
    /**
     * Target bearing in degrees, kept in 0..360 and recomputed on every resume from the stored
     * location.
     */
    private double quibla = 0;
    /**
     * These stay null until the first reading of each sensor, and a heading is only computed once
     * both are set.
     */
    float[] mGravity = null;
    float[] mGeomagnetic = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compass, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderImage = view.findViewById(R.id.compass);
        mKaabaImage = view.findViewById(R.id.kaaba);
        // Set here and again in `onResume`, so a style chosen in the picker activity shows when
        // the user comes back.
        mKaabaImage.setImageResource(getQuiblaId());
        mKaabaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), CompassesActivity.class);
                startActivity(intent);
            }
        });
        mSensorManager = (SensorManager) getActivity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mKaabaImage.setImageResource(getQuiblaId());
        // The orientation sensor gives an azimuth directly; without it the two-sensor fallback is
        // tried.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        } else {
            setOtherSensor();
        }

        double latitude = Storage.getInstance(getActivity().getApplicationContext()).getLatitude();
        double longitude = Storage.getInstance(getActivity().getApplicationContext()).getLongitude();
        // Great-circle initial bearing from the stored position to the fixed point at latitude
        // 21.422494, longitude 39.82619: atan2 of sin Δλ over cos φ·tan φt − sin φ·cos Δλ. A
        // negative result is shifted into range; for example, −30 becomes 330.
        quibla = PrayTime.darctan2(PrayTime.dsin(39.82619 - longitude), PrayTime.dcos(latitude) * PrayTime.dtan(21.422494) - PrayTime.dsin(latitude)
                * PrayTime.dcos(39.82619 - longitude));
        if (quibla < 0) {
            quibla += 360;
        }
    }

    private void setOtherSensor() {
        // The accelerometer is registered at UI rate and the magnetometer at the fastest rate. If
        // the magnetometer is missing, the accelerometer stays registered until `onPause` while
        // the error fragment replaces this one.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                        Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
            } else {
                showErrorFragment();
            }
        } else {
            showErrorFragment();
        }
    }

    private void showErrorFragment() {
        // `commitAllowingStateLoss` lets the swap go through after state has been saved. An
        // `IllegalStateException` from the transaction is printed rather than thrown.
        try {
            MyTracker.trackEvent(NAME);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_bottom, new CompassErrorFragment());
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected float[] lowPass(float[] input, float[] output) {
        // The first reading seeds the filter unchanged; after that the stored array is updated in
        // place.
        if (output == null) return input;
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered on; `onResume` registers
        // again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The orientation event's first value is the azimuth in degrees. It is rounded to a
            // whole degree after the target bearing is subtracted.
            long azimuth = Math.round(event.values[0] - quibla);
            drawCompass(azimuth);
        } else {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The values are cloned because the filter keeps and changes the array it is
                // given, and it must not hold the event's own array.
                mGravity = lowPass(event.values.clone(), mGravity);
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
            }
            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                // When no rotation matrix can be computed, the reading is skipped and the compass
                // keeps its last angle.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // `getOrientation` yields the azimuth in radians between −π and π; it is
                    // converted to 0..360 degrees before the target bearing is subtracted.
                    double heading = degreeFromOrient(orientation[0]);
                    float azimuth = (float) (heading - quibla);
                    drawCompass(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Converts radians to degrees and folds negatives into 0..360; for example, −0.5 rad is about
     * −28.6°, which becomes about 331.4°.
     */
    public double degreeFromOrient(float orientation) {
        double degree = Math.toDegrees(orientation);
        if (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    public void drawCompass(float azimuth) {
        // Headings within 8 degrees of 0, +360 or −360 count as on target, since heading minus
        // bearing lies between −360 and 360. For example, 355 snaps to 0 and shows the glow.
        if (azimuth >= -8 && azimuth <= 8 || azimuth >= 352 && azimuth <= 368 || azimuth <= -352 && azimuth >= -368) {
            azimuth = 0;
            mHeaderImage.setImageResource(R.drawable.compass_glow);
        } else {
            mHeaderImage.setImageResource(R.drawable.compass_black);
        }

        // Rotates about the image centre from the previous angle to −azimuth over 200 ms, and
        // `setFillAfter` keeps the final angle after the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(mRotateDegree, -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        mHeaderImage.startAnimation(rotateAnimation);
        mRotateDegree = -azimuth;
    }

    private int getQuiblaId() {
        // The style index is read from the "MyPref" file under the "compass" key, defaulting to 0.
        // An index at or beyond the array length falls back to the first style.
        int pos = 0;
        SharedPreferences sPref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (sPref != null) {
            pos = sPref.getInt(COMPASS, 0);
        }
        return pos < COMPASSES.length ? COMPASSES[pos] : COMPASSES[0];
    }
}
