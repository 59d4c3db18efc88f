/*
 * Robolectric tests of the qibla compass, the compass and background pickers, and the
 * customization purchase screen. setUp stores a London position and creates an orientation sensor,
 * but only compassScreen registers it, so the other tests run as if the device had no sensors.
 * heading() sends azimuth events to the compass. endAngle() reads the angle at which the compass's
 * rotation animation comes to rest. owned() reaches the billing library's static list of owned
 * orders, which decides whether the purchase counts as paid.
 */
package com.my.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;

import com.my.project.activities.AyahActivity;
import com.my.project.activities.BackgroundsActivity;
import com.my.project.activities.CompassesActivity;
import com.my.project.activities.InappActivity;
import com.my.project.activities.MainActivity;
import com.my.project.basic.MainApplication;
import com.my.project.fragments.CompassErrorFragment;
import com.my.project.fragments.CompassFragment;
import com.my.project.fragments.PrayFragment;
import com.my.project.fragments.QuranFragment;

import io.octo.bear.pago.MyPago;
import io.octo.bear.pago.model.entity.Order;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    /**
     * Created for every test, but only added to the SensorManager in compassScreen.
     */
    private Sensor orientation;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Locale.setDefault(Locale.US);
        // London, for which the test expects a qibla bearing of about 119 degrees.
        Host.storage().setLatitude(51.5074);
        Host.storage().setLongitude(-0.1278);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    }

    private SensorManager sensors() {
        return (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
    }

    private ActivityController<MainActivity> compassScreen() throws Exception {
        // The sensor must exist before the activity starts, or the bottom slot shows the error
        // fragment instead.
        shadowOf(sensors()).addSensor(orientation);
        ActivityController<MainActivity> controller = Host.main(new Intent());
        // Waits until the bottom container holds CompassFragment.
        Host.await("the compass", () -> Host.bottom(controller.get()) instanceof CompassFragment);
        return controller;
    }

    /** The compass turns toward the bearing from the stored place and glows on it. */
    @Test
    public void compassTurnsTowardTheQiblaAndGlowsOnIt() throws Exception {
        ImageView compass = (ImageView) Host.bottom(compassScreen().get()).getView().findViewById(R.id.compass);

        heading(0);
        assertEquals(R.drawable.compass_black, shadowOf(compass.getDrawable()).getCreatedFromResId());
        // At heading 0 the image rests at the bearing itself, within 1 degree.
        assertEquals("from London the qibla is at 119 degrees", 119, endAngle(compass), 1);

        heading(112);
        assertEquals(R.drawable.compass_glow, shadowOf(compass.getDrawable()).getCreatedFromResId());
        // About seven degrees off (heading 112) counts as aligned: the glow image shows and the
        // rotation rests at 0.
        assertEquals(0, endAngle(compass), 0.01);
        heading(109);
        assertEquals("ten degrees off is not aligned", R.drawable.compass_black, shadowOf(compass.getDrawable()).getCreatedFromResId());
    }

    /** Without the sensors the error screen stands in place of the compass; the prayer times stay. */
    @Test
    public void withoutSensorsTheErrorReplacesOnlyTheCompass() throws Exception {
        // No sensor is added here, so the compass cannot work.
        MainActivity activity = Host.startMain(new Intent());
        Host.await("the compass error", () -> Host.bottom(activity) instanceof CompassErrorFragment);
        assertTrue(Host.top(activity) instanceof PrayFragment);
    }

    /** A chosen compass is saved and shown when the compass resumes. */
    @Test
    public void chosenCompassIsSavedAndShown() throws Exception {
        ActivityController<MainActivity> controller = compassScreen();
        ImageView kaaba = (ImageView) Host.bottom(controller.get()).getView().findViewById(R.id.kaaba);
        // Before any choice, the kaaba image shows the default icon. Tapping it starts
        // CompassesActivity.
        assertEquals(R.drawable.quibla_icon, shadowOf(kaaba.getDrawable()).getCreatedFromResId());
        kaaba.performClick();

        // Builds the picker from the exact intent that the tap started.
        CompassesActivity picker = Robolectric.buildActivity(CompassesActivity.class, Host.started(CompassesActivity.class)).setup().get();
        Host.row(picker.getWindow().getDecorView(), R.id.recycler, 3).performClick();
        // Row 3 is saved as the index 3.
        assertEquals(3, Host.app().getSharedPreferences("MyPref", 0).getInt("compass", -1));
        onlyChecked(picker.getWindow().getDecorView(), 3);

        // The compass reads the saved choice on resume, so it now shows the fourth style.
        controller.pause().resume();
        assertEquals(R.drawable.ic_compass_03, shadowOf(kaaba.getDrawable()).getCreatedFromResId());
    }

    /** A chosen background is saved and the themed rows take its colours. */
    @Test
    public void chosenBackgroundThemesTheRows() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        BackgroundsActivity picker = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        // Row 2 is saved as background 2.
        Host.row(picker.getWindow().getDecorView(), R.id.recycler, 2).performClick();
        assertEquals(2, Host.app().getSharedPreferences("MyPref", 0).getInt("background", -1));

        // Opens drawer entry 1, the Quran, and reads the first sura row, whose shape takes the
        // shape2 colour for background 2.
        View sura = Host.row(Host.openDrawerItem(activity, 1, QuranFragment.class).getView(), R.id.recycler_sura, 0);
        assertEquals(activity.getColor(R.color.shape2),
                ((GradientDrawable) sura.findViewById(R.id.item_layout).getBackground()).getColor().getDefaultColor());

        AyahActivity reader = Robolectric.buildActivity(AyahActivity.class, new Intent().putExtra("SURA", 1)).setup().get();
        View ayah = Host.row(reader.getWindow().getDecorView(), R.id.recycler_dua, 0);
        // Draws the ayah row into a 100-by-100 bitmap before its background colour is checked
        // against text2.
        ayah.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(activity.getColor(R.color.text2), ((ColorDrawable) ayah.getBackground()).getColor());
    }

    /** Billing answers unpaid, so the price and the buy button stay; an owned order hides them. */
    @Test
    public void customizationScreen() throws Exception {
        ActivityController<InappActivity> unpaid = Robolectric.buildActivity(InappActivity.class).setup();
        Host.settle();
        Button buy = (Button) unpaid.get().findViewById(R.id.buttonInapp);
        // Unpaid, the button shows the price and stays at a non-zero height even after it is
        // tapped.
        assertTrue(buy.getText().toString().contains("2.99$"));
        buy.performClick();
        Host.settle();
        assertNotEquals(0, buy.getLayoutParams().height);

        // layout3 opens the compass picker, layout4 opens the background picker, and imageButton
        // finishes the screen.
        unpaid.get().findViewById(R.id.layout3).performClick();
        Host.started(CompassesActivity.class);
        unpaid.get().findViewById(R.id.layout4).performClick();
        Host.started(BackgroundsActivity.class);
        unpaid.get().findViewById(R.id.imageButton).performClick();
        assertTrue(unpaid.get().isFinishing());

        List<Order> owned = owned();
        // Adding a "customization" order marks the purchase as owned. The list is static, so the
        // finally block empties it again for later tests.
        owned.add(new Order("customization", "token", "{}", "signature"));
        try {
            InappActivity paid = Robolectric.buildActivity(InappActivity.class).setup().get();
            // When paid, both the buy button and textView1 collapse to height 0.
            Host.await("the buy button to hide", () -> paid.findViewById(R.id.buttonInapp).getLayoutParams().height == 0);
            assertEquals(0, paid.findViewById(R.id.textView1).getLayoutParams().height);
        } finally {
            owned.clear();
        }
    }

    /** The customization screen opens from menu Donation and on the first drawer tap of the second launch. */
    @Test
    public void customizationOpensFromTheMenuAndTheSecondLaunch() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        shadowOf(activity).clickMenuItem(R.id.donation);
        Host.started(InappActivity.class);

        // Makes this the second launch. Only the first drawer tap after it opens InappActivity,
        // and the second tap opens nothing.
        MainApplication.get().plusLaunchCount();
        Host.openDrawerItem(activity, 1, QuranFragment.class);
        Host.started(InappActivity.class);
        Host.openDrawerItem(activity, 0, PrayFragment.class);
        assertEquals("only the first tap", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Scrolled a row high, so that rows are reused, the picker marks the chosen one alone. */
    private static void onlyChecked(View picker, int chosen) {
        // The height of the first row sets the size of the short list that is scrolled. Each bound
        // holder must show the mark only if its position is the chosen one.
        int rowHeight = Host.row(picker, R.id.recycler, 0).getHeight();
        Host.scrollDown(Host.shortList(picker, R.id.recycler, rowHeight), holder -> assertEquals(
                holder.getAdapterPosition() == chosen ? View.VISIBLE : View.INVISIBLE,
                holder.itemView.findViewById(R.id.image_compass_transp).getVisibility()));
    }

    private void heading(float degrees) {
        // values[0] is the azimuth in degrees.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
    }

    /** The angle the compass image rests at when its rotation ends. */
    private static double endAngle(ImageView compass) {
        Animation animation = compass.getAnimation();
        // The animation needs sizes before it can produce transformations. Any equal values will
        // do for a pure rotation.
        animation.initialize(100, 100, 100, 100);
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        // Sampling at 0 and then at 10,000 ms reads the resting state, taken here as past the
        // animation's end.
        animation.getTransformation(10_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // Reads the rotation from the matrix. For example, a 90-degree turn gives skew-Y 1 and
        // scale-X 0, and atan2 returns 90.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @SuppressWarnings("unchecked")
    private static List<Order> owned() throws Exception {
        // OWNED is a private static field, so it is opened by reflection and read with a null
        // receiver.
        Field field = MyPago.class.getDeclaredField("OWNED");
        field.setAccessible(true);
        return (List<Order>) field.get(null);
    }
}
