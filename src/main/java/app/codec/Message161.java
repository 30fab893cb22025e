/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message161 extends BaseMessage {
    public static final Factory<Message161> Companion = new Factory<>(Message161::new);

    public Message161(List<?> fields) {
        super(fields);
    }
}
