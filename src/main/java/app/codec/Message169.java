/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message169 extends BaseMessage {
    public static final Factory<Message169> Companion = new Factory<>(Message169::new);

    public Message169(List<?> fields) {
        super(fields);
    }
}
