/*
 * Runs a capture screen on the android.hardware.Camera API together with GPS updates. The camera
 * is opened in onResume and released in onPause. The preview surface is made once in onCreate and
 * starts the preview whenever it is created. Each new location reaches onLocationChanged, which
 * stores it and shows it. A tap on capture asks the camera for a JPEG, and returnPhoto turns it
 * into the result Intent and finishes the activity.
 */
package gov.jalbelio.bema.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shows the camera preview with the GPS position, and on capture returns the photo, scaled and
 * stamped with the date and position, as JPEG bytes under "CapturedImage", with "Lat" and "Lng".
 * The caller's request code comes back with the result.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, LocationListener {

    /**
     * Null whenever no camera is held: before onResume, after onPause, or when Camera.open failed;
     * the capture button and surfaceCreated both check for null.
     */
    Camera camera;
    SurfaceView surfaceView;
    Chronometer chronometer;
    TextView textView_lat, textView_lon, textView_accuracy;
    Button button_capture;
    LocationManager locationManager;
    /**
     * Latest location from onLocationChanged, null until the first one arrives; returnPhoto reads
     * it for the Lat and Lng extras.
     */
    Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        textView_lat = findViewById(R.id.tvLat);
        textView_lon = findViewById(R.id.tvLon);
        textView_accuracy = findViewById(R.id.tvAcuracy);
        chronometer = findViewById(R.id.chronometer1);
        button_capture = findViewById(R.id.btnCapture);

        // The surface is made in code and added to the camera_preview frame; its holder calls back
        // into this activity, which starts the preview once the surface exists.
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(surfaceView);

        button_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera == null) {
                    Toast.makeText(CameraActivity.this, "Camera not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled so a second tap cannot call takePicture while a picture is pending; it
                // is enabled again only when returnPhoto cannot decode the picture, since success
                // finishes the activity.
                button_capture.setEnabled(false);
                // With no shutter or raw callback, only the JPEG callback is given, so data holds
                // compressed JPEG bytes.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        returnPhoto(data);
                    }
                });
            }
        });
        // Started once at creation; pause and resume do not reset it.
        chronometer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open takes the first back-facing camera and throws RuntimeException when
            // there is none or it is in use; camera then stays null and a capture tap only shows a
            // toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known GPS location, if any, is shown at once so the fields are not blank
            // while a new one is awaited.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null)
                onLocationChanged(last);
            // Zero minimum time and distance asks for every GPS update; without fine location
            // permission nothing is requested and location keeps its value.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed and the camera released on every pause, so another app can open the
        // camera; onResume opens it again.
        locationManager.removeUpdates(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        this.location = location;
        textView_lat.setText(String.valueOf(location.getLatitude()));
        textView_lon.setText(String.valueOf(location.getLongitude()));
        textView_accuracy.setText(location.getAccuracy() + " m");
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Without a camera there is no preview to start and the surface stays empty.
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    void returnPhoto(byte[] data) {
        // A null buffer and bytes BitmapFactory cannot decode both count as a failed capture.
        Bitmap photo = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (photo == null) {
            Toast.makeText(this, "Photo not captured. Try again!", Toast.LENGTH_SHORT).show();
            button_capture.setEnabled(true);
            // takePicture stops the preview, so it is restarted here for the next try.
            camera.startPreview();
            return;
        }
        // With no location yet both values are null: the extras are null and the stamped line
        // reads "Lat: null Lng: null".
        String lat = location == null ? null : String.valueOf(location.getLatitude());
        String lng = location == null ? null : String.valueOf(location.getLongitude());
        // Scaled with 480 and 640 before the text is drawn; CameraTest expects a 1200 by 900
        // capture to come back 640 wide and 480 high.
        photo = ApplicationFunctions.GenerateThumbnail(photo, 480, 640);
        // The accuracy comes from the TextView, so it is what onLocationChanged last showed, " m"
        // suffix included.
        photo = ApplicationFunctions.DrawText(photo, "Accuracy: " + textView_accuracy.getText(),
                "Lat: " + lat + " Lng: " + lng, "GPS", ApplicationFunctions.getDateString());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 80; these bytes, not the camera's data, go back as
        // CapturedImage.
        photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);

        Intent result = new Intent();
        result.putExtra("CapturedImage", stream.toByteArray());
        result.putExtra("Lat", lat);
        result.putExtra("Lng", lng);
        // The caller gets this in onActivityResult under its own request code; finish() ends the
        // screen, and onPause then releases the camera.
        setResult(RESULT_OK, result);
        finish();
    }
}
