/*
 * Finds the device position once and decides what fills the fragment_top and fragment_bottom
 * containers. When both stored coordinates are 0.0, onResume runs initialLoader, which shows a
 * progress dialog, requests updates from the enabled network and GPS providers, and arms fallback
 * timers. A fix accepted by setLocation is stored, and showFragments() swaps in PrayFragment and
 * CompassFragment. Missing permissions or disabled providers lead to unavailableCheck, which shows
 * GeoErrorFragment over an EmptyFragment. The check and fragmentStart flags limit the error path
 * and the result swap to once per resume, and onPause stops updates, timers and the dialog.
 */
package com.my.project.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.project.R;
import com.my.project.data.Storage;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFragment extends Fragment {
    /**
     * Delays in milliseconds before the fallback timers pass the saved last-known fix to
     * setLocation: 20 s for GPS and 8 s for network.
     */
    private static final int TIME_UPDATE_GPS = 20000;
    private static final int TIME_UPDATE_NETWORK = 8000;

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Set once checkEnabled or onRequestPermissionsResult has shown the error screen, so later
     * callbacks of those two don't show it again. Cleared in onResume.
     */
    private boolean check = false;
    /**
     * Coordinates of the latest GPS or network fix seen by setLocation. They are overwritten even
     * when that fix is then dropped.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Created by initialLoader, one for each enabled provider. onPause cancels them, so no
     * fallback fires while the fragment is paused.
     */
    private Timer timerGps = null;
    private Timer timerNet = null;

    /**
     * Last known fix read when updates start. The network fix wins, and the GPS fix is taken only
     * when the network gave none. Both timers read this field when they fire.
     */
    private Location locationSaved = null;
    private ProgressDialog dialog;
    /**
     * True once showFragments() has committed PrayFragment and CompassFragment. It blocks a second
     * swap and makes setLocation ignore later fixes. Cleared in onResume.
     */
    private boolean fragmentStart = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        check = false;
        fragmentStart = false;

        // Both coordinates equal to 0.0 are taken to mean nothing is stored, so a saved fix at
        // exactly 0.0, 0.0 also starts a new search. Any other pair goes straight to the result
        // screens.
        double latitudeStorage = Storage.getInstance(getActivity().getApplicationContext()).getLatitude();
        double longitudeStorage = Storage.getInstance(getActivity().getApplicationContext()).getLongitude();

        if((latitudeStorage == 0.0) && (longitudeStorage == 0.0)) {
            initialLoader();
        }

        else {
            showFragments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Also reached from the dialog's key listener. Removing updates and cancelling both timers
        // stops setLocation calls while paused; if no fix was stored, the next onResume starts the
        // search again.
        if (locationListener != null) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }

        if (timerGps != null) {
            timerGps.cancel();
        }

        if (this.timerNet != null) {
            this.timerNet.cancel();
        }

        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Puts the given fragment on top and an EmptyFragment below. commitAllowingStateLoss lets the
     * commits proceed after the activity has saved its state. An IllegalStateException is printed,
     * and the screens then stay as they were.
     */
    private void showFragments(Fragment fragmentError) {
        try {
            FragmentTransaction transaction_top = getFragmentManager().beginTransaction();
            transaction_top.replace(R.id.fragment_top, fragmentError);
            transaction_top.commitAllowingStateLoss();

            FragmentTransaction transaction_bottom = getFragmentManager().beginTransaction();
            transaction_bottom.replace(R.id.fragment_bottom, new EmptyFragment());
            transaction_bottom.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before unavailableCheck, checkEnabled or the permission callback, because those use
     * dialog, locationManager and locationListener without null checks.
     */
    private void initialLoader() {
        // ProgressDialog

        dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.find), true);

        // Every key event is consumed because the listener returns true. Back also runs onPause,
        // which closes the dialog and stops the search without leaving the fragment.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onPause();
                }
                return true;
            }
        });

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Live updates from either provider go straight to setLocation, and the first
                    // accepted one ends the search.
                    setLocation(location);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Reacts only when both providers are off; while one provider is still on, the
                    // search keeps running.
                    checkEnabled();
                }

                @Override
                public void onProviderEnabled(String provider) {

                    // Handles a provider switched on mid-search. With both permissions granted,
                    // the network provider hands over its last known fix at once, while GPS being
                    // enabled changes nothing here. On API 23 and up, missing permissions are
                    // requested; below that, the error screen shows.
                    if(locationManager != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED && getActivity().
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                                if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                                    setLocation(locationManager.getLastKnownLocation(provider));
                                }

                            } else {
                                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                }

                                if(getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                                }
                            }

                        } else {

                            if(ContextCompat.
                                    checkSelfPermission(getActivity().getApplicationContext(),
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED && ContextCompat.
                                    checkSelfPermission(getActivity().getApplicationContext(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                                    setLocation(locationManager.getLastKnownLocation(provider));
                                }

                            } else {
                                unavailableCheck();
                            }
                        }

                    }

                    else {
                        System.out.println("null");
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                    // Status changes are only printed, for either provider.
                    if (provider.equals(LocationManager.GPS_PROVIDER)) {
                        System.out.println("Status: " + String.valueOf(status));
                    } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                        System.out.println("Status: " + String.valueOf(status));
                    }
                }
            };

        if(locationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, both fine and coarse location must be granted before any
                // provider is used. Otherwise each missing permission is requested separately with
                // request code 1, and the answers arrive in onRequestPermissionsResult.
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && getActivity().
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    // With neither provider enabled there is nothing to listen to, so the error
                    // screen shows at once.
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                            // Asks for updates at most every 3000 ms or 10 m of movement. The
                            // network timer gives live updates 8 s; after that, locationSaved is
                            // used, and a null value leaves the search running.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 10, locationListener);
                            if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                                locationSaved = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }

                            timerNet = new Timer();
                            timerNet.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    setLocation(locationSaved);
                                }
                            }, TIME_UPDATE_NETWORK);
                        }

                        // GPS runs alongside network when both are enabled. For example, if
                        // network has no last known fix but GPS has one, locationSaved becomes the
                        // GPS fix. The 8 s network timer then already uses that fix, and the 20 s
                        // GPS timer finds fragmentStart set and stores nothing.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
                            if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                                if (locationSaved == null) {
                                    locationSaved = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                }
                            }
                            timerGps = new Timer();
                            timerGps.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    setLocation(locationSaved);
                                }
                            }, TIME_UPDATE_GPS);
                        }
                    } else {
                        unavailableCheck();
                    }

                } else {
                    if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }

                    if (getActivity().
                                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                }

            } else {
                // Below API 23, the ContextCompat check stands in, and lacking either permission
                // goes straight to the error screen.
                if(ContextCompat.
                        checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.
                        checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 10, locationListener);
                            if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                                locationSaved = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }

                            timerNet = new Timer();
                            timerNet.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    setLocation(locationSaved);
                                }
                            }, TIME_UPDATE_NETWORK);
                        }

                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
                            if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                                if (locationSaved == null) {
                                    locationSaved = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                }
                            }
                            System.out.println(locationSaved);
                            timerGps = new Timer();
                            timerGps.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    setLocation(locationSaved);
                                }
                            }, TIME_UPDATE_GPS);
                        }
                    } else {
                        unavailableCheck();
                    }

                } else {
                    unavailableCheck();
                }
            }

        }

        else {
            System.out.println("null");
        }
    }

    /**
     * Accepts only GPS or network fixes; other providers and null are ignored. A timer firing with
     * no saved fix therefore leaves the dialog open. The timers call it on their own threads, so it
     * takes one fix at a time.
     */
    private synchronized void setLocation(Location location)  {

        if(location != null) {

            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

            } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

            } else {
                return;
            }

            // When detached, or once a fix has shown the result screens, the fix is dropped
            // without being stored.
            if(getActivity() != null && !fragmentStart) {
                Storage.getInstance(getActivity().getApplicationContext()).setLatitude(latitude);
                Storage.getInstance(getActivity().getApplicationContext()).setLongitude(longitude);
                showFragments();
            }
        }
    }

    /**
     * Ends the search: every call stops updates and closes the dialog, but the PrayFragment and
     * CompassFragment swap happens only while fragmentStart is false.
     */
    private void showFragments() {

        if(locationListener != null) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }

        if(dialog != null) {
            dialog.dismiss();
        }

        try {
            if(!fragmentStart) {

                FragmentTransaction transaction_bottom = getFragmentManager().beginTransaction();
                transaction_bottom.replace(R.id.fragment_bottom, new CompassFragment());
                transaction_bottom.commitAllowingStateLoss();

                FragmentTransaction transaction_top = getFragmentManager().beginTransaction();
                transaction_top.replace(R.id.fragment_top, new PrayFragment());
                transaction_top.commitAllowingStateLoss();

                // Set only after both commits, so if a transaction throws, the flag stays false
                // and a later call can try again.
                fragmentStart = true;
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onProviderDisabled. The error screen shows only when GPS and network are both
     * off, and only once because of check.
     */
    private void checkEnabled() {

        System.out.println("check");
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if(!check) {
                    check = true;
                    unavailableCheck();
                }
        }
    }

    /**
     * A refused location permission leaves nothing to look for, so the error screen shows, as it
     * does below API 23.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denied entry is enough. check stops a second denial in the same result, or the
        // answer to the other request, from showing the error again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED && !check) {
                check = true;
                unavailableCheck();
            }
        }
    }

    /**
     * Closes the dialog, stops location updates and replaces both screens with GeoErrorFragment
     * over an EmptyFragment.
     */
    private void unavailableCheck() {
        dialog.dismiss();
        locationManager.removeUpdates(locationListener);
        GeoErrorFragment fragmentError = new GeoErrorFragment();
        showFragments(fragmentError);
    }
}
