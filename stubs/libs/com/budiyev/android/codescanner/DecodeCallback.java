// Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry here
// serves. Written from this app's calls only: there is no camera; a test plays it through
// CodeScanner.offerFrame(Bitmap), and frames are decoded with zxing core.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Receives a decoded code; called on the scanner's decoding thread, not the main thread. */
public interface DecodeCallback {

    void onDecoded(Result result);
}
