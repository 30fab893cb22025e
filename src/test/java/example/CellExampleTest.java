/*
 * Drives the library as an app would: location permissions and two fake LTE cells go into
 * Robolectric's shadows first. Then ApiConfig.init runs and a LocationPresenter gets an anonymous
 * listener whose onLocations prints and collects each CellRecord, while the test pumps the main
 * looper until something arrives.
 */
package example;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import api.ApiConfig;
import app.callback.LocationListener;
import app.listener.LocationPresenter;
import cell.CellRecord;

/**
 * The README's example: start the library, attach a listener to LocationPresenter and print the
 * cells it receives. Robolectric plays the phone, with two cells on its TelephonyManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CellExampleTest {

    @Test
    public void printsTheCellsTheListenerReceives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A serving cell 1001 at -90 dBm RSRP and a neighbour 1002 at -100. Both are in place
        // before ApiConfig.init and attach run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Arrays.asList(cell(true, 1001, -90), cell(false, 1002, -100)));

        ApiConfig.init(app);
        final List<Object> received = new ArrayList<>();
        new LocationPresenter().attach(new LocationListener() {
            public void onLocations(List cells) {
                for (Object cell : cells) {
                    // Elements arrive in a raw List, so an element that is not a CellRecord would
                    // throw ClassCastException here and fail the test.
                    CellRecord record = (CellRecord) cell;
                    System.out.println("cell " + record.cellKey + " signal " + record.signal + " dBm"
                            + (record.connected ? " (serving)" : ""));
                    received.add(cell);
                }
            }

            public void onSignal(int gsm, int cdma, int lte) {
            }

            public void onClear() {
            }
        }, ApiConfig.getDefaultOptions());

        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of sleep at
        // most. The loop ends early once anything is received, and the assertion below only
        // requires that something was.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(received.isEmpty());
    }

    static CellInfo cell(boolean serving, int ci, int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(10).setCi(ci).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }
}
