/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message150 extends BaseMessage {
    public static final Factory<Message150> Companion = new Factory<>(Message150::new);

    public Message150(List<?> fields) {
        super(fields);
    }
}
