package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
            assertEquals(builtIn(2131558400 + i), grid.getItemAtPosition(i));
            assertEquals("raw", activity.getResources().getResourceTypeName(2131558400 + i));
        }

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
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        for (int wait = 0; wait < 250 && loads.size() < grid.getChildCount(); wait++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(5, grid.getChildCount());
        assertEquals(5, loads.size());
        for (Object[] load : loads) {
            View cell = ((ViewTarget<?, ?>) load[1]).getView();
            assertTrue(cell instanceof CircularImageView);
            int position = grid.indexOfChild((View) cell.getParent().getParent());
            assertEquals(Uri.parse(builtIn(2131558400 + position)), load[0]);
        }

        CircularImageView image = grid.getChildAt(0).findViewById(R.id.setimg);
        Drawable red = new ColorDrawable(Color.RED);
        image.setImageDrawable(red);
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
