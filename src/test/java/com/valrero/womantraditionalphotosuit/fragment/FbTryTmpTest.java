package com.valrero.womantraditionalphotosuit.fragment;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.facebook.*;
import com.valrero.womantraditionalphotosuit.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FbTryTmpTest {
    @Test
    public void tryIt() throws Exception {
        FacebookSdk.setGraphBaseUrl("http://localhost:8792");
        FaceActivity a = Robolectric.buildActivity(FaceActivity.class).setup().visible().get();
        ((TabLayout) a.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().findFragmentById(R.id.fl_facebook).onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
            new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "fb-token-1").putExtra(CallbackManager.EXTRA_USER_ID, "1001"));
        for (int i = 0; i < 300; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_album);
        System.out.println("TRY albums: " + (rv.getAdapter() == null ? "none" : rv.getAdapter().getItemCount()));
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/fbwork/try.png"));
    }
}
