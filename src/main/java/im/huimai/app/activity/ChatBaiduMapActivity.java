/*
 * Picks or shows a location. With a "latitude" extra it only displays the given point and hides
 * the send button. Otherwise it takes the first cached fix from an enabled provider, or asks the
 * network provider for updates. onLocationChanged stops updates and resolves an address with
 * Geocoder on a worker thread, then on the UI thread stores and shows the point and enables
 * sending. The send button returns the stored latitude, longitude and address as the result.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.huimai.app.R;

import java.util.List;
import java.util.Locale;

/**
 * 位置: without extras it finds where the user is (Android's location service) and sends that
 * back (latitude, longitude, address); with them it shows the point it is given. The map itself
 * is a plain view of the place.
 */
public class ChatBaiduMapActivity extends BaseFragmentActivity implements LocationListener {
    private TextView mapView;
    private TextView sendButton;
    private LocationManager locationManager;
    private Geocoder geocoder;
    /**
     * The last shown point. show writes these and the send button reads them, so the result is
     * whatever was displayed last.
     */
    private double latitude;
    private double longitude;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_baidumap);
        mapView = (TextView) findViewById(R.id.bmapView);
        sendButton = (TextView) findViewById(R.id.btn_location_send);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The presence of "latitude" selects view-only mode. A missing "longitude" then reads as
        // 0, and a missing address shows as blank.
        if (intent.hasExtra("latitude")) {
            sendButton.setVisibility(View.GONE);
            show(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0), intent.getStringExtra("address"));
            return;
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("address", address));
                finish();
            }
        });
        geocoder = new Geocoder(this, Locale.CHINA);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers. The first one with a cached fix
            // wins, and then no live update is requested.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    return;
                }
            }
            // A minimum time and distance of 0 ask for updates as often as they come;
            // onLocationChanged removes the listener once the first one arrives.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } catch (SecurityException | IllegalArgumentException e) {
            mapView.setText(R.string.unable_to_get_loaction);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Stops further updates once a fix arrives, so the address lookup below runs for this fix.
        if (locationManager != null) locationManager.removeUpdates(this);
        // getFromLocation blocks on a network lookup, so it runs off the UI thread; views are
        // touched only inside runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String found = "";
                try {
                    // Asks for at most one result.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address a = addresses.get(0);
                        StringBuilder line = new StringBuilder();
                        // getMaxAddressLineIndex is inclusive, hence <=. Lines are joined without
                        // a separator, e.g. "A" and "B" give "AB".
                        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) line.append(a.getAddressLine(i));
                        found = line.toString();
                    }
                } catch (Exception e) {
                    // no address for this place: the chat refuses to send it
                }
                // found is reassigned above, so a final copy is needed for the inner Runnable.
                final String where = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(location.getLatitude(), location.getLongitude(), where);
                        // Enabled after show, so the values the button returns are already set.
                        sendButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    private void show(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        // Locale.US keeps a dot as the decimal mark. For example, address "X" at 39.9, 116.4 shows
        // "X" and then "(39.900000, 116.400000)".
        mapView.setText(String.format(Locale.US, "%s\n(%.6f, %.6f)", address == null ? "" : address, latitude, longitude));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        // Removes the listener if the screen closes before a fix arrives, so the location manager
        // stops calling into a destroyed activity.
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
