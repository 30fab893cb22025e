/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message156 extends BaseMessage {
    public static final Factory<Message156> Companion = new Factory<>(Message156::new);

    public Message156(List<?> fields) {
        super(fields);
    }
}
