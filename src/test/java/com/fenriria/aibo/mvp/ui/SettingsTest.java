/*
 * Opens the settings dialog from the live screen and works it as a user does. Each helper reads or
 * types into the newest AlertDialog that Robolectric recorded, so every step acts on whatever
 * dialog the last click opened. secret chains the more dialog, the secret button and the code
 * prompt, then returns the toast. The tests cover the client line and VIP date, the switch between
 * channel and video mode, the VIP code request, and entering and changing the secret code.
 */
package com.fenriria.aibo.mvp.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.utils.Utils;
import com.fenriria.aibo.mvp.ui.widget.TvMenuView;

import java.util.Arrays;
import java.util.GregorianCalendar;

import okio.ByteString;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.KeyEvent.KEYCODE_F1;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings dialog, VIP activation and the secret mode. */
public class SettingsTest extends AppTestBase {

    /**
     * Uses the code OTHERCOD and waits until a stream plays.
     */
    private void start() throws Exception {
        setCode("OTHERCOD");
        launch();
        runUntil(() -> playing() != null);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Types into the latest dialog's field and presses one of its buttons. */
    private static void answer(String input, int button) {
        ((EditText) dialog().findViewById(R.id.editView_input)).setText(input);
        dialog().getButton(button).performClick();
        // Runs the tasks the click posted at the current time.
        advance(0);
    }

    /** The more button, then the secret button, then the code and a button; returns the toast. */
    private String secret(String code, int button) {
        view(R.id.button_more).performClick();
        dialog().findViewById(R.id.button_secret).performClick();
        answer(code, button);
        return toast();
    }

    @Test
    public void menuKeyOpensSettingsWithClientVipDateAndModes() throws Exception {
        // Noon on 2 January 2031 in local time, shown as 2031-01-02.
        backend.setVip(Utils.getUid(), new GregorianCalendar(2031, 0, 2, 12, 0).getTimeInMillis());
        start();
        key(KEYCODE_MENU);
        // Shows the uid, the code and the app version joined by slashes.
        assertEquals(Utils.getUid() + "/OTHERCOD/1.4.1", text(R.id.textView_uid));
        assertEquals(activity.getString(R.string.vip_expiration_date) + "2031-01-02", text(R.id.textView_vip));
        RadioGroup modes = dialog().findViewById(R.id.radiogroup_type);
        assertEquals(R.id.radiobutton_channel, modes.getCheckedRadioButtonId());
        // Picking video mode closes the dialog and shows the video groups; the menu key then opens
        // the dialog with video checked.
        modes.findViewById(R.id.radiobutton_video).performClick();
        assertFalse(dialog().isShowing());
        View groups = view(R.id.videomenuView).findViewById(R.id.recyclerViewGroup);
        runUntil(() -> rows(groups).equals(Arrays.asList("Films", "Series")));
        key(KEYCODE_MENU);
        assertEquals(R.id.radiobutton_video, ((RadioGroup) dialog().findViewById(R.id.radiogroup_type)).getCheckedRadioButtonId());
    }

    @Test
    public void vipCodeGoesToTheServerAndItsRefusalToTheUser() throws Exception {
        start();
        key(KEYCODE_F1);
        // The stub has no VIP set, so the dialog reads expired.
        assertEquals(activity.getString(R.string.vip_expiration_date) + "expired", text(R.id.textView_vip));
        dialog().findViewById(R.id.button_vip).performClick();
        // Nine characters are typed but the field keeps eight, so ABCD1234 goes out, together with
        // the hex md5 of that code followed by the uid.
        answer("ABCD12345", BUTTON_POSITIVE);
        // The stub's 403 reply reaches the user as this toast.
        runUntil(() -> "Server error: HTTP 403".equals(toast()));
        String uid = Utils.getUid();
        String md5 = ByteString.encodeUtf8("ABCD1234" + uid).md5().hex();
        assertTrue(backend.requests().contains("POST /vip/active code=ABCD1234&uid=" + uid + "&md5=" + md5));
    }

    @Test
    public void rightSecretCodeReloadsWithTheRatedGroups() throws Exception {
        start();
        TvMenuView menu = view(R.id.tvmenuView);
        assertEquals(Arrays.asList("News", "Sports", "Movies"), rows(menu.findViewById(R.id.recyclerViewGroup)));
        // The positive button checks the code: 4321 is wrong, while 1234 turns secret mode on and
        // the menu reloads with four groups.
        assertEquals("Wrong secret code", secret("4321", BUTTON_POSITIVE));
        assertEquals("Secret mode on", secret("1234", BUTTON_POSITIVE));
        runUntil(() -> rows(menu.findViewById(R.id.recyclerViewGroup)).size() == 4);
        assertEquals(Arrays.asList("News", "Sports", "Movies", "Late Night"), rows(menu.findViewById(R.id.recyclerViewGroup)));
    }

    /** The change needs the current code; a new code shorter than 4 is refused and the old one stays; the field keeps 4. */
    @Test
    public void secretCodeChangeRules() throws Exception {
        start();
        // The neutral button starts a change. A wrong current code is refused and the dialog
        // closes.
        assertEquals("Wrong secret code", secret("4321", BUTTON_NEUTRAL));
        assertFalse(dialog().isShowing());
        secret("1234", BUTTON_NEUTRAL);
        // 567 is refused with a toast, and the negative button leaves the old code in place.
        answer("567", BUTTON_POSITIVE);
        assertEquals("The code must have 4 characters", toast());
        answer("", BUTTON_NEGATIVE);
        secret("1234", BUTTON_NEUTRAL);
        // The field cuts 56789 to 5678, which replaces 1234.
        answer("56789", BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.secret_password_change_to) + "5678", toast());
        assertEquals("Wrong secret code", secret("1234", BUTTON_POSITIVE));
        assertEquals("Secret mode on", secret("5678", BUTTON_POSITIVE));
    }
}
