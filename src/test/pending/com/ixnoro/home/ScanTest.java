package com.ixnoro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnoro.R;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.event.ScanEvent;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.module.HHCCaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Scan a QR code: the scan screen reads a picture and hands the text back (result 666 and ScanEvent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanTest {
    private AppDriver d;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        d = new AppDriver(new File("target/test-shots/home-scan"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BackendServer.stop();
    }

    @Subscribe
    public void onScan(ScanEvent e) {
        events.add(e.getScannerData());
    }

    static File qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("qr", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void storeCodePicture_isReadAndReturned() throws Exception {
        Activity a = d.start(new Intent(RuntimeEnvironment.getApplication(), HHCCaptureActivity.class));
        assertTrue(d.texts().contains("扫一扫"));

        ((ZXingView) a.findViewById(R.id.zxingview_new)).decodeQRCode(qrPicture("ixnoro://shop/501/door").getPath());
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            d.settle(100);
        }
        assertTrue(a.isFinishing());
        assertEquals(HHCCaptureActivity.RESULT_CODE, shadowOf(a).getResultCode());
        assertEquals("ixnoro://shop/501/door", shadowOf(a).getResultIntent().getStringExtra(HHCCaptureActivity.BUNDLE_KEY));
        assertEquals(1, events.size());
        assertEquals("ixnoro://shop/501/door", events.get(0));
    }
}
