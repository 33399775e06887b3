/*
 * Checks, without any screen, how a WiFiCommand builds its request URL and how XMLUtil turns raw
 * XML answers into CmdResult and CameraInfo objects. The last two tests go through
 * CameraSourceDataUtil, which asks the camera made by StandIns.newCamera for its first answer and
 * picks a JSON or XML source-data class from it. Those tests need StandIns.start to have run, and
 * the class-level setup runs it once before them.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.mvp.sourcedata.CameraC10XMLSourceData;
import com.syvolin.car.camera.mvp.sourcedata.CameraC15JsonSourceData;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.XMLUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.StandIns;

/** The camera commands' URLs, and how the app reads the camera's XML and JSON answers. */
@RunWith(RobolectricTestRunner.class)
public class CameraAnswerTest {

    /**
     * Runs once for the whole class, because the family and no-answer tests reach a camera that
     * StandIns.newCamera registers.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Puts the XML declaration in front so each test body holds only the element under test; the
     * bytes are UTF-8, matching what the declaration states.
     */
    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void commandUrlsLeadWithCustomAndCmdAndKeepTheFirstPlaceOfARepeatedParameter() {
        // par is added twice. The expected URL keeps par in its first place, right after custom
        // and cmd, but with the later value 0, and str comes after it.
        WiFiCommand command = new WiFiCommand("2302", "http://camera/").addParam("par", "1").addParam("str", "x").addParam("par", "0");
        assertEquals("http://camera/?custom=1&cmd=2302&par=0&str=x", command.getRequestUrl());
        // With no base address given, the URL still ends in custom=1 and then cmd, with nothing
        // after them.
        assertTrue(new WiFiCommand("3014").getRequestUrl().endsWith("/?custom=1&cmd=3014"));
    }

    @Test
    public void xmlAnswersGiveStatusVendorOrAnExpiredSessionAndMalformedOnesFail() throws Exception {
        CmdResult ok = XMLUtil.parseResult(xml("<Function><Cmd>8001</Cmd><Status>0</Status><Vendor>C12</Vendor></Function>"));
        assertEquals("8001", ok.cmd);
        assertTrue(ok.isSuccess());
        assertEquals("C12", ok.vendor);

        // Status -256 is the value this test expects isSessionExpire to report as an expired
        // session.
        CmdResult expired = XMLUtil.parseResult(xml("<Function><Cmd>3016</Cmd><Status>-256</Status></Function>"));
        assertTrue(expired.isSessionExpire());

        // An empty LIST document gives null, not an empty result.
        assertNull(XMLUtil.parseResult(xml("<LIST></LIST>")));
        try {
            // A Status that is not a number makes parseResult throw NumberFormatException, so
            // callers must catch it themselves.
            XMLUtil.parseResult(xml("<Function><Cmd>3016</Cmd><Status>busy</Status></Function>"));
            fail("a status that is no number is refused");
        } catch (NumberFormatException expected) {
            // as the code does
        }
    }

    @Test
    public void settingsAnswerIsReadIntoAMapUnlessTheCameraAnswersWithAnErrorStatus() throws Exception {
        // Each Cmd is paired with the Status that follows it, so 2002 maps to 1 and 3012 maps to
        // the version text.
        CameraInfo info = XMLUtil.parseAllSettings(xml("<LIST><Cmd>2002</Cmd><Status>1</Status><Cmd>3012</Cmd><Status>V-1.02.003</Status></LIST>"));
        assertEquals("1", info.setting.get("2002"));
        assertEquals("V-1.02.003", info.setting.get("3012"));

        // A Function answer with a negative status gives a CameraInfo that holds that status and a
        // null map, so callers must check status before reading setting.
        CameraInfo refused = XMLUtil.parseAllSettings(xml("<Function><Cmd>3014</Cmd><Status>-22</Status></Function>"));
        assertEquals(-22, refused.status);
        assertNull(refused.setting);
    }

    @Test
    public void theCameraFamilyComesFromTheVendorOfItsJsonOrXmlAnswer() throws Exception {
        StandIns.newCamera("C15", null);
        // toBlocking().single() waits for the one emitted answer. The C15 answer carries vendor
        // C15, and the JSON source data is the one chosen.
        assertEquals("C15", CameraSourceDataUtil.initCameraSourceData().toBlocking().single().vendor);
        assertTrue(CameraSourceDataUtil.getSourceData() instanceof CameraC15JsonSourceData);

        StandIns.newCamera("C10", null);
        // The C10 answer is checked only by its status 0, and the XML source data is the one
        // chosen.
        assertEquals(0, CameraSourceDataUtil.initCameraSourceData().toBlocking().single().status);
        assertTrue(CameraSourceDataUtil.getSourceData() instanceof CameraC10XMLSourceData);
    }

    @Test
    public void aCameraThatDoesNotAnswerFailsTheFirstCommand() throws Exception {
        // setAnswering(false) keeps the camera silent, so the first command errors and single()
        // rethrows the error as a RuntimeException.
        StandIns.newCamera("C10", null).setAnswering(false);
        try {
            CameraSourceDataUtil.initCameraSourceData().toBlocking().single();
            fail("no answer is no camera");
        } catch (RuntimeException expected) {
            // reaches the subscriber's onError
        }
    }
}
