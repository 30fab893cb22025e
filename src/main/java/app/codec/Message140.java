/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message140 extends BaseMessage {
    public static final Factory<Message140> Companion = new Factory<>(Message140::new);

    public Message140(List<?> fields) {
        super(fields);
    }
}
