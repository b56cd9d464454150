// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves. Written from this app's calls only: there is no camera; a test plays it through
// CodeScanner.offerFrame(Bitmap), and frames are decoded with zxing core.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives a CodeScannerView. While its preview runs, each frame put in front of the camera
 * (offerFrame) is decoded on a background thread; the first frame holding a code stops the
 * preview and goes to the decode callback, on that thread, as a zxing Result. Frames without a
 * code are dropped and the preview goes on. Nothing more is delivered until startPreview is
 * called again.
 */
public class CodeScanner {

    private static final Object LOCK = new Object();
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CodeScanner-decoder");
        thread.setDaemon(true);
        return thread;
    });

    /** The scanner whose preview is running, if any (guarded by LOCK). */
    private static CodeScanner previewingScanner;
    /** The latest frame no preview has taken yet (guarded by LOCK). */
    private static Bitmap waitingFrame;

    private final CodeScannerView view;
    private volatile DecodeCallback decodeCallback;
    private boolean previewing;
    private boolean decoding;

    /**
     * The context is ignored here, unlike the library, which uses it to reach the camera.
     */
    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    /** Starts (or restarts) the preview; a frame offered before now is taken at once. */
    public void startPreview() {
        // No camera is opened here, unlike the library's startPreview; frames come only from
        // offerFrame.
        synchronized (LOCK) {
            if (previewingScanner != null && previewingScanner != this) {
                previewingScanner.previewing = false;
            }
            previewingScanner = this;
            previewing = true;
            takeWaitingFrame();
        }
    }

    /** Stops the preview and lets the camera go; a frame being decoded now is not delivered. */
    public void releaseResources() {
        synchronized (LOCK) {
            previewing = false;
            if (previewingScanner == this) {
                previewingScanner = null;
            }
        }
        view.setFrame(null);
    }

    /**
     * Plays the camera: the given picture is the next frame it sees. A running preview takes it
     * (once it has finished the frame it may be decoding); otherwise it waits for the next
     * startPreview. Only the latest waiting frame is kept.
     */
    public static void offerFrame(Bitmap frame) {
        synchronized (LOCK) {
            waitingFrame = frame;
            if (previewingScanner != null) {
                previewingScanner.takeWaitingFrame();
            }
        }
    }

    /** Called with LOCK held. */
    private void takeWaitingFrame() {
        if (!previewing || decoding || waitingFrame == null) {
            return;
        }
        Bitmap frame = waitingFrame;
        waitingFrame = null;
        decoding = true;
        view.setFrame(frame);
        DECODER.execute(() -> decodeFrame(frame));
    }

    private void decodeFrame(Bitmap frame) {
        Result result = decode(frame);
        DecodeCallback callback = null;
        synchronized (LOCK) {
            decoding = false;
            if (result != null && previewing) {
                // One result per preview: the preview stops until startPreview is called again.
                previewing = false;
                if (previewingScanner == this) {
                    previewingScanner = null;
                }
                callback = decodeCallback;
            } else {
                takeWaitingFrame();
            }
        }
        if (callback != null) {
            callback.onDecoded(result);
        }
    }

    /** The code in the frame, or null when it holds none. */
    private static Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(bitmap, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
