/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message167 extends BaseMessage {
    public static final Factory<Message167> Companion = new Factory<>(Message167::new);

    public Message167(List<?> fields) {
        super(fields);
    }
}
