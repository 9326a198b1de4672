/*
 * Robolectric tests drive MainActivity, the parking kiosk, through its setup panel, password
 * dialogs, QR scan, lease screen and Bluetooth LE link. They check toasts, view visibility, shared
 * preferences and the exact frames written to the machine. Each test begins with start() or
 * connectReady(), acts through click(), type() and bench.answer(), and uses the BleBench field for
 * the fake adapter, devices, notifications and clock. Preferences stored before start() decide
 * whether the setup panel or the linked kiosk appears. The static helpers build the expected
 * frames: stateFrame() sets one state byte and write() fills in a device, a value and a checksum.
 */
package com.lorbenia.elink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.itheima.wheelpicker.widgets.WheelDatePicker;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The parking-machine kiosk, MainActivity, driven as a user and a machine would.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    /** Name "PARK1208" (highest platform 12); characters 8-19 encode the MAC A1:B2:C3:D4:E5:F6. */
    static final String SERIAL = "PARK1208E2F3G4B5C6D7";
    static final String MAC = "A1:B2:C3:D4:E5:F6";

    /**
     * The exact frame the kiosk writes first after linking (see connectReady) and again on each
     * readTaskHandler tick. It is compared byte for byte.
     */
    static final byte[] READ_D14 = bytes("10 02 12 00 F8 00 00 FF FF 03 00 00 03 04 00 00 01 00 0E 00 00 A8 10 03 43 39");

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh bench.
     */
    final BleBench bench = new BleBench();
    ActivityController<MainActivity> controller;
    MainActivity kiosk;

    @After
    public void tearDown() {
        // The activity is destroyed before bench.idle(), so work posted while destroying still
        // runs inside this test.
        controller.pause().stop().destroy();
        bench.idle();
        // Clears any frame a test handed to CameraManager, which the QR test does before starting
        // the scanner.
        CameraManager.clearFrame();
    }

    @Test
    public void firstStartStoresEmptyPlatformsAndShowsSetupPanel() {
        start();
        // With nothing stored, start() writes the three platforms as "00,00,00"; the order is
        // center, left, right, as the platform test shows.
        assertEquals("00,00,00", prefs().getString("datas", null));
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.centerSetting).getVisibility());
        assertTrue(kiosk.findViewById(R.id.initSettingBtn).isShown());
        assertEquals(View.GONE, kiosk.findViewById(R.id.center).getVisibility());
        // No serial is stored yet, so no LE scan has been started.
        assertTrue(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void advancedModeShowsSettingsOnlyAfterOk() {
        start();
        click(R.id.initSettingBtn);
        // Dismissing the first dialog with its negative button leaves the setup panel up and keeps
        // the finish button hidden.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, kiosk.findViewById(R.id.finishButton).getVisibility());
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.centerSetting).getVisibility());

        click(R.id.settingButton);
        // A wrong password gives a toast and unlocks nothing.
        bench.answer("12345678");
        assertEquals("password is not correct", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, kiosk.findViewById(R.id.finishButton).getVisibility());

        advancedMode();
        assertTrue(kiosk.findViewById(R.id.finishButton).isShown());
        assertTrue(kiosk.findViewById(R.id.centerSettingIcon).isShown());
        assertTrue(kiosk.findViewById(R.id.leftSettingIcon).isShown());
        assertTrue(kiosk.findViewById(R.id.serialNumberEdit).isShown());
        assertTrue(kiosk.findViewById(R.id.qrcode).isShown());
        assertTrue(kiosk.findViewById(R.id.leaseBtn).isShown());
        assertTrue(kiosk.findViewById(R.id.modifyPwdBtn).isShown());
        // Once unlocked, the setting button itself is no longer shown.
        assertFalse(kiosk.findViewById(R.id.settingButton).isShown());
    }

    @Test
    public void finishChecksSerialThenStartsBluetoothForItsDevice() {
        start();
        advancedMode();
        // An empty serial is refused before any other check.
        click(R.id.finishButton);
        assertEquals("serial number can not be empty", ShadowToast.getTextOfLatestToast());
        // Twelve characters are too short for a serial, so nothing is saved.
        type(R.id.serialNumberEdit, "PARK1208E2F3");
        click(R.id.finishButton);
        assertEquals("serial number is not correct", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(MainActivity.SERIAL_NUMBER, ""));
        // Full length, but characters 4-5 are "AB" and not a platform limit, so this serial is
        // refused as well.
        type(R.id.serialNumberEdit, "PARKAB08E2F3G4B5C6D7");
        click(R.id.finishButton);
        assertEquals("serial number is not correct", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(MainActivity.SERIAL_NUMBER, ""));

        type(R.id.serialNumberEdit, SERIAL);
        // A valid serial is saved, the finish button hides and an LE scan starts for the serial's
        // device.
        click(R.id.finishButton);
        assertEquals(SERIAL, prefs().getString(MainActivity.SERIAL_NUMBER, ""));
        assertFalse(kiosk.findViewById(R.id.finishButton).isShown());
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // Only the device whose name and MAC the serial gives is connected.
        bench.device(MAC, "ffe0", "ffe1");
        // The name matches but the MAC differs in its last octet, so no GATT connection is made.
        bench.advertise("PARK1208", "A1:B2:C3:D4:E5:F7");
        assertEquals(null, bench.gatt);
        bench.advertise("PARK1208", MAC);
        assertTrue(shadowOf(bench.gatt).isConnected());
    }

    @Test
    public void qrCodeFillsSerialAndPlatformLimitWithoutSaving() throws Exception {
        String code = "PARK0508E2F3G4B5C6D7";
        // Renders the serial as a 240×240 QR matrix and turns it into one grey byte per pixel:
        // dark modules become 0 and light ones 255, stored row by row at index y*width+x.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        byte[] grey = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                grey[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The frame is set before start(), so CaptureActivity finds it when the scan opens.
        CameraManager.setFrame(matrix.getWidth(), matrix.getHeight(), grey);
        start();
        advancedMode();
        click(R.id.qrcode);

        ShadowActivity.IntentForResult scan = shadowOf(kiosk).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Hands the capture screen's own result code and intent back to the kiosk, as the platform
        // would on return.
        shadowOf(kiosk).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        bench.idle();

        assertEquals(code, ((EditText) kiosk.findViewById(R.id.serialNumberEdit)).getText().toString());
        // Scanning only fills the field; the serial is saved only by the finish button.
        assertEquals("", prefs().getString(MainActivity.SERIAL_NUMBER, ""));
        click(R.id.centerBtn);
        // The scanned code carries "05" at characters 4-5, so platform 6 is refused and 5 is
        // accepted and shown as "05".
        bench.answer("6");
        assertEquals("Platform number not found", ShadowToast.getTextOfLatestToast());
        click(R.id.centerBtn);
        bench.answer("5");
        assertEquals("05", text(R.id.centerParking));

        // A code with no platform limit at characters 4-5 is refused.
        click(R.id.qrcode);
        // A result typed by hand with result_type 1 and the text "PARK", too short to hold
        // characters 4-5.
        shadowOf(kiosk).receiveResult(shadowOf(kiosk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "PARK"));
        bench.idle();
        assertEquals("serial number is not correct", ShadowToast.getTextOfLatestToast());
        // The refused scan leaves the earlier code in the field.
        assertEquals(code, ((EditText) kiosk.findViewById(R.id.serialNumberEdit)).getText().toString());
    }

    @Test
    public void platformNumbersAreCheckedAgainstSerialAndStoredTwoDigit() {
        // SERIAL allows platforms up to 12.
        store(SERIAL, "00,00,00");
        start();
        advancedMode();
        click(R.id.centerBtn);
        // "7" is within the limit and is stored with two digits as "07".
        bench.answer("7");
        click(R.id.leftBtn);
        // 13 is above the limit of 12.
        bench.answer("13");
        assertEquals("Platform number not found", ShadowToast.getTextOfLatestToast());
        // The toast is reset, so the next assertion can only pass on a new toast for the empty
        // answer.
        ShadowToast.reset();
        click(R.id.leftBtn);
        bench.answer("");
        assertEquals("Platform number not found", ShadowToast.getTextOfLatestToast());
        click(R.id.rightBtn);
        bench.answer("12");
        // Center got 7, left stayed 00 after both refusals, and right got 12.
        assertEquals("07,00,12", prefs().getString("datas", null));
        assertEquals("07", text(R.id.centerParking));
        assertEquals("12", text(R.id.rightParking));
    }

    @Test
    public void managerPasswordMustNotBeEmpty() {
        start();
        advancedMode();
        click(R.id.modifyPwdBtn);
        // A password of spaces counts as empty and nothing is stored.
        bench.answer("  ");
        assertEquals("new password can not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(MainActivity.MANAGER_PASSWORD, ""));
        click(R.id.modifyPwdBtn);
        bench.answer("4321");
        assertEquals("4321", prefs().getString(MainActivity.MANAGER_PASSWORD, ""));
    }

    @Test
    public void leaseScreenShowsPlatformsAndStoresPickedDate() {
        // Left is 00, so its lease row is hidden; right has a stored date.
        store(SERIAL, "05,00,07");
        prefs().edit().putString(MainActivity.RIGHT_EXPIREDAT, "2030-01-31").commit();
        start();
        advancedMode();
        click(R.id.leaseBtn);
        ShadowActivity.IntentForResult lease = shadowOf(kiosk).getNextStartedActivityForResult();
        assertEquals(LeaseSettingActivity.class.getName(), lease.intent.getComponent().getClassName());

        ActivityController<LeaseSettingActivity> leaseController = Robolectric.buildActivity(LeaseSettingActivity.class, lease.intent).setup();
        LeaseSettingActivity screen = leaseController.get();
        assertEquals("05", ((TextView) screen.findViewById(R.id.centerExpiredTxt)).getText().toString());
        // A platform with no stored date shows "None".
        assertEquals("None", ((TextView) screen.findViewById(R.id.centerExpiredAt)).getText().toString());
        assertEquals("2030-01-31", ((TextView) screen.findViewById(R.id.rightExpiredAt)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.leftExpiredView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightExpiredView).getVisibility());

        screen.findViewById(R.id.centerExpiredBtn).performClick();
        bench.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelDatePicker) picker.findViewById(R.id.yearWheelPicker)).updateDate(2031, 1, 14);
        picker.findViewById(R.id.dateWheelPickerConfirm).performClick();
        bench.idle();
        assertEquals("2031-02-14", prefs().getString(MainActivity.CENTER_EXPIREDAT, ""));
        assertEquals("2031-02-14", ((TextView) screen.findViewById(R.id.centerExpiredAt)).getText().toString());

        screen.findViewById(R.id.leaseBackBtn).performClick();
        bench.idle();
        // Back returns MainActivity.RESULTCODE and finishes the lease screen.
        assertEquals(MainActivity.RESULTCODE, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredPlatformCannotBeFetchedOrSwappedIn() {
        store(SERIAL, "05,03,07");
        // Center and left leases ended yesterday; right's ends today.
        prefs().edit().putString(MainActivity.CENTER_EXPIREDAT, day(-1))
                .putString(MainActivity.LEFT_EXPIREDAT, day(-1))
                .putString(MainActivity.RIGHT_EXPIREDAT, day(0)).commit();
        connectReady();
        click(R.id.centerBtn);
        click(R.id.leftBtn);
        bench.advance(1000);
        // Both taps on expired platforms write nothing, and the stored numbers stay as they were.
        assertEquals(0, bench.takeWritten().length);
        assertEquals("05,03,07", prefs().getString("datas", null));

        // A lease that ends today still runs, and a date stored later counts from the next state.
        click(R.id.rightBtn);
        bench.advance(1000);
        // Right's lease still runs today, so it swaps into the center.
        assertEquals("07,03,05", prefs().getString("datas", null));
        // After the swap, the center date is replaced by text that is not a date.
        prefs().edit().putString(MainActivity.CENTER_EXPIREDAT, "not a date").commit();
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
        click(R.id.centerBtn);
        // After the next READY, the center fetch writes D2530 = 7 even though the stored center
        // date cannot be parsed.
        assertArrayEquals(write(2530, 7), bench.takeWritten());
    }

    @Test
    public void linkPollsStateAndShowsIt() {
        store(SERIAL, "05,00,00");
        connectReady();
        String[] texts = {"Please wait for a minute", "Machine is ready", "Machine is running",
                "Gates have been opened", "Machine fault"};
        // States 4 down to 0 are sent in turn; state n must show texts[n].
        for (int state = 4; state >= 0; state--) {
            bench.notifyApp(stateFrame(state));
            assertEquals(texts[state], text(R.id.tipsMsg));
        }
        bench.tick(kiosk, "readTaskHandler");
        assertArrayEquals(READ_D14, bench.takeWritten());
        // Stored numbers "05,00,00" leave left at 00, and its button is hidden.
        assertEquals(View.GONE, kiosk.findViewById(R.id.leftBtn).getVisibility());
        assertEquals(View.GONE, kiosk.findViewById(R.id.centerBottom).getVisibility());
        // A 19-byte frame with 3 at byte 16, and a state frame cut to 15 bytes so byte 16 is gone,
        // both leave the state-0 text in place.
        bench.notifyApp(bytes("10 02 05 00 F8 00 00 FF FF 03 00 00 00 00 00 00 03 10 03"));
        bench.notifyApp(Arrays.copyOf(stateFrame(2), 15));
        assertEquals(texts[0], text(R.id.tipsMsg));

        // Another device, such as a headset, leaving the phone does not touch the machine's link.
        bench.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bench.adapter.getRemoteDevice("11:22:33:44:55:66")));
        bench.idle();
        assertTrue(kiosk.findViewById(R.id.tipsView).isShown());

        // Ten seconds pass before the link is dropped, the same lead the idle and fetch tests use
        // before acting.
        bench.advance(10000);
        bench.dropLink(MAC);
        assertTrue(text(R.id.errorMsg).startsWith("Carmatrix cannot connect."));
        assertTrue(kiosk.findViewById(R.id.errorView).isShown());
        assertTrue(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // After a drop, scanning waits for a connectHandler tick to start again.
        bench.tick(kiosk, "connectHandler");
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void idleLinkIsDroppedAndReconnectsLater() {
        store(SERIAL, "05,00,00");
        connectReady();
        bench.advance(10000);
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_IN_OPRATE));
        // While the machine reports running, eight read ticks keep the link.
        for (int i = 0; i < 8; i++) {
            bench.tick(kiosk, "readTaskHandler");
        }
        assertTrue(shadowOf(bench.gatt).isConnected());

        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
        // Once READY, seven read ticks keep the link and the eighth drops it.
        for (int i = 0; i < 7; i++) {
            bench.tick(kiosk, "readTaskHandler");
            assertTrue(shadowOf(bench.gatt).isConnected());
        }
        bench.tick(kiosk, "readTaskHandler");
        assertFalse(shadowOf(bench.gatt).isConnected());
        // The first connectHandler tick after the idle drop starts no scan; it takes another read
        // tick and then a connectHandler tick.
        bench.tick(kiosk, "connectHandler");
        assertTrue(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        bench.tick(kiosk, "readTaskHandler");
        bench.tick(kiosk, "connectHandler");
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void fetchWritesPlatformThenStartAndFreezesAfterwards() throws Exception {
        store(SERIAL, "12,00,00");
        connectReady();
        bench.advance(10000);
        click(R.id.centerBtn);
        // A fetch writes D2530 = 12 at once. With value 12 the checksum sum is 1219, whose low
        // byte is 0xC3, so the last two bytes are the characters "C3".
        assertArrayEquals(write(2530, 12), bench.takeWritten());
        // A second, fixed frame follows 500 ms later.
        bench.advance(500);
        assertArrayEquals(bytes("10 02 12 00 F8 00 00 FF FF 03 00 00 02 14 01 00 01 0F 00 00 90 01 10 03 43 33"), bench.takeWritten());

        // READY without the run and the open gates does not freeze.
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
        assertTrue(shadowOf(bench.gatt).isConnected());
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_IN_OPRATE));
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_GATES_OPENING));
        // Only the run, gates-opening, READY sequence after a fetch freezes the kiosk: the link
        // closes, the bottom view shows and the center is hidden.
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
        assertFalse(shadowOf(bench.gatt).isConnected());
        assertTrue(kiosk.findViewById(R.id.mainBottomView).isShown());
        assertFalse(kiosk.findViewById(R.id.center).isShown());
        // The countdown ticks on a Timer thread of its own: its first tick is awaited.
        for (int i = 0; i < 250 && text(R.id.countdownTxt).isEmpty(); i++) {
            Thread.sleep(20);
            bench.idle();
        }
        assertEquals("10", text(R.id.countdownTxt));

        // Scanning stays off for 59 s after the freeze and starts again once the full minute has
        // passed.
        bench.advance(59000);
        assertTrue(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        bench.advance(1000);
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void faultOrLostLinkAbandonsTheFetchSequence() {
        store(SERIAL, "12,00,00");
        connectReady();
        bench.advance(10000);
        click(R.id.centerBtn);
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_IN_OPRATE));
        // A fault in the middle of the sequence breaks it, so the later READY neither freezes the
        // kiosk nor closes the link.
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_FAULT));
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_GATES_OPENING));
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
        assertTrue(shadowOf(bench.gatt).isConnected());
        assertFalse(kiosk.findViewById(R.id.mainBottomView).isShown());

        click(R.id.centerBtn);
        // Losing the link during a second fetch still lets the next connectHandler tick scan
        // again.
        bench.dropLink(MAC);
        bench.tick(kiosk, "connectHandler");
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void swapMovesNumbersAndLeaseDatesIntoCenter() {
        store(SERIAL, "05,03,07");
        prefs().edit().putString(MainActivity.CENTER_EXPIREDAT, "2031-05-05")
                .putString(MainActivity.RIGHT_EXPIREDAT, "2032-07-07").commit();
        connectReady();
        click(R.id.rightBtn);
        // 400 ms is enough for the swap to be stored.
        bench.advance(400);
        // Tapping right swaps it with center: numbers 05 and 07 trade places, and so do their
        // lease dates.
        assertEquals("07,03,05", prefs().getString("datas", null));
        assertEquals("07", text(R.id.centerParking));
        assertEquals("05", text(R.id.rightParking));
        assertEquals("2032-07-07", prefs().getString(MainActivity.CENTER_EXPIREDAT, ""));
        assertEquals("2031-05-05", prefs().getString(MainActivity.RIGHT_EXPIREDAT, ""));

        click(R.id.leftBtn);
        bench.advance(400);
        // Then left (03) swaps with center (07). Center takes left's missing date as "", and left
        // takes center's 2032 date.
        assertEquals("03,07,05", prefs().getString("datas", null));
        assertEquals("", prefs().getString(MainActivity.CENTER_EXPIREDAT, ""));
        assertEquals("2032-07-07", prefs().getString(MainActivity.LEFT_EXPIREDAT, ""));
    }

    @Test
    public void bluetoothOffShowsErrorAndOnScansAgain() {
        store(SERIAL, "05,00,00");
        start();
        bench.advance(10000);
        // Turning Bluetooth off shows the error and stops the scan; turning it on starts the scan
        // again.
        bench.switchBluetooth(false);
        assertTrue(text(R.id.errorMsg).startsWith("The phone`s Bluetooth is not on"));
        assertTrue(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        bench.switchBluetooth(true);
        assertFalse(shadowOf(bench.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    // ---- helpers ----

    private void start() {
        // Builds the activity and takes it through setup before idling the bench; the controller
        // is kept for tearDown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        kiosk = controller.get();
        bench.idle();
    }

    /** Starts with the stored serial, links to its machine and lets it report READY. */
    private void connectReady() {
        start();
        bench.device(MAC, "ffe0", "ffe1");
        bench.advertise("PARK1208", MAC);
        // Within one second of linking, the first write must be READ_D14.
        bench.advance(1000);
        assertArrayEquals(READ_D14, bench.takeWritten());
        bench.notifyApp(stateFrame(MainActivity.EQUIPMENT_READY));
    }

    private void advancedMode() {
        click(R.id.settingButton);
        // The password that unlocks the advanced settings.
        bench.answer("88888888");
    }

    private void click(int id) {
        kiosk.findViewById(id).performClick();
        // The bench is idled after each click, before anything is asserted.
        bench.idle();
    }

    /**
     * Sets text only; the caller clicks whatever reads it.
     */
    private void type(int id, String value) {
        ((EditText) kiosk.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) kiosk.findViewById(id)).getText().toString();
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        bench.idle();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, under the kiosk's own preference name.
        return bench.app.getSharedPreferences(MainActivity.APP_NAME, 0);
    }

    private void store(String serial, String datas) {
        // commit() writes synchronously, so the values are there before start() reads them.
        prefs().edit().putString(MainActivity.SERIAL_NUMBER, serial).putString("datas", datas).commit();
    }

    /**
     * Formats today shifted by fromToday days with the kiosk's own SDF; for example, day(-1) is
     * yesterday and day(0) is today.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return MainActivity.SDF.format(calendar.getTime());
    }

    /** A notify frame from the machine: byte 16 holds its state. */
    static byte[] stateFrame(int state) {
        // A fixed 22-byte notify frame; only byte 16 is changed.
        byte[] frame = bytes("10 02 10 00 F8 00 00 FF FF 03 00 00 00 00 00 00 00 00 10 03 30 30");
        frame[16] = (byte) state;
        return frame;
    }

    /** The random-write frame of D<device> = value, with its length and checksum worked out here. */
    static byte[] write(int device, int value) {
        // The device number goes into bytes 18-19 and the value into bytes 22-23, low byte first.
        // The low byte of the sum of bytes 2-23 is then written as two uppercase ASCII hex
        // characters at 26-27. For write(2530, 7): 2530 is 0x09E2, the sum is 1214, its low byte
        // is 0xBE, and bytes 26-27 become 'B' and 'E'.
        byte[] frame = bytes("10 02 14 00 F8 00 00 FF FF 03 00 00 02 14 00 00 01 00 00 00 00 A8 00 00 10 03 00 00");
        frame[18] = (byte) device;
        frame[19] = (byte) (device >> 8);
        frame[22] = (byte) value;
        frame[23] = (byte) (value >> 8);
        int sum = 0;
        for (int i = 2; i < 24; i++) {
            sum += frame[i] & 0xFF;
        }
        String hex = String.format("%02X", sum & 0xFF);
        frame[26] = (byte) hex.charAt(0);
        frame[27] = (byte) hex.charAt(1);
        return frame;
    }

    static byte[] bytes(String hex) {
        // Parses space-separated hex pairs; "F8" becomes (byte) 0xF8, which is -8.
        String[] parts = hex.split(" ");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }
}
