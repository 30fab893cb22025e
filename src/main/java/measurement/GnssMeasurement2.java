/*
 * Holds a serializable snapshot of one platform GNSS measurement. The optional values count only
 * when their bit in flags is set, and addFlag sets those bits.
 */
package measurement;

import java.io.Serializable;

/**
 * A copy of a platform GnssMeasurement. Bits of flags tell which optional values are present:
 * 1 SNR, 512 carrier frequency, 1024 carrier cycles, 2048 carrier phase, 4096 carrier phase
 * uncertainty, 8192 AGC level, 16384 code type.
 */
public class GnssMeasurement2 implements Serializable {
    /**
     * Uses the bits listed above; 0 means none of the optional values were present, whatever those
     * fields hold.
     */
    public int flags;
    public int contents;
    public double accumulatedDeltaRangeMeters;
    public int accumulatedDeltaRangeState;
    public double accumulatedDeltaRangeUncertaintyMeters;
    public double automaticGainControlLevelDb;
    public float carrierFrequencyHz;
    public long carrierCycles;
    public double carrierPhase;
    public double carrierPhaseUncertainty;
    public double cn0DbHz;
    public String codeType;
    public int constellationType;
    public int multipathIndicator;
    public double pseudorangeRateMetersPerSecond;
    public double pseudorangeRateUncertaintyMetersPerSecond;
    public long receivedSvTimeNanos;
    public long receivedSvTimeUncertaintyNanos;
    public double snrInDb;
    public int state;
    public int svid;
    public double timeOffsetNanos;

    /**
     * ORs the bit in, so adding one twice changes nothing, and no bit is cleared here.
     */
    public void addFlag(int flag) {
        flags |= flag;
    }

    /**
     * Prints only the core fields and the raw flag bits, not the optional values; flags=513, for
     * example, means SNR and carrier frequency are set.
     */
    @Override
    public String toString() {
        return "GnssMeasurement2[svid=" + svid + ", constellation=" + constellationType + ", state=" + state
                + ", receivedSvTimeNanos=" + receivedSvTimeNanos + ", cn0DbHz=" + cn0DbHz
                + ", pseudorangeRate=" + pseudorangeRateMetersPerSecond + ", adr=" + accumulatedDeltaRangeMeters
                + ", flags=" + flags + "]";
    }
}
