/*
 * Robolectric tests drive HomeActivity, the switch panel, and the screens it opens: page editing,
 * device scan, button editing, the page list, timers, help and about. They check what BleItemBiz
 * stores, what each screen shows, and the AT text or hex frames written to the fake LE device.
 * Every screen is opened through open(), which records its controller so tearDown can destroy them
 * newest first. Results pass between screens by hand with receiveResult, using the result code and
 * intent the child set. Link tests build on connectedHome(): it binds the default page to MAC,
 * reopens the panel and expects the password to be sent.
 */
package com.lorbenia.elink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.config.BleSendType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The switch-board panel, HomeActivity, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    static final String MAC = "A1:B2:C3:D4:E5:F6";
    /**
     * Differs from MAC only in the first octet; the second page in the page-switch test is bound
     * to it.
     */
    static final String MAC2 = "B1:B2:C3:D4:E5:F6";

    final BleBench bench = new BleBench();
    final List<ActivityController<?>> controllers = new ArrayList<>();
    HomeActivity home;

    @After
    public void tearDown() {
        // Destroys screens newest first, children before the panel that opened them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        bench.advance(1000);
    }

    @Test
    public void firstStartMakesDefaultPageWithFiveSwitches() {
        start();
        // First start makes one page with the default name and password, five shown buttons and
        // auto-connect on.
        List<BlePageBean> pages = BleItemBiz.findPages(bench.app);
        assertEquals(1, pages.size());
        BlePageBean page = pages.get(0);
        assertEquals("蓝牙开关", page.getName());
        assertEquals("151811", page.getPass());
        assertEquals(5, page.getBtns().intValue());
        assertEquals(1, page.getAutoConnect());
        // Eighteen buttons are stored for the page even though only five are shown.
        assertEquals(18, BleItemBiz.findBtnList(bench.app, page.getId()).size());
        assertEquals("蓝牙开关", text(home, R.id.hm_title));
        assertEquals(5, list(home).getAdapter().getItemCount());
        assertEquals("开关5", ((TextView) row(home, 4).findViewById(R.id.switch_name)).getText().toString());
        // No device is bound yet, and the banner says so.
        assertEquals("未绑定蓝牙设备", text(home, R.id.tipsMsg));
    }

    @Test
    public void bindingDeviceFromScanConnectsAndSendsPassword() {
        start();
        bench.device(MAC, "ff26", "ff69");
        click(home, R.id.hm_setting);
        ShadowActivity.IntentForResult editIntent = shadowOf(home).getNextStartedActivityForResult();
        PageEditActivity edit = open(PageEditActivity.class, editIntent.intent);
        click(edit, R.id.lpe_bind_mac);
        ShadowActivity.IntentForResult connectIntent = shadowOf(edit).getNextStartedActivityForResult();
        ConnectActivity connect = open(ConnectActivity.class, connectIntent.intent);
        // Two seconds pass before the advertisement, so the scan is already running when it
        // arrives.
        bench.advance(2000);
        bench.advertise("JDY-08", MAC);
        assertEquals(1, list(connect).getAdapter().getItemCount());
        click(row(connect, 0));
        // Tapping the only row returns BIND_DEVICE_MAC to the page editor.
        assertEquals(AppConstants.BIND_DEVICE_MAC, shadowOf(connect).getResultCode());

        shadowOf(edit).receiveResult(connectIntent.intent, shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
        // The bound MAC is shown without colons.
        assertEquals("A1B2C3D4E5F6", text(edit, R.id.lpe_tv_bind_mac));
        // The hyphen is removed before comparing, because the field's name is set again below
        // without it: names may hold only letters and digits.
        assertEquals("JDY08", text(edit, R.id.lpe_et_ble_name).replace("-", ""));
        ((EditText) edit.findViewById(R.id.lpe_et_ble_name)).setText("JDY08");
        click(edit, R.id.header_right);
        // 1002 is the result of saving an existing page; a new page returns 1001.
        assertEquals(1002, shadowOf(edit).getResultCode());

        shadowOf(home).receiveResult(editIntent.intent, 1002, shadowOf(edit).getResultIntent());
        // Within 100 ms the panel connects and sends "AT+SEND" followed by the page password and
        // '@', and the banner hides.
        bench.advance(100);
        assertTrue(shadowOf(bench.gatt).isConnected());
        assertEquals("AT+SEND151811@", new String(bench.takeWritten()));
        assertEquals(View.GONE, home.findViewById(R.id.tipsView).getVisibility());
    }

    @Test
    public void connectingAPickedDeviceClosesTheSpinner() {
        start();
        bench.device(MAC, "ff26", "ff69");
        ConnectActivity connect = open(ConnectActivity.class,
                new Intent(bench.app, ConnectActivity.class).putExtra("isBind", false));
        bench.advance(2000);
        bench.advertise("JDY-08", MAC);
        click(row(connect, 0));
        bench.advance(100);
        assertTrue(shadowOf(bench.gatt).isConnected());
        // Connecting from the scan list, with isBind false, also closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchesAndAllButtonsWriteTheirCommands() {
        connectedHome();
        click(row(home, 1).findViewById(R.id.switch_img));
        // Each command is a 9-byte frame, compared as uppercase hex.
        assertEquals("FD02100000000000DF", hex(bench.takeWritten()));
        click(home, R.id.hm_all_open);
        assertEquals("FDF1F10000000000DF", hex(bench.takeWritten()));
        click(home, R.id.hm_all_close);
        assertEquals("FDF1F00000000000DF", hex(bench.takeWritten()));
    }

    @Test
    public void deviceTextSetsSwitchStatesOrShowsForThreeSeconds() {
        connectedHome();
        click(home, R.id.hm_setting);
        PageEditActivity edit = open(PageEditActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);

        // "START" is followed by one digit per switch, 1 for on and 0 for off, and the text is not
        // echoed.
        bench.notifyApp("START101@".getBytes());
        assertEquals(R.mipmap.icons8_switch_on, switchImage(0));
        assertEquals(R.mipmap.icons8_switch_off, switchImage(1));
        assertEquals(R.mipmap.icons8_switch_on, switchImage(2));
        assertEquals("", text(home, R.id.hm_txt_read));
        // Digits past the button count are ignored; an empty frame changes nothing.
        bench.notifyApp("START0000000@".getBytes());
        bench.notifyApp("START@".getBytes());
        assertEquals(R.mipmap.icons8_switch_off, switchImage(4));
        assertEquals("", text(home, R.id.hm_txt_read));

        // Any other text is shown on both the panel and the open page editor, then cleared after
        // three seconds.
        bench.notifyApp("OK+PIN@".getBytes());
        assertEquals("OK+PIN@", text(home, R.id.hm_txt_read));
        assertEquals("OK+PIN@", text(edit, R.id.lpe_receive_msg));
        bench.advance(3000);
        assertEquals("", text(home, R.id.hm_txt_read));
        assertEquals("", text(edit, R.id.lpe_receive_msg));
    }

    @Test
    public void longPressOnTitleRenamesPage() {
        start();
        home.findViewById(R.id.hm_title).performLongClick();
        bench.idle();
        // The new name is shown and stored on the page.
        bench.answer("客厅");
        assertEquals("客厅", text(home, R.id.hm_title));
        assertEquals("客厅", BleItemBiz.findPages(bench.app).get(0).getName());
    }

    @Test
    public void buttonEditorStoresNameModeAndJogTime() {
        connectedHome();
        row(home, 1).findViewById(R.id.switch_name).performLongClick();
        bench.idle();
        ShadowActivity.IntentForResult editIntent = shadowOf(home).getNextStartedActivityForResult();
        ButtonEditActivity editor = open(ButtonEditActivity.class, editIntent.intent);

        // Row 0 edits the name, row 1 the mode and row 2 the jog time.
        click(row(editor, 0));
        bench.answer("灯");
        click(row(editor, 1));
        pickItem(1);
        assertEquals("点动", ((TextView) row(editor, 1).findViewById(R.id.si_tail_label)).getText().toString());
        click(editor, R.id.tv_right);
        // Jog mode with no time set is refused on save.
        assertEquals("点动时间不能为0", ShadowToast.getTextOfLatestToast());

        click(row(editor, 2));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelPicker) picker.findViewById(R.id.second_picker)).setSelectedItemPosition(1);
        ((WheelPicker) picker.findViewById(R.id.millsecond_picker)).setSelectedItemPosition(5);
        click(picker.findViewById(R.id.numberWheelPickerConfirm));
        assertEquals("1.5 秒", ((TextView) row(editor, 2).findViewById(R.id.si_tail_label)).getText().toString());
        click(editor, R.id.tv_right);
        // Saving returns UPDATE_BUTTON_INFO, and the panel reloads the button after receiving it.
        assertEquals(AppConstants.UPDATE_BUTTON_INFO, shadowOf(editor).getResultCode());

        shadowOf(home).receiveResult(editIntent.intent, AppConstants.UPDATE_BUTTON_INFO, shadowOf(editor).getResultIntent());
        bench.idle();
        assertEquals("灯", ((TextView) row(home, 1).findViewById(R.id.switch_name)).getText().toString());
        click(row(home, 1).findViewById(R.id.switch_img));
        assertEquals("FD0220000000000FDF", hex(bench.takeWritten()));
    }

    @Test
    public void delayTimeKeepsStoredHourWhenAWheelTurns() {
        start();
        // Button ids are the page id, "_" and the index.
        SwitchButtonBean button = BleItemBiz.findBtn(bench.app, pageId() + "_0");
        // SCH_ON shows the time wheels, as asserted below.
        button.setType(BleSendType.SCH_ON.getValue());
        button.setHour(5);
        button.setMinute(20);
        button.setSecond(0);
        BleItemBiz.updateSwitchButtonBean(bench.app, button);
        Intent intent = new Intent(bench.app, ButtonEditActivity.class).putExtra("btnId", button.getId()).putExtra("btnPosition", 0);
        ButtonEditActivity editor = open(ButtonEditActivity.class, intent);
        assertTrue(editor.findViewById(R.id.time_wheel_picker_box).isShown());

        // Turning only the minute wheel must keep the stored hour of 5 and change the minute from
        // 20.
        turn((WheelPicker) editor.findViewById(R.id.minute_picker));
        click(editor, R.id.tv_right);
        SwitchButtonBean stored = BleItemBiz.findBtn(bench.app, button.getId());
        assertEquals(5, stored.getHour().intValue());
        assertTrue(stored.getMinute() != 20);
    }

    @Test
    public void pageSettingsCheckInputSendToDeviceAndSave() {
        connectedHome();
        click(home, R.id.hm_setting);
        ShadowActivity.IntentForResult editIntent = shadowOf(home).getNextStartedActivityForResult();
        PageEditActivity edit = open(PageEditActivity.class, editIntent.intent);
        EditText pass = edit.findViewById(R.id.lpe_et_pass);
        EditText bleName = edit.findViewById(R.id.lpe_et_ble_name);

        // Each refused value is refused alike by save and by its send button.
        Object[][] refused = {{"1234567", "KITCHEN1", "密码不能多于6个数字", R.id.lpe_pass_send},
                {"12a4", "KITCHEN1", "密码必须为纯数字", R.id.lpe_pass_send},
                {"123456", "KITCHEN12345", "蓝牙名称最多可输入10个字符", R.id.lpe_name_send},
                {"123456", "KIT-1", "蓝牙名称仅能包含字母和数字", R.id.lpe_name_send}};
        for (Object[] input : refused) {
            pass.setText((String) input[0]);
            bleName.setText((String) input[1]);
            click(edit, R.id.header_right);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            click(edit, (Integer) input[3]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        // No refusal closed the editor or sent anything to the device.
        assertFalse(edit.isFinishing());
        assertEquals(0, bench.takeWritten().length);

        pass.setText("123456");
        bleName.setText("KITCHEN1");
        ((EditText) edit.findViewById(R.id.lpe_et_name)).setText("厨房");
        click(edit, R.id.lpe_pass_send);
        // Password and name sends are AT commands ending in '@'.
        assertEquals("AT+PIN123456@", new String(bench.takeWritten()));
        click(edit, R.id.lpe_name_send);
        assertEquals("AT+NAMEKITCHEN1@", new String(bench.takeWritten()));
        click(edit, R.id.lpe_cb_pass_show);
        // Ticking the show-password box removes the password masking.
        assertFalse(pass.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // Turns auto-connect off; the stored page later holds 0.
        click(edit, R.id.lpe_sw_autoconnect);
        click(edit, R.id.lpe_btn_num);
        // The item index counts from 0, so item 7 is eight buttons.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertEquals("8按键", text(edit, R.id.lpe_tv_btn_num));
        click(edit, R.id.header_right);

        BlePageBean page = BleItemBiz.findPage(bench.app, pageId());
        assertEquals("123456", page.getPass());
        assertEquals("厨房", page.getName());
        assertEquals("KITCHEN1", page.getBleName());
        assertEquals(8, page.getBtns().intValue());
        assertEquals(0, page.getAutoConnect());
        // The panel gets 1002 and redraws with eight buttons and the new title.
        shadowOf(home).receiveResult(editIntent.intent, 1002, shadowOf(edit).getResultIntent());
        bench.idle();
        assertEquals(8, list(home).getAdapter().getItemCount());
        assertEquals("厨房", text(home, R.id.hm_title));
    }

    @Test
    public void addedPageGetsItsOwnEighteenButtons() {
        start();
        click(home, R.id.hm_device_list);
        ShadowActivity.IntentForResult pagesIntent = shadowOf(home).getNextStartedActivityForResult();
        DeviceActivity pages = open(DeviceActivity.class, pagesIntent.intent);
        assertEquals(1, list(pages).getAdapter().getItemCount());
        // tv_right opens a new-page editor, whose save returns 1001 and adds a second row.
        click(pages, R.id.tv_right);
        ShadowActivity.IntentForResult addIntent = shadowOf(pages).getNextStartedActivityForResult();
        PageEditActivity add = open(PageEditActivity.class, addIntent.intent);
        ((EditText) add.findViewById(R.id.lpe_et_name)).setText("车库");
        click(add, R.id.header_right);
        assertEquals(1001, shadowOf(add).getResultCode());
        shadowOf(pages).receiveResult(addIntent.intent, 1001, shadowOf(add).getResultIntent());
        assertEquals(2, list(pages).getAdapter().getItemCount());

        click(row(pages, 1).findViewById(R.id.si_main));
        // Picking a page returns 1005 with that page, which the panel shows with its default five
        // buttons.
        shadowOf(home).receiveResult(pagesIntent.intent, 1005, shadowOf(pages).getResultIntent());
        bench.advance(200);
        assertEquals("车库", text(home, R.id.hm_title));
        assertEquals(5, list(home).getAdapter().getItemCount());
        List<BlePageBean> stored = BleItemBiz.findPages(bench.app);
        int newId = stored.get(1).getId();
        // The new page gets its own ids, running to "_17", and the first page still keeps its 18.
        assertEquals(newId + "_17", BleItemBiz.findBtnList(bench.app, newId).get(17).getId());
        assertEquals(18, BleItemBiz.findBtnList(bench.app, stored.get(0).getId()).size());
    }

    @Test
    public void pickingAPageDisconnectsAndConnectsItsDevice() {
        connectedHome();
        // Bound to MAC2 without colons, with three buttons and its own password.
        BlePageBean second = new BlePageBean(null, "车库", 3, "B1B2C3D4E5F6");
        second.setPass("222222");
        second.setAutoConnect(1);
        BleItemBiz.savePage(bench.app, second);
        for (int i = 0; i < 18; i++) {
            BleItemBiz.saveSwitchButtonBean(bench.app, new SwitchButtonBean(second.getId() + "_" + i, i, second.getId(), "门" + i, "", BleSendType.AUTO_LOCK.getValue(), 0));
        }
        // Picking the page already shown keeps its link.
        click(home, R.id.hm_device_list);
        ShadowActivity.IntentForResult sameIntent = shadowOf(home).getNextStartedActivityForResult();
        DeviceActivity same = open(DeviceActivity.class, sameIntent.intent);
        click(row(same, 0).findViewById(R.id.si_main));
        shadowOf(home).receiveResult(sameIntent.intent, 1005, shadowOf(same).getResultIntent());
        // Picking the page already shown writes nothing and keeps the same link.
        bench.advance(300);
        assertEquals(0, bench.takeWritten().length);
        assertTrue(shadowOf(bench.gatt).isConnected());

        click(home, R.id.hm_device_list);
        ShadowActivity.IntentForResult pagesIntent = shadowOf(home).getNextStartedActivityForResult();
        DeviceActivity pages = open(DeviceActivity.class, pagesIntent.intent);
        click(row(pages, 1).findViewById(R.id.si_main));
        assertEquals(1005, shadowOf(pages).getResultCode());

        shadowOf(home).receiveResult(pagesIntent.intent, 1005, shadowOf(pages).getResultIntent());
        // Changing page first sends "AT+DISC@" to the current device.
        assertEquals("AT+DISC@", new String(bench.takeWritten()));
        // The second device is registered only after the disconnect, and the panel then reaches it
        // within 300 ms and sends its password.
        bench.device(MAC2, "ff26", "ff69");
        bench.advance(300);
        assertTrue(bench.adapter.getRemoteDevice(MAC2).equals(bench.gatt.getDevice()));
        assertEquals("AT+SEND222222@", new String(bench.takeWritten()));
        assertEquals(3, list(home).getAdapter().getItemCount());
        // The third row shows the name stored for index 2 of the second page.
        assertEquals("门2", ((TextView) row(home, 2).findViewById(R.id.switch_name)).getText().toString());
    }

    @Test
    public void deletingAPageKeepsTheLastOne() {
        start();
        BlePageBean second = new BlePageBean(null, "车库", 3);
        BleItemBiz.savePage(bench.app, second);
        DeviceActivity pages = open(DeviceActivity.class, new Intent(bench.app, DeviceActivity.class));
        click(row(pages, 0).findViewById(R.id.si_del));
        // Deleting the shown page returns 1005 with the id of the remaining page, which also
        // becomes the last-used page.
        assertEquals(1005, shadowOf(pages).getResultCode());
        assertEquals(second.getId().intValue(), shadowOf(pages).getResultIntent().getIntExtra("pageId", -1));
        assertEquals(1, BleItemBiz.findPages(bench.app).size());
        assertEquals(second.getId().intValue(), BleItemBiz.getLastUsePage(bench.app).getPageId());

        DeviceActivity again = open(DeviceActivity.class, new Intent(bench.app, DeviceActivity.class));
        click(row(again, 0).findViewById(R.id.si_del));
        // Deleting the only page left is refused with a toast.
        assertEquals("请保留至少一个页面", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BleItemBiz.findPages(bench.app).size());
    }

    @Test
    public void timersNeedALinkAndAreAddedEditedAndDeleted() {
        start();
        click(home, R.id.hm_more_about);
        click(popup().findViewById(R.id.btn_timer));
        // Timers are refused until a device is linked.
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        bindAndConnect();
        click(home, R.id.hm_more_about);
        click(popup().findViewById(R.id.btn_timer));
        // The timer list is started without expecting a result.
        Intent timersIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SchTimerActivity.class.getName(), timersIntent.getComponent().getClassName());
        SchTimerActivity timers = open(SchTimerActivity.class, timersIntent);

        click(timers, R.id.lst_add);
        ShadowActivity.IntentForResult addIntent = shadowOf(timers).getNextStartedActivityForResult();
        SchTimerEditActivity editor = open(SchTimerEditActivity.class, addIntent.intent);
        click(editor, R.id.ste_save);
        // Saving without a channel is refused.
        assertEquals("请先选择通道", ShadowToast.getTextOfLatestToast());
        chooseChannel(editor, 2);
        // Button position 2 is named with the one-based "开关3".
        assertEquals("开关3", text(editor, R.id.ste_channel_text));
        click(editor, R.id.ste_off);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's day of month at 08:30:00 keeps the timer in the future.
        setWheels(editor, tomorrow.get(Calendar.DAY_OF_MONTH), 8, 30, 0);
        click(editor, R.id.ste_save);
        assertEquals(1006, shadowOf(editor).getResultCode());
        SchTimerBean timer = BleItemBiz.findTimerList(bench.app, String.valueOf(pageId())).get(0);
        // The first timer takes channel 1, and "off" is stored as state 0.
        assertEquals(1, timer.getChannel().intValue());
        assertEquals(0, timer.getState().intValue());
        String sent = hex(bench.takeWritten());
        // The frame's time bytes depend on the clock, so only its start, end and 9-byte length are
        // checked.
        assertTrue(sent, sent.startsWith("FD036001") && sent.endsWith("DF") && sent.length() == 18);

        shadowOf(timers).receiveResult(addIntent.intent, 1006, shadowOf(editor).getResultIntent());
        assertEquals(1, list(timers).getAdapter().getItemCount());
        assertEquals("关闭", ((TextView) row(timers, 0).findViewById(R.id.sti_swtich_state)).getText().toString());

        // Editing the stored timer: its channel row opens the page's button list.
        click(row(timers, 0));
        SchTimerEditActivity again = open(SchTimerEditActivity.class, shadowOf(timers).getNextStartedActivityForResult().intent);
        assertTrue(again.findViewById(R.id.ste_delete).isShown());
        chooseChannel(again, 4);
        assertEquals("开关5", text(again, R.id.ste_channel_text));

        click(row(timers, 0).findViewById(R.id.sti_delete));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bench.idle();
        // Confirming a delete sends a frame for channel 1 and removes the timer from the list and
        // from storage.
        assertEquals("FD03600100000000DF", hex(bench.takeWritten()));
        assertEquals(0, list(timers).getAdapter().getItemCount());
        assertTrue(BleItemBiz.findTimerList(bench.app, String.valueOf(pageId())).isEmpty());
    }

    @Test
    public void timerRulesRefusePastTimesAndMoreThanTwelve() {
        start();
        Calendar now = Calendar.getInstance();
        SchTimerEditActivity editor = open(SchTimerEditActivity.class,
                new Intent(bench.app, SchTimerEditActivity.class).putExtra("pageId", String.valueOf(pageId())));
        chooseChannel(editor, 0);
        // Skipped at exactly 00:00:00, because midnight today would not then be in the past.
        if (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) > 0) {
            setWheels(editor, now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            click(editor, R.id.ste_save);
            assertEquals("所选择时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }

        // Twelve due timers take channels 1-12; a past one is dropped when the list opens.
        for (int i = 0; i < 12; i++) {
            SchTimerBean timer = new SchTimerBean();
            timer.setPageId(String.valueOf(pageId()));
            timer.setState(1);
            timer.setBtnName("开关1");
            timer.setBtnIdx(0);
            timer.setChannel(i + 1);
            // The first timer is one minute overdue and the others are an hour ahead.
            timer.setSendTime(new java.util.Date(System.currentTimeMillis() + (i == 0 ? -60000 : 3600000)));
            BleItemBiz.saveSchTimer(bench.app, timer);
        }
        SchTimerActivity timers = open(SchTimerActivity.class,
                new Intent(bench.app, SchTimerActivity.class).putExtra("pageId", String.valueOf(pageId())));
        // Opening the list drops the overdue timer from both the screen and storage.
        assertEquals(11, list(timers).getAdapter().getItemCount());
        assertEquals(11, BleItemBiz.findTimerList(bench.app, String.valueOf(pageId())).size());

        SchTimerEditActivity twelfth = open(SchTimerEditActivity.class,
                new Intent(bench.app, SchTimerEditActivity.class).putExtra("pageId", String.valueOf(pageId())));
        chooseChannel(twelfth, 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        setWheels(twelfth, tomorrow.get(Calendar.DAY_OF_MONTH), 8, 0, 0);
        click(twelfth, R.id.ste_save);
        // The new timer takes channel 1, freed by the dropped one, and is stored last at index 11.
        assertEquals(1, BleItemBiz.findTimerList(bench.app, String.valueOf(pageId())).get(11).getChannel().intValue());
        timers = open(SchTimerActivity.class,
                new Intent(bench.app, SchTimerActivity.class).putExtra("pageId", String.valueOf(pageId())));
        assertEquals(12, list(timers).getAdapter().getItemCount());
        click(timers, R.id.lst_add);
        // With twelve timers, adding another is refused.
        assertEquals("最多只能添加12个定时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupOpensHelpAboutAndExits() {
        start();
        click(home, R.id.hm_more_about);
        click(popup().findViewById(R.id.btn_xixi));
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.hm_more_about);
        click(popup().findViewById(R.id.btn_about));
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = open(AboutActivity.class, about);
        click(screen, R.id.ib_title_back);
        assertTrue(screen.isFinishing());
        click(home, R.id.hm_more_about);
        click(popup().findViewById(R.id.btn_hehe));
        // The exit item finishes the panel.
        assertTrue(home.isFinishing());

        // Closing finishes the platform's part of onDestroy at once.
        List<Activity> destroyed = new ArrayList<>();
        // Registered only now, so only destroys from here on are recorded.
        bench.app.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                destroyed.add(activity);
            }
        });
        // Index 0 is the panel, opened first by start().
        controllers.remove(0).pause().stop().destroy();
        assertTrue(destroyed.contains(home));
    }

    @Test
    public void bannerFollowsBluetoothAndReconnectsEveryFiveSeconds() {
        connectedHome();
        // Linking made exactly one GATT for the device.
        assertEquals(1, shadowOf(bench.adapter.getRemoteDevice(MAC)).getBluetoothGatts().size());
        assertEquals(View.GONE, home.findViewById(R.id.tipsView).getVisibility());
        bench.dropLink(MAC);
        // After a drop, the banner says Bluetooth is on but nothing is connected.
        assertEquals("蓝牙已打开,未连接设备", text(home, R.id.tipsMsg));
        // Another device's link, such as a headset's, does not stop the reconnect.
        bench.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bench.adapter.getRemoteDevice(MAC2)));
        bench.idle();
        // Cleared before the tick, so the check below reads the GATT the reconnect leaves on the
        // bench.
        bench.gatt = null;
        tickReconnect();
        assertTrue(shadowOf(bench.gatt).isConnected());
        assertEquals(View.GONE, home.findViewById(R.id.tipsView).getVisibility());

        // The banner follows the adapter: off shows one message, and on again shows the
        // not-connected one.
        bench.switchBluetooth(false);
        assertEquals("蓝牙未打开", text(home, R.id.tipsMsg));
        bench.switchBluetooth(true);
        assertEquals("蓝牙已打开,未连接设备", text(home, R.id.tipsMsg));
    }

    // ---- helpers ----

    private abstract static class LifecycleCallbacksAdapter implements android.app.Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, android.os.Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
    }

    private void start() {
        home = open(HomeActivity.class, null);
    }

    /**
     * Each controller is recorded for tearDown; a null intent is used for the panel.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        bench.idle();
        return controller.get();
    }

    /** The default page, bound to the device, connected and sent its password. */
    private void connectedHome() {
        start();
        bindAndConnect();
    }

    /** Binds the shown page to the device and opens the panel again, which connects on start. */
    private void bindAndConnect() {
        BlePageBean page = BleItemBiz.findPage(bench.app, pageId());
        page.setBindedMac("A1B2C3D4E5F6");
        BleItemBiz.updatePage(bench.app, page);
        bench.device(MAC, "ff26", "ff69");
        // Destroys the newest screen, which is the panel here, lets a second pass, then reopens
        // it. The new panel connects on start and must send the default password "151811".
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        bench.advance(1000);
        start();
        bench.advance(100);
        assertEquals("AT+SEND151811@", new String(bench.takeWritten()));
    }

    /** One tick of the five-second reconnect timer. */
    private void tickReconnect() {
        bench.tick(home, "connectHandler");
        bench.advance(100);
    }

    private int pageId() {
        // The page the panel shows is the last-used one.
        return BleItemBiz.getLastUsePage(bench.app).getPageId();
    }

    private void chooseChannel(SchTimerEditActivity editor, int position) {
        // The channel row opens the page's button list, and the picked row returns SCH_BTN_SELECT
        // with the button.
        click(editor, R.id.ste_channel);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        BtnListActivity buttons = open(BtnListActivity.class, pick.intent);
        click(row(buttons, position).findViewById(R.id.si_main));
        assertEquals(AppConstants.SCH_BTN_SELECT, shadowOf(buttons).getResultCode());
        shadowOf(editor).receiveResult(pick.intent, AppConstants.SCH_BTN_SELECT, shadowOf(buttons).getResultIntent());
        bench.idle();
    }

    /** Sets the day and time wheels, then turns the second wheel as a user would. */
    private void setWheels(Activity editor, int day, int hour, int minute, int second) {
        ((WheelPicker) editor.findViewById(R.id.day_picker)).setSelectedItemPosition(day - 1);
        ((WheelPicker) editor.findViewById(R.id.hour_picker)).setSelectedItemPosition(hour);
        ((WheelPicker) editor.findViewById(R.id.minute_picker)).setSelectedItemPosition(minute);
        WheelPicker seconds = editor.findViewById(R.id.second_picker);
        // Lands one item past the target, so turning back one item ends on it; the assertion
        // checks where it stopped.
        seconds.setSelectedItemPosition(second + 1);
        layOut(editor.getWindow().getDecorView());
        turn(seconds);
        assertEquals(second, seconds.getSelectedItemPosition());
    }

    /** Turns a wheel back by one item, as a user's drag does. */
    private void turn(WheelPicker wheel) {
        // Laid out first, since before layout the wheel's height is 0 and the scroll would not
        // move.
        layOut(wheel.getRootView());
        wheel.scrollBy(0, wheel.getHeight() / 3);
        bench.idle();
    }

    private View popup() {
        PopupWindow window = shadowOf(bench.app).getLatestPopupWindow();
        // Fails at once if no popup was shown.
        assertNotNull(window);
        return window.getContentView();
    }

    private int switchImage(int position) {
        // The drawable's source resource shows which on or off icon the switch holds.
        return shadowOf(((ImageView) row(home, position).findViewById(R.id.switch_img)).getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView list(Activity activity) {
        // Every screen tested here puts its list under the id switch_btns_container.
        return activity.findViewById(R.id.switch_btns_container);
    }

    private View row(Activity activity, int position) {
        // Holders exist only after layout, so pending work runs and the window is measured before
        // the lookup.
        bench.idle();
        layOut(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void layOut(View root) {
        // An exact 1080×1920 size, so every screen lays out the same way.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private void click(View view) {
        view.performClick();
        bench.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an item of the latest list dialog. */
    private void pickItem(int index) {
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Calls the list's item listener directly with a null view, and with position and id both
        // set to index.
        items.getOnItemClickListener().onItemClick(items, null, index, index);
        bench.idle();
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte, with negatives taken as unsigned: (byte) -3
            // becomes "FD".
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
