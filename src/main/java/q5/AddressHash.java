package q5;

/**
 * Turns a Bluetooth address such as "AA:BB:CC:DD:EE:FF" into the 48-bit number its hex digits spell.
 */
public class AddressHash {
    public static long hash(String address) {
        return Long.parseLong(address.replace(":", ""), 16);
    }
}
