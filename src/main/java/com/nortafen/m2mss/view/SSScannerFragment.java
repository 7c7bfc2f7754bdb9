/*
 * Shows the product's name, description and image on the capture layout and starts a scan through
 * IntentIntegrator as soon as its view is created. The product and store location come from JSON
 * strings in the fragment arguments. A scan that returns RESULT_OK is logged and closes the host
 * activity. onCreateView binds the views before showProduct uses them.
 */
package com.nortafen.m2mss.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.data.models.M2MProduct;
import com.nortafen.m2mss.data.models.M2MScanLocation;
import com.nortafen.m2mss.manager.M2MSSImageManager;
import com.nortafen.m2mss.manager.M2MScanManager;
import com.nortafen.m2mss.zxing.integration.android.IntentIntegrator;
import com.nortafen.m2mss.zxing.integration.android.IntentResult;
import com.nortafen.m2msssdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SSScannerFragment extends SSBaseFragment {

    private View rootView;
    private M2MScanLocation scanLocation;
    private M2MProduct product;
    private TextView productNameView;
    private TextView productDescriptionView;
    private ImageView productImageView;
    private M2MSSImageManager imageManager;

    /**
     * Parses only when the "action" argument equals START_SCANSENSE. On a JSON error the exception
     * is printed and any field not yet parsed stays null, which showProduct tolerates.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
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

    private void bindViews() {
        productNameView = (TextView) rootView.findViewById(R.id.productName);
        productDescriptionView = (TextView) rootView.findViewById(R.id.productDescription);
        productImageView = (ImageView) rootView.findViewById(R.id.productImage);
        // The image manager uses the fragment's context, so this must run while the fragment is
        // attached.
        imageManager = new M2MSSImageManager(getContext(), 200L);
    }

    /**
     * Each field is set only when its view, the product and the value are all non-null; otherwise
     * the layout's defaults remain.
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
     * Results with any other request code, or any result code besides RESULT_OK such as a
     * cancelled scan, are ignored and leave the host activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // IntentIntegrator.REQUEST_CODE (49374) is the request code used by the scan intent
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                Log.PUB_INFO.d("inmarket.M2M", result.getContents());
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.m2mss_capture, container, false);
        bindViews();
        // The scan is launched before the arguments are parsed. Its result comes back later
        // through onActivityResult, matched by IntentIntegrator.REQUEST_CODE.
        IntentIntegrator.forSupportFragment(this).initiateScan();
        loadArguments();
        showProduct();
        return rootView;
    }
}
