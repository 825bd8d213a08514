/*
 * Runs the app under its manifest code and checks what the backend's VIP state does at start: the
 * register or pay dialog with its links, a free-days reminder toast, and a plain channel list with
 * the group column hidden. registerText scans every dialog Robolectric has shown for one that is
 * showing and has content in its custom frame.
 */
package com.fenriria.aibo.mvp.ui;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.utils.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's code TPLDHEZP, one of the two USA codes. */
public class UsaCodeTest extends AppTestBase {

    /** The register/pay dialog's text (its one custom view), or null while none shows. */
    private static TextView registerText() {
        // Dialogs shown earlier stay in this list, so isShowing picks out the current one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup custom = dialog.findViewById(android.R.id.custom);
            // A dialog without a custom view is skipped.
            if (dialog.isShowing() && custom != null && custom.getChildCount() > 0) {
                return (TextView) custom.getChildAt(0);
            }
        }
        return null;
    }

    /** Not VIP (vip 0, never registered): no reminder, the register text and its two links. */
    @Test
    public void flatChannelListAndTheRegisterDialogWithItsTwoLinks() {
        launch();
        runUntil(() -> playing() != null && registerText() != null);
        View menu = view(R.id.tvmenuView);
        // There is no group column here; the channels come as one flat list.
        assertEquals(View.GONE, menu.findViewById(R.id.recyclerViewGroup).getVisibility());
        assertEquals(Arrays.asList("1 News One", "2 World News", "3 City News"), rows(menu.findViewById(R.id.recyclerViewChannel)));
        runUntil(() -> view(R.id.logo).getVisibility() == View.GONE);
        // A device that never registered gets no reminder toast.
        assertNull(toast());

        String uid = Utils.getUid();
        TextView text = registerText();
        assertEquals(String.format(activity.getString(R.string.reg_url), uid), text.getText().toString());
        Spanned links = (Spanned) text.getText();
        // Each link is found by the span at its text's first character. The French one opens the
        // pay page for the uid and leaves the app running.
        int fr = links.toString().indexOf("CLIQUEZ ICI"), en = links.toString().indexOf("CLICK HERE");
        links.getSpans(fr, fr, ClickableSpan.class)[0].onClick(text);
        assertEquals("https://www.provider-a.example/myaccount/pay.php?pmac=" + uid, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        // The English one opens the register page and finishes the activity.
        links.getSpans(en, en, ClickableSpan.class)[0].onClick(text);
        assertEquals("https://www.provider-a.example/myaccount/register.php?mac=" + uid, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    /** VIP ended an hour ago: the pay text, and the reminder still counts it as day 0. */
    @Test
    public void payDialogAndTheReminderOnTheLastDay() {
        // An hour past expiry counts down to 0 days, and the pay text takes the place of the
        // register text.
        backend.setVip(Utils.getUid(), System.currentTimeMillis() - 3600_000);
        backend.setRegisterTime(Utils.getUid(), 1);
        launch();
        runUntil(() -> registerText() != null);
        assertEquals(String.format(activity.getString(R.string.pay_url), Utils.getUid()), registerText().getText().toString());
        runUntil(() -> view(R.id.logo).getVisibility() == View.GONE);
        assertTrue(String.valueOf(toast()).startsWith("You have 0 free day(s) left."));
    }

    @Test
    public void reminderWithThreeDaysLeftAndNoDialog() {
        // 84 h is 3.5 days, which the reminder shows as 3 days left, and no dialog opens.
        backend.setVip(Utils.getUid(), System.currentTimeMillis() + 84 * 3600_000L);
        launch();
        runUntil(() -> view(R.id.logo).getVisibility() == View.GONE);
        assertTrue(String.valueOf(toast()).startsWith("You have 3 free day(s) left."));
        assertNull(registerText());
    }

    @Test
    public void serverDownAtStartStillEndsTheSplash() {
        // With no server the splash still ends, and the network error is toasted.
        backend.down();
        launch();
        runUntil(() -> view(R.id.logo).getVisibility() == View.GONE);
        assertEquals("Network error: no connection", toast());
    }
}
