package app.codec;

/**
 * An enum sent as its raw number, which is its position in the enum.
 */
public interface RawEnum {
    default int getRaw() {
        return ((Enum<?>) this).ordinal();
    }

    /** The constant of a raw number, or null when the enum has none. */
    class Lookup<E> {
        final E[] values;

        public Lookup(E[] values) {
            this.values = values;
        }

        public E fromRaw(int raw) {
            return raw >= 0 && raw < values.length ? values[raw] : null;
        }
    }
}
