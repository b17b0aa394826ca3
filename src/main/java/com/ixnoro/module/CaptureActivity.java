package com.ixnoro.module;

/**
 * 扫一扫: the name the older screens start the QR scanner by. It is the same screen as
 * {@link HHCCaptureActivity} (request code 665, result extra "scan_key", ScanEvent).
 */
public class CaptureActivity extends HHCCaptureActivity {
}
