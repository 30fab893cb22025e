/*
 * Both builders parse the operator tag once and make each record through create, which stamps the
 * clock time and picks CellRecord or NeighborRecord by the registered flag; they then fill in
 * signal, level and usable. fromCellInfos walks the per-cell readings, while fromCellLocation
 * handles the single legacy serving location. num and parseOperator turn missing or malformed
 * numbers into fallbacks instead of throwing.
 */
package v4;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

import B4.NeighborRecord;
import api.ApiConfig;
import cell.CellRecord;

/**
 * Builds cell.CellRecords from the system's cell readings: registered cells as CellRecord,
 * neighbours as NeighborRecord. tag is the network operator ("46000": mcc 460, mnc 0); it gives
 * the mcc/mnc a reading lacks. Unknown parts become -1, an unknown signal 99.
 */
public class CellUtils {

    public static List<CellRecord> fromCellInfos(List<CellInfo> cellInfos, String tag) {
        ArrayList<CellRecord> list = new ArrayList<>();
        // Parsed once and reused as the mcc/mnc fallback for every reading in the list.
        int[] op = parseOperator(tag);
        for (CellInfo ci : cellInfos) {
            CellRecord r;
            CellSignalStrength s;
            // A null entry counts as unregistered and matches no branch below, so it is skipped.
            boolean reg = ci != null && ci.isRegistered();
            if (ci instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) ci).getCellIdentity();
                r = create(1, num(id.getMccString(), op[0]), num(id.getMncString(), op[1]), id.getLac(), id.getCid(), reg);
                s = ((CellInfoGsm) ci).getCellSignalStrength();
            } else if (ci instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) ci).getCellIdentity();
                // CDMA has no mnc of its own: the operator's mcc is kept, the system id fills the
                // mnc slot, the network id the lac and the base station id the cid.
                r = create(2, op[0], id.getSystemId(), id.getNetworkId(), id.getBasestationId(), reg);
                s = ((CellInfoCdma) ci).getCellSignalStrength();
            } else if (ci instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) ci).getCellIdentity();
                r = create(3, num(id.getMccString(), op[0]), num(id.getMncString(), op[1]), id.getLac(), id.getCid(), reg);
                s = ((CellInfoWcdma) ci).getCellSignalStrength();
            } else if (ci instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) ci).getCellIdentity();
                r = create(4, num(id.getMccString(), op[0]), num(id.getMncString(), op[1]), id.getTac(), id.getCi(), reg);
                s = ((CellInfoLte) ci).getCellSignalStrength();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ci instanceof CellInfoNr) {
                CellIdentityNr id = (CellIdentityNr) ci.getCellIdentity();
                // NR cell ids are longs, so the long unavailable marker is turned into -1 here;
                // create only checks the int marker.
                long nci = id.getNci() == CellInfo.UNAVAILABLE_LONG ? -1L : id.getNci();
                r = create(5, num(id.getMccString(), op[0]), num(id.getMncString(), op[1]), id.getTac(), nci, reg);
                s = ci.getCellSignalStrength();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ci instanceof CellInfoTdscdma) {
                CellIdentityTdscdma id = ((CellInfoTdscdma) ci).getCellIdentity();
                r = create(6, num(id.getMccString(), op[0]), num(id.getMncString(), op[1]), id.getLac(), id.getCid(), reg);
                s = ((CellInfoTdscdma) ci).getCellSignalStrength();
            } else {
                continue;
            }
            // An unavailable dBm marks the record unusable and stores 99 as its signal, so a
            // reading with no dBm gives usable false and signal 99.
            r.usable = s.getDbm() != CellInfo.UNAVAILABLE;
            r.signal = r.usable ? s.getDbm() : 99;
            r.level = s.getLevel();
            // Neighbours also keep the ASU level.
            if (r instanceof NeighborRecord) {
                ((NeighborRecord) r).signalStrength = s.getAsuLevel();
            }
            list.add(r);
        }
        return list;
    }

    /**
     * The legacy serving cell: a GSM location (lac/cid) with the GSM signal, or a CDMA one
     * (sid/nid/bid) with the CDMA dBm. signalStrength may be null (no reading yet).
     */
    public static List<CellRecord> fromCellLocation(CellLocation location, SignalStrength signalStrength, String tag) {
        ArrayList<CellRecord> list = new ArrayList<>();
        int[] op = parseOperator(tag);
        CellRecord r;
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            r = create(1, op[0], op[1], gsm.getLac(), gsm.getCid(), true);
            // With no SignalStrength the ASU is taken as 99, so convertGsmSignal passes 99 through
            // and usable ends up false.
            int asu = signalStrength == null ? 99 : signalStrength.getGsmSignalStrength();
            r.signal = convertGsmSignal(asu);
            r.usable = asu >= 0 && asu <= 31;
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            r = create(2, op[0], cdma.getSystemId(), cdma.getNetworkId(), cdma.getBaseStationId(), true);
            // Here usability rests only on having a SignalStrength at all.
            r.usable = signalStrength != null;
            r.signal = r.usable ? signalStrength.getCdmaDbm() : 99;
        } else {
            return list;
        }
        // Level falls back to 0 when there is no strength reading.
        r.level = signalStrength == null ? 0 : signalStrength.getLevel();
        list.add(r);
        return list;
    }

    /**
     * GSM ASU 0..31 to dBm (-113 + 2 * asu); any other value (99 means unknown) is returned as is.
     */
    public static int convertGsmSignal(int asu) {
        // For example, asu 10 gives -113 + 20 = -93 dBm, asu 31 gives -51, and 99 stays 99.
        return asu >= 0 && asu <= 31 ? -113 + 2 * asu : asu;
    }

    public static CellRecord create(int type, int mcc, int mnc, int lac, long cid, boolean registered) {
        // An unavailable lac or cid becomes -1 before the record is built; cid is a long but is
        // compared with the int marker.
        lac = lac == CellInfo.UNAVAILABLE ? -1 : lac;
        cid = cid == CellInfo.UNAVAILABLE ? -1 : cid;
        CellRecord r = registered ? new CellRecord(type, mcc, mnc, lac, cid, true) : new NeighborRecord(type, mcc, mnc, lac, cid);
        r.time = ApiConfig.getClock().now();
        return r;
    }

    // {mcc, mnc} from an operator string such as "46000", -1 for what it lacks.
    public static int[] parseOperator(String tag) {
        // Null or fewer than five characters yields {-1, -1}; "46000" gives mcc 460 and mnc 0; a
        // non-numeric part falls back to -1 on its own.
        boolean ok = tag != null && tag.length() >= 5;
        return new int[]{ok ? num(tag.substring(0, 3), -1) : -1, ok ? num(tag.substring(3), -1) : -1};
    }

    public static int num(String s, int fallback) {
        try {
            // Any parse failure, including null or text such as "abc", returns fallback, so
            // num("abc", 7) is 7.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
