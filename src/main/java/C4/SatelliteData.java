/*
 * Holds one satellite's entry of a platform GnssStatus as public fields. The constructor stores
 * each of its ten arguments in the field of the same name, unconverted and unchecked.
 */
package C4;

/**
 * One satellite of a GnssStatus.
 */
public class SatelliteData {
    public int constellationType;
    public int svid;
    /**
     * Carrier-to-noise density in dB-Hz, as the status reports it.
     */
    public float cn0DbHz;
    public boolean usedInFix;
    public float elevationDegrees;
    public float azimuthDegrees;
    public boolean hasEphemerisData;
    public boolean hasAlmanacData;
    /**
     * Tells whether a carrier frequency was reported; read carrierFrequencyHz only when this is
     * true.
     */
    public boolean hasCarrierFrequencyHz;
    public float carrierFrequencyHz;

    public SatelliteData(int constellationType, int svid, float cn0DbHz, boolean usedInFix,
                         float elevationDegrees, float azimuthDegrees, boolean hasEphemerisData,
                         boolean hasAlmanacData, boolean hasCarrierFrequencyHz, float carrierFrequencyHz) {
        this.constellationType = constellationType;
        this.svid = svid;
        this.cn0DbHz = cn0DbHz;
        this.usedInFix = usedInFix;
        this.elevationDegrees = elevationDegrees;
        this.azimuthDegrees = azimuthDegrees;
        this.hasEphemerisData = hasEphemerisData;
        this.hasAlmanacData = hasAlmanacData;
        this.hasCarrierFrequencyHz = hasCarrierFrequencyHz;
        this.carrierFrequencyHz = carrierFrequencyHz;
    }
}
