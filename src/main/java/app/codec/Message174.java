/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message174 extends BaseMessage {
    public static final Factory<Message174> Companion = new Factory<>(Message174::new);

    public Message174(List<?> fields) {
        super(fields);
    }
}
