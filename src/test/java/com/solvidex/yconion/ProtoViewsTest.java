/*
 * Drives views, dialogs and helpers directly, without a hosting screen, and checks each through
 * its output. Drawing is observed with Recorder, a canvas over a 600x1000 bitmap that keeps only
 * circle radii and the starting height of each line. Views are measured and laid out at exact
 * sizes by layout. The last two tests set values on shared singletons (the three-light point, the
 * linkage helper and the linkage manager) before asserting on what the helpers derive from them.
 */
package com.solvidex.yconion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.commonview.JumpView;
import com.solvidex.commonview.RippleView;
import com.solvidex.yconion.dialog.MesCheckOutDialog;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DouYinBill;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.all.AllDevLiandongPoint;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPointBean;
import com.solvidex.yconion.myModel.inr.ThreeLightPoint;
import com.solvidex.yconion.myModel.utils.NewLinkageUtil;
import com.solvidex.yconion.view.pudding.ColorWheelView;
import com.solvidex.yconion.view.pudding.CustomDialog;
import com.solvidex.yconion.view.pudding.MyItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The views, dialogs and helpers no screen reaches, each through its own behaviour. */
@RunWith(RobolectricTestRunner.class)
public class ProtoViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A canvas that records the radius of each circle and the y of each line drawn on it. */
    private static class Recorder extends Canvas {
        /**
         * Only what the assertions use is kept, and overriding drawCircle and drawLine also means
         * nothing reaches the bitmap.
         */
        final List<Float> circles = new ArrayList<>(), lines = new ArrayList<>();

        Recorder() {
            super(Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(radius);
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            lines.add(y1);
        }
    }

    private static void layout(View view, int w, int h) {
        // EXACTLY specs force the size whatever the layout params say, and layout then places the
        // view at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    @Test
    public void confirmDialogShowsItsMessageAndOnlyConfirmCloses() {
        int[] confirmed = {0};
        MesCheckOutDialog dialog = new MesCheckOutDialog(activity, "Delete this point?", "OK") {
            @Override
            public void EnsureEvent() {
                confirmed[0]++;
                dismiss();
            }
        };
        dialog.show();
        assertEquals("Delete this point?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        // A cancel request is expected not to close the dialog, so the confirm button is the only
        // way out.
        dialog.cancel();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jumpViewBouncesDownAndUp() {
        // Laid out by hand: attached to a window, the endless bounce would keep the frame clock busy.
        JumpView jump = new JumpView(activity);
        layout(jump, 200, 200);
        ImageView image = (ImageView) jump.getChildAt(0);
        // After the global layout callback fires, the image is expected to carry the down
        // animation.
        image.getViewTreeObserver().dispatchOnGlobalLayout();
        Animation down = image.getAnimation();
        assertNotNull(down);
        // Each half lasts 500 ms; running one to its end starts the other.
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the start time at now. The second, ten seconds later, is far past
        // the 500 ms half, so the animation ends and its end hands the image the up animation.
        down.getTransformation(now, t);
        down.getTransformation(now + 10_000, t);
        Animation up = image.getAnimation();
        assertNotSame(down, up);
        up.getTransformation(now, t);
        up.getTransformation(now + 10_000, t);
        // Ending the up half puts the same down animation object back, so the pair alternates.
        assertSame(down, image.getAnimation());
    }

    @Test
    public void rippleSpawnsRingsStopsAndRestarts() {
        RippleView ripple = new RippleView(activity);
        layout(ripple, 200, 120);
        Recorder frame = new Recorder();
        ripple.onDraw(frame);
        assertEquals(1, frame.circles.size());
        // Twenty more frames on a throwaway 1x1 canvas age the first ring enough for a second to
        // spawn, and the older ring is the larger one.
        for (int i = 0; i < 20; i++) ripple.onDraw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        frame = new Recorder();
        ripple.onDraw(frame);
        assertEquals(2, frame.circles.size());
        assertTrue(frame.circles.get(0) > frame.circles.get(1));

        ripple.setAnim(false);
        // With animation off no new rings start, and 120 frames are enough for the rings already
        // drawn to finish.
        for (int i = 0; i < 120; i++) ripple.onDraw(new Recorder());
        frame = new Recorder();
        ripple.onDraw(frame);
        assertEquals(0, frame.circles.size());
        ripple.setAnim(true);
        // Turning it back on spawns a ring on the very next frame.
        ripple.onDraw(frame);
        assertEquals(1, frame.circles.size());
    }

    @Test
    public void puddingWheelReportsTheTappedSwatch() {
        ColorWheelView wheel = new ColorWheelView(activity, null);
        layout(wheel, 600, 1000);
        int[] picked = {-2, 0};
        wheel.setOnColorChangeListener((index, color) -> {
            picked[0] = index;
            picked[1] = color;
        });
        // The wheel is drawn on each side of the touch, and the pick for x 350, y 140 (index 9,
        // Color.BLUE) is read only after the second draw.
        wheel.draw(new Recorder());
        // Bottom row, fourth swatch: the inverse of yellow.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 140, 0));
        wheel.draw(new Recorder());
        assertEquals(9, picked[0]);
        assertEquals(Color.BLUE, picked[1]);
    }

    @Test
    public void puddingWheelBelowOtherViewsStaysInside() {
        ColorWheelView wheel = new ColorWheelView(activity, null);
        layout(wheel, 600, 1000);
        // The second layout keeps the 1000px height but moves the top to 400, and the wheel
        // bitmap's bottom must still fall within 0 to getHeight() in the view's own coordinates.
        wheel.layout(0, 400, 600, 1400);                                 // under a 400px header
        float[] bottom = {0};
        wheel.draw(new Recorder() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bottom[0] = top + bitmap.getHeight();                    // the wheel image
            }
        });
        assertTrue(bottom[0] > 0 && bottom[0] <= wheel.getHeight());
    }

    @Test
    public void puddingDialogAndListBorders() {
        // The dialog shows the layout passed to it, so a view from that layout can be found on it.
        CustomDialog dialog = new CustomDialog(activity, R.style.dialog, R.layout.dialog_room_name);
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.dialog_colorselect));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView item = new TextView(activity);
                item.setLayoutParams(new RecyclerView.LayoutParams(300, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("mode " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layout(list, 300, 600);
        Recorder canvas = new Recorder();
        // Each child is 50px tall, so the second child's top edge is at y 50 and the third's at y
        // 100. Four lines are drawn per framed child, which puts the third child's top at index 4.
        new MyItemDecoration().onDraw(canvas, list, new RecyclerView.State());
        // The first child is left unframed; each other one gets four sides (top edge first).
        assertEquals(8, canvas.lines.size());
        assertEquals(50f, canvas.lines.get(0), 0f);
        assertEquals(100f, canvas.lines.get(4), 0f);
    }

    @Test
    public void linkedPointIsRelativeToTheReferenceAngles() {
        // These values on the shared three-light point are what the copy below is expected to
        // carry.
        ThreeLightPoint.getInstance().setModel(1);
        ThreeLightPoint.getInstance().setA(56);
        AllDevLiandongPoint point = new AllDevLiandongPoint(1200, new WeebillPoint(30, -5, 90), new ThreeLightPoint(0, 120, 80, 60));
        point.setPointColor(Color.RED);
        // Weebill angles come out as point minus reference: 30-10=20, -5-5=-10, 90-90=0. The
        // light's A value of 120 passes through unchanged.
        ThreeLiandongPointBean bean = point.getLiandongBean(new WeebillPoint(10, 5, 90));
        assertEquals(20, bean.getWeebillX());
        assertEquals(-10, bean.getWeebillY());
        assertEquals(0, bean.getWeebillZ());
        assertEquals(120, bean.getLightA());
        assertEquals(Color.RED, bean.getPointColor());

        AllDevLiandongPoint copy = point.cloneNewInstance();
        // Changing the copy's weebill point leaves the original at 30, so the copy holds its own
        // point object.
        copy.getWeebillPoint().setxAngle(99);
        assertEquals(30, point.getWeebillPoint().getxAngle());
        assertEquals(1, copy.getThreeLightPoint().getModel());
        assertEquals(56, copy.getThreeLightPoint().getA());
    }

    @Test
    public void linkageFiresEachPointsLightSettingOnTheWay() throws Exception {
        // Builds the shared Bluetooth manager before any device model is made.
        BLEManager.getInstance(activity);
        Light light = new Light("ENERGYTUBE PRO", "00:11:22:33:B0:01", activity);
        LiandongManager.getInstance().setLight(light);
        Slideway slide = new Slideway("CHOCOLATE Motorized Slider", "00:11:22:33:B0:02");
        // The slide runs from 0 to 4000, and the two linkage points sit at 1000 and 3000 on that
        // run.
        slide.setPointA(0);
        slide.setPointB(4000);
        JSONArray points = new JSONArray();
        points.add(JSONObject.parseObject("{curPoint:1000,mode:0,firstprepoty:5,secondprepoty:4500,light:60}"));
        points.add(JSONObject.parseObject("{curPoint:3000,mode:1,firstprepoty:200,secondprepoty:80,light:50}"));
        NewLinkageUtil linkage = NewLinkageUtil.getInstance();
        linkage.setLinkagePoints(points);
        linkage.setLight(light);
        linkage.setSlideway(slide);
        linkage.setWill(new DouYinBill("DY", "00:11:22:33:B0:03", ""));
        linkage.setI(0);

        // At 600 the first point (1000) has not fired and the index stays 0. At 800 it fires, the
        // index moves to 1 and point 0's values land on the light: with mode 0, secondprepoty 4500
        // becomes the colour temperature, firstprepoty 5 the compensation and light 60 the
        // brightness.
        linkage.executeVideoLinkageAB(600);
        assertEquals(0, linkage.getI());
        linkage.executeVideoLinkageAB(800);
        assertEquals(1, linkage.getI());
        assertEquals(4500, light.getColorTemperature());
        assertEquals(5, light.getColorCompensate());
        assertEquals(60, light.getColorLight());
        assertEquals(1, ThreeLightPoint.getInstance().getModel());

        Thread.sleep(50);
        // Going back from B to A, position 3200 fires the point at 3000: with mode 1, firstprepoty
        // 200 becomes the hue and secondprepoty 80 the saturation, and both counters read 0.
        linkage.executeVideoLinkageBA(3200);
        assertEquals(0, linkage.getY());
        assertEquals(0, linkage.getI());
        assertEquals(200, light.getColorHue());
        assertEquals(80, light.getColorSaturation());
        assertEquals(0, ThreeLightPoint.getInstance().getModel());
        // Y still reads 0 at 1500, between the two points.
        linkage.executeVideoLinkageBA(1500);
        assertEquals(0, linkage.getY());
    }
}
