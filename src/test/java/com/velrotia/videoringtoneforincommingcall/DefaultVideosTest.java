/*
 * Checks the Default_videos grid. Its five items are android.resource URIs for consecutive raw
 * resource ids, and tapping one stores it as "sel" and opens PreviewPage with it. Each cell loads
 * its video through Glide into a CircularImageView, and a draw of that view clips once, to a
 * square that bounds the centred circle.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;
import com.velrotia.videoringtoneforincommingcall.Fragment.Default_videos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DefaultVideosTest {

    @Test
    public void gridShowsTheFiveBundledVideosAndATapSelectsAndPreviewsOne() {
        Default_videos activity = Robolectric.setupActivity(Default_videos.class);
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(5, grid.getCount());
        for (int i = 0; i < 5; i++) {
            // Each item must be the URI that Host.builtIn builds for the id at that offset, and
            // each id must be a raw resource.
            assertEquals(builtIn(2131558400 + i), grid.getItemAtPosition(i));
            assertEquals("raw", activity.getResources().getResourceTypeName(2131558400 + i));
        }

        // Tapping position 3 saves the fourth id's URI and passes the same URI to the preview as
        // "selvideo".
        grid.performItemClick(null, 3, 3);
        assertEquals(builtIn(2131558403), prefs().getString("sel", null));
        Intent preview = next(activity);
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals(builtIn(2131558403), preview.getStringExtra("selvideo"));
    }

    @Test
    public void eachCellLoadsItsVideoWithGlideIntoARoundImage() throws Exception {
        final List<Object[]> loads = new CopyOnWriteArrayList<>();
        Glide.tearDown();
        // Glide is torn down and re-initialised with a global listener, so every finished or
        // failed load records its model and target for matching to cells.
        Glide.init(app(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                loads.add(new Object[]{model, target});
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                loads.add(new Object[]{model, target});
                return false;
            }
        }));
        Default_videos activity = Robolectric.setupActivity(Default_videos.class);
        GridView grid = activity.findViewById(R.id.grid);
        // Waits up to 250 rounds of idling plus a 20 ms sleep, until the grid has cells and at
        // least as many loads as cells have been reported.
        for (int wait = 0; wait < 250 && (grid.getChildCount() == 0 || loads.size() < grid.getChildCount()); wait++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(grid.getChildCount() > 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.setimg);
            assertTrue(cell instanceof CircularImageView);
            Object model = null;
            // The last load whose target is this cell gives its model. The expected URI is offset
            // by getFirstVisiblePosition, because the grid only holds children for the positions
            // on screen.
            for (Object[] load : loads) {
                if (((ViewTarget<?, ?>) load[1]).getView() == cell) model = load[0];
            }
            assertEquals(Uri.parse(builtIn(2131558400 + grid.getFirstVisiblePosition() + i)), model);
        }

        CircularImageView image = grid.getChildAt(0).findViewById(R.id.setimg);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        final List<RectF> clips = new ArrayList<>();
        // This Canvas records the bounds of every clipPath, so the test can check that drawing
        // clips exactly once.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                clips.add(bounds);
                return super.clipPath(path);
            }
        });
        int side = Math.min(image.getWidth(), image.getHeight());
        float left = (image.getWidth() - side) / 2f, top = (image.getHeight() - side) / 2f;
        // For a 300x200 image, side is 200 and the expected clip runs from (50, 0) to (250, 200),
        // the square that bounds the circle.
        assertEquals(Collections.singletonList(new RectF(left, top, left + side, top + side)), clips);
    }
}
