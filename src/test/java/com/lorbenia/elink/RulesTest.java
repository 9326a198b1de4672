/*
 * Unit tests that check, without any Android view, the exact hex strings ButtonCodeUtil builds for
 * switch buttons and timers, the MelsecC4Message frame against the one KioskTest writes, and
 * DESUtil's decoding of a serial code. They also check that GetJDYType sorts advert byte arrays
 * into JDYType values by a few marker bytes. Each test is standalone and shares no state.
 */
package com.lorbenia.elink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.config.BleSendType;
import com.lorbenia.elink.jdy.GetJDYType;
import com.lorbenia.elink.jdy.JDYType;
import com.lorbenia.elink.melsec.MelsecC4Message;
import com.lorbenia.elink.utils.ButtonCodeUtil;
import com.lorbenia.elink.utils.DESUtil;

import org.junit.Test;

import java.util.Calendar;

/**
 * The rules the jobs rest on that need no screen: the switch commands, the serial's MAC code and
 * the JDY advert classes.
 */
public class RulesTest {

    @Test
    public void switchCommandsCarryIndexModeAndTimes() {
        SwitchButtonBean interlock = new SwitchButtonBean("1_11", 11, 1, "开关12", "", BleSendType.INTER_LOCK.getValue(), 0);
        // The byte after FD is 0C for button index 11, as it is 01 for index 0 below. Upper-casing
        // means this check does not depend on the letter case the builder uses.
        assertEquals("FD0C700000000000DF", ButtonCodeUtil.build(interlock).toUpperCase());

        SwitchButtonBean delayed = new SwitchButtonBean("1_0", 0, 1, "开关1", "", BleSendType.SCH_OFF.getValue(), 0);
        delayed.setHour(5);
        delayed.setMinute(20);
        delayed.setSecond(10);
        // 05 14 0A are 5 h, 20 min and 10 s in hex. The space in the literal only splits the
        // fields and is stripped before comparing.
        assertEquals("FD014000000514 0ADF".replace(" ", ""), ButtonCodeUtil.build(delayed));
    }

    @Test
    public void timerCommandCountsDownFromNow() {
        SchTimerBean timer = new SchTimerBean();
        timer.setBtnIdx(1);
        timer.setState(1);
        timer.setChannel(12);
        // With no time set, the cancel frame carries zeros where the countdown goes.
        assertEquals("FD02501200000000DF", ButtonCodeUtil.buildCancel(timer));
        // The command counts whole seconds from a clock read a moment after this one.
        Calendar at = Calendar.getInstance();
        // 26 h 3 min 30 s ahead, that is 93810 seconds, so the command should read 1 day, 2 h, 3
        // min and 30 s.
        at.add(Calendar.SECOND, ((26 * 60 + 3) * 60 + 30));
        timer.setDay(at.get(Calendar.DAY_OF_MONTH));
        timer.setHour(at.get(Calendar.HOUR_OF_DAY));
        timer.setMinute(at.get(Calendar.MINUTE));
        timer.setSecond(at.get(Calendar.SECOND));

        String command = ButtonCodeUtil.build(timer);
        // Day 01, hour 02 and minute 03 are fixed. The last field may be 1E, 1D or 1C (30, 29 or
        // 28 s) because time passes between this clock read and the builder's.
        assertTrue(command, command.matches("FD02501201020(31E|31D|31C)DF"));
    }

    @Test
    public void melsecChecksumIsTheLowByteOfTheSum() {
        // The bytes of this frame add up to more than 0xFF.
        assertArrayEquals(KioskTest.write(100, 0x7F7F),
                new MelsecC4Message(MelsecC4Message.buildRandomWriteRequest("d100", 0x7F7F)).encodeToByte());
    }

    @Test
    public void serialCodeGivesMacBySwappingAndShiftingBack() {
        assertEquals("A1B2C3D4E5F6", DESUtil.dvaluate(DESUtil.exchangePos("E2F3G4B5C6D7")));
        // Shifting back wraps: '0' gives '9', 'A' gives 'Z', 'a' gives 'z'.
        assertEquals("9Za-", DESUtil.dvaluate("0Ab-"));
        // exchangePos applied twice gives back its input, so the same call both scrambles and
        // unscrambles.
        assertEquals("E2F3G4B5C6D7", DESUtil.exchangePos(DESUtil.exchangePos("E2F3G4B5C6D7")));
    }

    @Test
    public void jdyAdvertsAreClassifiedByTheirMarkers() {
        GetJDYType types = new GetJDYType();
        // Only these two lengths are shown: an all-zero 31-byte array gives null, while a zeroed
        // 62-byte array is classed as unknown.
        assertNull(types.dv_type(new byte[31]));
        assertEquals(JDYType.UNKW, types.dv_type(new byte[62]));

        byte[] jdy = new byte[62];
        jdy[5] = -32;
        jdy[6] = -1;
        jdy[19] = 0x21;
        jdy[20] = 0x10;
        // (0x10 + 1) ^ 0x11 is 0x11 ^ 0x11 = 0, and byte 12 works out to 0 the same way. Each is
        // tied to the value set at byte 20 or 19.
        jdy[11] = (byte) ((0x10 + 1) ^ 0x11);
        jdy[12] = (byte) ((0x21 + 1) ^ 0x22);
        jdy[13] = (byte) 0x88;
        jdy[14] = (byte) 0xC4;
        assertEquals(JDYType.JDY_KG, types.dv_type(jdy));
        // Only byte 14 changes, from 0xC4 to 0x01, and that alone turns JDY_KG into plain JDY.
        jdy[14] = 0x01;
        assertEquals(JDYType.JDY, types.dv_type(jdy));

        byte[] sensor = new byte[62];
        sensor[44] = 0x10;
        sensor[45] = 0x16;
        sensor[57] = (byte) 0xE3;
        assertEquals(JDYType.sensor_temp_humid, types.dv_type(sensor));
        // Setting bytes 52 and 53 to 0xFF turns the temperature-and-humidity class into
        // temperature only.
        sensor[52] = (byte) 0xFF;
        sensor[53] = (byte) 0xFF;
        assertEquals(JDYType.sensor_temp, types.dv_type(sensor));
    }
}
