/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message166 extends BaseMessage {
    public static final Factory<Message166> Companion = new Factory<>(Message166::new);

    public Message166(List<?> fields) {
        super(fields);
    }
}
