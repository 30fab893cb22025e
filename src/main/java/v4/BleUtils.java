package v4;

import android.bluetooth.le.ScanRecord;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads iBeacon advertisements: manufacturer data of company 0x004C that starts with 0x02 0x15,
 * then a 16-byte uuid, major and minor (2 bytes each, big-endian) and the signed tx power at 1 m.
 */
public class BleUtils {

    // The iBeacon payload (from the 0x02 0x15 prefix on), or null when the record holds none.
    public static byte[] getRecordBytes(ScanRecord record) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(0x004C);
        return data != null && data.length >= 23 && data[0] == 2 && data[1] == 0x15 ? data : null;
    }

    public static String parseUuid(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 16);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    public static int parseMajor(byte[] data) {
        return (data[18] & 0xff) << 8 | data[19] & 0xff;
    }

    public static int parseMinor(byte[] data) {
        return (data[20] & 0xff) << 8 | data[21] & 0xff;
    }

    public static int parseTxPower(byte[] data) {
        return data[22];
    }

    // Free-space path loss: every 20 dB below the tx power at 1 m is ten times the distance.
    public static double calculateDistance(int txPower, int rssi) {
        return Math.pow(10, (txPower - rssi) / 20.0);
    }
}
