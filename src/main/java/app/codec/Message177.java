/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message177 extends BaseMessage {
    public static final Factory<Message177> Companion = new Factory<>(Message177::new);

    public Message177(List<?> fields) {
        super(fields);
    }
}
