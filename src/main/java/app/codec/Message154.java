/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message154 extends BaseMessage {
    public static final Factory<Message154> Companion = new Factory<>(Message154::new);

    public Message154(List<?> fields) {
        super(fields);
    }
}
