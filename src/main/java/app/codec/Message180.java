/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message180 extends BaseMessage {
    public static final Factory<Message180> Companion = new Factory<>(Message180::new);

    public Message180(List<?> fields) {
        super(fields);
    }
}
