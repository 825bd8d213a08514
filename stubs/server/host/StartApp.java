// The start command's host run (stubs/start): starts the backend stand-in, then launches the app under
// Robolectric as a launcher does (MainApp from the manifest, ChannelActivity from its MAIN/LAUNCHER intent),
// runs the main looper past the splash and the first loads, prints what the screen shows and saves a PNG of it.
package host;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendStub;

import com.fenriria.aibo.R;
import com.fenriria.aibo.mvp.ui.ChannelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    // Before the application is created, so that MainApp reads the addresses of the stand-in.
    @BeforeClass
    public static void startBackend() {
        System.out.println("Backend stand-in: " + BackendStub.shared().url());
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fenriria.aibo", ChannelActivity.class.getName());
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, launch).setup();
        ChannelActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        VideoView video = root.findViewById(R.id.videoview);

        // Run the main looper in small steps while the requests complete on their own threads.
        long deadline = System.currentTimeMillis() + 60_000, virtual = 0;
        while (System.currentTimeMillis() < deadline
                && (virtual < 5000 || shadowOf(video).getVideoURIString() == null)) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            virtual += 20;
            Thread.sleep(10);
        }

        System.out.println("Splash logo: " + (root.findViewById(R.id.logo).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        View tvMenu = root.findViewById(R.id.tvmenuView);
        System.out.println("TV menu: " + (tvMenu.isShown() ? "open" : "closed"));
        RecyclerView groups = tvMenu.findViewById(R.id.recyclerViewGroup);
        System.out.println("  groups: " + (groups.getVisibility() == View.VISIBLE ? rows(groups) : "no group column"));
        System.out.println("  channels: " + rows(tvMenu.findViewById(R.id.recyclerViewChannel)));
        System.out.println("Video menu: " + (root.findViewById(R.id.videomenuView).isShown() ? "open" : "closed"));
        System.out.println("Playing: " + shadowOf(video).getVideoURIString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
        BackendStub.shared().down();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().trim());
        }
        return out;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
