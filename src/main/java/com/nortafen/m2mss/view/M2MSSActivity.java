/*
 * Runs a camera barcode scan for one product at one store location, both read as JSON strings from
 * the launching intent's extras. Each decoded barcode pauses capture, is checked first against the
 * product's UPC patterns and then against the user's distance to the store, and is sent with a
 * JPEG snapshot of the frame in a product-scan network request. Failures found locally are
 * reported to the scan state's listener manager at once; the request's callbacks then either close
 * the screen or arm a beacon-monitor listener that closes it when the engagement is dismissed. A
 * static dismissAction, set only while the activity is resumed, lets other code close the scanner
 * through dismissScanner.
 */
package com.nortafen.m2mss.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.M2MListenerManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.geofence.LocationManagerState;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2mss.barcodeScanner.BarcodeCallback;
import com.nortafen.m2mss.barcodeScanner.BarcodeResult;
import com.nortafen.m2mss.barcodeScanner.CaptureManager;
import com.nortafen.m2mss.barcodeScanner.DecoratedBarcodeView;
import com.nortafen.m2mss.barcodeScanner.SourceData;
import com.nortafen.m2mss.barcodeScanner.ViewfinderView;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.data.models.M2MProduct;
import com.nortafen.m2mss.data.models.M2MScanLocation;
import com.nortafen.m2mss.manager.M2MSSImageManager;
import com.nortafen.m2mss.manager.M2MScanManager;
import com.nortafen.m2mss.network.ScanSense.SSProductScanRequest;
import com.nortafen.m2msssdk.R;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MSSActivity extends Activity implements SSBaseFragment.OnFragmentInteractionListener, BarcodeCallback {
    private final static String TAG = "inmarket.." + M2MSSActivity.class.getSimpleName();
    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinder;
    private CaptureManager captureManager;
    private M2MScanLocation scanLocation;
    private M2MProduct product;
    /**
     * Static so that dismissScanner can reach the current instance without holding a reference to
     * it; it is set in onResume and cleared in onPause, so it is null whenever no scanner is in
     * the foreground.
     */
    private static Runnable dismissAction = null;
    private TextView productNameView;
    private ImageView productImageView;
    private M2MSSImageManager imageManager;
    private TextView productDescriptionView;
    private M2MListenerManager dismissListener;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the main thread; when dismissAction is null it does nothing.
     */
    public static void dismissScanner() {
        if (dismissAction != null) {
            new Handler().post(dismissAction);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; it closes the activity when the engagement
     * is not available or starts showing, and only logs the other two events.
     */
    private M2MListener listener = new M2MListener() {
        @Override
        public void engagementDismissed() {
            super.engagementDismissed();
            Log.i(TAG, "engagementDismissed: ");
        }

        @Override
        public void engagementNotAvailable() {
            super.engagementNotAvailable();
            Log.i(TAG, "engagementNotAvailable: ");
            M2MSSActivity.this.finish();
        }

        @Override
        public void engagementReceived() {
            super.engagementReceived();
            Log.i(TAG, "engagementReceived: ");
        }

        @Override
        public void engagementShowing() {
            super.engagementShowing();
            Log.i(TAG, "engagementShowing: ");
            M2MSSActivity.this.finish();
        }
    };

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Turns the raw camera frame into a base64 JPEG for the scan request. Example: a 1280x720
     * frame is first compressed at quality 100, decoded to a Bitmap, and scaled to 640x360, then
     * compressed again at quality 50. A 480x320 frame skips scaling and goes straight to quality
     * 50.
     */
    private String encodeBarcodeImage(BarcodeResult result) {
        SourceData sourceData = result.getSourceData();
        YuvImage yuvImage = new YuvImage(sourceData.getData(),
                sourceData.getImageFormat(),
                sourceData.getDataWidth(),
                sourceData.getDataHeight(),
                null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Frames larger than 640px are re-encoded and scaled down before compression.
        if (yuvImage.getWidth() > 640 || yuvImage.getHeight() > 640) {
            // This full-quality JPEG exists only so the frame can be decoded into a Bitmap that
            // can be scaled.
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // The stream is replaced so that the returned bytes hold only the scaled image, not
            // the intermediate JPEG.
            byteArrayOutputStream = new ByteArrayOutputStream();
            scaleBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        } else {
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 50, byteArrayOutputStream);
        }
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Compares the straight-line distance from the last known user location to the store
     * coordinates with the configured scan radius, converted from feet to meters. A distance
     * exactly equal to the radius passes. This assumes a last user location has been recorded.
     */
    private boolean isWithinRadius(M2MScanLocation location) {
        Double validRadius = LocationUtil.convertFeetToMeters(M2MScanState.singleton().getConfig().getScanRadiusFeet());
        UserLocation userLoc = LocationManagerState.singleton(this).getLastUserLocation();
        Double distance = LocationUtil.distance(userLoc.getLatitude().doubleValue(), userLoc.getLongitude().doubleValue(),
                location.getLat().doubleValue(), location.getLng().doubleValue());
        return distance <= validRadius;
    }

    /**
     * Passes the location id, the product JSON and the error JSON to the listener manager, so
     * scanLocation and product must already have been loaded from the intent.
     */
    private void reportFailure(M2MError error) {
        M2MScanState.singleton().getListenerManager().onFailedScan(scanLocation.getIdNum(), product.toJSON(), error.toJson());
    }

    /**
     * Parses the extras only when the "action" extra equals START_SCANSENSE; a missing extra reads
     * as 0. If parsing fails, the exception is printed and any field not yet parsed stays null.
     * For example, bad product JSON leaves scanLocation set but product null.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getInt("action") == M2MScanManager.START_SCANSENSE) {
            String locationJSONString = bundle.getString("location");
            try {
                JSONObject json = new JSONObject(locationJSONString);
                scanLocation = M2MScanLocation.fromJSON(json);

                String productJSONString = bundle.getString("product");
                json = new JSONObject(productJSONString);
                product = M2MProduct.fromJSON(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shrinks the bitmap so its longer side becomes 640 and keeps the aspect ratio, truncating to
     * whole pixels. Example: for 1000x750, scale = 1000 / 640 = 1.5625, which gives 640x480. It is
     * only called when a side exceeds 640, so scale is always above 1.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        double scale = maxSize / 640.0;
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
    }

    /**
     * The static action is cleared before finishing so that a later dismissScanner call does not
     * post work for this finished instance.
     */
    private void clearDismissAndFinish() {
        dismissAction = null;
        finish();
    }

    /**
     * barcodeView and viewfinder are looked up here and used later by onCreate, changeMaskColor
     * and onKeyDown, so this must run after setContentView.
     */
    private void bindViews() {
        productNameView = (TextView) findViewById(R.id.productName);
        productDescriptionView = (TextView) findViewById(R.id.productDescription);
        productImageView = (ImageView) findViewById(R.id.productImage);
        imageManager = new M2MSSImageManager(this, 200L);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        viewfinder = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
    }

    /**
     * Each field is filled only when its view, the product and the value are all non-null, so
     * partial product data or failed parsing leaves the layout's defaults in place.
     */
    private void showProduct() {
        if (productNameView != null && product != null && product.getName() != null) {
            productNameView.setText(product.getName());
        }
        if (productDescriptionView != null && product != null && product.getDescription() != null) {
            productDescriptionView.setText(product.getDescription());
        }
        if (productImageView != null && product != null && product.getImage() != null) {
            imageManager.displayImage(product.getImage(), productImageView, R.drawable.m2mss_round_rect_shape);
        }
    }

    /**
     * Statuses -1 and -2 were already reported in barcodeResult, so only a valid scan (status 1)
     * whose request failed is reported here. This avoids a second report. The activity closes in
     * every case.
     */
    private void handleError(int barcodeResponseValue, M2MError error) {
        if (barcodeResponseValue == 1) {
            reportFailure(error);
        }
        finish();
    }

    /**
     * Success is reported only for status 1. For -1 and -2 the request itself succeeded, but the
     * scan failure was already reported.
     */
    private void handleSuccess(int barcodeResponseValue) {
        if (barcodeResponseValue == 1) {
            M2MScanState.singleton().getListenerManager().onSuccessfulScan(scanLocation.getIdNum(), product.toJSON());
        }

        // After a valid scan, the activity closes when the engagement is dismissed. A later scan's
        // listener replaces the earlier one.
        M2MBeaconMonitor.unregisterListener(dismissListener);
        dismissListener = new M2MListenerManager() {
            @Override
            public void engagementDismissed() {
                super.engagementDismissed();
                M2MSSActivity.this.finish();
            }

            @Override
            public void engagementShowing() {
                super.engagementShowing();
            }

            @Override
            public void onDetection(JSONObject beacon) {
                super.onDetection(beacon);
            }
        };
        // The listener stays registered until it is replaced by a later scan or removed in
        // onDestroy.
        M2MBeaconMonitor.registerListener(dismissListener);
    }

    /**
     * Each UPC entry is compiled as a regular expression and matched with lookingAt, which only
     * has to match at the start of the decoded text. For example, the pattern 04963 accepts
     * 0496300123. The loop stops at the first match. Null text or an empty UPC array returns
     * false.
     */
    private boolean matchesUpc(String decodedUPC) {
        boolean validUpc = false;
        if (decodedUPC != null) {
            for (String upc : product.getUpcArray()) {
                Pattern pattern = Pattern.compile(upc);
                Matcher matcher = pattern.matcher(decodedUPC);
                validUpc = matcher.lookingAt();
                Log.v(TAG, "Pattern.compile(" + upc + ").matcher(" + decodedUPC + ").lookingAt()==" + validUpc);
                if (validUpc) {
                    break;
                }
            }
        }
        return validUpc;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Log.PUB_INFO.d("inmarket.M2M", result.getText());
        // Capture is paused before validation and the network request; only onResume in this class
        // resumes it.
        captureManager.onPause();
        String decodedUpc = result.getText();

        // Status codes are 1 for a valid scan, -1 for a UPC mismatch and -2 for being out of
        // range. The UPC is checked first, so a wrong product scanned far from the store is
        // reported only as -1, and the radius is never checked for it.
        Integer barcodeResponseValue = 1;

        if (!matchesUpc(decodedUpc)) {
            barcodeResponseValue = -1;
            reportFailure(new M2MError(-6001, "Invalid upc , Wrong Product"));
        } else if (!isWithinRadius(scanLocation)) {
            barcodeResponseValue = -2;
            reportFailure(new M2MError(-6002, "You are too far away from the store"));
        }

        // The frame image, decoded text and status are sent whatever the outcome, so failed scans
        // reach the server as well.
        String encodedImage = encodeBarcodeImage(result);
        OkNetworkTask task = new SSProductScanRequest(
                LocationManagerState.singleton(this).getLastUserLocation(),
                scanLocation.getIdNum(),
                product.getProductId(),
                decodedUpc,
                barcodeResponseValue,
                encodedImage);
        // Only a valid scan sets shouldFireEngagementNotAvailable.
        if (barcodeResponseValue == 1) {
            task.shouldFireEngagementNotAvailable = true;
        } else {
            task.shouldFireEngagementNotAvailable = false;
        }
        // Copied into a local int because the lambdas below need an effectively final variable,
        // and barcodeResponseValue is reassigned above.
        int scanStatus = barcodeResponseValue;
        task.setSuccessListener(() -> handleSuccess(scanStatus));
        task.setErrorListener((error) -> handleError(scanStatus, error));
        ExecutorUtil.executeNetworkTask(task);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Sets the viewfinder mask to black with alpha 100 out of 255. The view parameter is ignored,
     * which is why onCreate can pass null.
     */
    public void changeMaskColor(View view) {
        new Random();
        viewfinder.setMaskColor(Color.argb(100, 0, 0, 0));
    }

    /**
     * Every close path in this class goes through this override, so each one plays the slide-down
     * animation and notifies the listener manager that the scanner was dismissed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m2mss_no_change, R.anim.m2mss_slide_down);
        M2MScanState.singleton().getListenerManager().onScanSenseDismissed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters. Views are bound before the product is shown and before CaptureManager
     * receives barcodeView, and the intent data is loaded before showProduct reads product.
     * decodeContinuous(this) routes decoded barcodes to barcodeResult. The slide-up entry
     * animation pairs with the slide-down animation in finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m2mss_capture);
        bindViews();
        loadIntentData();
        showProduct();
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        if (barcodeView != null) {
            barcodeView.decodeContinuous(this);
        }
        changeMaskColor(null);

        ImageView backArrow = (ImageView) findViewById(R.id.backArrow);
        backArrow.setOnClickListener((v) -> onBackClicked(v));
        overridePendingTransition(R.anim.m2mss_slide_up, R.anim.m2mss_no_change);

        M2MBeaconMonitor.registerListener(listener);
    }


    /**
     * Removes both beacon-monitor listeners so that neither can finish this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
        M2MBeaconMonitor.unregisterListener(listener);
        M2MBeaconMonitor.unregisterListener(dismissListener);
    }

    /**
     * The barcode view gets each key first, and the default handling runs only if it does not
     * consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the action here means dismissScanner stops affecting the activity once it leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissAction = null;
        captureManager.onPause();
    }

    /**
     * Each resume installs a fresh action for this instance and restarts capture, which also
     * undoes the pause made in barcodeResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissAction = () -> clearDismissAndFinish();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

}
