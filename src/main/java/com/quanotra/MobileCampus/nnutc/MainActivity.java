/*
 * Starts the Cordova web app by loading its configured launch URL once the activity is created.
 */
package com.quanotra.MobileCampus.nnutc;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set by <content src> in config.xml
        loadUrl(launchUrl);

    }
}
