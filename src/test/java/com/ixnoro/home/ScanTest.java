/*
 * Tests scanning from the home tab without a camera. ZXing draws a QR picture, and the picture is
 * fed to the scan view's decodeQRCode as if the camera had read it. scan opens the scan screen and
 * decodes the picture. It then polls until the home screen is back on top and returns the latest
 * toast. The test compares that toast for two codes of the app and for a foreign link. The
 * scanRecord count is taken after the app's codes and must not grow after the foreign one.
 */
package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.HHCCaptureActivity;
import com.ixnoro.module.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scan from the home tab: the scan screen reads a QR picture, the home screen has the backend decode it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanTest {
    /**
     * Set by the test itself, after the camera permission is granted.
     */
    private AppDriver d;

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** A picture of the QR code of the text (also used by SmartGymDevicesTest). */
    public static File qrPicture(String text) throws Exception {
        // The writer returns a matrix of the requested 240 by 240 size with the code scaled into
        // it.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Set bits become black pixels, the rest white, giving a readable black-on-white
                // code.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written to a temporary PNG because the scan view decodes from a file path.
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    private String scan(String text) throws Exception {
        d.tap("ll_home_nav_scan");
        assertTrue("scan screen, got " + d.top(), d.top() instanceof HHCCaptureActivity);
        assertTrue(d.top() instanceof HHCCaptureActivity);
        ((ZXingView) d.top().findViewById(R.id.zxingview_new)).decodeQRCode(qrPicture(text).getPath());
        // Decoding finishes off the main looper, so the loop sleeps in real time and settles the
        // looper. It runs up to 600 rounds of 100 ms, about a minute, until the home screen is
        // back.
        for (int i = 0; i < 600 && !(d.top() instanceof MainActivity); i++) {
            Thread.sleep(100);
            d.settle(100);
        }
        // A further settle lets the home screen finish handling the code and post its toast.
        d.settle(1000);
        assertTrue(d.top() instanceof MainActivity);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storeAndDeviceCodesAreTheApps_anOtherCodeIsNot() throws Exception {
        // Granted before the start so the scan screen has the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d = LoggedIn.start("stubs/backend/sample-data.json", "home-scan");
        assertEquals("扫码成功", scan("ixnoro://shop/501/door"));
        assertEquals("扫码成功", scan("ixnoro://device/treadmill/7"));
        // Counted after the two app codes, which must have left at least two records.
        int kept = BackendServer.store().all("scanRecord").size();
        assertTrue(kept >= 2);
        assertEquals("无效的二维码", scan("https://example.com/not-ours"));
        // A code that isn't the app's leaves the count unchanged.
        assertEquals(kept, BackendServer.store().all("scanRecord").size());
    }
}
