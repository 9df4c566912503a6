/*
 * Handles the old meter step: shows the meter number and lets the user enter a reading, pick a
 * read status and capture a photo with GPS position. The reading comes from the EnterReading
 * dialog and the photo from CameraActivity. Both results return through onActivityResult, which
 * checks them, updates the views and reports them to the host through OldMeterInterface. The
 * status radio group reports directly. The host is cast in onAttach, and the view fields set in
 * onCreateView are later written by onActivityResult, so results assume the view still exists.
 * previouslyAskedPermission carries the permission-request history between taps.
 */
package gov.jalbelio.bema.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import gov.jalbelio.bema.Activity.CameraActivity;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Dialog.EnterReading;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Interface.OldMeterInterface;
import gov.jalbelio.bema.R;

/*
*  Old meter reading, status and photo capture
* */
public class F2_OldMeterFragment extends Fragment {

    public static final String OLD_METER_DETAIL = "OLD_METER_DETAIL";
    public static final String READ_RETURN_READING = "READ_RETURN_READING";
    /**
     * Request code given to the reading dialog as its target request code and matched in
     * onActivityResult; it differs from ApplicationVariables.ACTIVITY_CAMERA_IMAGE, so the two
     * results reach separate cases.
     */
    public static final int READ_RETURN_CODE = 500;
    /**
     * Used only as the fragment tag when showing the reading dialog.
     */
    public static final String READ_RETURN_STATUS = "READ_RETURN_STATUS";
    /**
     * Host activity cast in onAttach; it receives status changes, entered readings and photo plus
     * location.
     */
    OldMeterInterface oldMeterInterface;
    /**
     * Kept as fields because onActivityResult writes to these views after onCreateView has
     * returned.
     */
    TextView reading, status, latitude, longitude;
    RadioGroup statusGroup;
    Meter oldMeter;
    ImageButton oldMeterPhoto;
    Button getImage;
    /**
     * False until the first permission request on Android M and above, or until
     * onRequestPermissionsResult runs for the combined request code.
     */
    private boolean previouslyAskedPermission;

    /**
     * The meter may be null; the reading edit button then gets no listener and the meter number
     * stays blank.
     */
    public static F2_OldMeterFragment getInstance(Meter oldMeter) {
        F2_OldMeterFragment f2_oldMeterFragment = new F2_OldMeterFragment();
        Bundle args = new Bundle();
        args.putSerializable(OLD_METER_DETAIL, oldMeter);
        f2_oldMeterFragment.setArguments(args);
        return f2_oldMeterFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        oldMeterInterface = (OldMeterInterface) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a3_activity_old_meter, container, false);

        TextView oldMeterNo = view.findViewById(R.id.a3_oldMeterNo);
        Button readingEditButton = view.findViewById(R.id.a3_readingEditButton);

        latitude = view.findViewById(R.id.a3_latitude);
        longitude = view.findViewById(R.id.a3_longitude);
        // Shown until a photo result supplies coordinates.
        latitude.setText("Not Taken");
        longitude.setText("Not Taken");

        status = view.findViewById(R.id.a3_status);
        reading = view.findViewById(R.id.a3_finalReading);

        getImage = view.findViewById(R.id.a3_getImage);

        getImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks hardware before permissions: no camera stops the capture first, then no
                // GPS; only when both exist are the location and camera permissions checked.
                if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Toast.makeText(getActivity(), "No Camera found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
                } else if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                    Toast.makeText(getActivity(), "No GPS found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
                } else {
                    // All three permissions must be granted; if any one is missing, the whole set
                    // is requested again under ApplicationVariables.GET_ALL_PERMISION_CODE.
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // The first tap always requests. After that, the request is repeated
                            // only when the rationale flag is true for all three permissions;
                            // otherwise the user gets only a message.
                            if (!previouslyAskedPermission || (shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION") && shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION") && shouldShowRequestPermissionRationale("android.permission.CAMERA"))) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA}, ApplicationVariables.GET_ALL_PERMISION_CODE);
                                previouslyAskedPermission = true;
                            } else {
                                Toast.makeText(getActivity(), "Permision to access Camera or GPS denied by user. Grant these permissions to proceed.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Below Android M permissions come from the manifest at install time,
                            // and the request is made on every tap without the rationale check.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA}, ApplicationVariables.GET_ALL_PERMISION_CODE);
                        }
                    } else {
                        // Opens CameraActivity for result; the photo bytes and coordinates come
                        // back in the ACTIVITY_CAMERA_IMAGE case of onActivityResult.
                        Intent imageIntent = new Intent(getActivity(), CameraActivity.class);
                        startActivityForResult(imageIntent, ApplicationVariables.ACTIVITY_CAMERA_IMAGE);
                    }
                }
            }
        });

        statusGroup = view.findViewById(R.id.a3_radioGroupStatus);
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the two known radio ids are mapped, to "OK" and "MD"; any other id is
                // ignored and the host is not told.
                if (checkedId == R.id.a3_radio_ok) {
                    oldMeterInterface.onReadStatusChanged("OK");
                } else if (checkedId == R.id.a3_radio_md) {
                    oldMeterInterface.onReadStatusChanged("MD");
                }
            }
        });

        // Read again in the camera result branch, so both code paths use the meter from the
        // arguments.
        oldMeter = (Meter) getArguments().get(OLD_METER_DETAIL);
        if (oldMeter != null) {
            oldMeterNo.setText(oldMeter.getMeterNo());
            readingEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets the text currently shown, the meter's initial reading, its
                    // number and its status.
                    EnterReading dialog = EnterReading.getInstance(reading.getText().toString(),oldMeter.getInitReading(), oldMeter.getMeterNo(), oldMeter.getStatus());
                    // Makes this fragment the dialog's target, so the entered reading is expected
                    // back in onActivityResult under READ_RETURN_CODE in the READ_RETURN_READING
                    // extra.
                    dialog.setTargetFragment(F2_OldMeterFragment.this, READ_RETURN_CODE);
                    dialog.show(getActivity().getSupportFragmentManager(), READ_RETURN_STATUS);
                }
            });
        }

        oldMeterPhoto = view.findViewById(R.id.a3_oldMeterImage);

        // Picks one of two placeholder drawables from the first character of the logged user's id;
        // any other first character keeps the image set by the layout.
        if (ApplicationVariables.LoggedUser.getUserId().startsWith("1")) {
            oldMeterPhoto.setImageResource(R.drawable.nbpdcl_logo);
        } else if (ApplicationVariables.LoggedUser.getUserId().startsWith("2")) {
            oldMeterPhoto.setImageResource(R.drawable.sbpdcl_logo);
        }

        return view;
    }

    /**
     * Returns the text of the given view and touches no fragment state.
     */
    public String status(TextView reading) {
        return reading.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        byte[] img;
        // Acts as a flag: 1 until a non-digit is found in the reading, then 0, which blocks the
        // reading from reaching the view and the host.
        int digitsOnly = 1;
        switch (requestCode) {
            case READ_RETURN_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String readingFromDialog = data.getStringExtra(READ_RETURN_READING).toString();
                    // The check accepts only ASCII digits. For example "00123" passes, is parsed
                    // to 123 and stored as "123", while "12a" is dropped. A digit string above
                    // 2147483647 makes Integer.parseInt throw NumberFormatException.
                    if (readingFromDialog != null && readingFromDialog.length() > 0) {
                        char[] c = readingFromDialog.toCharArray();
                        for (int i = 0; i < c.length; i++) {
                            if (!(c[i] >= '0' && c[i] <= '9')) {
                                digitsOnly = 0;
                                break;
                            }
                        }
                        if (digitsOnly != 0) {
                            //Removing prefix Zero or trimming
                            Integer num = Integer.parseInt(readingFromDialog);
                            readingFromDialog = Integer.toString(num);
                            System.out.println("**********************reading after parsing" + readingFromDialog);
                        }
                    }
                    // An empty reading skips the loop with the flag still 1, so the view is
                    // cleared and the host receives an empty string.
                    if (digitsOnly != 0) {
                        reading.setText(readingFromDialog);
                        oldMeterInterface.onReadingEntered(readingFromDialog);
                    }
                }
                break;
            case ApplicationVariables.ACTIVITY_CAMERA_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    oldMeter = (Meter) getArguments().get(OLD_METER_DETAIL);
                    img = data.getByteArrayExtra("CapturedImage");
                    System.out.println("********************onActivityResult after photo");
                    if (oldMeter != null) {
                        System.out.println("********************onActivityResult " + oldMeter.getMeterNo());
                    }
                    if (getArguments().get(OLD_METER_DETAIL) != null) {
                        System.out.println("********************onActivityResult after photo" + ((Meter) getArguments().get(OLD_METER_DETAIL)).getMeterNo());
                    }

                    System.out.println("********************onActivityResult after photo" + data.getStringExtra("Lat"));
                    // Only a non-empty image updates the meter and the screen. String.valueOf
                    // turns a missing Lat or Lng extra into the text "null", which is then shown
                    // and reported.
                    if (img != null && img.length > 0) {
                        oldMeter.setLatitude(String.valueOf(data.getStringExtra("Lat")));
                        oldMeter.setLongitude(String.valueOf(data.getStringExtra("Lng")));
                        oldMeter.setPhoto(img);
                        latitude.setText(oldMeter.getLatitude());
                        longitude.setText(oldMeter.getLongitude());

                        // The host gets the same bytes and coordinates just stored on the meter
                        // before the photo is displayed.
                        oldMeterInterface.onOldMeterPhotoLocationCapture(img, oldMeter.getLatitude(), oldMeter.getLongitude());
                        System.out.println("********************Photo length " + img.length);
                        showImage(img);
                    }
                }
                break;
        }
    }

    /**
     * Decodes the JPEG or PNG bytes and scales them to a square half the screen width on each
     * side, with filtering off; for example, a 1080-pixel-wide screen gives a 540 by 540 bitmap.
     */
    public void showImage(byte[] img) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int halfWidth = metrics.widthPixels / 2;
        int halfHeight = metrics.heightPixels / 2;
        Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap, halfWidth, halfWidth, false);
        oldMeterPhoto.setImageBitmap(bitmapFinal);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Any result for the combined request sets the flag, so the next tap on getImage
            // requests again only if the rationale flag is true for all three permissions. Grant
            // results are not read here; that next tap re-checks the permissions itself.
            case ApplicationVariables.GET_ALL_PERMISION_CODE: {
                previouslyAskedPermission =true;
                return;
            }
        }
    }
}
