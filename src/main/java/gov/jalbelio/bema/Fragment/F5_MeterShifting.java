/*
 * Shows a meter-shift screen: it displays the meter number passed in its arguments, fills two
 * spinners from one location list, and offers a button that opens CameraActivity once camera and
 * GPS hardware and the fine location, coarse location and camera permissions are all present.
 * Spinner picks, the Done click and the returned photo with its latitude and longitude are
 * forwarded to the host activity through MeterShiftInterface. onAttach sets that host reference
 * before the listeners and onActivityResult use it. A returned photo is also shown, scaled, on the
 * image button.
 */
package gov.jalbelio.bema.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import gov.jalbelio.bema.Activity.CameraActivity;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Interface.MeterShiftInterface;
import gov.jalbelio.bema.R;

public class F5_MeterShifting extends Fragment {

    /**
     * Argument key under which getInstance stores the meter number and onCreateView reads it back.
     */
    public static final String METER_NO = "METER_NO";
    /**
     * Host activity cast in onAttach; the Done and spinner listeners and onActivityResult all call
     * it.
     */
    MeterShiftInterface meterShiftInterface;

    Button getImage;
    ImageButton newLocationImage;
    TextView latitude, longitude;
    /**
     * Set after the first permission request on API 23 and up; it is held only by this instance,
     * so a recreated fragment starts again at false.
     */
    private boolean previouslyAskedPermission;

    /**
     * Fragments should be built here, since onCreateView reads METER_NO from the arguments without
     * a null check.
     */
    public static F5_MeterShifting getInstance(String meterNo) {
        F5_MeterShifting fragment = new F5_MeterShifting();

        Bundle args = new Bundle();

        args.putString(METER_NO, meterNo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f6_fragment_meter_shift, container, false);

        TextView meterNo = (TextView) view.findViewById(R.id.f6_meterNo);
        Spinner oldLocation = (Spinner) view.findViewById(R.id.f6_oldLocation);
        Spinner newLocation = (Spinner) view.findViewById(R.id.f6_newLocation);
        newLocationImage = (ImageButton) view.findViewById(R.id.f6_newmeterImage);
        latitude = (TextView) view.findViewById(R.id.f6_latitude);
        longitude = (TextView) view.findViewById(R.id.f6_longitude);
        // Placeholders that stay until a photo result supplies coordinates in onActivityResult.
        latitude.setText("Not Taken");
        longitude.setText("Not Taken");

        // get(...).toString() throws if the arguments or the METER_NO value are absent.
        String meterNumber = getArguments().get(METER_NO).toString();
        getImage = (Button) view.findViewById(R.id.f6_getImage);
        getImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: any camera, then GPS hardware, then all three
                // permissions. The first failing check decides which toast or request follows.
                // Only when all pass does CameraActivity start, and its result comes back to
                // onActivityResult under ACTIVITY_CAMERA_IMAGE.
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                            Intent i = new Intent(getActivity(), CameraActivity.class);
                            startActivityForResult(i, ApplicationVariables.ACTIVITY_CAMERA_IMAGE);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // After one request has been made, the code shows a toast and
                                // makes no new request if the rationale flag is false for any of
                                // the three permissions. Otherwise it requests all three again and
                                // sets the flag.
                                if (previouslyAskedPermission && (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                        !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                        !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))) {
                                    Toast.makeText(getActivity(), "Permision to for GPS denied by user.\n Grant this permission.", Toast.LENGTH_LONG).show();
                                } else {
                                    // The request goes through the activity, so the grant result
                                    // reaches the activity's onRequestPermissionsResult with
                                    // GET_ALL_PERMISION_CODE, not this fragment.
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA},
                                            ApplicationVariables.GET_ALL_PERMISION_CODE);
                                    previouslyAskedPermission = true;
                                }
                            } else {
                                // Below API 23 the request is made each time without tracking
                                // earlier asks or checking rationale.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, ApplicationVariables.GET_ALL_PERMISION_CODE);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "No GPS found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Camera found in your mobile. Time to buy new mobile!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = (Button) view.findViewById(R.id.f6_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meterShiftInterface.onClickMeterShiftDoneButton();
            }
        });

        meterNo.setText(meterNumber);

        // Both spinners use the same meter_location array, so the old and new choices come from
        // one list.
        ArrayAdapter<CharSequence> oldLocationAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.meter_location, android.R.layout.simple_spinner_item);
        oldLocationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        oldLocation.setAdapter(oldLocationAdapter);

        ArrayAdapter<CharSequence> newLocationAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.meter_location, android.R.layout.simple_spinner_item);
        newLocationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        newLocation.setAdapter(newLocationAdapter);

        oldLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the selected entry's text, not its position, to the host.
                meterShiftInterface.oldMeterLocationChanged(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        newLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                meterShiftInterface.newMeterLocationChanged(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context argument is not used; the cast throws ClassCastException unless the host
        // activity implements MeterShiftInterface.
        meterShiftInterface = (MeterShiftInterface) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the camera request with RESULT_OK and a non-empty CapturedImage byte array;
        // a cancel or an empty image leaves the labels and the image unchanged.
        if (requestCode == ApplicationVariables.ACTIVITY_CAMERA_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                byte[] imageinByte = data.getByteArrayExtra("CapturedImage");
                System.out.println("********************onActivityResult after photo");
                if (imageinByte != null && imageinByte.length > 0) {

                    // String.valueOf turns a missing Lat or Lng extra into the text "null", which
                    // is both shown and passed to the host.
                    latitude.setText(String.valueOf(data.getStringExtra("Lat")));
                    longitude.setText(String.valueOf(data.getStringExtra("Lng")));

                    meterShiftInterface.onMeterShiftPhotoLocationCapture(imageinByte, String.valueOf(data.getStringExtra("Lat")),
                            String.valueOf(data.getStringExtra("Lng")));
                    showImage(imageinByte);
                }
            }
        }
    }

    /**
     * Decodes the whole byte array to a bitmap and scales it to a square whose side is half the
     * screen width before setting it on the image button; for example, a screen 1080 px wide gives
     * a 540 by 540 image whatever the photo's aspect ratio.
     */
    public void showImage(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 2;
        int Height = displayMetrics.heightPixels / 2;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
        newLocationImage.setImageBitmap(scaledBitmap);
    }
}
