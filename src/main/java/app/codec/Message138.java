/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message138 extends BaseMessage {
    public static final Factory<Message138> Companion = new Factory<>(Message138::new);

    public Message138(List<?> fields) {
        super(fields);
    }
}
