package m5;

import U4.RequestOptions;

/** The system state source: permissions, radio and location settings, and their change events. */
public interface SystemStateSource {
    boolean hasLocationPermission();

    boolean hasFineLocationPermission();

    boolean hasCoarseLocationPermission();

    boolean hasPhoneStatePermission();

    boolean hasStoragePermission();

    boolean isScreenInteractive();

    boolean isLocationEnabled2();

    boolean isLocationDim();

    boolean isAirplaneModeOn();

    boolean isActiveNetworkMetered2();

    int getCellType();

    boolean startListening(SystemStateListener listener, RequestOptions options);

    boolean stopListening(SystemStateListener listener);
}
