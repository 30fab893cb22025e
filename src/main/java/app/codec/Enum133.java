package app.codec;

/**
 * Three constants sent by position: A 0, B 1, C 2; Companion maps back.
 */
public enum Enum133 implements RawEnum {
    A, B, C;

    public static final Lookup<Enum133> Companion = new Lookup<>(values());
}
